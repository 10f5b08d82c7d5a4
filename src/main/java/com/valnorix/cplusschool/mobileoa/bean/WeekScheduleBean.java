/*
 * Serializable envelope of a status string and a list of ContentBean records, with ContentBean
 * nested inside it. No getter at either level replaces null, so status, content and the String
 * fields of each record come back null when unset.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class WeekScheduleBean implements Serializable {

    private String status;
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested type that can be created without a WeekScheduleBean instance. It is
     * serializable itself so the content list can be serialized along with the envelope.
     */
    public static class ContentBean implements Serializable{

        private String bz;
        /**
         * create_time and fb_time are longs, so they cannot hold formatted text; an unset value
         * reads 0.
         */
        private long create_time;
        private long fb_time;
        /**
         * sffb and sfgk are ints, not booleans, and nothing here limits them to 0 and 1.
         */
        private int sffb;
        private int sfgk;
        /**
         * sid is an int, so values above 2,147,483,647 will not fit.
         */
        private int sid;
        private String title;

        public String getBz() {
            return bz;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getFb_time() {
            return fb_time;
        }

        public int getSffb() {
            return sffb;
        }

        public int getSfgk() {
            return sfgk;
        }

        public int getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setFb_time(long fb_time) {
            this.fb_time = fb_time;
        }

        public void setSffb(int sffb) {
            this.sffb = sffb;
        }

        public void setSfgk(int sfgk) {
            this.sfgk = sfgk;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
