/*
 * Binds each UserBean to a row with its xm, its dzzwm and a checkbox that follows only the bean's
 * isChecked, so a selection shows after the caller updates the bean and rebinds the row.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;

import edu.cn.qlnuCSchool.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选人右侧的人员列表：姓名、职务，勾选状态取自人员的 isChecked
 */
public class MobileOfficeSelectTwoListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public MobileOfficeSelectTwoListAdapter(List<UserBean> data, LinkedHashMap<String, UserBean> selectMap) {
        super(R.layout.mobile_office_select_two_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
        helper.setText(R.id.tv_name, item.getXm());
        helper.setText(R.id.tv_post, item.getDzzwm());
        ((CheckBox) helper.getView(R.id.cb_selected)).setChecked(item.isChecked());
    }
}
