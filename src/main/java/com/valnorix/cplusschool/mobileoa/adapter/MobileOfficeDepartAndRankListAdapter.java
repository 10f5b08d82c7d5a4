/*
 * Binds each DepartAndRankBean to a row showing its dwbzmc name and a checkbox that mirrors its
 * isChecked flag.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.DepartAndRankBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 筛选下拉里的部门或职级：名称与勾选
 */
public class MobileOfficeDepartAndRankListAdapter extends BaseQuickAdapter<DepartAndRankBean, BaseViewHolder> {

    public MobileOfficeDepartAndRankListAdapter(List<DepartAndRankBean> data) {
        super(R.layout.mobile_office_depart_rank_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartAndRankBean item) {
        // The checkbox is set on every bind because recycled rows keep the last state; a toggle
        // only shows after the bean changes and the row is rebound.
        helper.setText(R.id.tv_name, item.getDwbzmc());
        ((CheckBox) helper.getView(R.id.cb_selected)).setChecked(item.isChecked());
    }
}
