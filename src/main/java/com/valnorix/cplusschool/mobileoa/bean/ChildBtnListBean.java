/*
 * Binds OABaseListBean to ChildBtnBean for typed lists of buttons, adding no members.
 */
package com.valnorix.cplusschool.mobileoa.bean;

public class ChildBtnListBean extends OABaseListBean<ChildBtnBean> {
}
