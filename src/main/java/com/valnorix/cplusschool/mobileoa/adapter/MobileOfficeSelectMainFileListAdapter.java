/*
 * Binds each AccessoryBean to a row: FileTypeUtils picks the icon from na_url, na_name is the
 * text, and the main-file label shows only on beans whose isSelected is true.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 附件列表：类型图标、文件名，主文件标“主文件”
 */
public class MobileOfficeSelectMainFileListAdapter extends BaseQuickAdapter<AccessoryBean, BaseViewHolder> {

    public MobileOfficeSelectMainFileListAdapter(List<AccessoryBean> data) {
        super(R.layout.mobile_office_select_main_file_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccessoryBean item) {
        ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(FileTypeUtils.getIconRes(item.getNa_url()));
        helper.setText(R.id.tv_name, item.getNa_name());
        // Set on every bind, so a recycled row never keeps the label of another file.
        helper.setVisible(R.id.tv_main, item.isSelected());
    }
}
