/*
 * Binds OABaseListBean to FieldBean for a typed list of form fields; it adds nothing.
 */
package com.valnorix.cplusschool.mobileoa.bean;

public class FieldListBean extends OABaseListBean<FieldBean>  {
}
