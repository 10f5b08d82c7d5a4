/*
 * Drives one approval step of a document workflow: it shows the actions allowed for this step,
 * collects an opinion, an SMS flag and uploaded attachments, and submits the chosen action to the
 * server. On creation, init reads the workflow ids from the launching intent and starts requests
 * for the allowed buttons, quick replies and read-head data, and the button request's onFinish
 * then loads the step data. Agree and disagree both lead into checkApproveRoute, which submits
 * directly, asks the server for the next node, or opens a person, department or note picker whose
 * result returns through onActivityResult and ends in submitOperation. Go back and reject end in
 * submitNode instead. Fields such as handleState, nodeId, sendType, needsTripPrompt and
 * uploadFiles carry state between these asynchronous callbacks, so each must be set before the
 * step that reads it.
 */
package com.valnorix.cplusschool.mobileoa;

import com.valnorix.cplusschool.Utils.JsonUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.hjq.dialog.MessageDialog;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ImageLoader;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.ToastUtils;
import com.valnorix.cplusschool.Utils.CommonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.IsNoteBean;
import com.valnorix.cplusschool.mobileoa.bean.NoteListBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.FlowLayout;

import edu.cn.qlnuCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同意发文界面
 */
public class MobileOfficeAgreedActivity extends ImmersiveBaseActivity {
    private ImageView returnView;
    private TextView monitorText;
    private TextView msgStateText;
    /**
     * Its trimmed text is the opinion sent as in_ho_de; reject, go back, agree and disagree each
     * stop with a toast while it is empty.
     */
    private EditText ideaEdit;        //意见内容
    private SwitchButton smsSwitch;     //切换按钮

    private Button rejectButton;    //驳回
    private Button goBackButton;    //回退
    private Button agreeButton;     //同意
    private Button disagreeButton;  //不同意
    private Button uploadButton;    //上传
    private Button uploadListButton;    //上传列表
    private LinearLayout uploadLayout;  //上传文件区域
    private LinearLayout dataLayout;    //数据区域
    private RelativeLayout noDataLayout;    //无数据
    private ImageView refreshView;  //刷新

    private FlowLayout quickReplyLayout;    //快回flowlayout
    /**
     * Read once in init from the oi_id extra and sent as in_oi_id by the requests below;
     * submitAgree rereads the extra from the intent instead of using this field.
     */
    private String oiId;    //流程id
    /**
     * Read from the fi_id extra in init; it is forwarded to the picker screens and sent as
     * in_fi_id by the load, submit and sync requests.
     */
    private String fiId;
    /**
     * Comes from the fjcount extra and defaults to 0. Together with the size of uploadFiles it
     * decides whether a prompt dialog is shown, and it is passed on to the note list picker.
     */
    private int attachmentCount = 0;    //附件数量
    /**
     * The initial 1 is overwritten in init by the issendsms extra, and after that only the switch
     * listener changes it; its value at the time each request is built is what gets sent.
     */
    private int sendSms = 1;    //是否发送短信
    /**
     * The button handlers set this just before their request chain starts, and submitOperation and
     * openSelectActivity read it later, so they must not run before a button has set it; the
     * reject path never sets or reads it.
     */
    private int handleState;    //处理状态 1同意，2不同意,4回退
    /**
     * Set by loadNodeInfo from the server's node_id and reused when a picker returns with request
     * code 8194, so the chosen users are submitted to that node; if loadNodeInfo did not run first
     * it is still 0.
     */
    private int nodeId; //流程节点id
    /**
     * From the tsmess extra; when empty, neither prompt dialog is shown.
     */
    private String tripMessage; //提示语
    /**
     * The oi_strs extra, or an empty string when absent, so requests never put a null strs.
     */
    private String strs;
    private AbHttpUtil httpClient;
    private ImageView signPhoto;   //个人电子签名图片
    /**
     * Files picked on the upload screens; a preview result replaces the whole list, and
     * buildAttachments turns it into the fj string at each submission.
     */
    private List<UploadFileBean> uploadFiles = new ArrayList<>();
    /**
     * Groups returned by the document select screen or the main-file screen; syncDocument sends
     * them as group, and submitOperation sends them too when docSync is on.
     */
    private String selectedGroups = "";
    /**
     * Main file returned by the main-file screen with request code 4387; syncDocument sends its
     * getNa_id value as fjid, or an empty fjid while it is null.
     */
    private AccessoryBean accessory;    //同步的主文件
    private String syncFileIds = "";
    /**
     * Set to true by checkApproveRoute under docSync and by loadNodeInfo for flag 3, and never
     * reset; submitOperation offers the read-head dialog after a docSync submit only when it is
     * true.
     */
    private boolean needsTripPrompt = false;    //是否需要阅读头提示
    /**
     * Parsed from the fjbtn field of the button response. When its fjbt is 1 the agree button
     * requires at least one uploaded file; while it is still null the check is skipped.
     */
    private ReleaseListBean.FujianBtn attachmentButton;  //附件上传按钮
    /**
     * readHead, readHeadTrip and mainFileType are filled by loadReadHead and stay null if that
     * load fails; they are only read once a docSync submit succeeds.
     */
    private String readHead;  //阅读头
    private String readHeadTrip; //阅读头提示语
    private String mainFileType; //主文性质
    /**
     * The sfjs value from checkApproveRoute when it is neither 0 nor -1; it is used as the node id
     * when submitting, including after the group picker returns with 4386.
     */
    private int sendType;
    /**
     * isReadHead from the main-file screen result, default 0, sent as isReadhead by syncDocument.
     */
    private int readHeadFlag;    //是否套红

    /**
     * Asks the flow-node endpoint about the current user's part in this workflow and switches
     * between the data area and the no-data view; the refresh icon calls it again.
     */
    @Override
    protected void getData() {
        super.getData();
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.getFlowNodeByOidApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        // The second argument lists, comma separated, the names of the params RequestSigner signs;
        // here it covers all three params put above.
        RequestSigner.signLoginRequest(params, "in_oi_id,in_yhbh,scode");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onError(String content) {
                // After the base error handling the data area is hidden, so only the no-data view
                // is visible.
                super.onError(content);
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String content) {
                IsNoteBean isNoteBean = JsonUtils.fromJson(content, IsNoteBean.class);
                IsNoteBean.ContentBean noteInfo = isNoteBean.getContent();
                // A null content object is handled the same way as an error: the data area hides
                // and the no-data view shows.
                if (noteInfo != null) {
                    dataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // An sfyb of 1 shows the monitor link, which opens the monitoring screen for
                    // this oiId; any other value hides it.
                    if (noteInfo.getSfyb() == 1) {
                        monitorText.setVisibility(View.VISIBLE);
                    } else {
                        monitorText.setVisibility(View.GONE);
                    }
                } else {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取签名url
     */
    public void getSignPhotoUrl() {
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.getNameApi;
        AbRequestParams params = new AbRequestParams();
        params.put("login_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        // This request uses signRequest rather than signLoginRequest, with scode listed before
        // login_yhbh.
        RequestSigner.signRequest(params, "scode,login_yhbh");
        httpClient.request(httpUrl, false, params, new MobileOfficeHttpCallback(this, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only a status of OK with non-empty content loads an image; a parse failure
                    // is logged and leaves the signature view unchanged.
                    if ("OK".equals(Function.getInstance().getString(jsonObject, "status"))) {
                        String signPhoto = Function.getInstance().getString(jsonObject, "content");
                        if (!TextUtils.isEmpty(signPhoto)) {
                            // The local String named signPhoto shadows the ImageView field, so the
                            // field is reached through the activity reference.
                            ImageLoader.getInstance().display(MobileOfficeAgreedActivity.this, signPhoto, MobileOfficeAgreedActivity.this.signPhoto);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads every intent extra the screen relies on, binds the views, sets the SMS switch and
     * starts the background loads; it must run after setContentView, which onCreate ensures.
     */
    @Override
    protected void init() {
        super.init();
        attachmentCount = getIntent().getIntExtra("fjcount", 0);   //附件数量
        oiId = getIntent().getStringExtra("oi_id");    //流程id
        fiId = getIntent().getStringExtra("fi_id");
        tripMessage = getIntent().getStringExtra("tsmess");    //提示语
        strs = getIntent().getStringExtra("oi_strs") == null ? "" : getIntent().getStringExtra("oi_strs");
        returnView = findViewById(R.id.iv_return);
        monitorText = findViewById(R.id.tv_jiankong);
        TextView ideaDesText = findViewById(R.id.tv_write_idea_des);
        // The hint is a format string filled with the endpoint's action label, the same text the
        // empty-opinion toast shows.
        ideaDesText.setText(getString(R.string.oa_write_idea,ApiEndpoints.getActionLabel()));
        ideaEdit = findViewById(R.id.et_agreed_content);
        smsSwitch = findViewById(R.id.switch_button);    //切换按钮
        msgStateText = findViewById(R.id.tv_msg_state);
        rejectButton = findViewById(R.id.btn_reject);
        goBackButton = findViewById(R.id.btn_go_back);
        agreeButton = findViewById(R.id.btn_agree);
        disagreeButton = findViewById(R.id.btn_disagree);
        uploadButton = findViewById(R.id.btn_upload_file);
        uploadListButton = findViewById(R.id.btn_upload_list);
        uploadLayout = findViewById(R.id.ll_upload_file);
        dataLayout = findViewById(R.id.ll_data);
        noDataLayout = findViewById(R.id.rl_nodata);
        refreshView = findViewById(R.id.iv_dis);
        quickReplyLayout = findViewById(R.id.fl_kuaihui);  //快回语

        // Kept in a field only for getSignPhotoUrl; the other requests call getInstance each time.
        httpClient = AbHttpUtil.getInstance(MobileOfficeAgreedActivity.this);
        signPhoto = findViewById(R.id.signphoto);

        // The extra defaults to 0 here, so an intent without issendsms starts with SMS off even
        // though the field was initialised to 1.
        sendSms = getIntent().getIntExtra("issendsms", 0);  //发送短信通知(状态值)
        // The switch listener is only attached later in setListener, so the status text is set by
        // hand here to match the switch.
        if (sendSms == 1) {
            smsSwitch.setChecked(true);
            msgStateText.setText("短信通知已开启");
        } else {
            smsSwitch.setChecked(false);
            msgStateText.setText("短信通知已关闭");
        }
        // getData is not called here; loadButtons starts it from its onFinish callback, after the
        // button request completes.
        loadButtons();
        loadQuickReplies(); //获取快回语
        loadReadHead();   //阅读头
        // The signature image is fetched only when the releaseType string resource equals 4.
        if ("4".equals(getString(R.string.releaseType))) {
            getSignPhotoUrl();  //获取个人信息(签名)
        }
    }

    /**
     * Results from the upload, preview, picker, group and main-file screens, keyed by the request
     * code each launcher used; results other than RESULT_OK are ignored, so backing out of a
     * screen changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // New files are appended and the preview screen opens at once with the whole list,
                // so the preview's 4385 result decides the final list.
                case 4384:
                    List<UploadFileBean> fileList = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                    if (fileList != null) {
                        uploadFiles.addAll(fileList);
                    }
                    Intent previewIntent = new Intent(this, MobileOfficeUploadFilePreviewActivity.class);
                    previewIntent.putExtra("uploadFileList", (Serializable) uploadFiles);
                    startActivityForResult(previewIntent, 4385);
                    break;
                // A non-null preview list replaces uploadFiles. The button shows the count, for
                // example 查看附件(2) for two files, and it is disabled when the count is zero.
                case 4385:
                    List<UploadFileBean> filePreList = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
                    if (filePreList != null) {
                        uploadFiles.clear();
                        uploadFiles.addAll(filePreList);
                    }
                    uploadListButton.setText("查看附件(" + uploadFiles.size() + ")");
                    if (uploadFiles.size() > 0) {
                        uploadListButton.setEnabled(true);
                    } else {
                        uploadListButton.setEnabled(false);
                    }
                    break;
                // Result of openSelectActivity. A SelectUserBean yields each user's zgh joined by
                // commas, for example A and B become A,B once the trailing comma is deleted, and
                // it is submitted to the nodeId field; otherwise the plain selectPerson string is
                // submitted. With no data the screen reports RESULT_OK and closes.
                case 8194:
                    if (data != null) {
                        SelectUserBean selectUserBean = (SelectUserBean) data.getSerializableExtra("selectMapBean");
                        if (selectUserBean != null) {
                            LinkedHashMap<String, UserBean> selectMap = selectUserBean.getSelectMap();
                            StringBuilder builder = new StringBuilder();
                            for (String key : selectMap.keySet()) {
                                UserBean userInfo = selectMap.get(key);
                                builder.append(userInfo.getZgh());
                                builder.append(",");
                            }
                            builder.deleteCharAt(builder.length() - 1);
                            submitOperation(nodeId, builder.toString());
                            return;
                        }
                        String selectYhbh = data.getStringExtra("selectPerson");
                        submitOperation(nodeId, selectYhbh);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                // The go-back picker returns the chosen node id and its ni_xh, which submitNode
                // sends along with the current opinion.
                case 8193:
                    submitNode(data.getStringExtra("node_id"),data.getStringExtra("ni_xh"),ideaEdit.getText().toString().trim());
                    break;
                // The group picker opens both after a successful docSync submit and from the
                // prompt in checkApproveRoute. With docSync the operation is already saved, so
                // only syncDocument runs, with empty read url and number; otherwise
                // submitOperation now sends it with sendType. Without data the screen closes
                // through finishResult.
                case 4386:
                    if (data != null) {
                        selectedGroups = data.getStringExtra("selectedGroups");
                        if (ApiEndpoints.docSync) {
                            syncDocument("", "", selectedGroups);
                            return;
                        }
                        submitOperation(sendType, "");
                        return;
                    }
                    finishResult();
                    break;
                // The main-file screen returns the chosen file, synced file ids, read-head flag
                // and groups; they are stored in fields because syncDocument reads some values
                // from fields and the rest from its arguments.
                case 4387:
                    if (data != null) {
                        accessory = (AccessoryBean) data.getSerializableExtra("fjBean");
                        syncFileIds = data.getStringExtra("syncFileIds");
                        readHeadFlag = data.getIntExtra("isReadHead", 0);
                        selectedGroups = data.getStringExtra("selectedGroups");
                        syncDocument(data.getStringExtra("docReadUrl"), data.getStringExtra("fwbhhm"), selectedGroups);
                        return;
                    }
                    finishResult();
                    break;
            }

        }
    }

    /**
     * The layout must be set before init looks up views, and init must run before setListener,
     * which uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_agreed);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Upload opens the file chooser, and its 4384 result leads straight on to the preview
        // screen.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, 4384);
            }
        });

        // Opens the preview on the current list; its 4385 result replaces the list and updates
        // this button's count.
        uploadListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent previewIntent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                previewIntent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(previewIntent, 4385);
            }
        });

        // After init only this listener keeps sendSms in step with the switch; the value is read
        // when each request is built.
        smsSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    msgStateText.setText("短信通知已开启");
                    sendSms = 1;
                } else {
                    msgStateText.setText("短信通知已关闭");
                    sendSms = 0;
                }
            }
        });

        monitorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent monitorIntent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeJianKongActivity.class);
                monitorIntent.putExtra("oi_id", oiId);
                startActivity(monitorIntent);
            }
        });

        // Go back needs an opinion, sets handleState to 4 and sends the ids, attachments and
        // current node to the note list, where a node is picked; that pick returns as 8193 and is
        // handed to submitNode.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(v);
                if (TextUtils.isEmpty(ideaEdit.getText().toString().trim())) {
                    showToast(getString(R.string.oa_write_idea,  ApiEndpoints.getActionLabel()));
                    return;
                }
                handleState = 4;   //回退
                Intent goBackIntent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeSelectedNoteListActivity.class);
                goBackIntent.putExtra("oi_id", oiId);
                goBackIntent.putExtra("fi_id", fiId);
                String attachments = buildAttachments();
                goBackIntent.putExtra("fj", attachments);
                goBackIntent.putExtra("oi_strs", strs);
                goBackIntent.putExtra("type", handleState);
                goBackIntent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                startActivityForResult(goBackIntent, 8193);
            }
        });

        // Reject needs an opinion but, unlike the others, neither hides the keyboard nor sets
        // handleState; reject() sends the step to the first node the server lists.
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ideaEdit.getText().toString().trim())) {
                    showToast(getString(R.string.oa_write_idea,  ApiEndpoints.getActionLabel()));
                    return;
                }
                reject();   //驳回
            }
        });

        // Agree checks the opinion, then the required-attachment rule from fjbtn, and only then
        // sets handleState to 1 and sends the form to submitAgree for checking.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(v);
                if (TextUtils.isEmpty(ideaEdit.getText().toString().trim())) {
                    showToast(getString(R.string.oa_write_idea,  ApiEndpoints.getActionLabel()));
                    return;
                }
                if (attachmentButton != null) {
                    if(attachmentButton.getFjbt()==1&&uploadFiles.size()==0){
                        ToastUtils.getInstance().show("请上传附件!");
                        return;
                    }
                }
                handleState = 1;    //同意
                submitAgree();
            }
        });

        // Disagree skips submitAgree and the attachment rule and goes straight to the route check
        // with handleState 2.
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(v);
                if (TextUtils.isEmpty(ideaEdit.getText().toString().trim())) {
                    showToast(getString(R.string.oa_write_idea,  ApiEndpoints.getActionLabel()));
                    return;
                }
                handleState = 2;
                checkApproveRoute();    //检查是否有审批路线
            }
        });

        // Refresh repeats only getData; buttons and quick replies keep what init loaded.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();  //重新获取数据
            }
        });

        // Closes without setting a result.
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(v);
                finish();
            }
        });
    }

    /**
     * 获取提交按钮
     */
    private void loadButtons() {
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.getBtnByOidAndUserAndScodeApi;
        AbRequestParams params = new AbRequestParams();
        // This local long shadows the int field nodeId and is sent as in_node_id; a missing
        // node_id extra sends 0.
        long nodeId = getIntent().getLongExtra("node_id", 0);//节点id
        params.put("in_oi_id", oiId);//流程id
        params.put("in_node_id", nodeId + "");
        params.put("in_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "in_oi_id,in_yhbh,scode");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this,false) {
            @Override
            public void onFinish() {
                // Starting getData here ensures the step data loads only after the button request
                // has completed.
                super.onFinish();
                getData();  //请求当前用户是否为邀办人员
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Two formats are handled: a button array of objects with bi_id and bi_name,
                    // which shows and relabels buttons but never hides any, or else a content
                    // array of id strings, which shows or hides each button explicitly.
                    String data = Function.getInstance().getString(jsonObject, "content");
                    String fjbtnString = Function.getInstance().getString(jsonObject, "fjbtn");
                    attachmentButton= JsonUtils.fromJson(fjbtnString, ReleaseListBean.FujianBtn.class);
                    String buttons = Function.getInstance().getString(jsonObject, "button");
                    if (!TextUtils.isEmpty(buttons)) {
                        JSONArray buttonList = new JSONArray(buttons);
                        for (int i = 0; i < buttonList.length(); i++) {
                            JSONObject buttonObject = buttonList.getJSONObject(i);
                            int type = Function.getInstance().getInteger(buttonObject, "bi_id");
                            String name = Function.getInstance().getString(buttonObject, "bi_name");
                            // bi_id 1 is agree, 2 disagree, 3 the upload area, 4 go back and 6
                            // reject; any other id is ignored.
                            switch (type) {
                                case 1:
                                    agreeButton.setVisibility(View.VISIBLE);
                                    agreeButton.setText(name);
                                    break;
                                case 2:
                                    disagreeButton.setVisibility(View.VISIBLE);
                                    disagreeButton.setText(name);
                                    break;
                                case 3:
                                    uploadLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    goBackButton.setVisibility(View.VISIBLE);
                                    goBackButton.setText(name);
                                    break;
                                case 6:
                                    rejectButton.setVisibility(View.VISIBLE);
                                    rejectButton.setText(name);
                                    break;
                            }
                        }
                    } else if (!TextUtils.isEmpty(data)) {
                        // For example, content ["1","4"] shows agree and go back and hides the
                        // upload area, disagree and reject.
                        JSONArray buttonIds = new JSONArray(data);
                        List<String> types = new ArrayList<>();
                        for (int i = 0; i < buttonIds.length(); i++) {
                            types.add(buttonIds.getString(i));
                        }
                        if (types.contains("3")) {        //上传
                            uploadLayout.setVisibility(View.VISIBLE);
                        } else {
                            uploadLayout.setVisibility(View.GONE);
                        }

                        if (types.contains("1")) {        //同意
                            agreeButton.setVisibility(View.VISIBLE);
                        } else {
                            agreeButton.setVisibility(View.GONE);
                        }

                        if (types.contains("2")) {        //不同意
                            disagreeButton.setVisibility(View.VISIBLE);
                        } else {
                            disagreeButton.setVisibility(View.GONE);
                        }

                        if (types.contains("4")) {        //回退
                            goBackButton.setVisibility(View.VISIBLE);
                        } else {
                            goBackButton.setVisibility(View.GONE);
                        }

                        if (types.contains("6")) {        //驳回
                            rejectButton.setVisibility(View.VISIBLE);
                        } else {
                            rejectButton.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载阅读头
     */
    private void loadReadHead() {
        // Sent with post instead of request and without a signer call; its failure and error
        // callbacks are empty, so a failed load is silent and the read-head fields stay null.
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.getDocRedHeadApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);//流程id
        params.put("in_fi_id", fiId + "");
        params.put("in_title", getIntent().getStringExtra("title"));  //标题
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));//学校编号
        AbHttpUtil.getInstance(this).post(httpUrl, params, new MobileOfficeHttpCallback(this,false) {

            @Override
            public void onFailure(int code, String content, Throwable error) {
            }

            @Override
            public void onError(String content) {

            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String readHeadData = Function.getInstance().getString(jsonObject, "content");
                    // Only a non-empty content sets the three fields, which are read later when a
                    // docSync submit shows its dialog.
                    if (!TextUtils.isEmpty(readHeadData)) {
                        JSONObject object = new JSONObject(readHeadData);
                        readHead = Function.getInstance().getString(object, "redhead");   //阅读头
                        readHeadTrip = Function.getInstance().getString(object, "mes");   //阅读头提示
                        mainFileType = Function.getInstance().getString(object, "type");   //主文性质
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取快回语
     */
    private void loadQuickReplies() {
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.getExMessageApi;
        AbRequestParams params = new AbRequestParams();
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "scode");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String replies = Function.getInstance().getString(jsonObject, "content");
                    // Content that is not a JSON array throws JSONException, caught below, so no
                    // quick replies are shown.
                    JSONArray array = new JSONArray(replies);
                    // Padding is converted once from 16 dp and 6 dp to pixels and reused for every
                    // chip.
                    final int leftRight = DensityUtils.dp2px(MobileOfficeAgreedActivity.this, 16);
                    final int topBottom = DensityUtils.dp2px(MobileOfficeAgreedActivity.this, 6);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Final so the chip's click listener can copy it into the opinion box and
                        // put the cursor at its end.
                        final String message = Function.getInstance().getString(object, "md_message");

                        TextView textView = new TextView(MobileOfficeAgreedActivity.this);
                        textView.setBackgroundResource(R.drawable.biankuang_gray_color);
                        textView.setPadding(leftRight, topBottom, leftRight, topBottom);
                        textView.setTextColor(MobileOfficeAgreedActivity.this.getResources().getColor(R.color.gray666));
                        textView.setTextSize(14);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(message);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ideaEdit.setText(message);
                                ideaEdit.setSelection(message.length());
                            }
                        });
                        // Chips are appended, so a second call would add to those already shown.
                        quickReplyLayout.addView(textView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载节点信息
     */
    private void loadNodeInfo() {
        // Asks which node comes next and who handles it; the flag in the response chooses between
        // submitting directly and opening a picker.
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.getSubmitContentApi;
        AbRequestParams params = new ApiRequest();
        params.put("in_oi_id", oiId);
        params.put("in_fi_id", fiId);
        params.put("in_title", getIntent().getStringExtra("title"));
        String yhbh = "";
        // yq_username carries the user code only when oiId is empty; otherwise it is sent empty.
        if (TextUtils.isEmpty(oiId)) {
            yhbh = sharePreferenceUtils.getString("ROLE_ID", "");
        }
        params.put("yq_username", yhbh);   //用户编号
        params.put("strs", strs);
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this,true) {
            @Override
            public void onFailure(int code, String content, Throwable error) {
                // A 404 falls back to the note list picker; any other failure does nothing
                // further.
                if (code == 404) {
                    openSelectActivity(-1, -1);
                }
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String nodeInfo = Function.getInstance().getString(jsonObject, "content");
                    if (!TextUtils.isEmpty(nodeInfo)) {
                        JSONObject object = new JSONObject(nodeInfo);
                        // flag 0 submits to the returned yhbh; 1 or 2 open the person or
                        // department picker for nodeId; 3 submits like 0 but also sets
                        // needsTripPrompt; any other flag, empty content or bad JSON opens the
                        // note list.
                        int flag = Function.getInstance().getInteger(object, "flag");
                        String value = Function.getInstance().getString(object, "value");
                        JSONObject valueObject = new JSONObject(value);
                        String yhbh = Function.getInstance().getString(valueObject, "yhbh");
                        // Stored in the field so the 8194 picker result can submit to the same
                        // node.
                        nodeId = Function.getInstance().getInteger(valueObject, "node_id");
                        switch (flag) {
                            case 0:
                                submitOperation(nodeId, yhbh);
                                break;
                            case 1:
                            case 2:
                                openSelectActivity(flag, nodeId);
                                break;
                            case 3:
                                needsTripPrompt = true;
                                submitOperation(nodeId, yhbh);
                                break;
                            default:
                                openSelectActivity(-1, -1);
                                break;
                        }
                    } else {
                        openSelectActivity(-1, -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    openSelectActivity(-1, -1);
                }
            }
        });
    }

    /**
     * 获取上传的附件
     */
    private String buildAttachments() {
        String attachments;
        // Each file adds name,url,zhuanurl plus the separator =-=, for example
        // a,u1,z1=-=b,u2,z2=-=; the loop below removes the last three characters, the final
        // separator, giving a,u1,z1=-=b,u2,z2. With no files the result is an empty string.
        StringBuffer buffer = new StringBuffer();
        for (UploadFileBean upload : uploadFiles) {
            buffer.append(upload.getFileName())
                    .append(",")
                    .append(upload.getUrl())
                    .append(",")
                    .append(upload.getZhuanurl())
                    .append("=-=");
        }
        // 去掉末尾的分隔符 "=-="
        for (int i = 0; i < 3; i++) {
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }

        if (buffer.length() > 0) {
            attachments = buffer.toString();
        } else {
            attachments = "";
        }
        return attachments;
    }

    /**
     * 检查审批路线
     */
    private void checkApproveRoute() {
        // Same endpoint and params as getData, but here the response chooses how the operation is
        // submitted.
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.getFlowNodeByOidApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "in_oi_id,in_yhbh,scode");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this,false) {
            @Override
            public void onSuccess(String content) {
                IsNoteBean isNoteBean = JsonUtils.fromJson(content, IsNoteBean.class);
                IsNoteBean.ContentBean contentBean = isNoteBean.getContent();
                // No content, as in getData: the step is not this user's (any more).
                if (contentBean == null) {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // sfjs 0 with sfspr 1 leads to choosing the next handler, through loadNodeInfo
                // when nextNodeCheck is on or else the note list picker; sfjs 0 with any other
                // sfspr, or sfjs -1, submits with node 0 and no user.
                if (contentBean.getSfjs() == 0) {
                    if (contentBean.getSfspr() == 1) {
                        if (ApiEndpoints.nextNodeCheck) {
                            loadNodeInfo();
                            return;
                        }
                        openSelectActivity(-1, -1);
                        return;
                    }
                    submitOperation(0, "");
                    return;
                } else if (contentBean.getSfjs() == -1) {
                    submitOperation(0, "");
                    return;
                } else {
                    // Any other sfjs, for example 5, is kept in sendType and used as the node id
                    // of the submit.
                    sendType = contentBean.getSfjs();
                    // With docSync the prompt waits until the submit succeeds, through
                    // needsTripPrompt. Without it the prompt is shown now only if tripMessage is
                    // set and there is at least one attachment, counted from the fjcount extra or
                    // from uploadFiles.
                    if (ApiEndpoints.docSync) {
                        needsTripPrompt = true;
                        submitOperation(sendType, "");
                    } else if (TextUtils.isEmpty(tripMessage) || (attachmentCount <= 0 && uploadFiles.size() <= 0)) {
                        submitOperation(sendType, "");
                    } else {
                        // No submits at once; yes opens the group picker first, whose 4386 result
                        // submits with the chosen groups.
                        new MessageDialog.Builder(MobileOfficeAgreedActivity.this.context)
                                .setTitle(R.string.trip)
                                .setMessage(tripMessage)
                                .setConfirm("是")
                                .setCancel("否")
                                .setListener(new MessageDialog.OnListener() {
                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        submitOperation(sendType, "");
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        Intent intent = new Intent(MobileOfficeAgreedActivity.this.context, MobileOfficeDocementSelectListActivity.class);
                                        intent.putExtra("title", getIntent().getStringExtra("title"));
                                        startActivityForResult(intent, 4386);
                                    }
                                }).show();
                    }
                }
            }
        });
    }

    /**
     * 提交同意
     */
    private void submitAgree() {
        // Sends the form content and attachments for checking; only a success reply continues to
        // checkApproveRoute.
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.findTimeIfOkApi;
        AbRequestParams params = new AbRequestParams();
        params.put("strs", strs);
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        params.put("in_title", getIntent().getStringExtra("title"));  //标题
        params.put("fj", buildAttachments());                         //附件
        params.put("bm", sharePreferenceUtils.getString("SSEJDWM", ""));

        // Rereads oi_id from the intent and sends an empty string when it is missing.
        String oiId = getIntent().getStringExtra("oi_id"); //流程id
        params.put("in_oi_id", TextUtils.isEmpty(oiId) ? "" : oiId);
        params.put("in_currnode", getIntent().getStringExtra("ni_id")); //当前节点id
        RequestSigner.signLoginRequest(params, "strs,scode");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this,true) {
            @Override
            public void onSuccess(String content) {
                // Agreeing first has the form content checked, then runs the same route check that
                // disagreeing uses.
                checkApproveRoute(); //检查是否存在下一节点
            }
        });
    }

    /**
     * 发文同步
     */
    private void syncDocument(String docReadUrl, String fwbhhm, String selectGroup) {
        // Sends the main file, synced file ids, read-head flag and groups. onSuccess shows the
        // server's content text as a toast, and onFinish closes the screen through finishResult.
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.syncDocInfoApi;
        AbRequestParams params = new ApiRequest();
        params.put("in_oi_id", oiId);//流程id
        params.put("in_fi_id", fiId);
        params.put("in_title", getIntent().getStringExtra("title"));  //流程标题
        params.put("group", selectGroup);//部门
        if (accessory != null) {    //主表附件
            params.put("fjid", accessory.getNa_id());//附件id
        } else {
            params.put("fjid", "");//附件id
        }
        params.put("syncFileIds", syncFileIds);
        params.put("isReadhead", readHeadFlag);
        params.put("redurl", docReadUrl);
        params.put("fwbhhm", fwbhhm);
        AbHttpUtil.getInstance(MobileOfficeAgreedActivity.this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this,true) {
            @Override
            public void onFinish() {
                super.onFinish();
                finishResult();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String info = Function.getInstance().getString(jsonObject, "content");
                    ToastUtils.getInstance().show(info);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 驳回操作
     */
    private void reject() {
        // Fetches the workflow's nodes with state 2 and sends the step back to the first listed
        // node with the current opinion; a null or empty list does nothing.
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.getAllFlowNodeByOidApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);    //审批流程id
        params.put("state", 2);
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));//学校编号
        RequestSigner.signLoginRequest(params, "in_oi_id,scode");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this,true) {

            @Override
            public void onSuccess(String content) {
                NoteListBean noteList = JsonUtils.fromJson(content, NoteListBean.class);
                if (noteList != null && noteList.getContent() != null) {
                    List<NoteListBean.ContentBean> contents = noteList.getContent();
                    if (contents != null && contents.size() > 0) {
                        NoteListBean.ContentBean note = contents.get(0);    //取第一个节点
                        String nodeId = note.getNi_id() + "";
                        String ni_xh = note.getNi_xh();
                        String opinion = ideaEdit.getText().toString().trim();
                        submitNode(nodeId, ni_xh, opinion);
                    }
                }
            }
        });
    }

    /**
     * 提交节点
     * @param nodeId
     * @param ni_xh
     * @param content
     */
    private void submitNode(String nodeId,String ni_xh,String content){
        // Shared by go back and reject; in_type is fixed at 2, every param is in the signed list,
        // and success closes with RESULT_OK.
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.editBackUpNodeApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_my_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));    //用户编号
        params.put("in_oi_id", oiId);                        //流程id
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));//学校编号
        params.put("in_node_id", nodeId);
        params.put("in_ni_xh", ni_xh);    //节点序号
        params.put("in_ho_de", content); //处理意见
        params.put("in_issendsms", sendSms);
        params.put("in_type", 2);
        RequestSigner.signLoginRequest(params, "in_my_yhbh,scode,in_oi_id,in_node_id,in_ho_de,in_ni_xh,in_issendsms,in_type");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this,true) {
            @Override
            public void onSuccess(String content) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 提交流程操作
     *
     * @param nodeId       流程节点id
     * @param nextUserCode 流程下一节点处理人员编号
     */
    private void submitOperation(int nodeId, String nextUserCode) {
        // Builds the full save request from the passed node and next user plus fields:
        // handleState, the opinion, sendSms, attachments and strs.
        String httpUrl = ServerConfig.baseUrl + ApiEndpoints.saveFlowFormApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_my_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));    //用户编号
        params.put("in_oi_id", oiId);                        //流程id
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));//学校编号
        params.put("in_fi_id", fiId + "");
        params.put("in_oi_state", 1);
        params.put("in_close_node", "");
        params.put("strs", strs);
        params.put("in_node_id", nodeId); //流程节点id
        params.put("in_yhbh", nextUserCode);  //流程下一节点处理人员编号
        params.put("in_sds_code", sharePreferenceUtils.getString("schoolCode", ""));//学校编号
        params.put("in_ho_state", handleState);   //处理状态
        params.put("in_ho_de", ideaEdit.getText().toString().trim());  //处理的信息
        params.put("in_issendsms", sendSms);  //是否发送短信通知，1:发送，0:不发送
        params.put("in_type", 2);
        params.put("in_isaddmiddle", 0);
        params.put("in_content", "");
        params.put("other", "");
        String attachments = buildAttachments();
        params.put("fj", TextUtils.isEmpty(attachments) ? "" : attachments);        //附件
        String currentId = getIntent().getStringExtra("ni_id");
        params.put("in_currnode", TextUtils.isEmpty(currentId) ? "" : currentId); //当前节点id
        // group is sent only when docSync is on.
        if (ApiEndpoints.docSync) {
            params.put("group", selectedGroups);
        }
        RequestSigner.signLoginRequest(params, "in_my_yhbh,scode,in_oi_id,in_fi_id,in_close_node,in_oi_state,strs,in_node_id,in_yhbh,in_sds_code," +
                "in_ho_state,in_ho_de,in_issendsms,in_type,in_isaddmiddle,in_content,fj,in_currnode,other");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this,true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String info = Function.getInstance().getString(jsonObject, "content");//"-1：提交失败，-2：该流程已被审批"
                    // A -1 or -2 reply only shows a toast, and the screen stays open.
                    if ("-1".equals(info)) {
                        ToastUtils.getInstance().show("提交失败");
                    } else if ("-2".equals(info)) {
                        ToastUtils.getInstance().show("提交失败,该流程已被审批");
                    } else if (ApiEndpoints.docSync) {
                        // The dialog needs all three: the prompt flag, a non-empty tripMessage and
                        // at least one attachment. For example, with needsTripPrompt true and
                        // tripMessage set but no files, it shows 提交成功 and closes.
                        if (needsTripPrompt && !TextUtils.isEmpty(tripMessage) && (attachmentCount > 0 || uploadFiles.size() > 0)) {
                            new MessageDialog.Builder(MobileOfficeAgreedActivity.this.context)
                                    .setTitle(R.string.trip)
                                    .setMessage(TextUtils.isEmpty(readHead) ? tripMessage : readHead)
                                    .setConfirm("是")
                                    .setCancel("否")
                                    .setCancelable(false)
                                    .setListener(new MessageDialog.OnListener() {
                                        @Override
                                        public void onCancel(Dialog dialog) {
                                            finishResult();
                                        }

                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            // A known mainFileType leads to the main-file screen
                                            // with the read-head data (result 4387); otherwise the
                                            // group picker opens (result 4386). Both results end
                                            // in syncDocument.
                                            if (!TextUtils.isEmpty(mainFileType)) {
                                                Intent intent = new Intent(MobileOfficeAgreedActivity.this.context, MobileOfficeSelectMainFileListActivity.class);
                                                intent.putExtra("oi_id", oiId);
                                                intent.putExtra("fi_id", fiId);
                                                intent.putExtra("readHeadTrip", readHeadTrip);
                                                intent.putExtra("readHead", readHead);
                                                intent.putExtra("mainFileType", mainFileType);
                                                intent.putExtra("fjBean", accessory);
                                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                                startActivityForResult(intent, 4387);
                                            } else {
                                                Intent intent = new Intent(MobileOfficeAgreedActivity.this.context, MobileOfficeDocementSelectListActivity.class);
                                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                                startActivityForResult(intent, 4386);
                                            }
                                        }
                                    }).show();
                        } else {
                            ToastUtils.getInstance().show("提交成功");
                            finishResult();
                        }
                    } else {
                        // Without docSync a success closes at once with RESULT_OK, while the
                        // docSync paths close through finishResult.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON shows a network error toast and keeps the
                    // screen open.
                    e.printStackTrace();
                    ToastUtils.getInstance().showToast(MobileOfficeAgreedActivity.this, "网络异常");
                }
            }
        });
    }

    /**
     * 打开选择界面
     */
    private void openSelectActivity(int flag, int nodeId) {
        // Every picker gets the same workflow extras, the opinion and the SMS flag, and whichever
        // opens, its result comes back with request code 8194.
        Intent intent = new Intent();
        intent.putExtra("oi_id", oiId);
        intent.putExtra("fi_id", fiId);
        intent.putExtra("type", handleState);
        intent.putExtra("oi_strs", strs);
        intent.putExtra("fj", buildAttachments());
        intent.putExtra("in_issendsms", sendSms);
        intent.putExtra("tsmess", tripMessage);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("content", ideaEdit.getText().toString().trim());
        intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
        // flag 1 or 2 carries node_id as a string, and personSelect chooses between the
        // person and department lists. Any other flag goes to the note list with the incoming
        // attachment count.
        if (flag == 1 || flag == 2) {
            intent.putExtra("node_id", nodeId + "");
            if (ApiEndpoints.personSelect) {     //选择人
                intent.setClass(MobileOfficeAgreedActivity.this, MobileOfficeSelectPersonListActivity.class);
            } else {    //选择部门
                intent.setClass(MobileOfficeAgreedActivity.this, MobileOfficeSelectedDepartListActivity.class);
            }
        } else {
            // fjcount is the count from the launching intent; uploaded files are not added to it.
            intent.putExtra("fjcount", attachmentCount);
            intent.setClass(MobileOfficeAgreedActivity.this, MobileOfficeSelectedNoteListActivity.class);
        }
        startActivityForResult(intent, 8194);
    }

}
