/*
 * Typed list wrapper binding BaseListBean to BatchBean; it adds no members.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class BatchListBean extends BaseListBean<BatchBean> {
}
