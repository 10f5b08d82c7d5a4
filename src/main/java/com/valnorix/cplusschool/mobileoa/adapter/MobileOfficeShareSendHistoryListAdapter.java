/*
 * Shows each string of the list as one name row, every row using the same layout with the string
 * as its only text.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 抄送记录列表：每行一个名字。type 0 为抄送记录，1 为右侧抽屉里的抄送人（两者同一行样式）
 */
public class MobileOfficeShareSendHistoryListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MobileOfficeShareSendHistoryListAdapter(List<String> data, int type) {
        super(R.layout.mobile_office_share_send_history_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }
}
