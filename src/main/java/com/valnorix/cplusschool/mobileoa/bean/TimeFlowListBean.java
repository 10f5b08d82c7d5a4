/*
 * Three-level serializable structure. The outer list holds TimeBean groups, each group pairs a
 * create_time string with a list of DataBean entries, and each DataBean can hold a list of
 * AccessoryBean items. Data is read top-down through plain getters, and none of them replaces a
 * null list, so a walker must check each level before it iterates. Only getDzqm turns null into an
 * empty string; every other String getter returns null when unset.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class TimeFlowListBean implements Serializable {
    /**
     * The outer list of groups; getTime returns null, not an empty list, until setTime has been
     * called.
     */
    private List<TimeBean> time;

    public List<TimeBean> getTime() {
        return time;
    }

    public void setTime(List<TimeBean> time) {
        this.time = time;
    }

    public static class TimeBean implements Serializable{

        private String create_time;
        /**
         * Entries of one group; getData returns null when unset rather than an empty list.
         */
        private List<DataBean> data;

        public String getCreate_time() {
            return create_time;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Nested two levels deep, so outside code names it TimeFlowListBean.TimeBean.DataBean; it
         * is a different type from SelfHelpPrintListBean.DataBean even though the simple name is
         * the same.
         */
        public static class DataBean implements Serializable{

            private String users;
            private String xm;
            private String oh_descrite;
            private int oi_state;
            private int ni_id;
            /**
             * Each entry has its own create_time, separate from the group's create_time in
             * TimeBean; nothing here requires the two to match.
             */
            private String create_time;
            private String ni_name;
            private int oh_state;
            /**
             * fj_count is stored on its own and is not computed from the accessory list's size, so
             * the two can disagree if only one of them is set.
             */
            private int fj_count;
            /**
             * last_time is a float with a 24-bit significand: up to 16,777,216 a value such as
             * 1234567.5 is kept exactly, but above that a float can no longer hold a fractional
             * part.
             */
            private float last_time;
            private int jb_state;
            private String dzqm;
            /**
             * count is a separate int that is not tied to fj_count or to the length of any list
             * here.
             */
            private int count;
            /**
             * Attachment list of this entry; getAccessory returns null when unset, and the list is
             * stored by reference, not copied.
             */
            private List<AccessoryBean> accessory;

            public List<AccessoryBean> getAccessory() {
                return accessory;
            }

            public int getCount() {
                return count;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getDzqm() {
                return dzqm == null ? "" : dzqm;
            }

            public int getFj_count() {
                return fj_count;
            }

            public int getJb_state() {
                return jb_state;
            }

            public float getLast_time() {
                return last_time;
            }

            public int getNi_id() {
                return ni_id;
            }

            public String getNi_name() {
                return ni_name;
            }

            public String getOh_descrite() {
                return oh_descrite;
            }

            public int getOh_state() {
                return oh_state;
            }

            public int getOi_state() {
                return oi_state;
            }

            public String getUsers() {
                return users;
            }

            public String getXm() {
                return xm;
            }

            public void setAccessory(List<AccessoryBean> accessory) {
                this.accessory = accessory;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setDzqm(String dzqm) {
                this.dzqm = dzqm;
            }

            public void setFj_count(int fj_count) {
                this.fj_count = fj_count;
            }

            public void setJb_state(int jb_state) {
                this.jb_state = jb_state;
            }

            public void setLast_time(float last_time) {
                this.last_time = last_time;
            }

            public void setNi_id(int ni_id) {
                this.ni_id = ni_id;
            }

            public void setNi_name(String ni_name) {
                this.ni_name = ni_name;
            }

            public void setOh_descrite(String oh_descrite) {
                this.oh_descrite = oh_descrite;
            }

            public void setOh_state(int oh_state) {
                this.oh_state = oh_state;
            }

            public void setOi_state(int oi_state) {
                this.oi_state = oi_state;
            }

            public void setUsers(String users) {
                this.users = users;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }

        }
    }
}
