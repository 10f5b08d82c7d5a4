/*
 * Renders MessageBean rows from message_list_item. convert fills in the title and department, then
 * styles the title and the tv_is_read marker from the item's state. It turns the release time's
 * day difference into an optional coloured badge plus a time line.
 */
package com.valnorix.cplusschool.SendMessage;

import com.valnorix.cplusschool.Utils.DateFormatter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.SendMessage.bean.MessageBean;
import com.valnorix.cplusschool.Utils.DateUtils;

import edu.cn.qlnuCSchool.R;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageListAdapter(@Nullable List<MessageBean> data) {
        super(R.layout.message_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tv_message_title, item.getTitle());
        helper.setText(R.id.tv_depart_name, item.getReleaseDepart());
        // In this adapter setGone(id, true) shows the view and false hides it, so a positive state
        // hides tv_is_read and greys the title, while zero or less shows it with a black title.
        if (item.getState() > 0){
            helper.setGone(R.id.tv_is_read, false);
            helper.setTextColor(R.id.tv_message_title, mContext.getResources().getColor(R.color.gray_font));
        } else {
            helper.setGone(R.id.tv_is_read, true);
            helper.setTextColor(R.id.tv_message_title, mContext.getResources().getColor(R.color.black));
        }
        int dayDiff = DateUtils.dayDiff(item.getReleaseTime());
        // The badge is shown by default, and only the default branch hides it.
        helper.setGone(R.id.tv_istoday, true);
        String dateString = "";
        // Differences 0, 1 and 2 get the today, yesterday and day-before-yesterday labels, each
        // with its own background and colour; any other value, negative ones included, shows the
        // yyyy-MM-dd date instead.
        switch (dayDiff) {
            case 0:
                dateString = "今天";
                helper.setBackgroundRes(R.id.tv_istoday, R.drawable.bg_today_red);
                helper.setTextColor(R.id.tv_istoday, mContext.getResources().getColor(R.color.red_highlight));
                break;
            case 1:
                dateString = "昨天";
                helper.setBackgroundRes(R.id.tv_istoday, R.drawable.bg_zuotian);
                helper.setTextColor(R.id.tv_istoday, mContext.getResources().getColor(R.color.zuotian_text));
                break;
            case 2:
                dateString = "前天";
                helper.setBackgroundRes(R.id.tv_istoday, R.drawable.bg_qiantian);
                helper.setTextColor(R.id.tv_istoday, mContext.getResources().getColor(R.color.qiantian_text));
                break;
            default:
                helper.setGone(R.id.tv_istoday, false);
                dateString = DateFormatter.format(item.getReleaseTime(), "yyyy-MM-dd");
                break;
        }

        helper.setText(R.id.tv_istoday, dateString);
        // The time line joins the same label and the HH:mm time with two spaces, for example "昨天
        // 14:05" for a difference of 1, or "2023-05-01  09:30" in the default case.
        helper.setText(R.id.tv_release_time, dateString + "  " + DateFormatter.format(item.getReleaseTime(), "HH:mm"));
    }
}
