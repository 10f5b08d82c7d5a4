/*
 * Runs a form screen where the user fills rows of ReleaseBean for a workflow item, then validates
 * the rows, serializes them and passes them to the server or to a node-selection screen. The rows
 * come from intent extras or from sendWorkFlowApi in getData, and live in releaseBeans, the same
 * list object the adapter shows, so every change is made in place and followed by a notify call.
 * Editing goes out through editItem to pickers or child activities, and results come back to
 * onActivityResult by request code, which writes into the row at selectedIndex and recomputes
 * dependent rows. Submitting runs validateInput, submit, the confirm step, then checkReleaseNode
 * or openNodeSelect, and finally submitToNode. onCreate must call init before setListener, because
 * the listeners attach to the adapter, dialogs and views that init creates.
 */
package com.valnorix.cplusschool.mobileoa;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.DateFormatter;
import com.valnorix.cplusschool.Utils.JsonUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hjq.dialog.MessageDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valnorix.cplusschool.Utils.CommonUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.NumberUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastUtils;
import com.valnorix.cplusschool.activity.ComWebView;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeNewReleaseAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ChildBtnBean;
import com.valnorix.cplusschool.mobileoa.bean.ChildBtnListBean;
import com.valnorix.cplusschool.mobileoa.bean.FjbEventBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.bean.fjbObjBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.mobileoa.widget.ConfirmInfoDialog;
import com.valnorix.cplusschool.mobileoa.widget.SelectMeetingDialog;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DateTimePickerView;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.GuideView;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.dialog.PrivacyPolicyDialog;
import com.valnorix.cplusschool.widget.dialog.PrivacyPolicyListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import edu.cn.qlnuCSchool.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeNewMRReleasePersonInfoActivity extends ImmersiveBaseActivity implements AMapLocationListener {

    private TextView titleText;
    private ImageView returnIcon;
    private RecyclerView releaseListView;
    /**
     * Shows releaseBeans. Because it holds that exact list object, rows are changed in place and
     * the list is cleared and refilled rather than replaced, or the adapter would keep showing the
     * old list.
     */
    private MobileOfficeNewReleaseAdapter adapter;
    /**
     * Editable rows of the form. It starts from the commonList extra or as an empty list and is
     * refilled from the server in getData. selectedIndex and the start, duration and end indexes
     * all point into this list, so its order must not change while they are set.
     */
    private List<ReleaseBean> releaseBeans;
    private TextView modifyText;
    private String fiId;
    private String oiId;
    private TextView nextText;
    private SelectMeetingDialog meetingDialog;
    private List<MeetingBean> meetingList;
    /**
     * Rows that submit sends: the non-title rows of showList followed by every row of
     * releaseBeans. buildFormString and the confirm dialog read it, so it is cleared and rebuilt
     * on each submit.
     */
    private List<ReleaseBean> releaseList;
    private ConfirmInfoDialog confirmDialog;
    /**
     * Index of the row being edited. editItem sets it before any picker or child screen opens, and
     * refreshReleaseData sets it for duration rows; onActivityResult writes returned values into
     * this row. It stays -1 until a row is chosen.
     */
    private int selectedIndex = -1;
    private List<ReleaseListBean.Rule> rules;
    /**
     * Users picked per row, keyed by the row's pushfiled, so reopening the user picker can pass
     * the earlier picks back as sUserList. onDestroy clears it and sets it to null.
     */
    private Map<String, List<ReleaseUserBean>> userSelectMap;
    private TextView uploadFileText;
    private CalendarViewDialog calendarDialog;
    private RelativeLayout uploadFileLayout;
    private TextView mustText;
    private ImageView uploadIcon;
    /**
     * Created by startLocation and released by destroyLocation; null whenever no location request
     * is running.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private RelativeLayout fjbLayout;
    private TextView fjbText;
    private String fjbTitle;
    /**
     * Template rows for the extra table, built from the server answer with placeholders. When it
     * holds rows, submit refuses to go on until fjbInputList has at least one entry.
     */
    private List<ReleaseBean> fjbBeans;
    /**
     * Extra-table entries returned under request code 4387. buildFjbString joins their strings for
     * the fjbstr value sent by submitToNode and openNodeSelect.
     */
    private List<FjbEventBean> fjbInputList;
    /**
     * startTimeIndex, durationIndex and endTimeIndex are set by updateDurationFields and stay -1
     * until then. editItem uses -1 to fall back to the single-date calendar instead of the start
     * and end range picker.
     */
    private int startTimeIndex = -1;
    private int durationIndex = -1;
    private int endTimeIndex = -1;
    private DateTimePickerView dateTimePicker;
    private ImageView uploadListIcon;
    private GuideView firstGuideView;
    private GuideView secondGuideView;
    private TextView agreementText;
    private LinearLayout agreementLayout;
    /**
     * Handed to the confirm dialog through setSendSms. The value from the intent is replaced by
     * the server's issendsms when getData runs.
     */
    private int isSendSms;
    /**
     * Attachment settings: getFjbt() equal to 1 makes at least one uploaded file mandatory in
     * validateInput and shows mustText, and getFjlx() is passed as fileTypes to the upload screen.
     */
    private ReleaseListBean.FujianBtn fujianBtn;
    /**
     * True when this screen adds one extra-table entry instead of sending a flow. Uploads and the
     * modify button are then hidden, and submit posts a FjbEventBean on EventBus and finishes
     * instead of calling the server.
     */
    private boolean isAdditional;
    /**
     * Current node id, taken first from the intent and then from the server's ni_id. It is sent as
     * in_currnode, with an empty string when unset.
     */
    private String niId;
    /**
     * Values from an earlier screen keyed by pushfiled. After a server load, refreshReleaseData
     * copies shown value, template value and id from it onto the matching rows.
     */
    private Map<String, ReleaseBean> releaseMap;
    private TextView circulationText;
    private RxPermissions rxPermissions;
    /**
     * Form string from buildFormString, kept after the confirm step so checkReleaseNode,
     * submitToNode and openNodeSelect send the same text the server checked.
     */
    private String oiStrs;
    private LinearLayout bottomLayout;
    private LinearLayout circulationLayout;
    /**
     * Node id from checkReleaseNode's answer, sent as in_node_id by submitToNode. It keeps its
     * default 0 when the submission does not go through that check.
     */
    private int nodeId;
    private SharePreferenceUtils preferenceUtils;
    /**
     * Rows shown on an earlier screen that are sent with this form but not edited here. Title rows
     * are skipped when releaseList is built, and a non-empty list makes the modify button visible.
     */
    private List<ReleaseBean> showList;
    private MeetingBean meetingBean;
    /**
     * Files to attach, in the order chosen; buildFileString serializes them for the fj value, and
     * updateFileText shows their count.
     */
    private List<UploadFileBean> uploadFiles = new ArrayList<>();
    /**
     * Values 1 to 4 make submitToNode send in_isaddmiddle 1; any other value sends 0. It is also
     * forwarded to the node-selection screen.
     */
    private int releaseType;

    /**
     * Loads the form definition for fiId and oiId and turns it into rows, rules, attachment
     * settings and extra-table templates. init calls it only when no rows came with the intent.
     */
    @Override
    protected void getData() {
        super.getData();
        String url = ServerConfig.serverUrl + ApiEndpoints.sendWorkFlowApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_fi_id", fiId);
        params.put("scode", preferenceUtils.getString("schoolCode", ""));
        // The title comes from the intent and is sent as in_title together with the department
        // code from preferences.
        String title = getIntent().getStringExtra("title");
        params.put("in_title", title);
        String departCode = preferenceUtils.getString("SSEJDWM", "");
        params.put("in_bmid", departCode);
        RequestSigner.signLoginRequest(params,"in_fi_id,in_oi_id,scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // The answer wraps its payload as a JSON string under "content", so it is
                    // parsed a second time. moldJson is kept only to test whether the key fjbtn is
                    // present at all.
                    content = Function.getInstance().getString(json, "content");
                    JSONObject moldJson = new JSONObject(content);
                    ReleaseListBean releaseListBean= JsonUtils.fromJson(content, ReleaseListBean.class);
                    if (releaseListBean != null) {
                        niId = releaseListBean.getNi_id();
                        if (releaseListBean.getFlag() != null) {
                            // A state of 1 shows the bottom buttons; any other state hides them
                            // and shows the server's message in a dialog when it has one. With no
                            // flag object the bottom bar keeps its current visibility.
                            if (releaseListBean.getFlag().getState() == 1) {
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                bottomLayout.setVisibility(View.GONE);
                                String msg = releaseListBean.getFlag().getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    showCommDialog(msg);
                                }
                            }
                        }
                        // The server's SMS setting and rules replace the values that init read
                        // from the intent.
                        isSendSms = releaseListBean.getIssendsms();
                        rules = releaseListBean.getRule();
                        fujianBtn = releaseListBean.getFjbtn();
                        // When the fjbtn key is present, a null button hides the upload controls;
                        // when the key is absent they stay visible. Checking the raw JSON is what
                        // tells these two cases apart, since the bean reads null in both.
                        if (moldJson.has("fjbtn")) {
                            if (fujianBtn != null) {
                                uploadFileLayout.setVisibility(View.VISIBLE);
                                uploadIcon.setVisibility(View.VISIBLE);
                                uploadListIcon.setVisibility(View.VISIBLE);
                            } else {
                                uploadFileLayout.setVisibility(View.GONE);
                                uploadIcon.setVisibility(View.INVISIBLE);
                                uploadListIcon.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            uploadFileLayout.setVisibility(View.VISIBLE);
                            uploadIcon.setVisibility(View.VISIBLE);
                            uploadListIcon.setVisibility(View.VISIBLE);
                        }
                        // Besides updating the agreement views and the must mark, this also starts
                        // loadChildButtons.
                        showRuleAndFjb();
                        if (releaseListBean.getCommon_obj() != null) {
                            // Cleared and refilled so the adapter keeps the same list object. A
                            // missing common_obj leaves the current rows in place.
                            releaseBeans.clear();
                            releaseBeans.addAll(releaseListBean.getCommon_obj());
                        }
                        // The newer fjbdatanew block wins and supplies its own title; otherwise
                        // the flat fjb_obj list is used under a fixed title. When neither has rows
                        // the extra-table entry is hidden and fjbBeans keeps its previous value.
                        if (releaseListBean.getFjbdatanew() != null && releaseListBean.getFjbdatanew().getFjb_obj() != null
                                && releaseListBean.getFjbdatanew().getFjb_obj().size() > 0) {
                            fjbBeans = new ArrayList<>();
                            fjbObjBean fjbObjBean = releaseListBean.getFjbdatanew();
                            fjbTitle = fjbObjBean.getTitle();
                            fjbText.setText("添加" + fjbTitle);
                            for (FlowDetailBean flowDetailBean : fjbObjBean.getFjb_obj()
                                    ) {
                                ReleaseBean releaseBean = new ReleaseBean(flowDetailBean);
                                // The placeholder is the column description after a fixed prefix,
                                // so a description "phone" gives "请输入phone".
                                releaseBean.setPlaceholder(String.format("请输入%s", flowDetailBean.getColume_description()));
                                fjbBeans.add(releaseBean);
                            }
                            fjbLayout.setVisibility(View.VISIBLE);
                        } else if (releaseListBean.getFjb_obj() != null && releaseListBean.getFjb_obj().size() > 0) {
                            fjbTitle = "附加信息";
                            fjbText.setText("添加" + fjbTitle);
                            fjbBeans = new ArrayList<>();
                            for (FlowDetailBean flowDetailBean : releaseListBean.getFjb_obj()
                                    ) {
                                ReleaseBean releaseBean = new ReleaseBean(flowDetailBean);
                                releaseBean.setPlaceholder(String.format("请输入%s", flowDetailBean.getColume_description()));
                                fjbBeans.add(releaseBean);
                            }
                            fjbLayout.setVisibility(View.VISIBLE);
                        } else {
                            fjbLayout.setVisibility(View.GONE);
                        }
                        // Runs after the rows are replaced, so defaults, associations, durations
                        // and the next-button state are worked out from the new rows.
                        refreshReleaseData();
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; the rows and views keep whatever state they
                    // had.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Reads the intent, finds the views, builds the adapter and dialogs, then fills the form from
     * extras or fetches it through getData. The branch taken depends on isAdditional and on
     * whether commonList held rows.
     */
    @Override
    protected void init() {
        super.init();
        rxPermissions = new RxPermissions(this);
        preferenceUtils = new SharePreferenceUtils(this);
        releaseList = new ArrayList<>();
        userSelectMap = new HashMap<>();
        fiId = getIntent().getStringExtra("fi_id");
        niId = getIntent().getStringExtra("ni_id");
        oiId = getIntent().getStringExtra("oi_id");
        // Turned into an empty string so requests never carry a null oi id.
        if (TextUtils.isEmpty(oiId)) {
            oiId = "";
        }
        releaseType = getIntent().getIntExtra("releaseType", 0);
        // The meeting chosen on an earlier screen; fillMeetingName reads its name and id.
        meetingBean = (MeetingBean) getIntent().getSerializableExtra("meetingBean");
        showList = (List<ReleaseBean>) getIntent().getSerializableExtra("showList");
        // When this extra holds rows, the server request is skipped and the form is built from
        // these rows.
        releaseBeans = (List<ReleaseBean>) getIntent().getSerializableExtra("commonList");
        returnIcon = findViewById(R.id.iv_return);
        titleText = findViewById(R.id.tv_title);
        uploadIcon = findViewById(R.id.iv_upload_upload);
        uploadListIcon = findViewById(R.id.iv_upload_list);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("请填写详细信息");
        }
        releaseListView = findViewById(R.id.lv_release_list);
        // Turns off change animations so the frequent notifyItemChanged calls redraw rows in place
        // without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) releaseListView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        releaseListView.setLayoutManager(new MyLinearLayoutManager(this));
        releaseListView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, 0, getResources().getColor(R.color.color_F0)));
        modifyText = findViewById(R.id.tv_release_modify);
        nextText = findViewById(R.id.tv_release_next);
        bottomLayout = findViewById(R.id.ll_bottom);
        agreementLayout = findViewById(R.id.ll_xieyi);
        agreementText = findViewById(R.id.tv_xieyi);
        uploadFileLayout = findViewById(R.id.rl_upload_file);
        mustText = findViewById(R.id.tv_ismust);
        uploadFileText = findViewById(R.id.tv_upload_file);
        fjbLayout = findViewById(R.id.rl_fjb);
        fjbText = findViewById(R.id.tv_fjb);
        circulationText = findViewById(R.id.tv_circulation_process);
        circulationLayout = findViewById(R.id.ll_circulation_process);
        if (releaseBeans == null) {
            releaseBeans = new ArrayList<>();
        }
        fjbInputList = new ArrayList<>();
        // The adapter gets releaseBeans itself, not a copy.
        adapter = new MobileOfficeNewReleaseAdapter(releaseBeans);
        adapter.setEnableLoadMore(false);
        releaseListView.setAdapter(adapter);
        meetingDialog = new SelectMeetingDialog(this);
        confirmDialog = new ConfirmInfoDialog(this);
        // The label depends on the title text, tested in this order; a null title, or one that
        // matches none of the cases, gets the meeting-room label.
        if (title == null || title.contains("会议室")) {
            modifyText.setText("修改会议室");
        } else if (title.contains("报告厅")) {
            modifyText.setText("修改报告厅");
        } else if (title.contains("礼堂")) {
            modifyText.setText("修改礼堂");
        } else {
            modifyText.setText("修改会议室");
        }
        // Read here and again in the branch below; getData overwrites it when the server answers.
        isSendSms = getIntent().getIntExtra("issendsms", 0);
        fujianBtn = (ReleaseListBean.FujianBtn) getIntent().getSerializableExtra("fujianBtn");
        isAdditional = getIntent().getBooleanExtra("isAdditional", false);
        // Additional mode appends the fjbList rows to any commonList rows and fills their
        // defaults, skipping the server, the rules and the meeting name.
        if (isAdditional) {
            uploadFileLayout.setVisibility(View.GONE);
            uploadIcon.setVisibility(View.INVISIBLE);
            uploadListIcon.setVisibility(View.INVISIBLE);
            modifyText.setVisibility(View.GONE);
            nextText.setText("添加");
            List<ReleaseBean> fjbList = (List<ReleaseBean>) getIntent().getSerializableExtra("fjbList");
            if (fjbList != null) {
                releaseBeans.addAll(fjbList);
            }
            refreshReleaseData();
        } else {
            // The modify button is offered only when there are rows from the earlier screen to go
            // with it.
            if (showList != null && showList.size() > 0) {
                modifyText.setVisibility(View.VISIBLE);
            } else {
                modifyText.setVisibility(View.GONE);
            }
            // Rows came in, so defaults are filled at once, rules are rebuilt from the rule extra
            // and the meeting name is written. fillMeetingName reads meetingBean, so this path
            // expects the meetingBean extra to be set.
            if (releaseBeans != null && releaseBeans.size() > 0) {
                isSendSms = getIntent().getIntExtra("issendsms", 0);
                refreshReleaseData();

                String ruleStr = getIntent().getStringExtra("rule");
                if (!TextUtils.isEmpty(ruleStr)) {
                    try {
                        // The rule extra is a JSON array of objects with f_id, fc_id, fc_name and
                        // fc_content. A parse error part way keeps the rules read so far.
                        rules = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(ruleStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            ReleaseListBean.Rule rule = new ReleaseListBean.Rule();
                            int f_id = Function.getInstance().getInteger(json, "f_id");
                            rule.setF_id(f_id);
                            int fc_id = Function.getInstance().getInteger(json, "fc_id");
                            rule.setFc_id(fc_id);
                            String fc_name = Function.getInstance().getString(json, "fc_name");
                            rule.setFc_name(fc_name);
                            String fc_content = Function.getInstance().getString(json, "fc_content");
                            rule.setFc_content(fc_content);
                            rules.add(rule);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Updates the agreement views and also triggers loadChildButtons.
                showRuleAndFjb();
                fillMeetingName();
            } else {
                // Without rows the next button stays disabled until refreshReleaseData runs on the
                // server answer; releaseMap is kept so that run can restore earlier values.
                modifyText.setVisibility(View.GONE);
                nextText.setEnabled(false);
                releaseMap = (Map<String, ReleaseBean>) getIntent().getSerializableExtra("releaseMap");
                getData();
            }
        }
        // Files chosen on an earlier screen replace the current list, and the label is updated
        // even when none came.
        List<UploadFileBean> selectFileList = (List<UploadFileBean>) getIntent().getSerializableExtra("selectFileList");
        if (selectFileList != null) {
            uploadFiles.clear();
            uploadFiles.addAll(selectFileList);
        }
        updateFileText();
        // The guide overlays are built and shown on every call of init.
        showGuide();
    }

    /**
     * Sends each child-screen result to the state it belongs to: the selected row, uploaded files,
     * extra-table entries or the final node submission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // 0x2001 equals 8193, the code editItem uses for choice and text rows, so
            // selectedIndex names the row that was edited.
            if (requestCode == 0x2001) {
                String content = data.getStringExtra("content");
                ReleaseBean releaseBean = releaseBeans.get(selectedIndex);
                String type = releaseBean.getIndexType();
                // The returned text is stored first; for choice rows the names assembled below
                // overwrite it when any were picked.
                releaseBeans.get(selectedIndex).setDefaultValue(content);
                if ("select".equals(type) || "radio".equals(type) || "checkbox".equals(type)) {
                    String pushFiled = releaseBean.getPushfiled();
                    // A template containing "用户" marks a user picker, whose result is a list of
                    // ReleaseUserBean rather than ValueBean.
                    if (releaseBean.getMdefaultValue() != null && releaseBean.getMdefaultValue().contains("用户")) {
                        List<ReleaseUserBean> list = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                        if (list != null && list.size() > 0) {
                            userSelectMap.put(pushFiled, list);
                            StringBuffer idBuffer = new StringBuffer();
                            StringBuffer nameBuffer = new StringBuffer();
                            // For checkbox rows each user adds an id plus formatType when the row
                            // has a linkfield, and each name adds a comma; the trailing comma and
                            // trailing separator are cut afterwards.
                            if ("checkbox".equals(type)) {
                                for (ReleaseUserBean releaseUserBean : list) {
                                    if (!TextUtils.isEmpty(releaseBean.getLinkfield())) {
                                        idBuffer.append(releaseUserBean.getZgh());
                                        idBuffer.append(releaseBean.getFormatType());
                                    }
                                    nameBuffer.append(releaseUserBean.getXm());
                                    nameBuffer.append(",");
                                }
                                if (nameBuffer.length() > 0) {
                                    nameBuffer.deleteCharAt(nameBuffer.length() - 1);
                                }
                                // Deletes one character per character of formatType, which removes
                                // the separator left after the last id: with "|" and ids A and B,
                                // "A|B|" becomes "A|B".
                                for (int i = 0; i < releaseBean.getFormatType().length(); i++) {
                                    if (idBuffer.length() > 0) {
                                        idBuffer.deleteCharAt(idBuffer.length() - 1);
                                    }
                                }
                            } else {
                                // Single choice takes the first user only and stores the list
                                // under the row's pushfiled for the next opening.
                                List<ReleaseUserBean> singleList = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                                if (singleList != null && singleList.size() > 0) {
                                    userSelectMap.put(pushFiled, singleList);
                                    ReleaseUserBean releaseUserBean = singleList.get(0);
                                    if (!TextUtils.isEmpty(releaseBean.getLinkfield())) {
                                        idBuffer.append(releaseUserBean.getZgh());
                                    }
                                    nameBuffer.append(releaseUserBean.getXm());
                                    // In additional mode every row with an association code is
                                    // refilled from the picked user; otherwise only the rows
                                    // listed in this row's associatefiled are.
                                    if (isAdditional) {
                                        applyUserAssociate(releaseUserBean);
                                    } else {
                                        if (!TextUtils.isEmpty(releaseBean.getAssociatefiled())) {
                                            if (releaseBean.getAssociatefiled().contains(",")) {
                                                // associatefiled holds row indexes, so "3,5" updates
                                                // rows 3 and 5. Each target's associatefiledvalue
                                                // code picks which user attribute it gets;
                                                // fillDefaultByCode first writes the current user's
                                                // own data, so a code outside the switch keeps that
                                                // value.
                                                String[] rowIndexes = releaseBean.getAssociatefiled().split(",");
                                                for (int i = 0; i < rowIndexes.length; i++) {
                                                    int index = Integer.parseInt(rowIndexes[i]);
                                                    String associateValue = releaseBeans.get(index).getAssociatefiledvalue();
                                                    String linkField = releaseBeans.get(index).getLinkfield();
                                                    fillDefaultByCode(associateValue, index);
                                                    switch (associateValue) {
                                                        case "1"://电话
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getLxfs());
                                                            break;
                                                        case "2"://邮箱
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getYx());
                                                            break;
                                                        case "3"://部门
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getBmmc());
                                                            releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getBmdm());
                                                            break;
                                                        case "4"://性别
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getXbm() == 1 ? "男" : "女");
                                                            releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getXbm() + "");
                                                            break;
                                                        case "5"://出生日期
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getCsrq());
                                                            break;
                                                        case "6"://政治面貌
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getZzmmmc());
                                                            if (!TextUtils.isEmpty(linkField)) {
                                                                releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getZzmmm());
                                                            }
                                                            break;
                                                        case "7"://职务
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getZwmc());
                                                            if (!TextUtils.isEmpty(linkField)) {
                                                                releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getZwdm());
                                                            }
                                                            break;
                                                        case "8"://专业技术职务
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getZyjszwjb());
                                                            if (!TextUtils.isEmpty(linkField)) {
                                                                releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getZyjszwm());
                                                            }
                                                            break;
                                                        case "9"://党政职务
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getDzzwjmc());
                                                            if (!TextUtils.isEmpty(linkField)) {
                                                                releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getDzzwjbm());
                                                            }
                                                            break;
                                                        case "10"://证件号码
                                                            releaseBeans.get(index).setDefaultValue(releaseUserBean.getZjgm());
                                                            break;
                                                    }
                                                    // Each target row is redrawn as soon as it is
                                                    // filled.
                                                    adapter.notifyItemChanged(index);
                                                }
                                            } else {
                                                // A single index is handled like one entry of the
                                                // list above, except that the row is not first
                                                // filled from the current user's profile, so an
                                                // unknown code leaves it unchanged.
                                                int index = Integer.parseInt(releaseBean.getAssociatefiled());
                                                String linkField = releaseBeans.get(index).getLinkfield();
                                                String associateValue = releaseBeans.get(index).getAssociatefiledvalue();
                                                switch (associateValue) {
                                                    case "1"://电话
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getLxfs());
                                                        break;
                                                    case "2"://邮箱
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getYx());
                                                        break;
                                                    case "3"://部门
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getBmmc());
                                                        releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getBmdm());
                                                        break;
                                                    case "4"://性别
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getXbm() == 1 ? "男" : "女");
                                                        releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getXbm() + "");
                                                        break;
                                                    case "5"://出生日期
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getCsrq());
                                                        break;
                                                    case "6"://政治面貌
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getZzmmmc());
                                                        if (!TextUtils.isEmpty(linkField)) {
                                                            releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getZzmmm());
                                                        }
                                                        break;
                                                    case "7"://职务
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getZwmc());
                                                        if (!TextUtils.isEmpty(linkField)) {
                                                            releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getZwdm());
                                                        }
                                                        break;
                                                    case "8"://专业技术职务
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getZyjszwjb());
                                                        if (!TextUtils.isEmpty(linkField)) {
                                                            releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getZyjszwm());
                                                        }
                                                        break;
                                                    case "9"://党政职务
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getDzzwjmc());
                                                        if (!TextUtils.isEmpty(linkField)) {
                                                            releaseBeans.get(index).setMdefaultValueId(releaseUserBean.getDzzwjbm());
                                                        }
                                                        break;
                                                    case "10"://证件号码
                                                        releaseBeans.get(index).setDefaultValue(releaseUserBean.getZjgm());
                                                        break;
                                                }
                                                adapter.notifyItemChanged(index);
                                            }
                                        }
                                    }
                                }
                            }
                            // Id and names are written only when something was built, so a pick
                            // that produced no text keeps the returned content.
                            if (idBuffer.length() > 0) {
                                releaseBeans.get(selectedIndex).setMdefaultValueId(idBuffer.toString());
                            }
                            if (nameBuffer.length() > 0) {
                                releaseBeans.get(selectedIndex).setDefaultValue(nameBuffer.toString());
                            }
                        }

                    } else {
                        // Non-user pickers return ValueBean items whose key is shown and whose
                        // value is sent.
                        List<ValueBean> list = (List<ValueBean>) data.getSerializableExtra("selectList");
                        if (list != null && list.size() > 0) {
                            StringBuffer idBuffer = new StringBuffer();
                            StringBuffer nameBuffer = new StringBuffer();
                            // For checkbox rows with a linkfield each value is followed by
                            // formatType, so values 1 and 2 with "|" give "1|2|"; without a
                            // linkfield, values are joined only when the row has options, giving
                            // "1|2". Names are joined with formatType between them.
                            if ("checkbox".equals(type)) {
                                for (int i = 0; i < list.size(); i++) {
                                    ValueBean valueBean = list.get(i);
                                    if (!TextUtils.isEmpty(releaseBean.getLinkfield())) {
                                        idBuffer.append(valueBean.getValue());
                                        idBuffer.append(releaseBean.getFormatType());
                                    } else {
                                        if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                                            idBuffer.append(valueBean.getValue());
                                            if (i < list.size() - 1) {
                                                idBuffer.append(releaseBean.getFormatType());
                                            }
                                        }
                                    }
                                    nameBuffer.append(valueBean.getKey());
                                    if (i < list.size() - 1) {
                                        nameBuffer.append(releaseBean.getFormatType());
                                    }
                                }
                            } else {
                                if (list.size() > 0) {
                                    ValueBean valueBean = list.get(0);
                                    // Single choice: a row with an associatefiled also refills its
                                    // target through applyAssociateValue; otherwise an id is kept
                                    // only when linkfield names another field or the row has
                                    // options.
                                    if (!TextUtils.isEmpty(releaseBean.getAssociatefiled())) {
                                        idBuffer.append(valueBean.getValue());
                                        applyAssociateValue(releaseBean, valueBean);
                                    } else if (!TextUtils.isEmpty(releaseBean.getLinkfield())
                                            && !releaseBean.getLinkfield().equals(releaseBean.getPushfiled())) {
                                        idBuffer.append(valueBean.getValue());
                                    } else if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                                        idBuffer.append(valueBean.getValue());
                                    }
                                    nameBuffer.append(valueBean.getKey());
                                }
                                // Picking a duration value moves the end time through
                                // updateDurationFields, which reads the row at selectedIndex.
                                if ("ccts".equals(releaseBean.getPushfiled()) ||
                                        "qjts".equals(releaseBean.getPushfiled()) ||
                                        "syts".equals(releaseBean.getPushfiled()) ||
                                        releaseBean.getOperation().contains("qjts")) {
                                    updateDurationFields();
                                }
                            }
                            // When fixedvalue is "1" or "0", the next button is enabled only while
                            // the chosen id equals it; any other non-empty fixed value leaves the
                            // button as it is, and an empty one enables it.
                            if (idBuffer.length() > 0) {
                                releaseBeans.get(selectedIndex).setMdefaultValueId(idBuffer.toString());
                                String fixedValue = releaseBeans.get(selectedIndex).getFixedvalue();
                                if (!TextUtils.isEmpty(fixedValue)) {
                                    if ("1".equals(fixedValue) || "0".equals(fixedValue)) {
                                        if (idBuffer.toString().equals(fixedValue)) {
                                            nextText.setEnabled(true);
                                        } else {
                                            nextText.setEnabled(false);
                                        }
                                    }
                                } else {
                                    nextText.setEnabled(true);
                                }
                            }
                        }
                    }
                }
                // Formula rows are recomputed only when the edited row now has a value.
                if (selectedIndex != -1 && !TextUtils.isEmpty(releaseBeans.get(selectedIndex).getDefaultValue())) {
                    operationList();
                }
                adapter.notifyItemChanged(selectedIndex);
                // A sendurl of the form "path*a,b" is split at "*": the first part is the endpoint
                // and the second lists the pushfileds whose values go with the request. Without
                // "*" only scode is sent.
                String sendUrl = releaseBean.getSendurl();
                if (!TextUtils.isEmpty(sendUrl)) {
                    if (sendUrl.contains("*")) {
                        String[] urlParts = sendUrl.split("\\*");
                        loadAssociateData(urlParts[0], urlParts[1]);
                    } else {
                        loadAssociateData(sendUrl, null);
                    }
                }
            } else if (requestCode == 4384) {
                // New uploads are appended to the files already chosen, then the preview opens
                // with the full list under code 4385.
                List<UploadFileBean> list = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                if (list != null) {
                    uploadFiles.addAll(list);
                }
                Intent fileIntent = new Intent(this, MobileOfficeUploadFilePreviewActivity.class);
                fileIntent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(fileIntent, 4385);
            } else if (requestCode == 4385) {
                // The preview's list replaces uploadFiles entirely, so files removed there are
                // dropped here too.
                List<UploadFileBean> list = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
                if (list != null) {
                    uploadFiles.clear();
                    uploadFiles.addAll(list);
                }
                updateFileText();
            } else if (requestCode == 4387) {
                List<FjbEventBean> list = (List<FjbEventBean>) data.getSerializableExtra("fjbList");
                if (list != null) {
                    fjbInputList.clear();
                    fjbInputList.addAll(list);
                }
                // With entries the label reads like "2条附加信息|添加附加信息"; with none it falls back to
                // the plain add label.
                if (TextUtils.isEmpty(fjbTitle)) {
                    fjbTitle = "附加信息";
                }
                if (fjbInputList.size() > 0) {
                    fjbText.setText(fjbInputList.size() + "条" + fjbTitle + "|添加" + fjbTitle);
                } else {
                    fjbText.setText("添加" + fjbTitle);
                }
            } else if (requestCode == 4388) {
                // Uploads for a file row: each file adds "name,path;" to the id and "name," to the
                // shown text, where path is the file URL with the row's fjurl removed. With fjurl
                // "base/" and URL "base/f/a.pdf" the id part is "a.pdf,f/a.pdf".
                if (selectedIndex != -1) {
                    List<UploadFileBean> list = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                    if (list != null && list.size() > 0) {
                        String formUrl = releaseBeans.get(selectedIndex).getFjurl();
                        StringBuffer idBuffer = new StringBuffer();
                        StringBuffer nameBuffer = new StringBuffer();
                        for (UploadFileBean uploadFileBean : list) {
                            String filePath = uploadFileBean.getUrl();
                            String fileUrl = filePath.replace(formUrl, "");
                            idBuffer.append(uploadFileBean.getFileName());
                            idBuffer.append(",");
                            idBuffer.append(fileUrl);
                            idBuffer.append(";");
                            nameBuffer.append(uploadFileBean.getFileName());
                            nameBuffer.append(",");
                        }
                        // Both buffers end with a single separator character, which is deleted so
                        // the last file has none.
                        if (idBuffer.length() > 0) {
                            idBuffer.deleteCharAt(idBuffer.length() - 1);
                            nameBuffer.deleteCharAt(nameBuffer.length() - 1);
                        }
                        releaseBeans.get(selectedIndex).setDefaultValue(nameBuffer.toString());
                        releaseBeans.get(selectedIndex).setMdefaultValueId(idBuffer.toString());
                        adapter.notifyItemChanged(selectedIndex);
                    }
                }
            } else if (requestCode == 4386) {
                // The node screen returns either a SelectUserBean, whose user ids are joined with
                // commas, or a plain selectPerson string; both go to submitToNode. Without data
                // this screen closes with RESULT_OK.
                if (data != null) {
                    SelectUserBean selectUserBean = (SelectUserBean) data.getSerializableExtra("selectMapBean");
                    StringBuilder builder;
                    if (selectUserBean != null) {
                        LinkedHashMap<String, UserBean> linkedHashMap = selectUserBean.getSelectMap();
                        builder = new StringBuilder();
                        for (String key : linkedHashMap.keySet()
                                ) {
                            UserBean userBean = linkedHashMap.get(key);
                            builder.append(userBean.getZgh());
                            builder.append(",");
                        }
                        // Removes the comma after the last id, so users u1 and u2 give "u1,u2".
                        builder.deleteCharAt(builder.length() - 1);
                        submitToNode(builder.toString());
                    } else {
                        String yhbh = data.getStringExtra("selectPerson");
                        submitToNode(yhbh);
                    }
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Back closes the confirm dialog first, then an open calendar or time picker, and only then
     * the screen. In additional mode RESULT_OK is set whenever the confirm dialog is not showing,
     * even when back only closes a picker.
     */
    @Override
    public void onBackPressed() {
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        } else {
            if (isAdditional) {
                setResult(RESULT_OK);
            }
            if (calendarDialog != null && calendarDialog.isShowing()) {
                calendarDialog.dismiss();
            } else if (dateTimePicker != null && dateTimePicker.isShowing()) {
                dateTimePicker.dismiss();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_new_release_personinfo);
        // init must run before setListener, which attaches listeners to the adapter, dialogs and
        // views that init creates.
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The user picks are cleared and dropped, and the location client is stopped and released
        // through destroyLocation.
        userSelectMap.clear();
        userSelectMap = null;
        destroyLocation();
    }

    /**
     * When getErrorCode() is LOCATION_SUCCESS the location rows are filled, and when it is
     * ERROR_CODE_FAILURE_LOCATION_PERMISSION the permission dialog is shown. Any other value is
     * only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //解析定位结果
                fillLocation(aMapLocation);
                LogUtils.info("aMapLocation", aMapLocation.toString());
            } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                showLocationPermissionDialog();
            } else {
                LogUtils.info("aMapLocation", "定位异常");
            }
        }
    }

    /**
     * Recomputes every row whose operation holds an arithmetic operator. operationfield lists
     * pushfileds and operation lists one fewer operators, applied left to right: with fields
     * "a,b,c", operators "+,*" and values 2, 3 and 4 the steps give 5.0 and then 20.0.
     */
    public void operationList() {
        //处理运算日程
        for (int i = 0; i < releaseBeans.size(); i++) {
            ReleaseBean releaseBean = releaseBeans.get(i);
            if (!TextUtils.isEmpty(releaseBean.getOperation()) && !TextUtils.isEmpty(releaseBean.getOperationfield())) {
                //有运算表达式+-*/
                if (releaseBean.getOperation().contains("+") || releaseBean.getOperation().contains("-") || releaseBean.getOperation().contains("*") || releaseBean.getOperation().contains("/")) {
                    String[] pushFields = releaseBean.getOperationfield().split(",");
                    String[] operations = releaseBean.getOperation().split(",");
                    // When the operators are not fewer than the fields the value is left as it is,
                    // though the row is still refreshed below.
                    if (operations.length < pushFields.length) {
                        String totalValue = null;
                        for (int j = 0; j < operations.length; j++) {
                            String operate = operations[j];
                            // The first step starts from the first field name, which
                            // calculateOperation resolves to its value; later steps feed the
                            // previous number back in. An empty intermediate, as from dividing by
                            // zero, restarts from field j.
                            if (TextUtils.isEmpty(totalValue)) {
                                totalValue = pushFields[j];
                            }
                            totalValue = calculateOperation(totalValue, pushFields[j + 1], operate);
                        }
                        if (!TextUtils.isEmpty(totalValue)) {
                            // Number rows are rounded half up to a whole number, so 20.0 becomes
                            // "20" and 2.5 becomes "3".
                            if (releaseBeans.get(i).getIndexType().equals("number")) {
                                BigDecimal bigValue = new BigDecimal(Double.valueOf(totalValue));
                                int intValue = bigValue.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                                totalValue = intValue + "";
                            }
                        }
                        LogUtils.debug("totalValue", totalValue);
                        // The result, even null or empty, replaces the row's shown value.
                        releaseBeans.get(i).setDefaultValue(totalValue);
                    }
                    final int position = i;
                    // The refresh is posted to the list view, so it runs on a later turn of the
                    // main loop rather than inside the current call.
                    releaseListView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Wires row clicks, the clear and locate icons, the meeting dialog, the next button, the
     * confirm dialog, the upload and extra-table entries, the agreement link and the back icon.
     */
    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // editItem records the row in selectedIndex before opening its editor.
                editItem(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_clear:
                        // The shown value and its id are cleared; the template stays as it was.
                        releaseBeans.get(position).setDefaultValue("");
                        releaseBeans.get(position).setMdefaultValueId("");
                        MobileOfficeNewMRReleasePersonInfoActivity.this.adapter.notifyItemChanged(position);
                        break;
                    case R.id.iv_location:
                        // Locating fills every shown location row through onLocationChanged, not
                        // only the tapped one.
                        requestLocationPermission();
                        break;
                }
            }
        });
        modifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The required fields and the meeting list are read from the intent on each tap;
                // the same list is what the meeting dialog's item click indexes into.
                Map mustPushfiled = (Map) getIntent().getSerializableExtra("mustPushfiled");
                meetingList = (List<MeetingBean>) getIntent().getSerializableExtra("meetingList");
                meetingDialog.setMeetingTitle(getIntent().getStringExtra("title"));
                meetingDialog.setMeetingData(mustPushfiled, meetingList);
                if (!meetingDialog.isShowing()) {
                    meetingDialog.show();
                }
            }
        });
        meetingDialog.setOnMeetingItemClickListener(new AdapterView.OnItemClickListener() {//会议室列表点击事件
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen meeting is kept at once, but the rows change only when the dialog is
                // confirmed.
                meetingBean = meetingList.get(position);
                String name = meetingBean.getAr_name();
                meetingDialog.meetingNameText.setText(name);
            }
        });
        meetingDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no name chosen the field's hint is shown as a toast and the dialog stays
                // open.
                if (TextUtils.isEmpty(meetingDialog.meetingNameText.getText().toString())) {
                    String hint = meetingDialog.meetingNameText.getHint().toString();
                    ToastUtils.getInstance().showToast(MobileOfficeNewMRReleasePersonInfoActivity.this, hint);
                } else {
                    meetingDialog.dismiss();
                    fillMeetingName();
                }
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    // A ROLE_TYPE of 2, default 3, with rules present makes the user accept the
                    // first rule before submit runs.
                    if (preferenceUtils.getInt("ROLE_TYPE", 3) == 2 && rules != null && rules.size() > 0) {
                        showPrivacyDialog();
                    } else {
                        submit();
                    }
                }
            }
        });
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                // nextNodeCheck (button 1005), set by loadChildButtons, chooses between asking the server
                // for the next handler and opening the node list.
                if (ApiEndpoints.nextNodeCheck) {
                    checkReleaseNode();
                } else {
                    openNodeSelect(-1, -1);
                }
            }
        });
        uploadFileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeUploadFilesActivity.class);
                // Both upload entries open the same screen under code 4384, limited to the
                // attachment types from fujianBtn when it is set.
                if (fujianBtn != null) {
                    intent.putExtra("fileTypes", fujianBtn.getFjlx());
                }
                startActivityForResult(intent, 4384);
            }
        });
        uploadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeUploadFilesActivity.class);
                if (fujianBtn != null) {
                    intent.putExtra("fileTypes", fujianBtn.getFjlx());
                }
                startActivityForResult(intent, 4384);
            }
        });
        uploadListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                // The preview gets the current list and returns the edited list under code 4385.
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, 4385);
            }
        });
        fjbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the templates and the entries added so far; the edited entry list comes
                // back under code 4387.
                Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this.context, MobileOfficeMiddleTableListActivity.class);
                intent.putExtra("fi_id", fiId);
                intent.putExtra("fjbmc", fjbTitle);
                intent.putExtra("fjbList", (Serializable) fjbBeans);
                intent.putExtra("fjbInputList", (Serializable) fjbInputList);
                startActivityForResult(intent, 4387);
            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One rule opens its content in a web view with its name as title; several open a
                // list of all rules.
                if (rules != null && rules.size() > 0) {
                    agreementLayout.setVisibility(View.VISIBLE);
                    Intent intent;
                    if (rules.size() == 1) {
                        ReleaseListBean.Rule rule = rules.get(0);
                        intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("data", rule.getFc_content());
                        intent.putExtra("title", rule.getFc_name());
                        startActivity(intent);
                    } else {
                        intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeRuleListActivity.class);
                        intent.putExtra("rules", (Serializable) rules);
                        startActivity(intent);
                    }
                }
            }
        });
        circulationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCirculationProcess();
            }
        });
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideSoftInput(view);
                // Additional mode returns RESULT_OK whether or not an entry was added.
                if (isAdditional) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    private void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Builds the form string into oiStrs and sends it with the files, department and node to
     * findTimeIfOkApi. Only a successful answer opens the confirm dialog with releaseList; the
     * answer's content is not read.
     */
    private void loadConfirmInfo() {
        oiStrs = buildFormString();
        String url = ServerConfig.serverUrl + ApiEndpoints.findTimeIfOkApi;
        AbRequestParams params = new AbRequestParams();
        params.put("strs", oiStrs);
        params.put("scode", preferenceUtils.getString("schoolCode", ""));
        String title = getIntent().getStringExtra("title");
        params.put("in_title", title);
        params.put("fj", buildFileString());
        params.put("bm", preferenceUtils.getString("SSEJDWM", ""));
        params.put("in_oi_id", oiId);
        // The local niId shadows the field and holds "" when the field is empty, so in_currnode is
        // never null.
        String niId = "";
        if (!TextUtils.isEmpty(this.niId)) {
            niId = this.niId;
        }
        params.put("in_currnode", niId);
        RequestSigner.signLoginRequest(params,"strs,scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                confirmDialog.setReleaseList(releaseList);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }

            }

        });
    }

    @SuppressLint("CheckResult")
    private void requestLocationPermission() {
        // Asks for the location permission group; granted starts locating, refused shows the
        // dialog that leads to settings.
        rxPermissions.request(Permission.Group.LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        startLocation();
                    } else {
                        showLocationPermissionDialog();
                    }
                });
    }


    /**
     * Stops and releases the client and clears both fields, so startLocation can build a new one
     * each time.
     */
    private void destroyLocation() {
        if (null != mlocationClient) {
            stopLocation();
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }


    /**
     * Serializes releaseList to "pushfiled^^value" entries joined by "=-=". Rows whose linkfield
     * names another field give two entries, "linkfield^^id=-=pushfiled^^shown", and such a row
     * with an empty id adds only the separator. Two plain rows a = 1 and b = x give "a^^1=-=b^^x".
     */
    private String buildFormString() {
        StringBuffer appendStr = new StringBuffer();
        for (int i = 0; i < releaseList.size(); i++) {
            // releaseList is read here, so submit must have built it first; loadConfirmInfo and
            // the qj_state path both run after that.
            ReleaseBean releaseBean = releaseList.get(i);
            if (TextUtils.isEmpty(releaseBean.getLinkfield())) {
                //关联字段为空,直接传输---部门
                appendStr.append(releaseBean.getPushfiled());
                appendStr.append("^^");
                // Department template rows send the department id, not its name.
                if (releaseBean.getMdefaultValue() != null && "部门".equals(releaseBean.getMdefaultValue())) {
                    appendStr.append(releaseBean.getMdefaultValueId());
                } else if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                    String idStr = releaseBean.getMdefaultValueId();
                    if (idStr == null) {
                        idStr = "";
                    }
                    appendStr.append(idStr);
                } else if ("file".equals(releaseBean.getIndexType())) {
                    appendStr.append(releaseBean.getMdefaultValueId());
                } else if ("location".equals(releaseBean.getIndexType()) && !TextUtils.isEmpty(releaseBean.getMdefaultValueId())) {
                    appendStr.append(releaseBean.getMdefaultValueId() + "," + releaseBean.getDefaultValue());
                } else {
                    if (TextUtils.isEmpty(releaseBean.getMdefaultValue()) || !releaseBean.getMdefaultValue().contains("#@")) {
                        // The jssj row sends its template value, which updateDurationFields and
                        // editItem keep equal to the shown end time.
                        if (!TextUtils.isEmpty(releaseBean.getMdefaultValue()) && "jssj".equals(releaseBean.getPushfiled())) {
                            appendStr.append(releaseBean.getMdefaultValue());
                        } else if (!TextUtils.isEmpty(releaseBean.getConnectfiled())) {
                            String defaultValue = releaseBean.getMdefaultValue();
                            // A connectfiled "p-q" fills the first two "#" of the template with
                            // the shown values of rows p and q, so template "# to #" with "A" and
                            // "B" gives "A to B". A name with no matching row is inserted as the
                            // name itself; quoteReplacement keeps "$" and "\" literal.
                            if (releaseBean.getConnectfiled().contains("-")) {
                                String[] pushFields = releaseBean.getConnectfiled().split("-");
                                for (ReleaseBean row : releaseList
                                        ) {
                                    if (pushFields[0].equals(row.getPushfiled())) {
                                        pushFields[0] = row.getDefaultValue();
                                    }
                                    if (pushFields[1].equals(row.getPushfiled())) {
                                        pushFields[1] = row.getDefaultValue();
                                    }
                                }
                                defaultValue = defaultValue.replaceFirst("#", Matcher.quoteReplacement(pushFields[0]));
                                defaultValue = defaultValue.replaceFirst("#", Matcher.quoteReplacement(pushFields[1]));
                                if (defaultValue == null) {
                                    defaultValue = "";
                                }
                                appendStr.append(defaultValue);
                            } else {
                                // With one connectfiled the template's first "#" gets that row's
                                // shown value, but only when this row's shown value contains "#";
                                // otherwise the shown value is sent as it is.
                                if (releaseBean.getDefaultValue().contains("#")) {
                                    String pushFiled = releaseBean.getConnectfiled();
                                    for (ReleaseBean row : releaseList
                                            ) {
                                        if (pushFiled.equals(row.getPushfiled())) {
                                            String value = defaultValue.replaceFirst("#", Matcher.quoteReplacement(row.getDefaultValue()));
                                            if (value == null) {
                                                value = "";
                                            }
                                            appendStr.append(value);
                                        }
                                    }
                                } else {
                                    appendStr.append(releaseBean.getDefaultValue());
                                }
                            }
                        } else {
                            // Plain rows send the shown value, or an empty string for null.
                            String defaultValue = "";
                            if (releaseBean.getDefaultValue() != null) {
                                defaultValue = releaseBean.getDefaultValue();
                            }
                            appendStr.append(defaultValue);
                        }
                    } else {
                        // For "#@" templates only the part of the shown value before the first "@"
                        // is sent. For example, "name@host" sends "name"; a value without "@" is
                        // sent whole.
                        appendStr.append(releaseBean.getDefaultValue().split("@")[0]);
                    }
                }
            } else {
                // When linkfield equals pushfiled, choice rows send their id and other rows their
                // shown value.
                if (releaseBean.getLinkfield().equals(releaseBean.getPushfiled())) {
                    appendStr.append(releaseBean.getPushfiled());
                    appendStr.append("^^");
                    if ("radio".equals(releaseBean.getIndexType()) || "select".equals(releaseBean.getIndexType()) || "checkbox".equals(releaseBean.getIndexType())) {
                        String defaultValue = "";
                        if (releaseBean.getMdefaultValueId() != null) {
                            defaultValue = releaseBean.getMdefaultValueId();
                        }
                        appendStr.append(defaultValue);
                    } else {
                        String defaultValue = "";
                        if (releaseBean.getDefaultValue() != null) {
                            defaultValue = releaseBean.getDefaultValue();
                        }
                        appendStr.append(defaultValue);
                    }
                } else {
                    String mdefaultValueId = releaseBean.getMdefaultValueId();
                    if (!TextUtils.isEmpty(mdefaultValueId)) {
                        appendStr.append(releaseBean.getLinkfield());
                        appendStr.append("^^");
                        appendStr.append(mdefaultValueId);
                        appendStr.append("=-=");
                        appendStr.append(releaseBean.getPushfiled());
                        appendStr.append("^^");
                        String defaultValue = "";
                        if (releaseBean.getDefaultValue() != null) {
                            defaultValue = releaseBean.getDefaultValue();
                        }
                        appendStr.append(defaultValue);
                    }
                }
            }
            appendStr.append("=-=");
        }
        // Drops the trailing "=-=", which is three characters; on an empty list nothing is
        // removed.
        for (int i = 0; i < 3; i++) {
            if (appendStr.length() > 0) {
                appendStr.deleteCharAt(appendStr.length() - 1);
            }
        }
        LogUtils.debug("appendStr", appendStr.toString());
        return appendStr.toString();
    }

    /**
     * Reads the extra buttons for this flow: 1001 shows the circulation link, 1003 turns on document
     * sync (docSync), 1004 person selection (personSelect) and 1005 the next-node check (nextNodeCheck).
     * The three static flags on ApiEndpoints follow this answer: a button that is absent turns its
     * flag off. Failures are ignored.
     */
    private void loadChildButtons() {
        //加载子按钮类型
        String url = ServerConfig.serverUrl + ApiEndpoints.getButtonApi;
        // Unlike the other requests, this one uses ApiRequest and is not passed to RequestSigner.
        AbRequestParams requestParams = new ApiRequest();
        requestParams.put("in_fi_id", fiId);
        requestParams.put("in_oi_id", oiId);
        requestParams.put("in_title", getIntent().getStringExtra("title"));
        AbHttpUtil.getInstance(this).request(url, false, requestParams, new MobileOfficeHttpCallback(this, false) {

            @Override
            public void onSuccess(String content) {
                ChildBtnListBean childBtnListBean = JsonUtils.fromJson(content, ChildBtnListBean.class);
                // The flags are static, so they stay as set for later screens. They are reset only
                // when an answer with content arrives, and button 1001 can show the circulation
                // link but nothing here hides it again.
                if (childBtnListBean != null && childBtnListBean.getContent() != null) {
                    List<ChildBtnBean> list = childBtnListBean.getContent();
                    ApiEndpoints.docSync = false;
                    ApiEndpoints.nextNodeCheck = false;
                    ApiEndpoints.personSelect = false;
                    for (ChildBtnBean childBtnBean : list
                            ) {
                        if (childBtnBean.getBtn_id() == 1001) {
                            circulationLayout.setVisibility(View.VISIBLE);
                        }
                        if (childBtnBean.getBtn_id() == 1003) {
                            ApiEndpoints.docSync = true;
                        }
                        if (childBtnBean.getBtn_id() == 1004) {
                            ApiEndpoints.personSelect = true;
                        }
                        if (childBtnBean.getBtn_id() == 1005) {
                            ApiEndpoints.nextNodeCheck = true;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onError(String content) {
            }
        });
    }

    private String buildFjbString() {
        StringBuffer appendStr = new StringBuffer();
        for (FjbEventBean bean : fjbInputList
                ) {
            appendStr.append(bean.getFjbStr());
            appendStr.append("@@");
        }
        for (int i = 0; i < 2; i++) {
            if (appendStr.length() > 0) {
                appendStr.deleteCharAt(appendStr.length() - 1);
            }
        }
        return appendStr.toString();
    }

    /**
     * Asks getMonitorViewApi for a page address for this item and opens it in ComWebView; an
     * answer that does not parse shows a server-error toast.
     */
    private void openCirculationProcess() {
        String url = ServerConfig.serverUrl + ApiEndpoints.getMonitorViewApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_fi_id", fiId);
        params.put("scode", preferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params,"in_oi_id,in_fi_id,scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    content = Function.getInstance().getString(jsonObject, "content");
                    Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this.context, ComWebView.class);
                    intent.putExtra("url", content);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().show("服务器异常");
                }
            }

        });
    }

    /**
     * Sends the form string to getSubmitContentApi to learn the next handler. The answer's content
     * holds a flag and a value string that is itself JSON with yhbh and node_id.
     */
    private void checkReleaseNode() {
        String url = ServerConfig.serverUrl + ApiEndpoints.getSubmitContentApi;
        AbRequestParams requestParams = new ApiRequest();
        requestParams.put("in_oi_id", oiId);
        requestParams.put("in_fi_id", fiId);
        requestParams.put("in_title", getIntent().getStringExtra("title"));
        requestParams.put("yq_username", preferenceUtils.getString("ROLE_ID", ""));
        requestParams.put("strs", oiStrs);
        AbHttpUtil.getInstance(this).request(url, false, requestParams, new MobileOfficeHttpCallback(this, true) {

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A 404 falls back to the node list; other status codes do nothing, since this
                // override does not call the parent's.
                switch (statusCode) {
                    case 404:
                        openNodeSelect(-1, -1);
                        break;
                }
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    content = Function.getInstance().getString(jsonObject, "content");
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject json = new JSONObject(content);
                        int flag = Function.getInstance().getInteger(json, "flag");
                        String value = Function.getInstance().getString(json, "value");
                        json = new JSONObject(value);
                        String yhbh = Function.getInstance().getString(json, "yhbh");
                        // nodeId is stored before the switch so submitToNode sends it when the
                        // flag is 0.
                        nodeId = Function.getInstance().getInteger(json, "node_id");
                        // Flag 0 submits straight to the returned user; 1 and 2 open a person or
                        // department picker for node_id; any other flag, an empty content or a
                        // parse error opens the full node list.
                        switch (flag) {
                            case 0:
                                submitToNode(yhbh);
                                break;
                            case 1:
                            case 2:
                                openNodeSelect(flag, nodeId);
                                break;
                            default:
                                openNodeSelect(-1, -1);
                                break;
                        }
                    } else {
                        openNodeSelect(-1, -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    openNodeSelect(-1, -1);
                }
            }

        });
    }

    /**
     * Each file gives "name,url,zhuanurl" and files are joined by "=-="; the trailing three
     * characters are removed, so two files give "a,u1,z1=-=b,u2,z2" and none give "".
     */
    private String buildFileString() {
        StringBuffer appendStr = new StringBuffer();
        for (UploadFileBean fileBean : uploadFiles
                ) {
            appendStr.append(fileBean.getFileName());
            appendStr.append(",");
            appendStr.append(fileBean.getUrl());
            appendStr.append(",");
            appendStr.append(fileBean.getZhuanurl());
            appendStr.append("=-=");
        }
        for (int i = 0; i < 3; i++) {
            if (appendStr.length() > 0) {
                appendStr.deleteCharAt(appendStr.length() - 1);
            }
        }
        return appendStr.toString();
    }

    //初始化定位
    private void startLocation() {
        // This activity is the listener, so results arrive in onLocationChanged. An earlier
        // client is released first.
        destroyLocation();
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a fix every 60000 ms, one minute, until destroyLocation stops the client, so
        // each new fix refills the location rows.
        mLocationOption.setInterval(60000L);
        // The address is requested because fillLocation shows getAddress as the row text.
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * Checks rows in order and stops at the first failure with a toast. Only rows with isMust 1 go
     * through the row checks; the mandatory-attachment rule runs after all rows.
     */
    private boolean validateInput() {
        for (int i = 0; i < releaseBeans.size(); i++) {
            String defaultVal = releaseBeans.get(i).getDefaultValue();
            if (releaseBeans.get(i).getIsMust() == 1) {
                if (TextUtils.isEmpty(defaultVal)) {
                    // The row's placeholder is preferred as the message; otherwise the row name
                    // follows a fixed prefix.
                    if (!TextUtils.isEmpty(releaseBeans.get(i).getPlaceholder())) {
                        ToastUtils.getInstance().show(releaseBeans.get(i).getPlaceholder());
                    } else {
                        ToastUtils.getInstance().show("请输入" + releaseBeans.get(i).getIndexName());
                    }
                    return false;
                } else {
                    // A file row needs its id string as well as shown text, since buildFormString
                    // sends the id.
                    if ("file".equals(releaseBeans.get(i).getIndexType())) {
                        if (TextUtils.isEmpty(releaseBeans.get(i).getMdefaultValueId())) {
                            ToastUtils.getInstance().show("请上传附件!");
                            return false;
                        }
                    } else if ("location".equals(releaseBeans.get(i).getIndexType())) {
                        if (TextUtils.isEmpty(releaseBeans.get(i).getMdefaultValueId())) {
                            ToastUtils.getInstance().show("请获取当前定位!");
                            return false;
                        }
                        if (!TextUtils.isEmpty(releaseBeans.get(i).getScope())) {
                            // scope is "lng,lat,radius" and the row id is "lng,lat" from
                            // fillLocation; LatLng takes latitude first, hence the swapped order.
                            String[] scopeArray = releaseBeans.get(i).getScope().split(",");
                            double scopeLongitude = Double.parseDouble(scopeArray[0]);
                            double scopeLatitude = Double.parseDouble(scopeArray[1]);
                            double scopeValue = Double.parseDouble(scopeArray[2]);
                            String[] coordinateArray = releaseBeans.get(i).getMdefaultValueId().split(",");
                            double longitude = Double.parseDouble(coordinateArray[0]);
                            double latitude = Double.parseDouble(coordinateArray[1]);
                            LatLng currentPoint = new LatLng(latitude, longitude);
                            LatLng scopePoint = new LatLng(scopeLatitude, scopeLongitude);
                            double distance = AMapUtils.calculateLineDistance(currentPoint, scopePoint);
                            LogUtils.debug("distance", distance + "---" + scopeValue);
                            // The distance in metres between the two points is compared with the
                            // third scope value. A larger result blocks submission with a dialog.
                            if (distance > scopeValue) {
                                showOutOfRangeDialog();
                                return false;
                            }
                        }
                    }
                }
                String dataLimit = releaseBeans.get(i).getRange();
                String dataDefault = releaseBeans.get(i).getMdefaultValue();
                // The minimum check runs only when range equals the template value, which then
                // holds the minimum as an integer. A shown value that is not a number is not
                // compared.
                if (!TextUtils.isEmpty(dataLimit) && dataLimit.equals(dataDefault)) {
                    int dataLimitVal = Integer.parseInt(dataDefault);
                    double dataDefaultVal = NumberUtils.isNumeric(defaultVal) ? Double.parseDouble(defaultVal) : dataLimitVal;
                    if (dataDefaultVal < dataLimitVal) {
                        String indexName = releaseBeans.get(i).getIndexName();
                        ToastUtils.getInstance().show(indexName + "不得小于" + dataLimitVal);
                        return false;
                    }
                }
                String type = releaseBeans.get(i).getValidatetype();
                // Validate type "1" requires exactly 11 characters in the shown value.
                if (!TextUtils.isEmpty(type) && "1".equals(type) && releaseBeans.get(i).getDefaultValue().length() != 11) {
                    ToastUtils.getInstance().show("请输入正确的" + releaseBeans.get(i).getIndexName() + "!");
                    return false;
                }
                ReleaseBean compareTime = null;
                String operation = releaseBeans.get(i).getOperation();
                // An operation "field-code" compares this date with the row whose pushfiled is
                // field: 1 needs this later, 2 later or equal, 3 the other later, 4 the other
                // later or equal, 5 equal. So "kssj-1" on an end row rejects an end not after
                // kssj. Leave operations are skipped, and one without "-" compares nothing.
                if (!TextUtils.isEmpty(operation) && !operation.contains("qjkssj") && !operation.contains("qjts") && !operation.contains("qjjssj")) {
                    String operationField = "";
                    if (operation.contains("-")) {
                        operationField = operation.substring(operation.indexOf("-") + 1, operation.length());
                        operation = operation.substring(0, operation.indexOf("-"));
                        for (ReleaseBean bean : releaseBeans
                                ) {
                            if (bean.getPushfiled().equals(operation)) {
                                compareTime = bean;
                                break;
                            }
                        }
                    }
                    if (compareTime != null) {
                        if ("dateTime".equals(releaseBeans.get(i).getIndexType()) || "date".equals(releaseBeans.get(i).getIndexType())) {
                            // Each side is parsed with its own row's pattern, so a date row can be
                            // compared with a dateTime row.
                            String pattern = "dateTime".equals(releaseBeans.get(i).getIndexType()) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
                            Calendar calendar = Calendar.getInstance();
                            Date curDate = DateFormatter.parse(releaseBeans.get(i).getDefaultValue(), pattern);
                            // A value that parses to null is treated as the current time.
                            if (curDate == null) {
                                curDate = new Date();
                            }
                            calendar.setTime(curDate);
                            curDate = calendar.getTime();
                            pattern = "dateTime".equals(compareTime.getIndexType()) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
                            Date storeDate = DateFormatter.parse(compareTime.getDefaultValue(), pattern);
                            if (storeDate == null) {
                                storeDate = new Date();
                            }
                            calendar.setTime(storeDate);
                            storeDate = calendar.getTime();
                            switch (operationField) {
                                case "1":
                                    if (!curDate.after(storeDate)) {
                                        ToastUtils.getInstance().show(releaseBeans.get(i).getIndexName() + "必须大于" + compareTime.getIndexName() + "!");
                                        return false;
                                    }
                                    break;
                                case "2":
                                    if (curDate.before(storeDate)) {
                                        ToastUtils.getInstance().show(releaseBeans.get(i).getIndexName() + "必须大于等于" + compareTime.getIndexName() + "!");
                                        return false;
                                    }
                                    break;
                                case "3":
                                    if (!storeDate.after(curDate)) {
                                        ToastUtils.getInstance().show(compareTime.getIndexName() + "必须大于" + releaseBeans.get(i).getIndexName() + "!");
                                        return false;
                                    }
                                    break;
                                case "4":
                                    if (storeDate.before(curDate)) {
                                        ToastUtils.getInstance().show(compareTime.getIndexName() + "必须大于等于" + releaseBeans.get(i).getIndexName() + "!");
                                        return false;
                                    }
                                    break;
                                case "5":
                                    if (!storeDate.equals(curDate)) {
                                        ToastUtils.getInstance().show(compareTime.getIndexName() + "必须等于" + releaseBeans.get(i).getIndexName() + "!");
                                        return false;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // Checked after all rows, so row messages come first.
        if (fujianBtn != null && fujianBtn.getFjbt() == 1) {
            if (uploadFiles.size() == 0) {
                ToastUtils.getInstance().show("请上传附件!");
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the start, duration and end rows and, for a duration of at least one day, moves the
     * end to the start plus that many whole days. The duration is read from the row at
     * selectedIndex, so callers set selectedIndex first.
     */
    private void updateDurationFields() {
        for (int j = 0; j < releaseBeans.size(); j++) {
            // A row counts as start when its pushfiled contains "kssj" or its operation contains
            // "qjkssj"; the others may be a duration or an end row. Later matches overwrite
            // earlier ones, so the last such row wins.
            if (!releaseBeans.get(j).getPushfiled().contains("kssj") && !releaseBeans.get(j).getOperation().contains("qjkssj")) {
                if (releaseBeans.get(j).getPushfiled().contains("qjts") || releaseBeans.get(j).getPushfiled().contains("ccts") || releaseBeans.get(j).getOperation().contains("qjts")) {
                    durationIndex = j;
                } else if (releaseBeans.get(j).getPushfiled().contains("jssj") || releaseBeans.get(j).getOperation().contains("qjjssj")) {
                    endTimeIndex = j;
                }
            } else {
                startTimeIndex = j;
            }
        }
        if (endTimeIndex > -1 && (releaseBeans.get(endTimeIndex).getPushfiled().contains("jssj") || releaseBeans.get(endTimeIndex).getOperation().contains("qjjssj"))) {
            String days = releaseBeans.get(selectedIndex).getDefaultValue();
            if (!TextUtils.isEmpty(days)) {
                double duration = Double.parseDouble(days);
                // Durations under one day leave the end unchanged here; editItem handles those in
                // minutes.
                if (duration >= 1) {
                    if (!TextUtils.isEmpty(releaseBeans.get(endTimeIndex).getDayJssj())) {
                        // dayJssj is subtracted, so 3 days with dayJssj 1 pass 2 days to addTime.
                        // A fraction is cut by the int cast below: 2.5 days pass 2.
                        duration -= Integer.parseInt(releaseBeans.get(endTimeIndex).getDayJssj());
                    }
                    String startTime = releaseBeans.get(startTimeIndex).getDefaultValue();
                    String dateFormat = "date".equals(releaseBeans.get(startTimeIndex).getIndexType()) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
                    // Without a start time nothing is changed.
                    if (TextUtils.isEmpty(startTime)) {
                        return;
                    }
                    String endTime = DateFormatter.addTime(startTime, dateFormat, Calendar.DATE, (int) duration);
                    // Leave end rows are set to 18:00 on the result day; with a date-only pattern
                    // the format drops the time again.
                    if ("qjjssj".equals(releaseBeans.get(endTimeIndex).getPushfiled()) || (releaseBeans.get(endTimeIndex).getOperation().indexOf("qjjssj") != -1)) {
                        Calendar calendar = Calendar.getInstance();
                        Date date = DateFormatter.parse(endTime, dateFormat);
                        if (date != null) {
                            calendar.setTime(date);
                            calendar.set(Calendar.HOUR_OF_DAY, 18);
                            calendar.set(Calendar.MINUTE, 00);
                            date = calendar.getTime();
                            endTime = DateFormatter.format(date, dateFormat);
                        }
                    }
                    // Shown and template values are kept equal, since buildFormString sends the
                    // template value for jssj.
                    releaseBeans.get(endTimeIndex).setDefaultValue(endTime);
                    releaseBeans.get(endTimeIndex).setMdefaultValue(endTime);
                    adapter.notifyItemChanged(endTimeIndex);
                }
            }

        }
    }

    /**
     * For each row turns template defaults into shown values from stored preferences, applies
     * releaseMap and association codes, presets durations, options, dates and location, and sets
     * the next button. The adapter is refreshed once at the end.
     */
    private void refreshReleaseData() {
        for (int i = 0; i < releaseBeans.size(); i++) {
            String mDefault = releaseBeans.get(i).getDefaultValue();
            if (!TextUtils.isEmpty(mDefault)) {
                // The template is copied to mdefaultValue before the shown value is replaced, so
                // later code can still tell a "用户" or "部门" row apart from what it shows.
                releaseBeans.get(i).setMdefaultValue(mDefault);
                if ("用户".equals(mDefault) || "sqr".equals(releaseBeans.get(i).getIndexType())) {
                    // Own-user rows show ROLE_USERNAME and, when linked, send ROLE_ID as id.
                    releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("ROLE_USERNAME", ""));
                    if (!TextUtils.isEmpty(releaseBeans.get(i).getLinkfield())) {
                        releaseBeans.get(i).setMdefaultValueId(preferenceUtils.getString("ROLE_ID", ""));
                    }
                } else if ("用户多选".equals(mDefault)) {
                    // Multi-select user and department templates start empty so the user must
                    // pick.
                    releaseBeans.get(i).setDefaultValue("");
                } else if ("部门".equals(mDefault)) {
                    releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("SENIORNAME", ""));
                    releaseBeans.get(i).setMdefaultValueId(preferenceUtils.getString("SSEJDWM", ""));
                } else if ("部门多选".equals(mDefault)) {
                    releaseBeans.get(i).setDefaultValue("");
                } else if (mDefault.contains("#-#")) {
                    String seniorName = preferenceUtils.getString("SENIORNAME", "");
                    String roleName = preferenceUtils.getString("ROLE_USERNAME", "");
                    mDefault = mDefault.replaceFirst("#", seniorName);
                    mDefault = mDefault.replaceFirst("#", roleName);
                    releaseBeans.get(i).setDefaultValue(mDefault);
                } else if (mDefault.contains("#@")) {
                    releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("DZXX", ""));
                } else {
                    // A template that starts with "#" gets the user's name in place of that first
                    // "#".
                    if (mDefault.startsWith("#")) {
                        String roleName = preferenceUtils.getString("ROLE_USERNAME", "");
                        mDefault = mDefault.replaceFirst("#", roleName);
                        releaseBeans.get(i).setDefaultValue(mDefault);
                    }
                }
            }
            // Values carried over from another screen win over the templates just applied.
            if (releaseMap != null && !releaseMap.isEmpty()) {
                ReleaseBean releaseBean = releaseMap.get(releaseBeans.get(i).getPushfiled());
                if (releaseBean != null) {
                    releaseBeans.get(i).setDefaultValue(releaseBean.getDefaultValue());
                    releaseBeans.get(i).setMdefaultValue(releaseBean.getMdefaultValue());
                    releaseBeans.get(i).setMdefaultValueId(releaseBean.getMdefaultValueId());
                }
            }
            // associatefiled here lists row indexes; each target row with a code is filled from
            // the current user's profile through fillDefaultByCode. An index that does not parse
            // is skipped.
            if (!TextUtils.isEmpty(releaseBeans.get(i).getAssociatefiled())) {
                if (releaseBeans.get(i).getAssociatefiled().contains(",")) {
                    String[] associatedFields = releaseBeans.get(i).getAssociatefiled().split(",");
                    if (associatedFields.length > 0) {
                        for (int j = 0; j < associatedFields.length; j++) {
                            int index = Integer.parseInt(associatedFields[j]);
                            String associateValue = releaseBeans.get(index).getAssociatefiledvalue();
                            if (!TextUtils.isEmpty(associateValue)) {
                                fillDefaultByCode(associateValue, index);
                            }
                        }
                    }
                } else {
                    int index = -1;
                    try {
                        index = Integer.parseInt(releaseBeans.get(i).getAssociatefiled());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (index > -1) {
                        String associateValue = releaseBeans.get(index).getAssociatefiledvalue();
                        if (!TextUtils.isEmpty(associateValue)) {
                            fillDefaultByCode(associateValue, index);
                        }
                    }
                }
            } else {
                String associateCode = releaseBeans.get(i).getAssociatefiledvalue();
                if (!TextUtils.isEmpty(associateCode)) {
                    // Code "1" always overwrites the shown value with SJH, while "2" writes DZXX
                    // only into an empty row.
                    if ("1".equals(associateCode)) {
                        releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("SJH", ""));
                    } else if ("2".equals(associateCode)) {
                        if (TextUtils.isEmpty(releaseBeans.get(i).getDefaultValue())) {
                            releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("DZXX", ""));
                        }
                    }
                }
            }
            // A csny row always gets CSRQ, replacing any earlier value.
            if ("csny".equals(releaseBeans.get(i).getPushfiled())) {
                releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("CSRQ", ""));
                releaseBeans.get(i).setMdefaultValue(preferenceUtils.getString("CSRQ", ""));
            } else if ("ccts".equals(releaseBeans.get(i).getPushfiled()) || "qjts".equals(releaseBeans.get(i).getPushfiled()) || "syts".equals(releaseBeans.get(i).getPushfiled())
                    || releaseBeans.get(i).getOperation().indexOf("qjts") != -1) {
                // selectedIndex is pointed at this row so updateDurationFields reads its value; it
                // stays set afterwards.
                selectedIndex = i;
                updateDurationFields();
            }
            String defaultValue = releaseBeans.get(i).getDefaultValue();
            // Radio and select rows with options: an empty row takes the first option unless its
            // key contains "请选择", and a filled row gets the id of the option whose key matches its
            // text.
            if (releaseBeans.get(i).getContent().size() > 0 && ("radio".equals(releaseBeans.get(i).getIndexType()) || "select".equals(releaseBeans.get(i).getIndexType()))) {
                if (TextUtils.isEmpty(defaultValue)) {
                    ValueBean valueBean = releaseBeans.get(i).getContent().get(0);
                    if (!valueBean.getKey().contains("请选择")) {
                        releaseBeans.get(i).setDefaultValue(valueBean.getKey());
                        releaseBeans.get(i).setMdefaultValue(valueBean.getValue());
                        releaseBeans.get(i).setMdefaultValueId(valueBean.getValue());
                    }
                } else {
                    for (int j = 0; j < releaseBeans.get(i).getContent().size(); j++) {
                        ValueBean valueBean = releaseBeans.get(i).getContent().get(j);
                        if (defaultValue.equals(valueBean.getKey())) {
                            releaseBeans.get(i).setMdefaultValue(valueBean.getValue());
                            releaseBeans.get(i).setMdefaultValueId(valueBean.getValue());
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(releaseBeans.get(i).getDefaultValue())) {
                String type = releaseBeans.get(i).getValidatetype();
                // Empty date rows with validate type 3 to 8 default to the current date, or date
                // and time.
                if ("3".equals(type) || "4".equals(type) || "5".equals(type) || "6".equals(type) || "7".equals(type) || "8".equals(type)) {
                    if ("date".equals(releaseBeans.get(i).getIndexType())) {
                        releaseBeans.get(i).setDefaultValue(DateFormatter.formatNow("yyyy-MM-dd"));
                    } else if ("dateTime".equals(releaseBeans.get(i).getIndexType())) {
                        releaseBeans.get(i).setDefaultValue(DateFormatter.formatNow("yyyy-MM-dd HH:mm"));
                    }
                }
            }
            if ("location".equals(releaseBeans.get(i).getIndexType())) {
                // A shown location row asks for permission and starts locating as soon as the form
                // is filled.
                if (releaseBeans.get(i).getIsShow() == 1) {
                    requestLocationPermission();
                }
            }
            // Each row sets the button state, so the last row with a fixedvalue decides, and a
            // later row without one enables it again.
            String fixedValue = releaseBeans.get(i).getFixedvalue();
            if (!TextUtils.isEmpty(fixedValue)) {
                if (releaseBeans.get(i).getMdefaultValueId().equals(fixedValue)) {
                    nextText.setEnabled(true);
                } else {
                    nextText.setEnabled(false);
                }
            } else {
                nextText.setEnabled(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the app's permission settings and asks again through requestLocationPermission when
     * the user comes back.
     */
    private void requestPermissionAgain() {
        AndPermission.with(MobileOfficeNewMRReleasePersonInfoActivity.this).runtime().setting().onComeback(() -> requestLocationPermission()).start();
    }

    /**
     * One rule shows its name in 《》 unless it already contains "《"; several show a fixed title. It
     * ends by calling loadChildButtons, so each call makes one more button request.
     */
    private void showRuleAndFjb() {
        if (rules != null && rules.size() > 0) {
            agreementLayout.setVisibility(View.VISIBLE);
            if (rules.size() == 1) {
                ReleaseListBean.Rule rule = rules.get(0);
                if (rule.getFc_name().contains("《")) {
                    agreementText.setText(rule.getFc_name());
                } else {
                    agreementText.setText("《" + rule.getFc_name() + "》");
                }
            } else {
                agreementText.setText("《发布流程规范》");
            }
        } else {
            agreementLayout.setVisibility(View.GONE);
        }
        if (fujianBtn != null && fujianBtn.getFjbt() == 1) {
            mustText.setVisibility(View.VISIBLE);
        } else {
            mustText.setVisibility(View.GONE);
        }
        loadChildButtons();
    }

    private void updateFileText() {
        if (uploadFiles.size() > 0) {
            // Two files give "2个附件|点击上传附件"; with none only the upload prompt is shown.
            uploadFileText.setText(uploadFiles.size() + "个附件|点击上传附件");
        } else {
            uploadFileText.setText("点击上传附件");
        }
    }

    /**
     * Writes the chosen meeting's name into the hysmc row and, when that row has a linkfield, its
     * ar_id as id; then applies the same fixedvalue rule as refreshReleaseData, row by row.
     */
    private void fillMeetingName() {
        for (int i = 0; i < releaseBeans.size(); i++) {
            if ("hysmc".equals(releaseBeans.get(i).getPushfiled())) {
                releaseBeans.get(i).setDefaultValue(meetingBean.getAr_name());
            }
            //关联字段不为空
            if ("hysmc".equals(releaseBeans.get(i).getPushfiled()) && !TextUtils.isEmpty(releaseBeans.get(i).getLinkfield())) {
                releaseBeans.get(i).setMdefaultValueId("" + meetingBean.getAr_id());
            }
            String fixedValue = releaseBeans.get(i).getFixedvalue();
            if (!TextUtils.isEmpty(fixedValue)) {
                if (releaseBeans.get(i).getMdefaultValueId().equals(fixedValue)) {
                    nextText.setEnabled(true);
                } else {
                    nextText.setEnabled(false);
                }
            } else {
                nextText.setEnabled(true);
            }
        }
        // init normally builds the adapter, so this creates one only when none exists yet.
        if (adapter == null) {
            adapter = new MobileOfficeNewReleaseAdapter(releaseBeans);
            adapter.setEnableLoadMore(false);
            releaseListView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists the location permission names joined with "、" in the message; confirming dismisses and
     * goes through requestPermissionAgain, cancelling only dismisses. The dialog cannot be
     * cancelled from outside its buttons.
     */
    private void showLocationPermissionDialog() {
        List<String> permissionList =  Permission.transformText(this, Permission.Group.LOCATION);
        String message = getResources().getString(R.string.message_permission_always_location, TextUtils.join("、", permissionList));
        new MessageDialog.Builder(this).setTitle(R.string.trip)
                .setMessage(message)
                .setConfirm(R.string.go_setting)
                .setCancel(R.string.cancle)
                .setCancelable(false).setListener(new MessageDialog.OnListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                requestPermissionAgain();
            }
        }).show();
    }

    /**
     * Two overlays in sequence: tapping the first, on the upload icon, hides it, restores its
     * state and shows the second on the list icon. Both images share one layout params object.
     */
    private void showGuide() {
        ImageView firstImageView = new ImageView(this);
        firstImageView.setImageResource(R.mipmap.img_new_task_guide1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        firstImageView.setLayoutParams(layoutParams);
        firstGuideView = GuideView.Builder.newInstance(this)
                .setTargetView(uploadIcon)
                .setCustomGuideView(firstImageView)
                .setDirection(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOffset(0, 60)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        firstGuideView.hide();
                        firstGuideView.restoreState();
                        secondGuideView.show();
                    }
                }).build();
        ImageView secondImageView = new ImageView(this);
        secondImageView.setImageResource(R.mipmap.img_new_task_guide2);
        secondImageView.setLayoutParams(layoutParams);
        secondGuideView = GuideView.Builder.newInstance(this)
                .setTargetView(uploadListIcon)
                .setCustomGuideView(secondImageView)
                .setDirection(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOffset(0, 60)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        secondGuideView.hide();
                    }
                }).build();
        firstGuideView.show();
    }

    /**
     * Information only: both callbacks do nothing and there is no cancel button, so the form stays
     * open for another try.
     */
    private void showOutOfRangeDialog() {
        new MessageDialog.Builder(this).setTitle(R.string.trip)
                .setMessage("当前定位位置不在范围内,请在学校区域内提交")
                .setConfirm(R.string.gotIt).setCancel(null).setListener(new MessageDialog.OnListener() {
            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onConfirm(Dialog dialog) {
            }
        }).show();
    }

    /**
     * Uses only the first rule even when there are several; confirming dismisses and runs submit,
     * cancelling only dismisses.
     */
    private void showPrivacyDialog() {
        ReleaseListBean.Rule rule = rules.get(0);
        new PrivacyPolicyDialog.Builder(MobileOfficeNewMRReleasePersonInfoActivity.this)
                .i(R.string.privacy_policy_refuse)
                .j(R.string.privacy_policy_confirm)
                .a(false)
                .c(rule.getFc_name())
                .a(rule.getFc_content())
                .a(new PrivacyPolicyListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        submit();
                    }
                }).i();
    }

    /**
     * Recomputes formulas, then builds releaseList from the non-title showList rows followed by
     * all editable rows, before either handing one extra-table entry back or starting the confirm
     * step.
     */
    private void submit() {
        operationList();
        releaseList.clear();
        if (showList != null) {
            for (int i = 0; i < showList.size(); i++) {
                if (!showList.get(i).isTitle()) {
                    releaseList.add(showList.get(i));
                }
            }
        }
        releaseList.addAll(releaseBeans);
        if (isAdditional) {
            // The entry carries the form string and a summary of "name-value" pairs joined with
            // commas, such as "Days-2,Reason-x"; it is posted on the default EventBus.
            String formString = buildFormString();
            StringBuffer buffer = new StringBuffer();
            for (ReleaseBean releaseBean : releaseList
            ) {
                buffer.append(releaseBean.getIndexName() + "-" + releaseBean.getDefaultValue());
                buffer.append(",");
            }
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            FjbEventBean fjbEventBean = new FjbEventBean();
            fjbEventBean.setFiName(buffer.toString());
            fjbEventBean.setFjbStr(formString);
            EventBus.getDefault().post(fjbEventBean);
            ToastUtils.getInstance().show("添加成功");
            setResult(RESULT_OK);
            finish();
        } else {
            // The confirm dialog starts from the current SMS setting; openNodeSelect and
            // submitToNode read it back with isSendSms.
            confirmDialog.setSendSms(isSendSms);
            // When extra-table templates exist, at least one entry must have been added.
            if (fjbBeans != null && fjbBeans.size() > 0) {
                if (fjbInputList == null || fjbInputList.size() == 0) {
                    ToastUtils.getInstance().show("请添加" + fjbTitle);
                    return;
                }
            }
            // For a leave cancellation (qj_state) the server time check is skipped and the
            // confirm dialog opens directly; the form string is built here instead.
            if (getIntent().getIntExtra("qj_state", -1) > 0) {
                oiStrs = buildFormString();
                confirmDialog.setReleaseList(releaseList);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            } else {
                // The normal path asks the server to check the form before the confirm dialog
                // opens.
                loadConfirmInfo();
            }
        }
    }

    private void showCommDialog(String message) {
        // A one-button tip dialog whose confirm only closes it.
        CommDialog commDialog = new CommDialog(this);
        commDialog.showTipDialog("提示", "好的", message, new CommDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isTrue) {
                commDialog.dismissDialog();
            }
        });

    }

    /**
     * Records the row in selectedIndex and opens the editor for its type: a calendar or time-range
     * picker for dates, a child screen for choices, text and files, or locating. Rows with isEdit
     * other than 1 do nothing, except file and location rows. Choice and text editors return under
     * 8193, files under 4388.
     */
    private void editItem(int position) {
        // Holds the moment editItem ran; the listeners below use it for the "now" checks and also
        // as a scratch calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        selectedIndex = position;
        ReleaseBean releaseBean = releaseBeans.get(position);
        String type = releaseBean.getIndexType();
        String defaultValue = releaseBean.getMdefaultValue();
        switch (type) {
            case "date":
            case "dateTime":
                if (releaseBean.getIsEdit() == 1) {//可编辑
                    // The plain calendar is used when the row has no timerange and validate type
                    // is not "12", or when the start or end row is not yet known; otherwise the
                    // range picker edits start and end together.
                    if ((TextUtils.isEmpty(releaseBean.getTimerange()) && !"12".equals(releaseBean.getValidatetype()))
                            || endTimeIndex == -1 || startTimeIndex == -1) {
                        CommonUtils.hideSoftInput(titleText);
                        calendarDialog = null;
                        // A fresh dialog is built for each edit, so limits from an earlier row do
                        // not carry over.
                        calendarDialog = new CalendarViewDialog(this);
                        calendarDialog.setDialogTitle(releaseBean.getIndexName());
                        int[] date = DateUtils.getCurrentDate();//当前日期
                        // The parts are ints joined with dots, so there is no zero padding.
                        String currentDate = date[0] + "." + date[1] + "." + date[2];
                        String dateFormat = "";
                        if ("date".equals(type)) {
                            calendarDialog.setShowTime(false).setDefaultDateTime(releaseBean.getDefaultValue(), "");
                            dateFormat = "yyyy-MM-dd";
                        } else if ("dateTime".equals(type)) {
                            if (!TextUtils.isEmpty(releaseBean.getDefaultValue())) {
                                String[] dateTimes = releaseBean.getDefaultValue().split(" ");
                                if (dateTimes != null && dateTimes.length > 1) {
                                    String defaultDate = dateTimes[0];
                                    String defaultTime = dateTimes[1];
                                    calendarDialog.setDefaultDateTime(defaultDate, defaultTime);
                                }
                            }
                            calendarDialog.setShowTime(true);
                            if (!TextUtils.isEmpty(releaseBean.getTimerange())) {
                                // timerange is "start,end,interval", such as "08:00,18:00,30",
                                // which limits the time wheel to that window in steps of the
                                // interval.
                                String[] timeRanges = releaseBean.getTimerange().split(",");
                                String dateTimeStart = timeRanges[0];
                                String dateTimeEnd = timeRanges[1];
                                int interval = Integer.parseInt(timeRanges[2]);
                                calendarDialog.setTimeRange(dateTimeStart, dateTimeEnd, "HH:mm");
                                calendarDialog.setTimeInterval(interval);
                            }
                            calendarDialog.setLimitTime(releaseBean.getLimitTime());
                            dateFormat = "yyyy-MM-dd HH:mm";
                        }
                        String pushfiled = releaseBean.getPushfiled();
                        String operation = releaseBean.getOperation();
                        // These fields may only be in the past and kssj only in the future; the
                        // validate type and datelimit below can replace these limits.
                        if ("cjgzsj".equals(pushfiled) || "csny".equals(pushfiled)) {
                            calendarDialog.setSelectableRange(null, currentDate);
                        } else if ("kssj".equals(pushfiled)) {
                            calendarDialog.setSelectableRange(currentDate, null);
                        }
                        switch (releaseBean.getValidatetype()) {//5、7、9:当前之前;6、8、10:当前之后
                            case "5":
                            case "7":
                            case "9":
                                // Fixed outer bounds for the year list; past types end today and
                                // future types start today.
                                calendarDialog.setYearRange("1950.01.01", currentDate).setSelectableRange(null, currentDate);
                                break;
                            case "6":
                            case "8":
                            case "10":
                                calendarDialog.setYearRange(currentDate, "2069.12.31").setSelectableRange(currentDate, null);
                                break;
                        }
                        // A positive datelimit of N days allows only today up to N days ahead,
                        // overriding the limits above.
                        if (releaseBean.getDatelimit() > 0) {
                            String endTime = DateFormatter.format(DateUtils.addDays(new Date(), releaseBean.getDatelimit()), "yyyy.MM.dd");
                            calendarDialog.setSelectableRange(currentDate, endTime);
                        }
                        // Sets the default again from the shown value, so a date-only value gets
                        // no time.
                        if (!TextUtils.isEmpty(releaseBean.getDefaultValue())) {
                            String[] values = releaseBean.getDefaultValue().split(" ");
                            calendarDialog.setDefaultDateTime(values[0], values.length > 1 ? values[1] : null);
                        }
                        String finalDateFormat = dateFormat;
                        SimpleDateFormat format = new SimpleDateFormat(finalDateFormat);
                        //设置默认显示年月
                        calendarDialog.initDefaultMonth();
                        calendarDialog.show();
                        calendarDialog.setOnDateSelectedListener(new CalendarViewDialog.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(Date date) {
                                Date nowDate = null;
                                try {
                                    // nowDate is the moment editItem ran, formatted and parsed
                                    // back with the row's pattern, so a date row compares day
                                    // against day.
                                    nowDate = format.parse(DateFormatter.format(calendar.getTime(), finalDateFormat));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if ("kssj".equals(pushfiled)) {
                                    if (nowDate != null && date.before(nowDate)) {
                                        ToastUtils.getInstance().showToast(MobileOfficeNewMRReleasePersonInfoActivity.this, "请选择当前时间之后的时间,请重新选择!");
                                        return;
                                    }
                                } else if ("cjgzsj".equals(pushfiled) || "csny".equals(pushfiled)) {
                                    if (nowDate != null && date.after(nowDate)) {
                                        ToastUtils.getInstance().showToast(MobileOfficeNewMRReleasePersonInfoActivity.this, "请选择当前时间之前的时间,请重新选择!");
                                        return;
                                    }
                                }
                                // Leave times must be at 18:00 or earlier: 18:00 is accepted,
                                // 18:01 is rejected and the dialog stays open.
                                if ("qjjssj".equals(pushfiled) || "qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1 || operation.indexOf("qjjssj") != -1) {
                                    //请假时间选择要限制18点,大于18点时,提示再次选择
                                    calendar.setTime(date);
                                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                    int minute = calendar.get(Calendar.MINUTE);
                                    if (hour > 18 || (hour == 18 && minute > 0)) {
                                        ToastUtils.getInstance().showToast(MobileOfficeNewMRReleasePersonInfoActivity.this, "请选择18点之前的时间!");
                                        return;
                                    }
                                }
                                calendarDialog.dismiss();
                                String dateStr = DateFormatter.format(date, finalDateFormat);
                                releaseBeans.get(selectedIndex).setDefaultValue(dateStr);
                                // Only a leave start copies the value to mdefaultValue as well.
                                if (operation.indexOf("qjkssj") != -1) {
                                    releaseBeans.get(selectedIndex).setMdefaultValue(dateStr);
                                }
                                // Picking a start while the end row is known moves the end by the
                                // duration row's value.
                                if (endTimeIndex > -1 && ("kssj".equals(releaseBeans.get(selectedIndex).getPushfiled())
                                        || "qjkssj".equals(releaseBeans.get(selectedIndex).getPushfiled()) || operation.indexOf("qjkssj") != -1)) {
                                    String days = releaseBeans.get(durationIndex).getDefaultValue();
                                    if (!TextUtils.isEmpty(days)) {
                                        double duration = Double.parseDouble(days);
                                        int amount;
                                        int field;
                                        // A duration under one day becomes minutes of a 480-minute
                                        // day, so 0.5 gives 240 minutes. From one day on it is a
                                        // whole number of days minus dayJssj.
                                        if (duration < 1) {
                                            amount = (int) (8.0 * duration * 60.0);
                                            field = Calendar.MINUTE;
                                        } else {
                                            amount = (int) duration;
                                            if (!TextUtils.isEmpty(releaseBeans.get(durationIndex).getDayJssj())) {
                                                amount -= Integer.parseInt(releaseBeans.get(durationIndex).getDayJssj());
                                            }
                                            field = Calendar.DATE;
                                        }
                                        // For example a start at 09:00 with 0.5 days passes 240
                                        // minutes to addTime, and 3 days with dayJssj 1 pass 2
                                        // days.
                                        String newEndTime = DateFormatter.addTime(dateStr, finalDateFormat, field, amount);
                                        if ("dateTime".equals(type)) {
                                            // For leave ends in dateTime form the end is then
                                            // pinned to 18:00 of its day; this tests the end row's
                                            // pushfiled or this row's operation.
                                            if (("qjjssj".equals(releaseBeans.get(endTimeIndex).getPushfiled())) || operation.indexOf("qjjssj") != -1) {
                                                Date endDate = null;
                                                try {
                                                    endDate = format.parse(newEndTime);
                                                    calendar.setTime(endDate);
                                                    calendar.set(Calendar.HOUR_OF_DAY, 18);
                                                    calendar.set(Calendar.MINUTE, 00);
                                                    endDate = calendar.getTime();
                                                    newEndTime = format.format(endDate);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // For a short leave started here the duration row is
                                        // rewritten through formatDecimal, keeping shown and
                                        // template values equal.
                                        if (duration < 1) {
                                            if ("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1) {
                                                Date endDate = DateFormatter.parse(newEndTime, finalDateFormat);
                                                calendar.setTime(endDate);
                                                String daysStr = NumberUtils.formatDecimal(duration);
                                                releaseBeans.get(durationIndex).setDefaultValue(daysStr);
                                                releaseBeans.get(durationIndex).setMdefaultValue(daysStr);
                                            }
                                        }
                                        // The end row's shown and template values are both set,
                                        // since buildFormString may send either.
                                        releaseBeans.get(endTimeIndex).setDefaultValue(newEndTime + "");
                                        releaseBeans.get(endTimeIndex).setMdefaultValue(newEndTime + "");
                                    }
                                } else if (!TextUtils.isEmpty(releaseBean.getAssociatefiled())) {
                                    applyDateOperation(releaseBean);
                                }
                                // The whole list is refreshed because the start, end and duration
                                // rows may all have changed.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        String pushfiled = releaseBean.getPushfiled();
                        String operation = releaseBean.getOperation();
                        dateTimePicker = null;
                        dateTimePicker = new DateTimePickerView(this);
                        String startTime = "";
                        String endTime = "";
                        // Editing the start pairs it with the end row and editing anything else
                        // pairs it with the start row; empty sides default to now.
                        if ("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1) {
                            startTime = releaseBean.getDefaultValue();
                            endTime = releaseBeans.get(endTimeIndex).getDefaultValue();
                        } else {
                            startTime = releaseBeans.get(startTimeIndex).getDefaultValue();
                            endTime = releaseBean.getDefaultValue();
                        }
                        if (TextUtils.isEmpty(startTime)) {
                            startTime = DateFormatter.formatNow("yyyy-MM-dd HH:mm");
                        }
                        if (TextUtils.isEmpty(endTime)) {
                            endTime = DateFormatter.formatNow("yyyy-MM-dd HH:mm");
                        }
                        Date startDate = DateFormatter.parse(startTime, "yyyy-MM-dd HH:mm");
                        String startDateStr = DateFormatter.format(startDate, "yyyy-MM-dd");
                        String startTimeStr = DateFormatter.format(startDate, "HH:mm");
                        Date endDate = DateFormatter.parse(endTime, "yyyy-MM-dd HH:mm");
                        String endTimeStr = DateFormatter.format(endDate, "HH:mm");
                        dateTimePicker.setDefaultTime(startDateStr, startTimeStr, endTimeStr);
                        // The picker is limited only when timerange has at least three parts.
                        String[] timeRanges = releaseBean.getTimerange().split(",");
                        if (timeRanges.length > 2) {
                            String dateTimeStart = timeRanges[0];
                            String dateTimeEnd = timeRanges[1];
                            int interval = Integer.parseInt(timeRanges[2]);
                            dateTimePicker.setTimeRange(dateTimeStart, dateTimeEnd, "HH:mm");
                            dateTimePicker.setTimeInterval(interval);
                        }
                        dateTimePicker.setPickerTitle("选择时间");
                        dateTimePicker.setStartDate(calendar.getTime(), 10);
                        dateTimePicker.initPicker();
                        dateTimePicker.setOnTimeSelectedListener(new DateTimePickerView.OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelected(Date startTime, Date endTime) {
                                // Minutes between start and end decide the duration: validate type
                                // "12" shows hours, so 90 minutes give 1.5; otherwise 480 minutes
                                // count as one day, so 240 give 0.5 and 1200 give 2.5, stored as
                                // 2.
                                int minutes = DateFormatter.diffMinutes(endTime.getTime(), startTime.getTime());
                                String startTimeStr = DateFormatter.format(startTime, "yyyy-MM-dd HH:mm");
                                String endTimeStr = DateFormatter.format(endTime, "yyyy-MM-dd HH:mm");
                                // The edited row takes the start or the end depending on whether
                                // its pushfiled contains kssj or jssj.
                                if (pushfiled.contains("kssj")) {
                                    releaseBeans.get(selectedIndex).setDefaultValue(startTimeStr);
                                    releaseBeans.get(selectedIndex).setMdefaultValue(startTimeStr);
                                } else if (pushfiled.contains("jssj")) {
                                    releaseBeans.get(selectedIndex).setDefaultValue(endTimeStr);
                                    releaseBeans.get(selectedIndex).setMdefaultValue(endTimeStr);
                                }
                                if ("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1 || "qjjssj".equals(pushfiled) || operation.indexOf("qjjssj") != -1) {
                                    if ("12".equals(releaseBean.getValidatetype())) {//小时格式
                                        double hours = (double) (minutes) / 60;
                                        String hoursStr = NumberUtils.formatDecimal(hours);
                                        releaseBeans.get(durationIndex).setDefaultValue(hoursStr);
                                        releaseBeans.get(durationIndex).setMdefaultValue(hoursStr);
                                    } else {
                                        double days = (double) (minutes) / 480;//用分钟除以新的一天的时间
                                        if (days < 1) {
                                            String daysStr = NumberUtils.formatDecimal(days);
                                            releaseBeans.get(durationIndex).setDefaultValue(daysStr);
                                            releaseBeans.get(durationIndex).setMdefaultValue(daysStr);
                                        } else {
                                            int dayCount = (int) days;
                                            releaseBeans.get(durationIndex).setDefaultValue(dayCount + "");
                                            releaseBeans.get(durationIndex).setMdefaultValue(dayCount + "");
                                        }
                                    }
                                    // The paired row gets the other end of the range so both stay
                                    // in step with the duration.
                                    if ("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1) {
                                        releaseBeans.get(endTimeIndex).setDefaultValue(endTimeStr);
                                        releaseBeans.get(endTimeIndex).setMdefaultValue(endTimeStr);
                                    } else if ("qjjssj".equals(pushfiled) || operation.indexOf("qjjssj") != -1) {
                                        releaseBeans.get(startTimeIndex).setDefaultValue(startTimeStr);
                                        releaseBeans.get(startTimeIndex).setMdefaultValue(startTimeStr);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        dateTimePicker.show();
                    }
                }
                break;
            case "radio":
            case "checkbox":
            case "select":
                if (releaseBean.getIsEdit() == 1) {//可编辑
                    Intent intent = new Intent();
                    // A sendurl opens the student list with the whole form; a user template opens
                    // the person picker with the earlier picks; anything else opens the generic
                    // picker with the row's options.
                    if (!TextUtils.isEmpty(releaseBean.getSendurl())) {
                        intent.setClass(this, MobileOfficeSelectStudentListActivity.class);
                        intent.putExtra("formList", (Serializable) releaseBeans);
                        intent.putExtra("sendUrl", releaseBean.getSendurl());
                    } else if (defaultValue != null && defaultValue.contains("用户")) {
                        //用户选择
                        intent.setClass(this, MobileOfficeMRReleaseSelectPersonsActivity.class);
                        List<ReleaseUserBean> list = userSelectMap.get(releaseBean.getPushfiled());
                        if (list != null) {
                            intent.putExtra("sUserList", (Serializable) list);
                        }
                    } else {
                        intent.setClass(this, MobileOfficeSelectActivity.class);
                        if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                            intent.putExtra("selectedList", (Serializable) releaseBean.getContent());
                        }
                        //读取mDefaultValueId
                        String chosenIds = releaseBean.getMdefaultValueId();
                        if (!TextUtils.isEmpty(chosenIds)) {
                            chosenIds = chosenIds.replace(releaseBean.getFormatType(), ",");
                            String[] chosenIdArray = chosenIds.split(",");
                            ArrayList<ValueBean> chosenValues = new ArrayList<>();
                            for (String id : chosenIdArray
                                    ) {
                                if (!TextUtils.isEmpty(id)) {
                                    ValueBean bean = new ValueBean();
                                    bean.setValue(id);
                                    chosenValues.add(bean);
                                }
                            }
                            if (!TextUtils.isEmpty(releaseBean.getDefaultValue())) {
                                intent.putExtra("sDepartList", chosenValues);
                            }
                        }

                    }
                    intent.putExtra("releaseBean", releaseBean);
                    // 8193 is the 0x2001 that onActivityResult handles.
                    startActivityForResult(intent, 8193);
                }
                break;
            case "text":
            case "textarea":
                if (releaseBean.getIsEdit() == 1) {//可编辑
                    Intent intent = new Intent(this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", releaseBean.getIndexName());
                    intent.putExtra("content", releaseBean.getDefaultValue());
                    // columenum is passed as the input length limit, with the current text as the
                    // starting content.
                    intent.putExtra("inputLength", releaseBean.getColumenum());
                    intent.putExtra("releaseBean", releaseBean);
                    startActivityForResult(intent, 8193);
                }
                break;
            case "file": {
                // File rows open the uploader regardless of isEdit; the result returns under 4388.
                Intent intent = new Intent(this, MobileOfficeUploadFilesActivity.class);
                if (fujianBtn != null) {
                    intent.putExtra("fileTypes", fujianBtn.getFjlx());
                }
                startActivityForResult(intent, 4388);
                break;
            }
            case "location":
                requestLocationPermission();
                break;
        }
    }

    /**
     * Fills the row at index from stored preferences according to the association code; codes 1 to
     * 5, 9 and 10 map to single preference keys.
     */
    private void fillDefaultByCode(String associateValue, int index) {
        switch (associateValue) {
            case "1"://电话
                releaseBeans.get(index).setDefaultValue(preferenceUtils.getString("SJH", ""));
                break;
            case "2"://邮箱
                releaseBeans.get(index).setDefaultValue(preferenceUtils.getString("DZXX", ""));
                break;
            case "3"://部门
                releaseBeans.get(index).setDefaultValue(preferenceUtils.getString("SENIORNAME", ""));
                releaseBeans.get(index).setMdefaultValueId(preferenceUtils.getString("SSEJDWM", ""));
                break;
            case "4"://性别
                // Gender is shown from XB: "1" gives "男", anything else "女", and XB itself becomes
                // the id.
                releaseBeans.get(index).setDefaultValue("1".equals(preferenceUtils.getString("XB", "")) ? "男" : "女");
                releaseBeans.get(index).setMdefaultValueId(preferenceUtils.getString("XB", ""));
                break;
            case "5"://出生日期
                releaseBeans.get(index).setDefaultValue(preferenceUtils.getString("CSRQ", ""));
                break;
            case "9":
                releaseBeans.get(index).setDefaultValue(preferenceUtils.getString("DEPARTNAME", ""));
                break;
            case "10"://证件号码
                releaseBeans.get(index).setDefaultValue(preferenceUtils.getString("SFZ", ""));
                break;
            default:
                // Other codes look up oaData: the entry under the code is read as a JSON string,
                // parsed again, and its name becomes the shown value and its value the id when not
                // empty. A parse failure leaves the row unchanged.
                String oaData = preferenceUtils.getString("oaData", "");
                try {
                    JSONObject jsonObject = new JSONObject(oaData);
                    String jsonStr = Function.getInstance().getString(jsonObject, associateValue);
                    jsonObject = new JSONObject(jsonStr);
                    String value = Function.getInstance().getString(jsonObject, "name");
                    String id = Function.getInstance().getString(jsonObject, "value");
                    releaseBeans.get(index).setDefaultValue(value);
                    if (!TextUtils.isEmpty(id)) {
                        releaseBeans.get(index).setMdefaultValueId(id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Calls the row's own endpoint and copies fields of the answer into rows that name them in
     * replacefield. Each listed field is sent with the row's id, or with its shown value when the
     * id is empty.
     */
    private void loadAssociateData(String url, String fields) {
        url = ServerConfig.serverUrl + url;
        AbRequestParams params = new AbRequestParams();
        params.put("scode", preferenceUtils.getString("schoolCode", ""));
        if (!TextUtils.isEmpty(fields)) {
            //SENDPUSHFILED分多个字段
            String[] fieldNames = fields.split(",");
            for (String field : fieldNames
                    ) {
                for (ReleaseBean bean : releaseBeans
                        ) {
                    if (field.equals(bean.getPushfiled())) {
                        String id = bean.getDefaultValue();
                        if (!TextUtils.isEmpty(bean.getMdefaultValueId())) {
                            id = bean.getMdefaultValueId();
                        }
                        params.put(field, id);
                    }
                }
            }
        }
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    content = Function.getInstance().getString(json, "content");
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        for (int i = 0; i < releaseBeans.size(); i++) {
                            String pushField = releaseBeans.get(i).getReplacefield();
                            if (!TextUtils.isEmpty(pushField)) {
                                // replacefield "a-b" puts key a's value into the id and key b's
                                // into the shown text; a single key fills only the shown text.
                                if (pushField.contains("-")) {
                                    String[] pushFields = pushField.split("-");
                                    String value = Function.getInstance().getString(jsonObject, pushFields[0]);
                                    String id = Function.getInstance().getString(jsonObject, pushFields[1]);
                                    releaseBeans.get(i).setMdefaultValueId(value);
                                    releaseBeans.get(i).setDefaultValue(id);
                                } else {
                                    String value = Function.getInstance().getString(jsonObject, pushField);
                                    releaseBeans.get(i).setDefaultValue(value);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onError(String content) {
            }

        });
    }

    /**
     * Finds the first row whose pushfiled equals this row's associatefiled and makes the chosen
     * option drive it. When the option's data holds a JSON list, that list becomes the target's
     * options and its first entry is preselected; otherwise the chosen option becomes the only
     * option. An empty list clears the target.
     */
    private void applyAssociateValue(ReleaseBean releaseBean, ValueBean valueBean) {
        if (releaseBean == null || valueBean == null) {
            return;
        }
        for (int i = 0; i < releaseBeans.size(); i++) {
            if (releaseBean.getAssociatefiled().equals(releaseBeans.get(i).getPushfiled())) {
                ValueBean selectedBean = null;
                String dataValue = valueBean.getData();
                if (!TextUtils.isEmpty(dataValue)) {
                    List<ValueBean> vList = JsonUtils.fromJson(dataValue, new TypeToken<List<ValueBean>>() {
                    });
                    if (vList.size() > 0) {
                        selectedBean = vList.get(0);
                    }
                    releaseBeans.get(i).setContent(vList);
                } else {
                    List<ValueBean> vList = new ArrayList<>();
                    vList.add(valueBean);
                    releaseBeans.get(i).setContent(vList);
                    selectedBean = valueBean;
                }
                releaseBeans.get(i).setDefaultValue(selectedBean != null ? selectedBean.getKey() : "");
                releaseBeans.get(i).setMdefaultValueId(selectedBean != null ? selectedBean.getValue() : "");
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Refills every row whose association code is 1 to 10 from the picked user; other codes leave
     * the row untouched. Ids are set for department and gender, and for codes 6 to 9 only when the
     * row has a linkfield.
     */
    private void applyUserAssociate(ReleaseUserBean releaseUserBean) {
        for (int i = 0; i < releaseBeans.size(); i++) {
            String associateField = releaseBeans.get(i).getAssociatefiledvalue();
            String linkField = releaseBeans.get(i).getLinkfield();
            switch (associateField) {
                case "1"://电话
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getLxfs());
                    break;
                case "2"://邮箱
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getYx());
                    break;
                case "3"://部门
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getBmmc());
                    releaseBeans.get(i).setMdefaultValueId(releaseUserBean.getBmdm());
                    break;
                case "4"://性别
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getXbm() == 1 ? "男" : "女");
                    releaseBeans.get(i).setMdefaultValueId(releaseUserBean.getXbm() + "");
                    break;
                case "5"://出生日期
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getCsrq());
                    break;
                case "6"://政治面貌
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getZzmmmc());
                    if (!TextUtils.isEmpty(linkField)) {
                        releaseBeans.get(i).setMdefaultValueId(releaseUserBean.getZzmmm());
                    }
                    break;
                case "7"://职务
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getZwmc());
                    if (!TextUtils.isEmpty(linkField)) {
                        releaseBeans.get(i).setMdefaultValueId(releaseUserBean.getZwdm());
                    }
                    break;
                case "8"://专业技术职务
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getZyjszwjb());
                    if (!TextUtils.isEmpty(linkField)) {
                        releaseBeans.get(i).setMdefaultValueId(releaseUserBean.getZyjszwm());
                    }
                    break;
                case "9"://党政职务
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getDzzwjmc());
                    if (!TextUtils.isEmpty(linkField)) {
                        releaseBeans.get(i).setMdefaultValueId(releaseUserBean.getDzzwjbm());
                    }
                    break;
                case "10"://证件号码
                    releaseBeans.get(i).setDefaultValue(releaseUserBean.getZjgm());
                    break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The first row named by associatefiled that has an operation is set to the source time plus
     * that many minutes, so "30" gives 30 minutes later and "-30" 30 minutes earlier. The source
     * value must be in "yyyy-MM-dd HH:mm" form.
     */
    private void applyDateOperation(ReleaseBean source) {
        for (int i = 0; i < releaseBeans.size(); i++) {
            if (source.getAssociatefiled().equals(releaseBeans.get(i).getPushfiled())
                    && !TextUtils.isEmpty(releaseBeans.get(i).getOperation())) {
                int minutes = Integer.parseInt(releaseBeans.get(i).getOperation());
                String startTime = DateFormatter.addTime(source.getDefaultValue(), "yyyy-MM-dd HH:mm", Calendar.MINUTE, minutes);
                releaseBeans.get(i).setDefaultValue(startTime);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Saves the form with oiStrs, files, extra-table entries and the chosen handler for nodeId.
     * Content "-1" or "-2" shows a failure toast and keeps the screen; any other content counts as
     * success and calls finishResult.
     */
    private void submitToNode(String selectPerson) {
        String url = ServerConfig.serverUrl + ApiEndpoints.saveFlowFormApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_my_yhbh", preferenceUtils.getString("ROLE_ID", ""));
        params.put("in_oi_id", oiId);
        params.put("scode", preferenceUtils.getString("schoolCode", ""));
        params.put("in_fi_id", "" + fiId);
        params.put("in_oi_state", 1);
        params.put("in_close_node", "");
        params.put("strs", oiStrs);
        params.put("in_node_id", nodeId);
        params.put("in_yhbh", selectPerson);
        params.put("in_sds_code", preferenceUtils.getString("schoolCode", ""));
        params.put("in_ho_state", 0);
        params.put("in_ho_de", "");
        // The SMS flag comes from the confirm dialog's current state, not from isSendSms.
        params.put("in_issendsms", confirmDialog.isSendSms() ? 1 : 0);
        params.put("in_type", 2);
        if (releaseType == 1 || releaseType == 2 || releaseType == 3 || releaseType == 4) {
            params.put("in_isaddmiddle", 1);
        } else {
            params.put("in_isaddmiddle", 0);
        }
        params.put("in_content", "");
        params.put("other", "");
        String fj = buildFileString();
        params.put("fj", TextUtils.isEmpty(fj) ? "" : fj);
        params.put("in_currnode", TextUtils.isEmpty(niId) ? "" : niId);
        params.put("other", "");
        fj = buildFjbString();
        fj = TextUtils.isEmpty(fj) ? "" : fj;
        params.put("fjbstr", fj);
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    content = Function.getInstance().getString(json, "content");
                    if ("-1".equals(content)) {
                        ToastUtils.getInstance().show("提交失败");
                    } else if ("-2".equals(content)) {
                        ToastUtils.getInstance().show("提交失败");
                    } else {
                        ToastUtils.getInstance().show("提交成功");
                        finishResult();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().show("网络异常");
                }
            }
        });
    }

    /**
     * Opens the next-step picker with everything needed to submit from there, returning under
     * 4386. Flags 1 and 2 pass node_id and choose the person list when personSelect is on, else
     * the department list; other flags open the node list.
     */
    private void openNodeSelect(int flag, int nodeId) {
        int sendSms = confirmDialog.isSendSms() ? 1 : 0;
        Intent intent = new Intent();
        intent.putExtra("oi_id", oiId);
        intent.putExtra("fi_id", fiId);
        intent.putExtra("type", 0);
        intent.putExtra("in_issendsms", sendSms);
        intent.putExtra("content", "");
        intent.putExtra("releaseType", releaseType);
        intent.putExtra("oi_state", 1);
        intent.putExtra("oi_strs", oiStrs);
        intent.putExtra("fj", buildFileString());
        intent.putExtra("ni_id", niId);
        // A leave cancellation (qj_state) cancels the leave this form was opened on.
        intent.putExtra("qj_oi_id", getIntent().getIntExtra("qj_state", -1) > 0 ? oiId : null);
        intent.putExtra("fjbstr", buildFjbString());
        intent.putExtra("title", getIntent().getStringExtra("title"));
        if (flag == 1 || flag == 2) {
            intent.putExtra("node_id", nodeId + "");
            if (ApiEndpoints.personSelect) {
                intent.setClass(this, MobileOfficeSelectPersonListActivity.class);
            } else {
                intent.setClass(this, MobileOfficeSelectedDepartListActivity.class);
            }
        } else {
            intent.setClass(this, MobileOfficeSelectedNoteListActivity.class);
        }
        startActivityForResult(intent, 4386);
    }

    /**
     * Resolves each operand that names a row's pushfiled to a number from that row, then applies
     * the operator with two decimals rounded half up. An operand that names no row is kept as it
     * is, which is how operationList feeds running totals back in.
     */
    private String calculateOperation(String first, String second, String operate) {
        for (int j = 0; j < releaseBeans.size(); j++) {
            if (first.equals(releaseBeans.get(j).getPushfiled())) {
                String operationFlag = releaseBeans.get(j).getOperationflag();
                switch (releaseBeans.get(j).getIndexType()) {
                    case "checkbox":
                        if (!TextUtils.isEmpty(releaseBeans.get(j).getDefaultValue())) {
                            // Checkbox rows: "count" gives the number of comma-separated shown
                            // names, "value" sums the numeric ids split on formatType, so ids
                            // "2|3.5" give 5.5; an empty row or another flag gives 0.
                            if (operationFlag.equals("count")) {
                                String[] values = releaseBeans.get(j).getDefaultValue().split(",");
                                first = values.length + "";
                            } else if (operationFlag.equals("value")) {
                                String formatType = releaseBeans.get(j).getFormatType();
                                String checkValue = releaseBeans.get(j).getMdefaultValueId();
                                checkValue = checkValue.replace(formatType, ",");
                                String[] checkValues = checkValue.split(",");
                                double calucateResult = 0;
                                for (String cVal : checkValues
                                        ) {
                                    if (NumberUtils.isNumeric(cVal)) {
                                        calucateResult = new BigDecimal(calucateResult).add(new BigDecimal(Double.valueOf(cVal))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                    }
                                }
                                first = Double.toString(calucateResult);
                            } else {
                                first = "0";
                            }
                        } else {
                            first = "0";
                        }
                        break;
                    case "radio":
                    case "select":
                        // For the first operand, radio and select "count" counts ids split on
                        // formatType, giving 1 when no separator is present, and "value" uses the
                        // id.
                        if (operationFlag.equals("count")) {
                            String formatType = releaseBeans.get(j).getFormatType();
                            String checkValue = releaseBeans.get(j).getMdefaultValueId();
                            if (!TextUtils.isEmpty(formatType) && checkValue.contains(formatType)) {
                                checkValue = checkValue.replace(formatType, ",");
                                String[] checkValues = checkValue.split(",");
                                first = checkValues.length + "";
                            } else {
                                first = "1";
                            }
                        } else if (operationFlag.equals("value")) {
                            first = releaseBeans.get(j).getMdefaultValueId();
                        } else {
                            first = "0";
                        }
                        break;
                    case "number":
                        first = releaseBeans.get(j).getDefaultValue();
                        break;
                    default:
                        break;
                }
            }
            if (second.equals(releaseBeans.get(j).getPushfiled())) {
                String operationFlag = releaseBeans.get(j).getOperationflag();
                switch (releaseBeans.get(j).getIndexType()) {
                    case "checkbox":
                        if (!TextUtils.isEmpty(releaseBeans.get(j).getDefaultValue())) {
                            if (operationFlag.equals("count")) {
                                String[] values = releaseBeans.get(j).getDefaultValue().split(",");
                                second = values.length + "";
                            } else if (operationFlag.equals("value")) {
                                String formatType = releaseBeans.get(j).getFormatType();
                                String checkValue = releaseBeans.get(j).getMdefaultValueId();
                                checkValue = checkValue.replace(formatType, ",");
                                String[] checkValues = checkValue.split(",");
                                double calucateResult = 0;
                                for (String cVal : checkValues
                                ) {
                                    if (NumberUtils.isNumeric(cVal)) {
                                        calucateResult = new BigDecimal(calucateResult).add(new BigDecimal(Double.valueOf(cVal))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                    }
                                }
                                second = Double.toString(calucateResult);
                            } else {
                                second = "0";
                            }
                        } else {
                            second = "0";
                        }
                        break;
                    case "radio":
                    case "select":
                        // For the second operand, a row with options looks up the option whose
                        // value equals the id. Without data2 it is treated like the first operand;
                        // a row without options uses its id.
                        if (releaseBeans.get(j).getContent().size() > 0) {
                            String key = releaseBeans.get(j).getMdefaultValueId();
                            List<ValueBean> contentList = releaseBeans.get(j).getContent();
                            ValueBean matchedValueBean = null;
                            for (int c = 0; c < contentList.size(); c++) {
                                if (key.equals(contentList.get(c).getValue())) {
                                    matchedValueBean = contentList.get(c);
                                    break;
                                }
                            }
                            if (matchedValueBean != null) {
                                if (matchedValueBean.getData2() == null || matchedValueBean.getData2().size() <= 0) {
                                    if (operationFlag.equals("count")) {
                                        String formatType = releaseBeans.get(j).getFormatType();
                                        String checkValue = releaseBeans.get(j).getMdefaultValueId();
                                        if (!TextUtils.isEmpty(formatType) && checkValue.contains(formatType)) {
                                            checkValue = checkValue.replace(formatType, ",");
                                            String[] checkValues = checkValue.split(",");
                                            second = checkValues.length + "";
                                        } else {
                                            second = "1";
                                        }
                                    } else if (operationFlag.equals("value")) {
                                        second = releaseBeans.get(j).getMdefaultValueId();
                                    } else {
                                        second = "0";
                                    }
                                } else {
                                    // data2 holds keys such as "score>=80" and "score<80"; the
                                    // name before ">" or "<" in the last key names a row whose
                                    // number, 0 when empty, picks the key. With score 85 the
                                    // ">=80" entry's value is used.
                                    Map<String, String> data2 = matchedValueBean.getData2();
                                    Iterator<String> keys = data2.keySet().iterator();
                                    String rangeKey = null;
                                    while (keys.hasNext()) {
                                        rangeKey = keys.next();
                                    }
                                    String compareKey="";
                                    if(rangeKey.contains(">")){
                                        compareKey=rangeKey.substring(0,rangeKey.indexOf(">"));
                                    }else {
                                        compareKey=rangeKey.substring(0,rangeKey.indexOf("<"));
                                    }
                                    for (ReleaseBean bean : releaseBeans
                                    ) {
                                        if (compareKey.equals(bean.getPushfiled())) {
                                            second = "0";
                                            if (!TextUtils.isEmpty(bean.getDefaultValue())) {
                                                second = bean.getDefaultValue();
                                            }
                                            int intSecond = Integer.parseInt(second);
                                            String keyFormat = compareKey;
                                            if (intSecond >= 80) {
                                                keyFormat += ">=80";
                                            } else {
                                                keyFormat += "<80";
                                            }
                                            second = data2.get(keyFormat);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            //拿取id,通过id计算
                            second = releaseBeans.get(j).getMdefaultValueId();
                        }
                        break;
                    case "number":
                        second = releaseBeans.get(j).getDefaultValue();
                        break;
                    default:
                        break;
                }
            }
        }
        // Operands that are not numbers become 1 for "*" and "/" and 0 for the rest, so an empty
        // value leaves a product or a sum unchanged.
        switch (operate) {
            case "*":
            case "/":
                if (!NumberUtils.isNumeric(first)) {
                    first = "1";
                }
                if (!NumberUtils.isNumeric(second)) {
                    second = "1";
                }
                break;
            default:
                if (!NumberUtils.isNumeric(first)) {
                    first = "0";
                }
                if (!NumberUtils.isNumeric(second)) {
                    second = "0";
                }
                break;
        }
        BigDecimal firstNumber = new BigDecimal(Double.valueOf(first));
        BigDecimal secondNumber = new BigDecimal(Double.valueOf(second));
        switch (operate) {
            case "+":
                first = "" + firstNumber.add(secondNumber).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            case "-":
                first = "" + firstNumber.subtract(secondNumber).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            case "*":
                first = "" + firstNumber.multiply(secondNumber).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            case "/":
                // Dividing by zero or a negative number gives an empty string, as does an unknown
                // operator. Rounding also tidies binary sums: 0.1 plus 0.2 gives "0.3".
                if (secondNumber.doubleValue() > 0) {
                    first = "" + firstNumber.divide(secondNumber, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                } else {
                    first = "";
                }
                break;
            default:
                first = "";
                break;
        }
        return first;
    }

    /**
     * Writes the address as shown text and "lng,lat" as id into every shown location row;
     * validateInput and buildFormString read that id.
     */
    private void fillLocation(AMapLocation aMapLocation) {
        if (releaseBeans != null && aMapLocation != null) {
            for (int i = 0; i < releaseBeans.size(); i++) {
                //填写位置和经纬度坐标
                if ("location".equals(releaseBeans.get(i).getIndexType())
                        && releaseBeans.get(i).getIsShow() == 1) {
                    String coordinate = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                    releaseBeans.get(i).setDefaultValue(aMapLocation.getAddress());
                    releaseBeans.get(i).setMdefaultValueId(coordinate);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }


}
