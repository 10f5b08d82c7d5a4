/*
 * Binds the left-hand list of person selection. Each row shows outName, a count looked up in
 * selectCount by the row's yhbh, and a white background for the row at selectedPosition while the
 * rest use color_F0. The count map is held by reference and setSelectedPosition does not redraw,
 * so the caller must refresh the list after changing either.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.DepartMentBean;

import edu.cn.qlnuCSchool.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选人左侧的部门/职级列表：选中的一行高亮，名称后显示该部门已选人数（selectCount 按 yhbh）
 */
public class MobileOfficeSelectOneListAdapter extends BaseQuickAdapter<DepartMentBean.ContentBean, BaseViewHolder> {

    private LinkedHashMap<String, Integer> selectCount;
    private int selectedPosition = 0;

    public MobileOfficeSelectOneListAdapter(List<DepartMentBean.ContentBean> data, LinkedHashMap<String, Integer> selectCount) {
        super(R.layout.mobile_office_select_one_item, data);
        this.selectCount = selectCount;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartMentBean.ContentBean item) {
        helper.setText(R.id.tv_name, item.getOutName());
        // A missing key hides the count, while a stored 0 shows "0".
        Integer count = selectCount.get(item.getYhbh());
        helper.setText(R.id.tv_count, count == null ? "" : String.valueOf(count));
        helper.setVisible(R.id.tv_count, count != null);
        // selectedPosition starts at 0, so the first row is highlighted before any choice.
        helper.setBackgroundRes(R.id.tv_name, helper.getLayoutPosition() == selectedPosition ? R.color.white : R.color.color_F0);
    }
}
