/*
 * Lists files passed as the serializable "fileList" extra; tapping one opens it through
 * FileTypeUtils after ServerConfig.fileUrl resolves its address. Subclasses override init and
 * getData to change the title or where the list comes from, while keeping the adapter and the
 * click handler. onCreate runs init, then setListener, then getData, so the adapter exists before
 * the listener is attached and the data is loaded.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeFormFilesListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 表单文件字段的文件列表：fileList（FormFileBean，名称与地址），点一项按地址打开（相对路径相对 OA 地址）
 */
public class MobileOfficeFormFilesListActivity extends ImmersiveBaseActivity {

    /**
     * Protected so subclasses can fill it from their own getData.
     */
    protected MobileOfficeFormFilesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_files_list);
        init();
        setListener();
        // Called last so an overriding getData can use the views that init has already found.
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("文件列表");
        RecyclerView listView = findViewById(R.id.rlv_list);
        listView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new MobileOfficeFormFilesListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void getData() {
        super.getData();
        // Unchecked cast: the "fileList" extra must be a serialized List of FormFileBean.
        adapter.setNewData((List<FormFileBean>) getIntent().getSerializableExtra("fileList"));
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                FormFileBean file = adapter.getItem(position);
                // The stored path goes through ServerConfig.fileUrl before opening, and the file
                // name is passed along with it.
                FileTypeUtils.openFile(MobileOfficeFormFilesListActivity.this, ServerConfig.fileUrl(file.getFileUrl()), file.getFileName(), true);
            }
        });
    }
}
