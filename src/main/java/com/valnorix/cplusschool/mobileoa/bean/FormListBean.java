package com.valnorix.cplusschool.mobileoa.bean;

/**
 * Binds OABaseListBean to FormBean and adds nothing else.
 */
public class FormListBean extends OABaseListBean<FormBean> {
}
