/*
 * Holds the node-check answer as one ContentBean with three int flags, read through getters only.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * Answer of the node check for the current user on a form instance.
 */
public class IsNoteBean implements Serializable {

    private String status;
    private ContentBean content;

    /**
     * content itself may be null.
     */
    public ContentBean getContent() {
        return content;
    }

    /**
     * The ints read 0 when unset.
     */
    public static class ContentBean implements Serializable {

        private int sfyb;//是否为邀办人员，1显示监控
        private int sfjs;//0未结束 -1结束 其他为下一节点id
        private int sfspr;//是否需要选择审批人

        public int getSfyb() {
            return sfyb;
        }

        public int getSfjs() {
            // Callers have to test 0 and -1 before treating any other value as the next node's id.
            return sfjs;
        }

        public int getSfspr() {
            return sfspr;
        }
    }
}
