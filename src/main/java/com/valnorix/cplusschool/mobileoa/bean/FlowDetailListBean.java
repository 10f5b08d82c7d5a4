/*
 * Binds OABaseListBean to FlowDetailBean for a typed list of form rows, and declares Serializable
 * itself.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class FlowDetailListBean extends OABaseListBean<FlowDetailBean> implements Serializable {
}
