/*
 * One section of a paper, stored in the local database; its questionId groups the sub-questions,
 * and database order sets both page order and answer-card order.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import java.io.Serializable;

/**
 * 一道大题（答题页的一页），小题为 questionId 相同的 TestQuestionDataBean
 */
public class TestQuestionBean implements Serializable {

    private int questionId;
    private String questionTitle;

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }
}
