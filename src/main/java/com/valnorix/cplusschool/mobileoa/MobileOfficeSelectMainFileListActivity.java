/*
 * Lets the user pick one attachment of an office item as its main file, then runs an optional
 * red-header step and a linked-document step before returning the choice to the caller. The rows
 * come from getfjByOidApi for the intent's oi_id. Swipe menus mark a row as main or delete it
 * locally, and selectedMainFile together with each row's selected flag holds the choice. Confirm
 * leads to proceedToDocumentStep, which either calls docRedApi and opens a PDF preview (request
 * 4387) or opens document selection (request 4386). onActivityResult chains 4387 into 4386 and
 * turns the result of 4386 into the extras returned to the caller.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.JsonUtils;

import butterknife.ButterKnife;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeSelectMainFileListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.FilesListBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.MySwipeRecyclerView;
import com.valnorix.cplusschool.widget.recyclerview.SwipeMenu2;
import com.valnorix.cplusschool.widget.recyclerview.SwipeMenuBridge;
import com.valnorix.cplusschool.widget.recyclerview.SwipeMenuCreator;
import com.valnorix.cplusschool.widget.recyclerview.SwipeMenuItem;
import com.valnorix.cplusschool.widget.recyclerview.OnItemMenuClickListener;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动办公选择主文件（文件管理）
 */
public class MobileOfficeSelectMainFileListActivity extends ImmersiveBaseActivity {

    /**
     * These four are filled by the binding class when onCreate calls ButterKnife.bind, so they are
     * null before that call.
     */
    MySwipeRecyclerView rlvFileList;//文件列表
    TextView tvTitle;//标题
    TextView tvTrip;//提示
    RelativeLayout rlNodata;//无数据
    private MobileOfficeSelectMainFileListAdapter mainFileAdapter;
    /**
     * Backing rows. loadFileList replaces this reference with the server list, and the adapter
     * only sees the new list once onFinish calls setNewData.
     */
    private List<AccessoryBean> mainFiles;
    /**
     * The current main file, first taken from the fjBean extra. It is matched to rows by id, not
     * by reference, and is cleared when its row is deleted.
     */
    private AccessoryBean selectedMainFile;
    /**
     * Both stay empty strings unless previewMainFile parses a response, so without the red-header
     * step the returned docReadUrl and fwbhhm extras are empty.
     */
    private String docReadUrl = "";
    private String docNumber = "";
    /**
     * Only whether this extra is empty matters: any non-empty value skips the red-header question.
     */
    private String readHead;
    /**
     * Holds 0 or 1 and is set just before proceedToDocumentStep; 1 routes through previewMainFile,
     * and the value is returned as isReadHead.
     */
    private int readHeadFlag;
    private String[] redHeadSuffixes = {".docx"};

    @Override
    protected void init() {
        super.init();
        readHead = getIntent().getStringExtra("readHead");
        selectedMainFile = (AccessoryBean) getIntent().getSerializableExtra("fjBean");
        String readHeadTrip = getIntent().getStringExtra("readHeadTrip");
        // The tip line shows only when the caller passed a non-empty readHeadTrip. tvTrip can be
        // used here because onCreate binds the views before calling init.
        if (!TextUtils.isEmpty(readHeadTrip)) {
            tvTrip.setText(readHeadTrip);
            tvTrip.setVisibility(View.VISIBLE);
        } else {
            tvTrip.setVisibility(View.GONE);
        }
        tvTitle.setText("文件管理");
        rlvFileList.setLayoutManager(new MyLinearLayoutManager(this));
        rlvFileList.addItemDecoration(new DividerItemDecoration(this,
                RecyclerView.VERTICAL, 1, getResources().getColor(R.color.color_F0)));
        mainFiles = new ArrayList<>();
        mainFileAdapter = new MobileOfficeSelectMainFileListAdapter(mainFiles);
        // Every row gets the same two right-side items. Their insertion order fixes the positions
        // the click listener switches on: 0 sets the main file and 1 deletes.
        rlvFileList.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu2 leftMenu, SwipeMenu2 rightMenu, int viewType) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_80);
                rightMenu.addMenuItem(new SwipeMenuItem(context)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setBackgroundColor(context.getResources().getColor(R.color.gray))
                        .setText("设为主文件")
                        .setTextSize(12)
                        .setTextColor(context.getResources().getColor(R.color.gray333)));
                rightMenu.addMenuItem(new SwipeMenuItem(context)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setBackgroundColor(context.getResources().getColor(R.color.red))
                        .setText("删除")
                        .setTextSize(12)
                        .setTextColor(context.getResources().getColor(R.color.white)));
            }
        });
        rlvFileList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int menuPos = menuBridge.getPosition();
                // The left menu is never given items, so only right-side clicks are handled.
                if (direction == SwipeMenuBridge.RIGHT_DIRECTION) {//右侧菜单
                    switch (menuPos) {
                        case 0:
                            if (mainFiles != null) {
                                // Allowed types come as a comma list and matching is exact, so
                                // "doc,docx" accepts a URL ending in ".docx" but not ".DOCX". An
                                // entry with a space after its comma never matches.
                                String mainFileType = getIntent().getStringExtra("mainFileType");//可选择的主文件类型，多种用逗号隔开
                                List<String> allowedTypes = Arrays.asList(mainFileType.split(","));
                                String url = mainFiles.get(adapterPosition).getNa_url();
                                // Takes the text after the last dot, so "files/plan.docx" gives
                                // "docx". A URL with no dot yields the whole URL, because
                                // lastIndexOf returns -1 and substring(0) is taken.
                                String fileType = url.substring(url.lastIndexOf(".") + 1);
                                if (!allowedTypes.contains(fileType)) {
                                    showToast("主文件类型必须为:" + mainFileType);
                                    return;
                                }
                                // Unmarks the row that holds the previous main file, found by id
                                // through sameId. This is skipped when the tapped row already is
                                // the main file.
                                if (selectedMainFile != null) {
                                    if (!sameId(selectedMainFile.getNa_id(), mainFiles.get(adapterPosition).getNa_id())) {
                                        for (int j = 0; j < mainFiles.size(); j++) {//遍历去掉其他的选中状态
                                            if (sameId(selectedMainFile.getNa_id(), mainFiles.get(j).getNa_id())) {
                                                mainFiles.get(j).setSelected(false);
                                                mainFileAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                }
                                // Keeps the row flag and selectedMainFile in step;
                                // onActivityResult uses the flags to decide which ids to sync.
                                mainFiles.get(adapterPosition).setSelected(true);
                                selectedMainFile = mainFiles.get(adapterPosition);
                                mainFileAdapter.notifyItemChanged(adapterPosition);
                            }
                            break;
                        case 1:
                            // Refuses to delete the last row, so this menu never empties the list.
                            if (mainFiles.size() == 1) {
                                showToast("至少需要剩余一个附件作为主文件");
                                return;
                            }
                            // Deleting the current main file clears the choice, so confirm asks
                            // for a new main file before going on.
                            if (selectedMainFile != null) {
                                AccessoryBean fjBean = mainFiles.get(adapterPosition);
                                if (fjBean.getNa_id().equals(selectedMainFile.getNa_id())) {
                                    selectedMainFile = null;
                                }
                            }
                            // The deletion is local only. A refresh through loadFileList replaces
                            // mainFiles with the server list, so removed rows can come back.
                            mainFiles.remove(adapterPosition);
                            mainFileAdapter.notifyItemRemoved(adapterPosition);
                            break;
                    }
                }
            }
        });
        rlvFileList.setAdapter(mainFileAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens, or those returning any other result code, are ignored and the
        // user stays on this list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4386://选择文档
                    if (data != null) {
                        //保存选择同步的文件和人员信息
                        StringBuffer sbSyncFiles = new StringBuffer();
                        // Every row not flagged as main is reported for syncing. With rows A, B
                        // and C and B as main, syncFileIds becomes "A,C"; with only the main row
                        // left it is empty.
                        for (AccessoryBean fjBean : mainFiles) {
                            if (!fjBean.isSelected()) {//如果该附件未被选中，则需要作为新增的附件来同步到下一步骤
                                sbSyncFiles.append(fjBean.getNa_id()).append(",");
                            }
                        }
                        // Drops the trailing comma. The guard stops deleteCharAt from running on
                        // an empty buffer.
                        if (sbSyncFiles.length() > 0) {
                            sbSyncFiles.deleteCharAt(sbSyncFiles.length() - 1);
                        }
                        LogUtils.debug("syncFileIds", sbSyncFiles.toString());
                        Intent intent = new Intent();
                        intent.putExtra("fjBean", selectedMainFile);
                        intent.putExtra("isReadHead", readHeadFlag);
                        intent.putExtra("syncFileIds", sbSyncFiles.toString());//传递该步骤新增的附件id
                        // selectedGroups is passed through unchanged from the result of the
                        // document-selection screen.
                        String selectedGroups = data.getStringExtra("selectedGroups");
                        intent.putExtra("selectedGroups", selectedGroups);
                        intent.putExtra("docReadUrl", docReadUrl);
                        intent.putExtra("fwbhhm", docNumber);
                        finishResult(RESULT_OK, intent);
                    }
                    break;
                case 4387://套红预览主文件
                    if (data != null) {
                        // Once the preview returns data, this continues to document selection the
                        // same way the no-red-header path does, with the same title and request
                        // code 4386.
                        Intent intent = new Intent(context, MobileOfficeDocementSelectListActivity.class);
                        intent.putExtra("title", getIntent().getStringExtra("title"));
                        startActivityForResult(intent, 4386);
                    } else {//未返回数据则结束
                        // A preview that returns OK without data ends this screen through
                        // finishResult with no result intent.
                        finishResult();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishResult instead of the default finish, the same as the return
        // icon.
        finishResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_select_main_file_list);
        // Binding must come before init, which writes to tvTrip, tvTitle and rlvFileList.
        // loadFileList then relies on the adapter that init creates.
        ButterKnife.bind(this);
        init();
        loadFileList();
        setListener();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return://返回
                finishResult();
                break;
            case R.id.iv_dis://刷新
                loadFileList();
                break;
            case R.id.tv_confirm://确定
                // Nothing proceeds without a main file, which is why deleting the selected row
                // clears selectedMainFile.
                if (selectedMainFile == null) {
                    showToast("请设置主文件");
                    return;
                }
                // The dialog appears only when no "readHead" extra was passed and the main file
                // matches redHeadSuffixes. Otherwise the flow goes on with readHeadFlag 0.
                if (!TextUtils.isEmpty(readHead) || !FileTypeUtils.matchesSuffix(selectedMainFile.getNa_url(), redHeadSuffixes)) {
                    readHeadFlag = 0;
                    proceedToDocumentStep();
                } else {
                    showRedHeadDialog();
                }
                break;
        }
    }

    /**
     * 加载文件列表
     */
    private void loadFileList() {
        String serUrl = ServerConfig.serverUrl + ApiEndpoints.getfjByOidApi;
        AbRequestParams params = new ApiRequest();
        params.put("in_oi_id", getIntent().getStringExtra("oi_id"));
        AbHttpUtil.getInstance(this).request(serUrl, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Hands mainFiles to the adapter whichever branch ran, so after an empty or failed
                // response the adapter keeps the previous list.
                mainFileAdapter.setNewData(mainFiles);
            }

            @Override
            public void onSuccess(String result) {
                // A null bean or null content counts as no data, the same as an empty list.
                FilesListBean fjBean = JsonUtils.fromJson(result, FilesListBean.class);
                if (fjBean != null && fjBean.getContent() != null) {
                    mainFiles = fjBean.getContent();
                    if (mainFiles.size() > 0) {
                        // Re-marks the remembered main file in the fresh list by id; the break
                        // means only the first matching row is flagged.
                        if (selectedMainFile != null) {//遍历选中
                            for (int i = 0; i < mainFiles.size(); i++) {
                                if (selectedMainFile.getNa_id().equals(mainFiles.get(i).getNa_id())) {
                                    mainFiles.get(i).setSelected(true);
                                    break;
                                }
                            }
                        }
                        rlvFileList.setVisibility(View.VISIBLE);
                        rlNodata.setVisibility(View.GONE);
                    } else {
                        rlvFileList.setVisibility(View.GONE);
                        rlNodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    rlvFileList.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                rlvFileList.setVisibility(View.GONE);
                rlNodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 调用套红接口生成PDF预览
     */
    private void previewMainFile() {
        String serUrl = ServerConfig.serverUrl + ApiEndpoints.docRedApi;
        AbRequestParams params = new ApiRequest();
        params.put("in_oi_id", getIntent().getStringExtra("oi_id"));
        params.put("in_fi_id", getIntent().getStringExtra("fi_id"));
        // Uses the same suffix extraction as the set-main check: the text after the last dot of
        // na_url is sent as fjsuffix, with the attachment id sent as fjid.
        String fileType = selectedMainFile.getNa_url().substring(selectedMainFile.getNa_url().lastIndexOf(".") + 1);
        params.put("fjid", selectedMainFile.getNa_id());
        params.put("fjsuffix", fileType);
        AbHttpUtil.getInstance(this).request(serUrl, false, params,
                new MobileOfficeHttpCallback(this, "正在套红...") {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Handles two response shapes. A non-empty docinfo holds a nested JSON
                            // string with address and fwbhhm; otherwise the document URL is read
                            // from content and docNumber keeps its earlier value.
                            String docinfo = Function.getInstance().getString(jsonObject, "docinfo");
                            if (!TextUtils.isEmpty(docinfo)) {
                                JSONObject json = new JSONObject(docinfo);
                                docReadUrl = Function.getInstance().getString(json, "address");//获取文档地址
                                docNumber = Function.getInstance().getString(json, "fwbhhm");//获取文号
                            } else {
                                docReadUrl = Function.getInstance().getString(jsonObject, "content");
                            }
                            //预览主文件
                            Intent intent = new Intent(MobileOfficeSelectMainFileListActivity.this.context,
                                    MobileofficeReadPDFPreViewActivity.class);
                            intent.putExtra("title", selectedMainFile.getNa_name());
                            intent.putExtra("docReadUrl", docReadUrl);
                            // The preview's result comes back through onActivityResult as request
                            // 4387.
                            startActivityForResult(intent, 4387);
                        } catch (JSONException e) {
                            // On a malformed response the error is only printed and no preview
                            // opens, so the user stays on this list.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 需要套红时先套红预览，否则跳转到选择关联文档
     */
    private void proceedToDocumentStep() {
        // readHeadFlag must be set before this call; the confirm branch and both dialog callbacks
        // set it first.
        if (readHeadFlag == 1) {//套红后传递主文件
            previewMainFile();
        } else {
            Intent intent = new Intent(context, MobileOfficeDocementSelectListActivity.class);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            startActivityForResult(intent, 4386);
        }
    }

    /**
     * 弹出对话框询问主文件是否需要套红
     */
    private void showRedHeadDialog() {
        // Confirm sets the flag to 1 and cancel sets it to 0. Either way the flow continues, so
        // the dialog only chooses whether the red-header route is taken.
        new MessageDialog.Builder(context)
                .setTitle(R.string.trip)// 标题
                .setMessage("主文件是否需要套红")// 内容
                .setConfirm("需要")
                .setCancel("不需要")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        readHeadFlag = 0;
                        proceedToDocumentStep();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {//需要套红
                        readHeadFlag = 1;
                        proceedToDocumentStep();
                    }
                })
                .show();
    }

    /**
     * 按内容比较附件id，允许为空
     */
    private static boolean sameId(Object first, Object second) {
        // Compares ids while allowing null: two nulls count as equal, and null against a value
        // does not. Non-null ids are compared with equals, so equal strings held in different
        // objects still match.
        return first == null ? second == null : first.equals(second);
    }
}
