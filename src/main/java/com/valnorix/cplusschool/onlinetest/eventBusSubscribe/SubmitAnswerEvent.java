/*
 * Built through setters by the card's submit button, which always sets typeTo 1 and passes the
 * sub-questions in card order, freshly read from the database.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;

import java.util.List;

/**
 * 交卷：typeTo 1 用户交卷（先确认），2 时间到强制交卷，3 直接交卷；answList 为小题，空时从本地库读
 */
public class SubmitAnswerEvent {

    private int typeTo;
    private List<TestQuestionDataBean> answList;

    public int getTypeTo() {
        return typeTo;
    }

    public void setTypeTo(int typeTo) {
        this.typeTo = typeTo;
    }

    public List<TestQuestionDataBean> getAnswList() {
        return answList;
    }

    public void setAnswList(List<TestQuestionDataBean> answList) {
        this.answList = answList;
    }
}
