/*
 * Fixes OABaseListBean's element type to SelectStudentBean and adds no members.
 */
package com.valnorix.cplusschool.mobileoa.bean;

public class SelectStudentListBean extends OABaseListBean<SelectStudentBean> {
}
