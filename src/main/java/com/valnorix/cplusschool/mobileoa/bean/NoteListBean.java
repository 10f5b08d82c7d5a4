/*
 * Lists the nodes of a form instance, each with id, sequence, names, state and the sfmrtj flag;
 * string getters map null to "" and ints read 0 when absent.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The flow nodes of a form instance.
 */
public class NoteListBean implements Serializable {

    private List<ContentBean> content;

    /**
     * Returned as stored, so null when the answer has no content.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {

        private long ni_id;//节点id
        /**
         * ni_xh is a String, so ordering by it compares text: "10" sorts before "9".
         */
        private String ni_xh;//节点序号
        private String ni_name;
        private String t_name;
        /**
         * 0 submits straight away, a positive state needs approvers.
         */
        private int state;
        private int sfmrtj;//1 可提交至节点的默认审批人

        public long getNi_id() {
            return ni_id;
        }

        public String getNi_xh() {
            return ni_xh == null ? "" : ni_xh;
        }

        public String getNi_name() {
            return ni_name == null ? "" : ni_name;
        }

        public String getT_name() {
            return t_name == null ? "" : t_name;
        }

        /**
         * A state of 0 is the submit-straight-away case, so an absent state reads the same way.
         */
        public int getState() {
            return state;
        }

        public int getSfmrtj() {
            return sfmrtj;
        }
    }
}
