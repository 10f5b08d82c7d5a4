package com.valnorix.cplusschool.mobileoa.bean;

/**
 * List wrapper typed to StudentFlowBean; all fields and accessors come from OABaseListBean.
 */
public class StudentFlowListBean extends OABaseListBean<StudentFlowBean> {
}
