/*
 * Lists approvers of one department, each with zgh and xm read as "" when absent and a selection
 * flag that setSelected changes in place.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The people of one department who can approve a node.
 */
public class NoteUserBean implements Serializable {

    private List<ContentBean> content;

    /**
     * Returned as stored, so null when the answer has no content.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {

        private String zgh;//职工号
        private String xm;//姓名
        /**
         * Kept on the bean and not transient, so it is serialized with it.
         */
        private boolean isSelected;

        public String getZgh() {
            return zgh == null ? "" : zgh;
        }

        public String getXm() {
            return xm == null ? "" : xm;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * The only setter, so selection is the one field the app changes after deserialization.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
