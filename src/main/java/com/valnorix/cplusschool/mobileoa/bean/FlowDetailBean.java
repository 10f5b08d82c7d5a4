/*
 * Describes one row of a flow detail form and plugs into the com.chad.library adapter's multi-type
 * support through MultiItemEntity. getItemType picks TYPE_0 or TYPE_1 from index and colume_name.
 * Most string getters map null to an empty string, but getSourcevalue and getContent return the
 * raw field. clickType and the value fields are set by callers through setters and read back
 * later.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class FlowDetailBean implements MultiItemEntity, Serializable{

    /**
     * The two view types returned by getItemType, which the adapter uses to tell rows apart.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    private String associatefiled;
    private String associatefiledvalue;
    private String ci_id;
    private String colume_description;
    private String colume_name;
    private int colume_num;
    private String colume_type;
    private String defaultvalue;
    private String fjurl;
    private String formatType;
    private String index;
    /**
     * issend, sfbj, sfbt and sfkj are ints that read 0 when unset; nothing here checks their
     * range.
     */
    private int issend;
    /**
     * Held as a long here, while AccessoryBean keeps its ni_id as an int; no conversion happens
     * between them.
     */
    private long ni_id;
    private String scope;
    private int sfbj;
    private int sfbt;
    private int sfkj;
    private String sourcevalue;
    private String out_default;//外部默认值
    private String o_value;//要传输给后台的值

    private List<ValueBean> content;//字段的值;

    private String linkfield;//俩个字段是否是联动关系

    private String noticeword;//字段提示

    private String ydefaultvalue;//其他字段的默认值;


    /**
     * Starts at 0 and is changed only through setClickType; this class gives no meaning to its
     * values.
     */
    private int clickType=0;//点击了选项的类型

    public String getAssociatefiled() {
        if(associatefiled == null){
            return "";
        }
        return associatefiled;
    }

    public String getAssociatefiledvalue() {
        if(associatefiledvalue==null){
            return "";
        }
        return associatefiledvalue;
    }

    public String getCi_id() {
        if(ci_id== null){
            return "";
        }
        return ci_id;
    }

    public int getClickType() {
        return clickType;
    }

    public String getColume_description() {
        if(colume_description == null){
            return "";
        }
        return colume_description;
    }

    public String getColume_name() {
        if(colume_name == null){
            return "";
        }
        return colume_name;
    }

    public int getColume_num() {
        return colume_num;
    }

    public String getColume_type() {
        if(colume_type == null){
            return "";
        }
        return colume_type;
    }

    /**
     * Returns the list as stored, possibly null; there is no empty-list fallback like the one in
     * DepartAndRankListBean.
     */
    public List<ValueBean> getContent() {
        return content;
    }

    public String getDefaultvalue() {
        if(defaultvalue== null){
            return "";
        }
        return defaultvalue;
    }

    public String getFjurl() {
        if(fjurl == null){
            return "";
        }
        return fjurl;
    }

    public String getFormatType() {
        if(formatType == null){
            return "";
        }
        return formatType;
    }

    public String getIndex() {
        if(index == null){
            return "";
        }
        return index;
    }

    public int getIssend() {
        return issend;
    }

    @Override
    public int getItemType() {
        // TYPE_0 only when index has text and colume_name is null or empty. For example, index "1"
        // with colume_name "" gives TYPE_0, while index "1" with colume_name "title", or an empty
        // index, gives TYPE_1. It reads the raw fields, and TextUtils.isEmpty treats null and ""
        // alike.
        if(!TextUtils.isEmpty(index) && TextUtils.isEmpty(colume_name)){
            return TYPE_0;
        }else{
            return TYPE_1;
        }
    }

    public String getLinkfield() {
        if(linkfield== null){
            return "";
        }
        return linkfield;
    }

    public long getNi_id() {
        return ni_id;
    }

    public String getNoticeword() {
        if(noticeword == null){
            return "";
        }
        return noticeword;
    }

    /**
     * Null maps to "" here, so an unset value to send and an empty one look the same to a caller
     * building the request.
     */
    public String getO_value() {
        if(o_value ==null){
            return "";
        }
        return o_value;
    }

    public String getOut_default() {
        if(out_default == null){
            return "";
        }
        return out_default;
    }

    public String getScope() {
        if(scope== null){
            return "";
        }
        return scope;
    }

    public int getSfbj() {
        return sfbj;
    }

    public int getSfbt() {
        return sfbt;
    }

    public int getSfkj() {
        return sfkj;
    }

    /**
     * Unlike the other string getters, this returns null when sourcevalue was never set.
     */
    public String getSourcevalue() {
        return sourcevalue;
    }

    public String getYdefaultvalue() {
        if(ydefaultvalue == null){
            return "";
        }
        return ydefaultvalue;
    }

    /**
     * Setters store values unchecked, null included; the getters apply the empty-string fallback
     * only on read.
     */
    public void setAssociatefiled(String associatefiled) {
        this.associatefiled = associatefiled;
    }

    public void setAssociatefiledvalue(String associatefiledvalue) {
        this.associatefiledvalue = associatefiledvalue;
    }

    public void setCi_id(String ci_id) {
        this.ci_id = ci_id;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setColume_description(String colume_description) {
        this.colume_description = colume_description;
    }

    public void setColume_name(String colume_name) {
        this.colume_name = colume_name;
    }

    public void setColume_num(int colume_num) {
        this.colume_num = colume_num;
    }

    public void setColume_type(String colume_type) {
        this.colume_type = colume_type;
    }

    public void setContent(List<ValueBean> content) {
        this.content = content;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public void setFjurl(String fjurl) {
        this.fjurl = fjurl;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public void setLinkfield(String linkfield) {
        this.linkfield = linkfield;
    }

    public void setNi_id(long ni_id) {
        this.ni_id = ni_id;
    }

    public void setNoticeword(String noticeword) {
        this.noticeword = noticeword;
    }

    public void setO_value(String o_value) {
        this.o_value = o_value;
    }

    public void setOut_default(String out_default) {
        this.out_default = out_default;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSfbj(int sfbj) {
        this.sfbj = sfbj;
    }

    public void setSfbt(int sfbt) {
        this.sfbt = sfbt;
    }

    public void setSfkj(int sfkj) {
        this.sfkj = sfkj;
    }

    public void setSourcevalue(String sourcevalue) {
        this.sourcevalue = sourcevalue;
    }

    public void setYdefaultvalue(String ydefaultvalue) {
        this.ydefaultvalue = ydefaultvalue;
    }
}
