/*
 * Serializable envelope with a String code, a String message and a list of nested DataBean
 * records, plus the DataBean type itself. Unlike several other beans in this package, no getter
 * here turns null into an empty string. As a result, code, msg, data and every String field in
 * DataBean come back null when unset. DataBean also carries an isChecked flag that no other field
 * depends on, so a caller can mark items in the list in place.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class SelfHelpPrintListBean implements Serializable {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static, so it can be created without an enclosing envelope. It implements Serializable
     * itself because Java serialization of the envelope's list needs every element to be
     * serializable too.
     */
    public static class DataBean implements Serializable{

        private String ap_id;
        private String dyj_bh;
        private String sds_code;
        private String create_time;
        private String ap_title;
        private String ap_content;
        private String oi_id;
        /**
         * xy_num and dy_num are plain ints that start at zero; nothing here links one to the other
         * or keeps either within a range.
         */
        private int xy_num;
        private int dy_num;
        /**
         * dy_time is typed Object, so its runtime type is whatever was last set, possibly null;
         * callers must check it with instanceof before they cast.
         */
        private Object dy_time;
        private String yhbh;
        /**
         * Because the field is named isChecked, the accessors become isChecked and setChecked,
         * which is the JavaBeans pattern for a boolean property called checked; it starts as
         * false.
         */
        private boolean isChecked;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getAp_content() {
            return ap_content;
        }

        public String getAp_id() {
            return ap_id;
        }

        public String getAp_title() {
            return ap_title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getDy_num() {
            return dy_num;
        }

        public Object getDy_time() {
            return dy_time;
        }

        public String getDyj_bh() {
            return dyj_bh;
        }

        public String getOi_id() {
            return oi_id;
        }

        public String getSds_code() {
            return sds_code;
        }

        public int getXy_num() {
            return xy_num;
        }

        public String getYhbh() {
            return yhbh;
        }

        public void setAp_content(String ap_content) {
            this.ap_content = ap_content;
        }

        public void setAp_id(String ap_id) {
            this.ap_id = ap_id;
        }

        public void setAp_title(String ap_title) {
            this.ap_title = ap_title;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDy_num(int dy_num) {
            this.dy_num = dy_num;
        }

        public void setDy_time(Object dy_time) {
            this.dy_time = dy_time;
        }

        public void setDyj_bh(String dyj_bh) {
            this.dyj_bh = dyj_bh;
        }

        public void setOi_id(String oi_id) {
            this.oi_id = oi_id;
        }

        public void setSds_code(String sds_code) {
            this.sds_code = sds_code;
        }

        public void setXy_num(int xy_num) {
            this.xy_num = xy_num;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }
    }
}
