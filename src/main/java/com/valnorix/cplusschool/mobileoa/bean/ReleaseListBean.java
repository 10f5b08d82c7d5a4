/*
 * Holds the parsed content of a release-form answer as serializable fields read back through
 * getters: the node id, whether the form may be started, the SMS setting, agreement rules, the
 * upload button, the form rows and two kinds of extra-table rows. Every nested type declared here
 * also implements Serializable, so the whole tree can be written with Java serialization. Only the
 * node id and the Rule texts turn null into ""; every other getter returns its field exactly as
 * stored, null included.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The "content" object of a release-form answer: the form rows, the agreement rules, the upload
 * button and the extra-table settings. List and object getters return null when the key is absent.
 */
public class ReleaseListBean implements Serializable {

    private String ni_id;//节点id
    private Flag flag;//是否可以发起
    /**
     * A primitive, so it reads 0 whenever it was never assigned; callers cannot tell an absent
     * value from an explicit 0.
     */
    private int issendsms;//是否发送短信
    private List<Rule> rule;//协议
    private FujianBtn fjbtn;//附件上传按钮
    private List<ReleaseBean> common_obj;//表单字段
    /**
     * Extra rows given directly, while fjbdatanew carries extra rows together with a title; either
     * one can be null on its own.
     */
    private List<FlowDetailBean> fjb_obj;//附加信息字段
    private fjbObjBean fjbdatanew;//带标题的附加信息

    public String getNi_id() {
        // Empty rather than null, so callers can compare or concatenate the id without a null
        // check.
        return ni_id == null ? "" : ni_id;
    }

    public Flag getFlag() {
        // Can be null when the answer has no flag, so check it before calling getState.
        return flag;
    }

    public int getIssendsms() {
        return issendsms;
    }

    public List<Rule> getRule() {
        return rule;
    }

    public FujianBtn getFjbtn() {
        return fjbtn;
    }

    public List<ReleaseBean> getCommon_obj() {
        return common_obj;
    }

    public List<FlowDetailBean> getFjb_obj() {
        return fjb_obj;
    }

    public fjbObjBean getFjbdatanew() {
        return fjbdatanew;
    }

    /**
     * Whether the user may start this form; state 1 allows it, otherwise msg says why not.
     */
    public static class Flag implements Serializable {

        /**
         * Reads 0 when unassigned, which is not the value that allows starting.
         */
        private int state;
        private String msg;

        public int getState() {
            return state;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * An agreement the user must accept before submitting.
     */
    public static class Rule implements Serializable {

        private int f_id;
        private int fc_id;
        private String fc_name;//协议名称
        private String fc_content;//协议内容

        /**
         * Both text getters return "" for a missing value, so the name and content can be set on
         * views directly.
         */
        public String getFc_name() {
            return fc_name == null ? "" : fc_name;
        }

        public String getFc_content() {
            return fc_content == null ? "" : fc_content;
        }

        public void setF_id(int f_id) {
            this.f_id = f_id;
        }

        public void setFc_id(int fc_id) {
            this.fc_id = fc_id;
        }

        public void setFc_name(String fc_name) {
            this.fc_name = fc_name;
        }

        public void setFc_content(String fc_content) {
            this.fc_content = fc_content;
        }
    }

    /**
     * Settings of the attachment upload button.
     */
    public static class FujianBtn implements Serializable {

        private String fjlx;//允许的附件类型
        private int fjbt;//1 附件必传

        /**
         * Returned raw, so unlike the Rule texts this can be null.
         */
        public String getFjlx() {
            return fjlx;
        }

        public int getFjbt() {
            return fjbt;
        }
    }

    /**
     * A section of a meeting-room form: its name and its field rows.
     */
    public static class AddObjBean implements Serializable {

        private String sectionName;
        private List<ReleaseBean> sectionInfo;

        public String getSectionName() {
            return sectionName;
        }

        /**
         * Returned as stored, so null for a section without rows.
         */
        public List<ReleaseBean> getSectionInfo() {
            return sectionInfo;
        }
    }
}
