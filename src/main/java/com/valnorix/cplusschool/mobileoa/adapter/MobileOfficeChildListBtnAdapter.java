/*
 * Binds each ChildBtnBean to a button row showing its btn_tile and sets every row's width to
 * itemWidth, which is WRAP_CONTENT until setItemWidth gives a pixel value.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.ChildBtnBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 流程详情底部的子按钮（监控、抄送、发文单位…），一行横排；每个按钮宽 itemWidth 像素
 */
public class MobileOfficeChildListBtnAdapter extends BaseQuickAdapter<ChildBtnBean, BaseViewHolder> {

    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public MobileOfficeChildListBtnAdapter(List<ChildBtnBean> data) {
        super(R.layout.mobile_office_child_btn_item, data);
    }

    /**
     * Only rows bound after this call get the new width; rows already on screen keep theirs until
     * they are rebound.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildBtnBean item) {
        helper.setText(R.id.tv_child_btn, item.getBtn_tile());
        // The row's existing params are reused, so only the width changes and the height stays as
        // the layout set it.
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        params.width = itemWidth;
        helper.itemView.setLayoutParams(params);
    }
}
