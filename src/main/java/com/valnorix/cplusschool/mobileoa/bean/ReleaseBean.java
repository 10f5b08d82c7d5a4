/*
 * Models one row of a release form and the values it carries. Each row keeps three separately
 * settable values: defaultValue, which the row shows, mdefaultValue, its template, and
 * mdefaultValueId, submitted under pushfiled. The FlowDetailBean constructor copies field metadata
 * and resolves these three from the instance's value, getItemType picks the row layout from
 * indexType, and the setters let the form screen change values, placeholder and options after
 * loading.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a release (application) form. Rows come from the form definition ("common_obj",
 * read by Gson) or are built from a FlowDetailBean of a form instance. String getters map null to
 * "", so callers compare and split them without null checks.
 */
public class ReleaseBean implements MultiItemEntity, Serializable {

    /**
     * Row layouts of MobileOfficeNewReleaseAdapter: TYPE_0 a text row opened by a tap, TYPE_1 a
     * numeric row edited in place.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    private String indexName;//字段名称
    private String indexType;//字段类型 text textarea number select radio checkbox date dateTime file location
    private String pushfiled;//提交时的字段名
    private String defaultValue;//显示的值
    private String mdefaultValue;//模板值
    private String mdefaultValueId;//提交的值(id)
    private String placeholder;//输入提示
    private String noticeword;//字段提醒
    private int isMust;//1 必填
    private int isShow;//0 隐藏
    private int isEdit;//1 可编辑
    private int columenum;//最大长度
    private String validatetype;//校验类型
    private String range;//最小值
    private String timerange;//开始,结束,间隔
    private String limitTime;
    private int datelimit;//可选天数
    private String dayJssj;//结束时间少算的天数
    private String operation;//运算符，逗号分隔
    private String operationfield;//参与运算的字段，逗号分隔
    private String operationflag;//count 或 value
    private String replacefield;//由接口返回值填充的字段
    private String connectfiled;//拼接字段 f1-f2
    private String fixedvalue;//固定值
    private String sendurl;//联动请求地址
    private String scope;//定位范围 经度,纬度,半径
    private String fjurl;//附件地址前缀
    private String formatType;//多选分隔符
    private String linkfield;//联动字段
    private String associatefiled;//关联的行
    private String associatefiledvalue;//关联的用户数据类型
    private List<ValueBean> content;//选项
    /**
     * Title rows only head a section of the shown list and are not submitted.
     */
    private boolean isTitle;

    /**
     * Used by Gson for rows of the form definition.
     */
    public ReleaseBean() {
    }

    /**
     * Builds a row from a form-instance field. The field's value (o_value) is shown and submitted
     * when it has one; otherwise the field's template (defaultvalue, e.g. "用户") is taken as the
     * value, as for a row of the form definition. Its placeholder asks for the row by name.
     */
    public ReleaseBean(FlowDetailBean bean) {
        // Field metadata is renamed on the way: colume_description becomes indexName, colume_type
        // indexType, and colume_name pushfiled, the name the row is submitted under.
        this.indexName = bean.getColume_description();
        this.indexType = bean.getColume_type();
        this.pushfiled = bean.getColume_name();
        this.columenum = bean.getColume_num();
        // sfkj, sfbj and sfbt land in isShow, isEdit and isMust.
        this.isShow = bean.getSfkj();
        this.isEdit = bean.getSfbj();
        this.isMust = bean.getSfbt();
        String value = bean.getO_value();
        // Example: o_value "" with defaultvalue "用户" gives defaultValue and mdefaultValue "用户" but
        // mdefaultValueId ""; o_value "abc" gives "abc" for all three.
        this.defaultValue = value.length() > 0 ? value : bean.getDefaultvalue();
        // The template starts equal to the shown value, so a later setDefaultValue leaves
        // mdefaultValue as the value the row opened with.
        this.mdefaultValue = this.defaultValue;
        this.mdefaultValueId = value;
        // An indexName of "姓名" gives the placeholder "请输入姓名".
        this.placeholder = "请输入" + this.indexName;
        this.noticeword = bean.getNoticeword();
        this.linkfield = bean.getLinkfield();
        this.associatefiled = bean.getAssociatefiled();
        this.associatefiledvalue = bean.getAssociatefiledvalue();
        this.formatType = bean.getFormatType();
        this.fjurl = bean.getFjurl();
        this.scope = bean.getScope();
        // Fields not copied here (validatetype, range, timerange, limitTime, datelimit, dayJssj,
        // the operation fields, replacefield, connectfiled, fixedvalue, sendurl) stay unset, so
        // such rows read "" from those getters, 0 from getDatelimit, null from getLimitTime and
        // false from isTitle.
        this.content = bean.getContent();
    }

    /**
     * "number" and "double" rows are edited in place (TYPE_1); every other type is a text row.
     */
    @Override
    public int getItemType() {
        // The constants are compared first, so a null indexType falls through to TYPE_0: "double"
        // gives 1, while "date" or null gives 0.
        if ("number".equals(indexType) || "double".equals(indexType)) {
            return TYPE_1;
        }
        return TYPE_0;
    }

    public String getIndexName() {
        return indexName == null ? "" : indexName;
    }

    public String getIndexType() {
        return indexType == null ? "" : indexType;
    }

    /**
     * Maps null to "", so a row without a submit name reads as empty.
     */
    public String getPushfiled() {
        return pushfiled == null ? "" : pushfiled;
    }

    public String getDefaultValue() {
        return defaultValue == null ? "" : defaultValue;
    }

    public String getMdefaultValue() {
        return mdefaultValue == null ? "" : mdefaultValue;
    }

    public String getMdefaultValueId() {
        return mdefaultValueId == null ? "" : mdefaultValueId;
    }

    public String getPlaceholder() {
        return placeholder == null ? "" : placeholder;
    }

    public String getNoticeword() {
        return noticeword == null ? "" : noticeword;
    }

    public int getIsMust() {
        return isMust;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getIsEdit() {
        return isEdit;
    }

    /**
     * Reads 0 when absent, like the other int fields.
     */
    public int getColumenum() {
        return columenum;
    }

    public String getValidatetype() {
        return validatetype == null ? "" : validatetype;
    }

    public String getRange() {
        return range == null ? "" : range;
    }

    public String getTimerange() {
        return timerange == null ? "" : timerange;
    }

    /**
     * Returned as stored, so null when unset.
     */
    public String getLimitTime() {
        return limitTime;
    }

    public int getDatelimit() {
        return datelimit;
    }

    public String getDayJssj() {
        return dayJssj == null ? "" : dayJssj;
    }

    public String getOperation() {
        return operation == null ? "" : operation;
    }

    public String getOperationfield() {
        return operationfield == null ? "" : operationfield;
    }

    public String getOperationflag() {
        return operationflag == null ? "" : operationflag;
    }

    public String getReplacefield() {
        return replacefield == null ? "" : replacefield;
    }

    public String getConnectfiled() {
        return connectfiled == null ? "" : connectfiled;
    }

    public String getFixedvalue() {
        return fixedvalue == null ? "" : fixedvalue;
    }

    public String getSendurl() {
        return sendurl == null ? "" : sendurl;
    }

    public String getScope() {
        return scope == null ? "" : scope;
    }

    public String getFjurl() {
        return fjurl == null ? "" : fjurl;
    }

    public String getFormatType() {
        return formatType == null ? "" : formatType;
    }

    public String getLinkfield() {
        return linkfield == null ? "" : linkfield;
    }

    public String getAssociatefiled() {
        return associatefiled == null ? "" : associatefiled;
    }

    public String getAssociatefiledvalue() {
        return associatefiledvalue == null ? "" : associatefiledvalue;
    }

    /**
     * A null list yields a new empty ArrayList, so a row without options reads as size 0.
     */
    public List<ValueBean> getContent() {
        // The empty list is new on each call and never stored, so options added to it are lost;
        // setContent is the way to keep a list.
        return content == null ? new ArrayList<ValueBean>() : content;
    }

    /**
     * No setter exists and the FlowDetailBean constructor leaves it false, so in this class only
     * deserialization of the form definition can set it.
     */
    public boolean isTitle() {
        return isTitle;
    }

    /**
     * Changes only the shown value; mdefaultValue and mdefaultValueId have their own setters, so
     * updating one never updates the others.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMdefaultValue(String mdefaultValue) {
        this.mdefaultValue = mdefaultValue;
    }

    public void setMdefaultValueId(String mdefaultValueId) {
        this.mdefaultValueId = mdefaultValueId;
    }

    /**
     * Replaces the "请输入" text the FlowDetailBean constructor builds.
     */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Stores the list itself; passing null makes getContent return a fresh empty list again.
     */
    public void setContent(List<ValueBean> content) {
        this.content = content;
    }
}
