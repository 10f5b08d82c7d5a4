/*
 * One sub-question row from the local database: pages filter rows by questionId, write
 * questionAnswer back with OrmDbHelper.update, and in review read ansRight and answer.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一道小题。题型 questionTypeId：1 单选，2 多选，3 判断，4 简答，5 填空（多空以逗号分隔），7 主观题。
 * answer 为标准答案，questionAnswer 为学生的作答（多选、填空以逗号分隔；未答为空），见 TestAnswerFragment。
 * ansRight 交卷判分后为 1 表示答对。
 */
public class TestQuestionDataBean implements Serializable {

    /**
     * Its decimal string keys this item's entry in the answer preference JSON, and that entry
     * decides whether the card colours it as answered.
     */
    private int questionDetailId;
    private int questionId;
    private int questionTypeId;
    private String questionContent;
    /**
     * Options are labelled by position, index 0 as A and index 2 as C, so stored letters depend on
     * this order.
     */
    private List<String> options;
    private float questionScore;
    private String answer;
    /**
     * Null is shown as an empty answer.
     */
    private String questionAnswer;
    private int cardID;
    private int ansRight;

    public int getQuestionDetailId() {
        return questionDetailId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public List<String> getOptions() {
        return options;
    }

    public float getQuestionScore() {
        return questionScore;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public int getAnsRight() {
        return ansRight;
    }

    public void setAnsRight(int ansRight) {
        this.ansRight = ansRight;
    }
}
