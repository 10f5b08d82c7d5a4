/*
 * Holds a form-detail answer whose content is a single ContentBean: form fields in data, extra
 * information as a flat list in fjbdata and with titles in fjbdatanew, plus the attachment count,
 * state and SMS settings. All members are getters over what deserialization filled in.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Newer form-detail answer, where content is an object instead of a list of rows.
 */
public class FlowDetailNewListBean implements Serializable {

    private String status;
    private ContentBean content;

    /**
     * content itself may be null.
     */
    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {

        /**
         * The int fields read 0 when the answer leaves them out.
         */
        private int fjcount;//附件数目
        private int state;
        private int issendsms;//是否发送短信
        private String tsmess;//短信提示语
        private List<FlowDetailBean> data;//表单字段
        private List<FlowDetailBean> fjbdata;//附加信息
        private fjbObjBean fjbdatanew;//带标题的附加信息
        private String syurl;
        private String sytitle;

        public int getFjcount() {
            return fjcount;
        }

        public int getState() {
            return state;
        }

        public int getIssendsms() {
            return issendsms;
        }

        public String getTsmess() {
            return tsmess;
        }

        /**
         * The list and object getters return null when unset.
         */
        public List<FlowDetailBean> getData() {
            return data;
        }

        public List<FlowDetailBean> getFjbdata() {
            return fjbdata;
        }

        public fjbObjBean getFjbdatanew() {
            return fjbdatanew;
        }

        /**
         * syurl and sytitle map null to "", unlike the list and object getters, so a length check
         * on them needs no null test.
         */
        public String getSyurl() {
            return syurl == null ? "" : syurl;
        }

        public String getSytitle() {
            return sytitle == null ? "" : sytitle;
        }
    }
}
