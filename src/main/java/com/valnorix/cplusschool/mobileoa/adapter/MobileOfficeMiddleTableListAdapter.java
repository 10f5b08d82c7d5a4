/*
 * Lists FjbEventBean entries as rows that each show a numbered fixed label and the entry's name.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.FjbEventBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

public class MobileOfficeMiddleTableListAdapter extends BaseQuickAdapter<FjbEventBean, BaseViewHolder> {

    public MobileOfficeMiddleTableListAdapter(@Nullable List<FjbEventBean> list) {
        super(R.layout.mobile_office_middle_table_list_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, FjbEventBean item) {

        // The number is the layout position plus one, so the row at position 0 reads "附加信息-1".
        holder.setText(R.id.tv_fjb_name, "附加信息-" + (holder.getLayoutPosition() + 1));
        holder.setText(R.id.tv_oname, item.getFiName());
    }

}
