/*
 * Draws one row per ChoiceBean with its text and a status label. Groups (issend 1) always read as
 * a way down. Other rows read as chosen or not by looking up id_gtype in the shared map at bind
 * time, not by the bean's isChecked.
 */
package com.valnorix.cplusschool.commonselectperson.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;
import java.util.Map;

/**
 * 组织架构一级：分组（issend 1）可进入下级，其余可勾选；勾选状态以已选 map 中的 "id_gtype" 为准
 */
public class ChoiceListAdapter extends BaseQuickAdapter<ChoiceBean, BaseViewHolder> {

    private Map<String, ChoiceBean> selectedMap;

    public ChoiceListAdapter(@Nullable List<ChoiceBean> data, Map<String, ChoiceBean> selectedMap) {
        super(R.layout.select_person_item, data);
        this.selectedMap = selectedMap;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChoiceBean item) {
        helper.setText(R.id.tv_name, item.getText());
        if (item.getIssend() == 1) {
            helper.setText(R.id.tv_check, "下级 >");
        } else {
            // The map is shared with the activity, so after a toggle notifyItemChanged redraws
            // this label from the new state.
            helper.setText(R.id.tv_check, selectedMap.containsKey(item.getId() + "_" + item.getGtype()) ? "已选" : "未选");
        }
    }
}
