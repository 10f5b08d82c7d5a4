/*
 * Shows one row per reader entry in the station_news_reader_item layout: the name, then either one
 * person's read state or a group's read count out of its total.
 */
package com.valnorix.cplusschool.stationnews.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.stationnews.bean.StationNewsReaderBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 邮件阅读名单：分组显示已读人数/总人数，单个人员（mu_type 6）显示已读或未读
 */
public class StationNewsReaderListAdapter extends BaseQuickAdapter<StationNewsReaderBean, BaseViewHolder> {

    public StationNewsReaderListAdapter(@Nullable List<StationNewsReaderBean> data) {
        super(R.layout.station_news_reader_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationNewsReaderBean item) {
        helper.setText(R.id.tv_name, item.getMu_name());
        // Type 6 marks one person; any other type is treated as a group. For example, readCount 3
        // and allCount 10 show "已读 3/10".
        if (item.getMu_type() == 6) {
            // Only isRead 1 counts as read; any other value, 0 included, shows unread.
            helper.setText(R.id.tv_read_state, item.getIsRead() == 1 ? "已读" : "未读");
        } else {
            helper.setText(R.id.tv_read_state, "已读 " + item.getReadCount() + "/" + item.getAllCount());
        }
    }
}
