/*
 * Builds and sends a new in-site mail with a title, body, recipients and optional attachments.
 * Recipients come back from the person picker under request code 16, and attachments come back
 * from the upload screen under request code 17. Both arrive through onActivityResult, which fills
 * receiverIds and uploadFiles. submitNews checks the inputs, then posts them as a "sendWebMessage"
 * request. uploadFiles and the child views of llReleaseImg are kept index-aligned, so each
 * attachment tile sits at the same index as its entry in the list. The view fields are bound in
 * onCreate before init runs, because init uses them.
 */
package com.valnorix.cplusschool.stationnews;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.AbHttpUtil;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.Utils.ImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ResourceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.commonselectperson.CommonUploadFilesActivity;
import com.valnorix.cplusschool.commonselectperson.SelectPersonListActivity;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceBean;
import com.valnorix.cplusschool.commonselectperson.bean.SelectedBean;
import com.valnorix.cplusschool.commonselectperson.bean.UploadBean;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：新建站内信
 */
public class StationNewsAddActivity extends ImmersiveBaseActivity {
    TextView tvTitle;
    EditText etTitle;
    EditText etContent;
    ImageView ivFileAdd;
    TextView tvAddressee;
    WarpLinearLayout llReleaseImg;
    SwitchButton switchButton;
    RelativeLayout rlSendMsg;
    /**
     * Side length of each square tile, set in init to a quarter of the screen width minus 30. For
     * example, a 1080-pixel-wide screen gives 270 - 30 = 240 pixels. The add button and every
     * attachment thumbnail use this size.
     */
    private int imageSize = 0;
    //已选择的人员数据
    private SelectedBean selectedBean;
    /**
     * Iteration follows insertion order, so the receiver names and ids built from this map come
     * out in the same order.
     */
    private LinkedHashMap<String, ChoiceBean> selectedReceivers;
    /**
     * Comma-joined "gtype:id" pairs. For example, gtype 1 id 5 followed by gtype 2 id 9 gives
     * "1:5,2:9". It stays null until a selection comes back, and submitNews treats null as empty.
     */
    private StringBuffer receiverIds;
    /**
     * Entry i matches child i of llReleaseImg. The delete handler in addFileView relies on this.
     */
    private List<UploadBean> uploadFiles;
    /**
     * Taken from the intent in init. It also gates the isSendMsg value in submitNews, so the
     * switch counts only while its row is shown.
     */
    private boolean showSendMsg;        //是否展示发送手机短信按钮

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("新建邮件");
        // When the extra is missing it defaults to false, which hides the SMS row.
        showSendMsg = getIntent().getBooleanExtra("isShowSendMsg", false);
        if(showSendMsg) {
            rlSendMsg.setVisibility(View.VISIBLE);
        } else {
            rlSendMsg.setVisibility(View.GONE);
        }
        imageSize = ScreenUtils.getScreenWidth(this) / 4 - 30;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
        // Margins are in pixels.
        params.topMargin = 15;
        params.bottomMargin = 5;
        ivFileAdd.setLayoutParams(params);
        // Must be created here, before any result can call addFileView, because addFileView
        // appends to this list.
        uploadFiles = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no data, leaves the current recipients and
        // attachments as they are.
        if(resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 16 is the one sent when tv_addressee is clicked.
                case 16: {
                    selectedBean = (SelectedBean) data.getSerializableExtra("selected_data_bean");
                    // If no bean comes back, selectedReceivers keeps the earlier selection, and
                    // the names and ids are rebuilt from it.
                    if(selectedBean != null) {
                        selectedReceivers = selectedBean.getSelectedMap();
                    }
                    if(selectedReceivers != null) {
                        // A fresh buffer makes a new selection replace the old ids instead of
                        // adding to them.
                        receiverIds = new StringBuffer();
                        StringBuffer receiverNames = new StringBuffer();
                        Set<Map.Entry<String, ChoiceBean>> entrySet = selectedReceivers.entrySet();
                        for(Map.Entry<String, ChoiceBean> entry : entrySet) {
                            ChoiceBean choiceBean = entry.getValue();
                            receiverNames.append(choiceBean.getText()).append(",");
                            receiverIds.append(choiceBean.getGtype()+":"+choiceBean.getId()).append(",");
                        }
                        // Drops the trailing comma from both strings. An empty selection leaves
                        // both strings empty, which clears the addressee text and blocks
                        // submitNews.
                        if(receiverIds.length() > 0) {
                            receiverIds.deleteCharAt(receiverIds.length() - 1);
                            receiverNames.deleteCharAt(receiverNames.length() - 1);
                        }
                        tvAddressee.setText(receiverNames.toString());
                        LogUtils.debug("sbfId", receiverIds.toString());
                    }
                }
                break;
                // Request code 17 is the one sent from iv_img_add. Each returned file is appended,
                // and addFileView also adds it to uploadFiles.
                case 17: {
                    List<UploadBean> uFiles = (List<UploadBean>) data.getSerializableExtra("upload_file_key");
                    if (uFiles != null) {
                        for (UploadBean uploadFile : uFiles) {
                            addFileView(uploadFile);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_news_add);
        // Binding must happen before init, because init writes to the bound views.
        ButterKnife.bind(this);
        init();
    }

    /**
     * Request codes 17 and 16 here must match the cases in onActivityResult.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_img_add:
                Intent intent = new Intent();
                startActivityForResult(intent, CommonUploadFilesActivity.class, 17);
                break;
            case R.id.tv_addressee:
                intent = new Intent();
                intent.putExtra("asdId", 1);
                // Sends the current selection back to the picker. It is null before the first
                // pick.
                intent.putExtra("selected_data_bean", selectedBean);
                startActivityForResult(intent, SelectPersonListActivity.class, 16);
                break;
            case R.id.tv_release_confirm:
                submitNews();
                break;
        }
    }

    /**
     * 功能：递交内容
     */
    private void submitNews() {
        // Checks title, then content, then recipients. The first one that fails shows a toast and
        // returns before any request is sent.
        ApiRequest params = new ApiRequest("sendWebMessage");
        String title = etTitle.getText().toString().trim();
        if(TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        String content = etContent.getText().toString().trim();
        if(TextUtils.isEmpty(content)) {
            showToast("请输入信息发布内容");
            return;
        }
        // Before any recipient is picked, receiverIds is null, and TextUtils.isEmpty returns true
        // for null.
        if(TextUtils.isEmpty(receiverIds)) {
            showToast("请选择收件人");
            return;
        }
        StringBuffer attachments = new StringBuffer();
        params.put("readUser", receiverIds.toString());
        // Sends an empty string when ROLE_ID is not stored.
        params.put("userid", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("title", title);
        params.put("content", content);
        // The value is 1 only when the SMS row is shown and the switch is on. Otherwise it is 0.
        params.put("isSendMsg", showSendMsg&&switchButton.isChecked()?1:0);

        // Each attachment becomes "type,path,originalName,suffix", and attachments are joined by
        // ";". The type is 2 when the original name is a network URL, and 1 otherwise. The path is
        // the full name with ServerConfig.BASE_URL removed. "fj" is sent only when there is at
        // least one attachment.
        if (uploadFiles.size() > 0) {
            for (UploadBean uploadBean : uploadFiles) {
                String suffix = FileTypeUtils.getSuffix(uploadBean.getOldFileName());
                attachments.append(ResourceUtils.isNetworkUrl(uploadBean.getOldFileName()) ? 2 : 1).append(",")
                        .append(uploadBean.getFileFullName().replace(ServerConfig.BASE_URL, "")).append(",")
                        .append(uploadBean.getOldFileName()).append(",")
                        .append(suffix).append(";");
            }
            if (attachments.length() > 0) {
                // Removes the trailing semicolon.
                attachments.deleteCharAt(attachments.length() - 1);
            }
            params.put("fj", attachments.toString());
        }
        AbHttpUtil.getInstance(this).post(ServerConfig.SERVER_URL, params, new ApiCallback(this, true, params) {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply only has to parse as a JSON object, and its fields are never read.
                    // If parsing fails, the stack trace is printed and the screen stays open.
                    new JSONObject(result);
                    showToast("发布成功");
                    finishResult(RESULT_OK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 功能：新建附件View
     */
    private void addFileView(UploadBean uploadFile) {
        // Null entries add no tile and no list entry.
        if (uploadFile != null) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.common_add_img_item, null);
            ImageView ivFile = (ImageView) view.findViewById(R.id.iv_file);
            TextView tvFileName = view.findViewById(R.id.tv_file_name);
            // The thumbnail and the name label get the same width as the add button, so the tiles
            // line up.
            ivFile.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            tvFileName.setLayoutParams(new LinearLayout.LayoutParams(imageSize, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvFileName.setText(uploadFile.getOldFileName());
            ImageView ivFileDelete = view.findViewById(R.id.iv_delete);
            // The content description holds the full file name. The click and delete handlers use
            // it to find this file's entry in uploadFiles.
            ivFile.setContentDescription(uploadFile.getFileFullName());
            // A file whose URL is a network URL is shown as a remote image. Any other file is
            // shown as the icon for its type.
            if (ResourceUtils.isNetworkUrl(ServerConfig.fileUrl(uploadFile.getFileFullName()))) {
                ImageLoader.getInstance().display(this, ServerConfig.fileUrl(uploadFile.getFileFullName()), ivFile);
            } else {
                int iconRes = FileTypeUtils.getIconRes(uploadFile.getFileFullName());
                ImageLoader.getInstance().display(this, iconRes, ivFile);
            }
            ivFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only network-URL files open the pager. position counts the network-URL
                    // entries that come before the tapped one. For example, with [local doc, img1,
                    // img2], tapping img2 gives position 1. If nothing matches, it stays 0.
                    if (ResourceUtils.isNetworkUrl(ServerConfig.fileUrl(v.getContentDescription().toString()))) {
                        List<String> imgUrls = new ArrayList<>();
                        int position = 0;
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (uploadFiles.get(i).getFileFullName().equals(v.getContentDescription().toString())) {
                                position = imgUrls.size();
                            }
                            if (ResourceUtils.isNetworkUrl(ServerConfig.fileUrl(uploadFiles.get(i).getFileFullName()))) {
                                imgUrls.add(ServerConfig.fileUrl(uploadFiles.get(i).getFileFullName()));
                            }
                        }
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putExtra("image_urls", (ArrayList<String>) imgUrls);
                        intent.putExtra("image_index", position);
                        intent.putExtra("isShowSave", "0");
                        startActivity(intent);
                    }
                }
            });

            // Removes every entry whose full name matches this tile. It removes the list entry and
            // the child view at the same index i, which assumes the two are aligned.
            ivFileDelete.setOnClickListener(v -> {
                for (int i = 0; i < uploadFiles.size(); i++) {
                    if (uploadFiles.get(i).getFileFullName().equals(ivFile.getContentDescription())) {
                        uploadFiles.remove(i);
                        llReleaseImg.removeViewAt(i);
                    }
                }
            });
            // Inserts the tile before the current last child, so that child stays at the end. The
            // list is appended afterwards to keep the indices in step.
            llReleaseImg.addView(view, llReleaseImg.getChildCount() - 1);
            uploadFiles.add(uploadFile);
        }
    }
}
