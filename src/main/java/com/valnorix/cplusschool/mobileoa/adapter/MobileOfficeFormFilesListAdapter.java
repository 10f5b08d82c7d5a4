/*
 * Shows each FormFileBean as one row holding only its file name; the adapter is created without
 * data, so rows appear only once the caller supplies a list.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;

import edu.cn.qlnuCSchool.R;

public class MobileOfficeFormFilesListAdapter extends BaseQuickAdapter<FormFileBean, BaseViewHolder> {

    public MobileOfficeFormFilesListAdapter() {
        super(R.layout.mobile_office_form_files_list_item, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, FormFileBean item) {
        holder.setText(R.id.tv_file_name, item.getFileName());
    }

}
