/*
 * Binds each attachment to one message_file_item cell. The cell shows an icon chosen from the file
 * name's suffix, the name, and the open count as "下载 N 次".
 */
package com.valnorix.cplusschool.SendMessage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.SendMessage.bean.AttchmentBean;
import com.valnorix.cplusschool.Utils.FileTypeUtils;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * Attachment grid cells of a message: type icon, file name and how often it was opened.
 */
public class MessageFileListAdapter extends BaseQuickAdapter<AttchmentBean, BaseViewHolder> {

    public MessageFileListAdapter(@Nullable List<AttchmentBean> data) {
        super(R.layout.message_file_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttchmentBean item) {
        // getAttachName never returns null, so getIconRes gets "" for a nameless attachment and
        // falls back to the generic document icon.
        helper.setImageResource(R.id.iv_file_type, FileTypeUtils.getIconRes(item.getAttachName()));
        helper.setText(R.id.tv_file_name, item.getAttachName());
        helper.setText(R.id.tv_down_count, "下载 " + item.getDownCount() + " 次");
    }
}
