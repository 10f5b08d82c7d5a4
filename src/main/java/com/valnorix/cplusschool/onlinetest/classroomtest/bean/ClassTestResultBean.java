/*
 * Serializable holder for a classroom test submission result, with setters for every field; all
 * values are Strings, so the score in myPoint needs parsing before any arithmetic.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

/**
 * 课堂测试交卷结果：测试 id、得分、院系、班级、学号、姓名
 */
public class ClassTestResultBean implements Serializable {

    private String st_id;
    /**
     * A missing score stays null here; nothing in this class converts or checks it.
     */
    private String myPoint;
    private String college;
    private String className;
    private String stuNum;
    private String xm;

    public String getSt_id() {
        return st_id;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

    public String getMyPoint() {
        return myPoint;
    }

    public void setMyPoint(String myPoint) {
        this.myPoint = myPoint;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStuNum() {
        return stuNum;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
