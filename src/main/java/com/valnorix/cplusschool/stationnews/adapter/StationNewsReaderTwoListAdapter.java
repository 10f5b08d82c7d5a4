/*
 * Renders each member of a group with the shared reader item layout: the name, followed by either
 * the read time or the unread label.
 */
package com.valnorix.cplusschool.stationnews.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.stationnews.bean.StationNewsReaderBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 分组内人员：已读（阅读时间）或未读
 */
public class StationNewsReaderTwoListAdapter extends BaseQuickAdapter<StationNewsReaderBean, BaseViewHolder> {

    public StationNewsReaderTwoListAdapter(@Nullable List<StationNewsReaderBean> data) {
        super(R.layout.station_news_reader_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationNewsReaderBean item) {
        helper.setText(R.id.tv_name, item.getMu_name());
        // Only isRead 1 counts as read. The read time follows after two spaces and is empty when
        // none was sent, since getReadTime never returns null.
        helper.setText(R.id.tv_read_state, item.getIsRead() == 1 ? "已读  " + item.getReadTime() : "未读");
    }
}
