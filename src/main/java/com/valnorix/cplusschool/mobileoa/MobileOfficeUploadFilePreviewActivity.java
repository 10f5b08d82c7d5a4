/*
 * Lists the attachments passed in the "uploadFileList" intent extra, lets the user delete them
 * through a swipe menu, and opens them for preview. init copies the extra into fileList, which the
 * adapter displays and which the click, delete and result paths all read or change. Tapping an
 * item opens a PDF URL in PDFPreViewActivity, opens a local path directly when there is one, or
 * otherwise downloads the file, saves it to external storage and opens it. The back key and the
 * return icon both hand the current list back as "previewFileList" with RESULT_OK, so the caller
 * sees any deletions.
 */
package com.valnorix.cplusschool.mobileoa;

import com.ab.http.AbHttpUtil;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.LoadingDialogUtil;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbBinaryHttpResponseListener;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.Utils.StringUtils;
import com.valnorix.cplusschool.Utils.ToastUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenu;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuCreator;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuItem;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuListView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.UploadFileAdapter;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import edu.cn.qlnuCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileOfficeUploadFilePreviewActivity extends ImmersiveBaseActivity {

    private TextView tvTitle;
    private TextView tvDisa;
    private ImageView ivReturn;
    private SwipeMenuListView listView;
    private LinearLayout llList;
    private RelativeLayout rlNoData;
    private UploadFileAdapter uploadAdapter;
    /**
     * A separate list filled from the extra; deletions change only this list, and it is what the
     * result carries back.
     */
    private List<UploadFileBean> fileList;

    @Override
    protected void init() {
        super.init();
        fileList = new ArrayList<>();
        // Unchecked cast; a missing extra gives null, leaving the list empty so the no-data view
        // is shown.
        List<UploadFileBean> list = (List<UploadFileBean>) getIntent().getSerializableExtra("uploadFileList");
        if (list != null) {
            fileList.addAll(list);
        }
        ivReturn = findViewById(R.id.iv_return);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("已上传的附件");
        llList = findViewById(R.id.ll_list);
        listView = findViewById(R.id.lv_preview_list);
        rlNoData = findViewById(R.id.rl_nodata);
        tvDisa = findViewById(R.id.tv_disa);
        tvDisa.setText("暂无附件");
        initSwipeMenu();
        uploadAdapter = new UploadFileAdapter(this, fileList);
        listView.setAdapter(uploadAdapter);
        // Visibility is chosen only here from the starting size; the delete handler refreshes the
        // adapter but does not change these two views.
        if (fileList.size()>0){
            llList.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
        }else{
            llList.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        // Sends back the current list instead of calling super, so the result is set before
        // finishing.
        Intent intent = new Intent();
        intent.putExtra("previewFileList", (Serializable) fileList);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_upload_file_preview);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String localPath = fileList.get(position).getFilePath();
                String url = fileList.get(position).getUrl();
                // The URL is checked first, so an item with a local path but no URL still gets the
                // not-supported toast.
                if (StringUtils.isEmpty(url)){
                    ToastUtils.getInstance().showToast(MobileOfficeUploadFilePreviewActivity.this, "该文件不支持预览!");
                } else {
                    // Only the two spellings .pdf and .PDF match; a URL ending in .Pdf falls
                    // through to the local-path or download branch.
                    if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
                        Intent intent = new Intent();
                        intent.setClass(MobileOfficeUploadFilePreviewActivity.this, PDFPreViewActivity.class);
                        intent.putExtra("fileUrl", fileList.get(position).getUrl());
                        intent.putExtra("title", fileList.get(position).getFileName());
                        startActivity(intent);
                    } else {
                        // Example: an item whose URL ends in .doc and has an empty local path is
                        // downloaded by name; the same item with a local path opens from disk.
                        if (!TextUtils.isEmpty(localPath)) {
                            FileTypeUtils.openFile(MobileOfficeUploadFilePreviewActivity.this, localPath);
                        } else {
                            String fileName = fileList.get(position).getFileName();
                            downloadFile(url, fileName);
                        }

                    }
                }
            }
        });

        // 滑动Item菜单点击
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete entry, the only item initSwipeMenu adds; the menu is
                // closed and the row at position removed before the adapter is told to redraw.
                if (index == 0) {
                    listView.getTouchView().closeMenu();
                    fileList.remove(position);
                    uploadAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("previewFileList", (Serializable) fileList);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(MobileOfficeUploadFilePreviewActivity.this);
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                // 70 dp is converted to pixels for the device's screen density.
                openItem.setWidth(DensityUtils.dp2px(MobileOfficeUploadFilePreviewActivity.this, 70));
                openItem.setTitle("删除");
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    private void downloadFile(String url, final String fileName) {
        // The loading dialog shown here is hidden in onRequestFinish.
        LoadingDialogUtil.showLoading(context, 0, "正在加载附件");
        // The URL is trimmed before ServerConfig.fileUrl builds the request address from it.
        AbHttpUtil.getInstance(this).get(ServerConfig.fileUrl(url.trim()), new AbBinaryHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, byte[] bytes) {
                String tempName = fileName;
                // 文件名过长时以当前时间重命名，保留扩展名
                if (fileName.length() >= 50) {
                    String date = DateUtils.formatNow("yyyyMMddHHmmss");
                    int dotIndex = fileName.lastIndexOf(".");
                    String endName = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                    tempName = date + endName;
                }
                // The file is saved at the root of external storage, and openSavedFile is given
                // the same tempName so it opens what was just written.
                FileTypeUtils.saveFile(bytes, Environment
                        .getExternalStorageDirectory(), tempName);
                FileTypeUtils.openSavedFile(context, tempName);
            }

            @Override
            public void onRequestFinish() {
                LoadingDialogUtil.hideLoading(context);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // On failure, the response content is shown as a toast.
                ToastUtils.getInstance().show(content);
            }
        });
    }

}
