/*
 * Feeds a ListView-style widget from a caller-owned list of UploadFileBean, held by reference so
 * changes show after notifyDataSetChanged. Each row shows an icon that FileTypeUtils picks from
 * the file name, and the name itself.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 已上传附件：类型图标与文件名
 */
public class UploadFileAdapter extends BaseAdapter {

    private Context context;
    private List<UploadFileBean> files;

    public UploadFileAdapter(Context context, List<UploadFileBean> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mobile_office_upload_file_item, null);
        }
        // Icon and name are both reset on every call, since a recycled view still shows the
        // previous file.
        UploadFileBean file = files.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(FileTypeUtils.getIconRes(file.getFileName()));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(file.getFileName());
        return convertView;
    }
}
