/*
 * Wraps a status string and a list of ContentBean day entries. Both are passed straight through
 * with no null handling, so getContent returns null when no list was set. Each ContentBean is a
 * flat serializable record of one entry's fields, and its numeric fields read 0 when unset.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class DaySchduleBean implements Serializable  {

    private String status;
    private List<ContentBean> content;

    public String getStatus() {
        return status;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Static nested class, so entries hold no reference to an outer instance and can be built and
     * serialized on their own or inside the outer list.
     */
    public static class ContentBean implements Serializable {
        /**
         * create_time and fb_time are held as long, wide enough for values past the int range;
         * nothing in this class converts or checks them.
         */
        private long create_time;
        private long fb_time;
        private String rc_content;
        /**
         * rc_date stays a string, unlike the two long times above; no parsing or format check
         * happens here.
         */
        private String rc_date;
        private int rc_id;
        private int rc_state;
        private int sffb;
        private int sfgk;
        /**
         * Any int is stored for week; no range is enforced.
         */
        private int week;
        private String xm;
        private String zgh;
        private int zx_state;

        public long getCreate_time() {
            return create_time;
        }

        public long getFb_time() {
            return fb_time;
        }

        public String getRc_content() {
            return rc_content;
        }

        public String getRc_date() {
            return rc_date;
        }

        public int getRc_id() {
            return rc_id;
        }

        public int getRc_state() {
            return rc_state;
        }

        public int getSffb() {
            return sffb;
        }

        public int getSfgk() {
            return sfgk;
        }

        public int getWeek() {
            return week;
        }

        public String getXm() {
            return xm;
        }

        public String getZgh() {
            return zgh;
        }

        public int getZx_state() {
            return zx_state;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setFb_time(long fb_time) {
            this.fb_time = fb_time;
        }

        public void setRc_content(String rc_content) {
            this.rc_content = rc_content;
        }

        public void setRc_date(String rc_date) {
            this.rc_date = rc_date;
        }

        public void setRc_id(int rc_id) {
            this.rc_id = rc_id;
        }

        public void setRc_state(int rc_state) {
            this.rc_state = rc_state;
        }

        public void setSffb(int sffb) {
            this.sffb = sffb;
        }

        public void setSfgk(int sfgk) {
            this.sfgk = sfgk;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setZgh(String zgh) {
            this.zgh = zgh;
        }

        public void setZx_state(int zx_state) {
            this.zx_state = zx_state;
        }
    }
}
