package com.valnorix.cplusschool.mobileoa.bean;

/**
 * Binds OABaseListBean to FunctionBean and adds nothing else.
 */
public class FunctionListBean extends OABaseListBean<FunctionBean> {
}
