/*
 * Holds one exam entry, filled through JsonUtils from one object of the exam list whose keys
 * (ex_name, ex_end_time, acb_point) match these fields, and handed to the answer screens as the
 * Serializable "testBean" extra.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import java.io.Serializable;

/**
 * 一场考试：考试 id、试卷 id、名称、结束时间（yyyy-MM-dd HH:mm:ss+08）、得分
 */
public class TestBean implements Serializable {

    /**
     * Also part of the local database name and of every answer preference key.
     */
    private String exam_id;
    private String tpi_id;
    private String ex_name;
    private String ex_end_time;
    private float acb_point;

    public String getExam_id() {
        return exam_id;
    }

    public String getTpi_id() {
        return tpi_id;
    }

    public String getEx_name() {
        return ex_name;
    }

    public String getEx_end_time() {
        return ex_end_time;
    }

    public void setEx_end_time(String ex_end_time) {
        this.ex_end_time = ex_end_time;
    }

    public float getAcb_point() {
        return acb_point;
    }

    public void setAcb_point(float acb_point) {
        this.acb_point = acb_point;
    }
}
