/*
 * Binds the first level of grouped selection. On each bind the checked state is derived from
 * selectedMap and written back into the bean, and the selected-children count comes from
 * selectedCounts under the same key. Both maps are held by reference. Clicks on rl_left are
 * registered as child clicks, so the caller's child-click listener handles them apart from a row
 * click.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceBean;

import edu.cn.qlnuCSchool.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 分组选人的一级：勾选框（rl_left，点它只勾选）、名称、已选下级数，有下级的分组显示箭头。
 * 勾选状态以 selectedMap（键 "id_gtype"）为准。
 */
public class MobileOfficeSelectStudentListAdapter extends BaseQuickAdapter<ChoiceBean, BaseViewHolder> {

    private LinkedHashMap<String, ChoiceBean> selectedMap;
    private LinkedHashMap<String, Integer> selectedCounts;
    private int selectedPosition = 0;

    public MobileOfficeSelectStudentListAdapter(List<ChoiceBean> data, LinkedHashMap<String, ChoiceBean> selectedMap,
                                                LinkedHashMap<String, Integer> selectedCounts) {
        super(R.layout.mobile_office_select_student_item, data);
        this.selectedMap = selectedMap;
        this.selectedCounts = selectedCounts;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChoiceBean item) {
        // An item with id 12 and gtype 3 gets key "12_3"; entries in both maps must be stored
        // under exactly this form to be found.
        String key = item.getId() + "_" + item.getGtype();
        // A checked flag set on the bean directly is replaced here, so checking must go through
        // selectedMap.
        item.setChecked(selectedMap.containsKey(key));
        ((CheckBox) helper.getView(R.id.cb_selected)).setChecked(item.isChecked());
        helper.setText(R.id.tv_name, item.getText());
        Integer count = selectedCounts.get(key);
        // A count of 5 reads "(5)"; without an entry the text is cleared.
        helper.setText(R.id.tv_count, count == null ? "" : "(" + count + ")");
        helper.setVisible(R.id.iv_next, item.getIssend() == 1);
        // Colors are the reverse of the department list: the selected row is color_F0, the others
        // white.
        helper.setBackgroundRes(R.id.tv_name, helper.getLayoutPosition() == selectedPosition ? R.color.color_F0 : R.color.white);
        helper.addOnClickListener(R.id.rl_left);
    }
}
