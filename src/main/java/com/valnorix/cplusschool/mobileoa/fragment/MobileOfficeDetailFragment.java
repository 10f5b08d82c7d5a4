/*
 * Shows one workflow instance's form as a list of label and value rows fetched from the server,
 * and offers actions on it chosen from intent extras and the server's answer. onCreateView reads
 * the flow and instance ids and the state extras, sets up the approve and modify bar, and calls
 * loadFlowDetail. When that request finishes, loadChildButtons fetches the extra buttons and
 * filters them, and their width depends on whether the bar is showing. The approve and modify
 * handlers turn the loaded rows into ReleaseBean lists or maps for the next screen. Child button
 * 1003 leads through loadDocRedHead to a selection screen whose result onActivityResult hands to
 * sendDocInfo. Switch fields on ApiEndpoints are written here for other screens to read.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.valnorix.cplusschool.Utils.JsonUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ResourceUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.NumberUtils;
import com.valnorix.cplusschool.Utils.ToastUtils;
import com.valnorix.cplusschool.activity.ComWebView;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.mobileoa.MobileOfficeAgreedActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailEditActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDocementSelectListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeFilesListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeFjbListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeFormFilesListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleaseActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeSelectMainFileListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeShareSendActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeChildListBtnAdapter;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.ChildBtnBean;
import com.valnorix.cplusschool.mobileoa.bean.ChildBtnListBean;
import com.valnorix.cplusschool.mobileoa.bean.FilesListBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailListBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailNewListBean;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.fjbObjBean;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeDetailFragment extends Fragment {
    // 办公详情Fragment页面
    private ListView listView;
    /**
     * Holds the approve and modify buttons; its visibility also decides how wide each child button
     * is drawn.
     */
    private LinearLayout btnLayout;
    private TextView approveView, modifyView;
    /**
     * Both are set from the same response data. Synthesized rows (attachment, extra info, link)
     * are added only through detailList, which the adapter displays. The click handlers read
     * flowDetailList and do nothing while it is null.
     */
    private List<FlowDetailBean> detailList, flowDetailList;//全部数据
    private SharePreferenceUtils prefs;
    private Activity activity;
    private TextView titleView;
    /**
     * Read from the extras type, sp_state, qj_state and oi_state, each -1 when absent, so no state
     * check below matches a missing extra.
     */
    private int type, approvalState, leaveState, opState;
    /**
     * Sent as in_fi_id in every request and forwarded to each screen opened from here.
     */
    private String flowId;
    /**
     * Sent as in_oi_id in every request; the modify handler blanks it when opState is 4.
     */
    private String orderInstanceId;
    /**
     * title is cut at its first colon after the header shows it in full; readHead and tripMessage
     * come from loadDocRedHead and feed its dialog.
     */
    private String title, readHead, tripMessage;
    private RecyclerView childBtnView;
    /**
     * Starts with an empty list; loadChildButtons later gives it the filtered button list.
     */
    private MobileOfficeChildListBtnAdapter childBtnAdapter;
    private List<ChildBtnBean> childBtns;
    /**
     * A non-empty mainFileType sends the red-head confirm to the main-file screen instead of the
     * document list; syncFileIds stays empty until a 4387 result overwrites it.
     */
    private String mainFileType, syncFileIds = "";
    /**
     * Stays 0 unless a 4387 result carries isReadHead; sent as isReadhead.
     */
    private int readHeadFlagValue;//是否套红
    /**
     * Null until a 4387 result supplies one; it is passed back to the main-file screen as fjBean
     * and its na_id is sent as fjid.
     */
    private AccessoryBean accessory;
    /**
     * Stays null until loadAttachmentFiles succeeds; passed to the modify screens as
     * selectFileList.
     */
    private List<UploadFileBean> uploadFiles;
    /**
     * Taken from fjbdata, or from fjbdatanew's fjb_obj when that is present; rows with click type
     * 2 open it.
     */
    private List<FlowDetailBean> attachmentList;
    /**
     * Stays 0 until the object-form detail response arrives; it gates the attachment row,
     * loadAttachmentFiles and the 1003 button.
     */
    private int attachmentCount;//附件数目
    /**
     * Forwarded to the approve screens as issendsms, together with tipMessage as tsmess.
     */
    private int sendSmsFlag;   //是否发送短信
    private String tipMessage;     //短信提示语

    /**
     * Results other than RESULT_OK are dropped. Each request code matches a startActivityForResult
     * call in this class: 4386 for the document list, 4387 for the main-file selection and 8194
     * for the approve and modify screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Sends with an empty redurl and fwbhhm; accessory, syncFileIds and readHeadFlagValue
            // keep any values an earlier 4387 result stored.
            case 4386:
                if (data != null) {
                    String selectedGroups = data.getStringExtra("selectedGroups");
                    sendDocInfo("", "", selectedGroups);
                }
                break;
            //选择正文后返回
            case 4387:
                // The chosen accessory, syncFileIds and the red-head choice go into fields because
                // sendDocInfo reads them from there, not from its parameters.
                if (data != null) {
                    accessory = (AccessoryBean) data.getSerializableExtra("fjBean");
                    syncFileIds = data.getStringExtra("syncFileIds");
                    readHeadFlagValue = data.getIntExtra("isReadHead", 0);
                    String selectedGroups = data.getStringExtra("selectedGroups");
                    sendDocInfo(data.getStringExtra("docReadUrl"), data.getStringExtra("fwbhhm"), selectedGroups);
                }
                break;
            // After the approve or modify screen succeeds, the hosting activity passes RESULT_OK
            // to its own caller and closes.
            case 8194:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            default:
                break;
        }

    }

    /**
     * Keeps the activity because every request, intent, preference read and adapter row below
     * needs it as a Context; onCreateView also reads its intent extras.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the fragment container
        // when it is added.
        View view = inflater.inflate(R.layout.mobile_office_fragment_detail, null);
        titleView = view.findViewById(R.id.tv_title);
        listView = view.findViewById(R.id.lv_list);
        btnLayout = view.findViewById(R.id.ll_btn);
        approveView = view.findViewById(R.id.tv_approve);
        modifyView = view.findViewById(R.id.tv_modify);

        //初始化子按钮
        childBtnView = view.findViewById(R.id.rlv_child_btn);
        // A horizontal strip of child buttons that stays empty until loadChildButtons fills it.
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        childBtnView.setLayoutManager(linearLayoutManager);
        childBtns = new ArrayList<>();
        childBtnAdapter = new MobileOfficeChildListBtnAdapter(childBtns);
        childBtnView.setAdapter(childBtnAdapter);

        //必要初始化数据
        prefs = new SharePreferenceUtils(activity);
        type = activity.getIntent().getIntExtra("type", -1);
        approvalState = activity.getIntent().getIntExtra("sp_state", -1);
        leaveState = activity.getIntent().getIntExtra("qj_state", -1);
        opState = activity.getIntent().getIntExtra("oi_state", -1);

        //流程按钮有审批或者销假
        if (type == 2 && (approvalState == 1 || leaveState == 1)) {
            btnLayout.setVisibility(View.VISIBLE);
            // For example, type 2 with qj_state 1 shows the leave-cancel label even if sp_state is
            // also 1; type 2 with only sp_state 1 formats the approve label with
            // ApiEndpoints.getActionLabel(). The detail response can change this visibility later.
            if (leaveState == 1) {
                approveView.setText("提交销假申请");
            } else {
                approveView.setText(getString(R.string.oa_go_sp, ApiEndpoints.getActionLabel()));
            }
        } else {
            btnLayout.setVisibility(View.GONE);

        }

        // The header shows the full fi_name, while requests and next screens get only the text
        // before the first colon, for example "Leave:Annual" becomes "Leave".
        flowId = activity.getIntent().getStringExtra("fi_id");
        orderInstanceId = activity.getIntent().getStringExtra("oi_id");
        title = activity.getIntent().getStringExtra("fi_name");
        titleView.setText(title);
        if (title.contains(":")) {
            title = title.substring(0, title.indexOf(":"));
        }
        // Listeners are attached at once; the approve and modify handlers return early until this
        // request has set flowDetailList.
        loadFlowDetail(flowId, orderInstanceId);
        initListeners();
        return view;
    }

    /**
     * Wires the approve and modify buttons and the child-button strip; the approve and modify
     * screens both return under request code 8194.
     */
    private void initListeners() {
        approveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ReleaseBean> foemList = new ArrayList<>();
                // A click before the detail response arrives does nothing.
                if (flowDetailList == null) return;
                boolean isNewMobel = false;//是否跳转新的页面（区分必填项）
                // Each row with sfkj 1 and sfbj 1 becomes a ReleaseBean; one such row is enough to
                // pick the new screens. With three rows of which one has both flags, foemList
                // holds one entry and isNewMobel is true.
                for (FlowDetailBean bean : flowDetailList) {
                    if (bean.getSfkj() == 1 && bean.getSfbj() == 1) {
                        foemList.add(new ReleaseBean(bean));
                        isNewMobel = true;
                    }
                }
                Intent intent = new Intent();
                if (isNewMobel) { //必填项不为空，则使用新的提交页面
                    // A positive leaveState chooses the person-info screen, which gets the list as
                    // commonList plus qj_state; otherwise the edit screen gets it as rlist.
                    if (leaveState > 0) { // 销假申请
                        intent.setClass(activity, MobileOfficeNewMRReleasePersonInfoActivity.class);
                        intent.putExtra("commonList", foemList);
                        intent.putExtra("qj_state", leaveState);
                    } else {
                        intent.setClass(activity, MobileOfficeDetailEditActivity.class);
                        intent.putExtra("rlist", foemList);
                    }
                } else {//跳转原来的审批页面
                    intent.setClass(activity, MobileOfficeAgreedActivity.class);
                }
                // These extras go to whichever screen was chosen; node_id is copied from the
                // hosting intent and is 0 when absent.
                intent.putExtra("ni_id", activity.getIntent().getStringExtra("ni_id"));
                intent.putExtra("oi_id", orderInstanceId);
                intent.putExtra("fi_id", flowId);
                intent.putExtra("node_id", activity.getIntent().getLongExtra("node_id", 0L));
                intent.putExtra("title", title);
                intent.putExtra("fjcount", attachmentCount);
                intent.putExtra("issendsms", sendSmsFlag);
                intent.putExtra("tsmess", tipMessage);

                startActivityForResult(intent, 8194);
            }
        });
        modifyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (flowDetailList == null) return;
                // Keyed by each bean's pushfiled, so when two rows share a key the later row wins.
                HashMap<String, ReleaseBean> hashMap = new HashMap<>();
                for (FlowDetailBean bean : flowDetailList) {
                    ReleaseBean releaseBean = new ReleaseBean(bean);
                    hashMap.put(releaseBean.getPushfiled(), releaseBean);
                }
                // A second pass copies default value ids between linked rows. If row B has
                // linkfield "a" and colume_name "b", the bean under key "b" takes the
                // mdefaultValueId of the bean under key "a". Nothing happens when either key is
                // missing.
                for (FlowDetailBean bean : flowDetailList) {
                    if (!TextUtils.isEmpty(bean.getLinkfield())) {
                        ReleaseBean sourceBean = hashMap.get(bean.getLinkfield());
                        ReleaseBean targetBean = hashMap.get(bean.getColume_name());
                        if (sourceBean != null && targetBean != null) {
                            targetBean.setMdefaultValueId(sourceBean.getMdefaultValueId());
                            hashMap.put(targetBean.getPushfiled(), targetBean);
                        }
                    }
                }
                Intent intent = new Intent();
                // The keyword test runs on the truncated title and chooses the meeting-room
                // release screen; any other title uses the person-info screen.
                if (title.contains("会议室") || title.contains("报告厅") || title.contains("礼堂申请")) {
                    intent.setClass(activity, MobileOfficeNewMRReleaseActivity.class);
                } else {
                    intent.setClass(activity, MobileOfficeNewMRReleasePersonInfoActivity.class);
                }
                // When opState is 4 the next screen gets an empty oi_id; otherwise it gets the
                // current instance id.
                intent.putExtra("oi_id", opState == 4 ? "" : orderInstanceId);
                intent.putExtra("title", title);
                intent.putExtra("fi_id", "" + flowId);
                intent.putExtra("selectFileList", (Serializable) uploadFiles);
                intent.putExtra("releaseMap", hashMap);
                startActivityForResult(intent, 8194);

            }
        });
        //子按钮点击
        childBtnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Codes 1001 to 1003 have actions and any other code shows a not-yet-open toast.
                // Codes 1004 and 1005 are taken out of the list before it reaches the adapter.
                switch (childBtns.get(position).getBtn_id()) {
                    case 1001: //打开网页
                        openMonitorView();
                        break;
                    case 1002: //分享
                        Intent intents = new Intent(activity, MobileOfficeShareSendActivity.class);
                        intents.putExtra("fi_id", flowId);
                        intents.putExtra("oi_id", orderInstanceId);
                        intents.putExtra("title", title);
                        startActivity(intents);
                        break;
                    case 1003: //发文单位
                        loadDocRedHead();
                        break;
                    default:
                        ToastUtils.getInstance().show("暂未开放");
                        break;

                }

            }
        });
    }

    //获取地址并打开网页
    private void openMonitorView() {
        // Asks the server for a page address, which comes back in content, and opens it in
        // ComWebView. The comma-separated string names the parameters that signRequest signs.
        String url = ServerConfig.baseUrl + ApiEndpoints.getMonitorViewApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", orderInstanceId);
        params.put("in_fi_id", flowId);
        params.put("scode", prefs.getString("schoolCode", ""));
        RequestSigner.signRequest(params, "in_oi_id,in_fi_id,scode");
        AbStringHttpResponseListener callback = new MobileOfficeHttpCallback(activity, true) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String url = Function.getInstance().getString(object, "content");
                    Intent intent = new Intent(activity, ComWebView.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().show("服务器异常");
                }
            }
        };
        AbHttpUtil.getInstance(activity).request(url, false, params, callback);
    }

    //查看附件
    private void loadAttachmentFiles() {
        String url = ServerConfig.baseUrl + ApiEndpoints.getfjByOidApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", orderInstanceId);
        params.put("scode", prefs.getString("schoolCode", ""));
        RequestSigner.signRequest(params, "in_oi_id,scode");
        AbHttpUtil.getInstance(activity).request(url, false, params, new MobileOfficeHttpCallback(activity, false) {
            @Override
            public void onSuccess(String result) {
                FilesListBean bean = JsonUtils.fromJson(result, FilesListBean.class);
                // A missing body or content leaves uploadFiles as it was; the list is rebuilt from
                // scratch only on a usable reply.
                if (bean == null || bean.getContent() == null) return;
                List<AccessoryBean> fjlist = bean.getContent();
                int size = fjlist.size();
                uploadFiles = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    AccessoryBean fjBean = fjlist.get(i);
                    UploadFileBean fileBean = new UploadFileBean();
                    fileBean.setFileName(fjBean.getNa_name());
                    fileBean.setUrl(fjBean.getNa_url());
                    uploadFiles.add(fileBean);
                }
            }

            // Errors are ignored, so uploadFiles stays null when this request fails.
            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * The parameters shadow the fields of the same name. in_title is sent but is not among the
     * signed names.
     */
    private void loadFlowDetail(String flowId, String orderInstanceId) {
        String url = ServerConfig.baseUrl + ApiEndpoints.getFlowFormInfoByFidAndOidApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_fi_id", flowId);
        params.put("in_oi_id", orderInstanceId);
        params.put("scode", prefs.getString("schoolCode", ""));
        params.put("in_title", title);
        RequestSigner.signRequest(params, "in_oi_id,in_fi_id,scode");
        AbHttpUtil.getInstance(activity).request(url, false, params, new MobileOfficeHttpCallback(activity, true) {
            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                //第一次请求子按钮
                loadChildButtons();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A reply without content throws JSONException, which the catch below only
                    // logs; the type of content chooses the parser.
                    Object object = new JSONObject(result).get("content");
                    //新增返回为jsonObject
                    if (object instanceof JSONObject) {
                        FlowDetailNewListBean detailNewListBean = JsonUtils.fromJson(result, FlowDetailNewListBean.class);
                        if (detailNewListBean != null && detailNewListBean.getContent() != null) {
                            //获取附件数和短信信息
                            attachmentCount = detailNewListBean.getContent().getFjcount();
                            int state = detailNewListBean.getContent().getState();
                            sendSmsFlag = detailNewListBean.getContent().getIssendsms();
                            tipMessage = detailNewListBean.getContent().getTsmess();
                            // opState 0 shows only modify, relabelled as a re-initiate action.
                            // State 1 with opState 4 shows only modify with its layout text, and
                            // state 1 otherwise hides the bar. Any other state shows approve and
                            // hides modify but leaves the bar's visibility as onCreateView set it.
                            if (opState == 0) {
                                btnLayout.setVisibility(View.VISIBLE);
                                modifyView.setVisibility(View.VISIBLE);
                                approveView.setVisibility(View.GONE);
                                modifyView.setText("重新发起");
                            } else if (state == 1) {
                                if (opState == 4) {
                                    btnLayout.setVisibility(View.VISIBLE);
                                    modifyView.setVisibility(View.VISIBLE);
                                    approveView.setVisibility(View.GONE);
                                } else {
                                    btnLayout.setVisibility(View.GONE);
                                }
                            } else {
                                modifyView.setVisibility(View.GONE);
                                approveView.setVisibility(View.VISIBLE);
                            }

                            if (detailNewListBean.getContent().getData() != null) {
                                detailList = detailNewListBean.getContent().getData();
                                flowDetailList = detailNewListBean.getContent().getData();
                                // Default label for the extra-info row, replaced by the fjbdatanew
                                // title when that object exists.
                                String fjbTitle = "附加信息";
                                //如果有附加信息，是列表还是列表按钮
                                attachmentList = detailNewListBean.getContent().getFjbdata();
                                // When present, fjbdatanew replaces fjbdata completely rather than
                                // adding to it.
                                if (detailNewListBean.getContent().getFjbdatanew() != null) {
                                    fjbObjBean fjbBean = detailNewListBean.getContent().getFjbdatanew();
                                    fjbTitle = fjbBean.getTitle();
                                    attachmentList = fjbBean.getFjb_obj();
                                }
                                //有syurl且opState为3时追加一项
                                String syurl = detailNewListBean.getContent().getSyurl();
                                // The appended row has click type 3, so tapping it opens syurl
                                // with the instance id added as a query parameter.
                                if (!TextUtils.isEmpty(syurl) && opState == 3) {
                                    String sytitle = detailNewListBean.getContent().getSytitle();
                                    FlowDetailBean videobean = new FlowDetailBean();
                                    videobean.setColume_description(sytitle);
                                    videobean.setO_value(syurl);
                                    videobean.setClickType(3);
                                    videobean.setSfkj(1);
                                    videobean.setNoticeword(syurl);
                                    detailList.add(videobean);
                                }
                                //有附件时在第二条插入附件列表项
                                if (attachmentCount > 0) {
                                    FlowDetailBean fileBean = new FlowDetailBean();
                                    fileBean.setColume_description("附件列表");
                                    fileBean.setO_value("<font color=\"blue\">点击查看附件</font>");
                                    fileBean.setClickType(1);
                                    fileBean.setSfkj(1);
                                    // Inserting at index 1 keeps the first form row on top; with
                                    // zero or one rows the new row goes at the end.
                                    if (detailList.size() > 1)
                                        detailList.add(1, fileBean);
                                    else
                                        detailList.add(fileBean);
                                    // Attachment files are fetched only when the count is
                                    // positive, so uploadFiles stays null for instances without
                                    // attachments.
                                    loadAttachmentFiles();
                                }
                                //是否有附加信息
                                if (attachmentList != null && attachmentList.size() > 0) {
                                    FlowDetailBean fjfileBean = new FlowDetailBean();
                                    fjfileBean.setColume_description(fjbTitle);
                                    fjfileBean.setO_value("<font color=\"blue\">点击查看" + fjbTitle + "</font>");
                                    fjfileBean.setClickType(2);
                                    fjfileBean.setSfkj(1);
                                    // This insert also goes to index 1, so it lands above the
                                    // attachment row. For rows [A, B] the list becomes [A, files,
                                    // B], then [A, extra, files, B].
                                    if (detailList.size() > 1)
                                        detailList.add(1, fjfileBean);
                                    else
                                        detailList.add(fjfileBean);
                                }
                                // The list is bound only when data is present; otherwise the list
                                // view keeps its previous adapter, if any.
                                listView.setAdapter(new MyAdapter(detailList));
                            }
                        }
                    } else {
                        // In the array form content is the row list itself, with no attachment
                        // count, SMS data or button changes.
                        FlowDetailListBean itemBean = JsonUtils.fromJson(result, FlowDetailListBean.class);
                        detailList = itemBean.getContent();
                        flowDetailList = itemBean.getContent();
                        listView.setAdapter(new MyAdapter(detailList));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取发文单位红头
    private void loadDocRedHead() {
        String url = ServerConfig.baseUrl + ApiEndpoints.getDocRedHeadApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", orderInstanceId);
        params.put("in_fi_id", "" + flowId);
        params.put("in_title", title);
        params.put("scode", prefs.getString("schoolCode", ""));

        AbHttpUtil.getInstance(activity).post(url, params, new MobileOfficeHttpCallback(activity, true) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String content = Function.getInstance().getString(object, "content");
                    // content arrives as a JSON string and is parsed a second time to reach
                    // redhead, mes and type.
                    JSONObject contentObject = new JSONObject(content);
                    readHead = Function.getInstance().getString(contentObject, "redhead");
                    tripMessage = Function.getInstance().getString(contentObject, "mes");
                    mainFileType = Function.getInstance().getString(contentObject, "type");
                    new MessageDialog.Builder(activity)
                            .setTitle(R.string.trip)
                            .setMessage(TextUtils.isEmpty(readHead) ? tripMessage : readHead)
                            .setConfirm("是")
                            .setCancel("否")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    // With a main-file type, the selection screen gets the
                                    // red-head texts and the current accessory and answers with
                                    // 4387; otherwise the document list answers with 4386.
                                    if (!TextUtils.isEmpty(mainFileType)) {
                                        Intent intents = new Intent(activity, MobileOfficeSelectMainFileListActivity.class);
                                        intents.putExtra("oi_id", orderInstanceId);
                                        intents.putExtra("fi_id", flowId);
                                        intents.putExtra("readHeadTrip", tripMessage);
                                        intents.putExtra("readHead", readHead);
                                        intents.putExtra("mainFileType", mainFileType);
                                        intents.putExtra("fjBean", accessory);
                                        intents.putExtra("title", title);
                                        startActivityForResult(intents, 4387);
                                    } else {
                                        Intent intents = new Intent(activity, MobileOfficeDocementSelectListActivity.class);
                                        intents.putExtra("title", title);
                                        startActivityForResult(intents, 4386);
                                    }
                                }

                                // Choosing no closes the dialog without any request or navigation.
                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            }).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads the optional buttons for this instance; it builds its parameters with ApiRequest and
     * adds neither scode nor a signature here.
     */
    private void loadChildButtons() {
        String url = ServerConfig.baseUrl + ApiEndpoints.getButtonApi;
        AbRequestParams params = new ApiRequest();
        params.put("in_fi_id", flowId);
        params.put("in_oi_id", orderInstanceId);
        params.put("in_title", title);
        AbHttpUtil.getInstance(activity).request(url, false, params, new MobileOfficeHttpCallback(activity, false) {
            @Override
            public void onError(String message) {
                // Any error hides the strip, so no stale buttons stay on screen.
                childBtnView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                // On success childBtns is replaced by the server list; the adapter sees it only
                // when setNewData runs in onRequestFinish.
                ChildBtnListBean childBtnListBean =
                        JsonUtils.fromJson(result, ChildBtnListBean.class);
                if (childBtnListBean != null && childBtnListBean.getContent() != null)
                    childBtns = childBtnListBean.getContent();
            }

            @Override
            public void onRequestFinish() {
                //根据屏幕宽度适配
                int screenWidth = ScreenUtils.getScreenWidth();
                int itemWidth = 0;
                if (btnLayout.getVisibility() == View.VISIBLE) {
                    itemWidth = screenWidth / 2;
                } else {
                    itemWidth = screenWidth;
                }
                childBtnAdapter.setItemWidth(itemWidth);
                // The three switches follow this answer: a button that is absent turns its switch
                // off. The 1003 button is kept only when opState is 3 and there is at least one
                // attachment. docSync is set whenever the server sent 1003, even if it is then
                // removed.
                ApiEndpoints.docSync = false;
                ApiEndpoints.nextNodeCheck = false;
                ApiEndpoints.personSelect = false;
                for (int i = 0; i < childBtns.size(); i++) {
                    if (childBtns.get(i).getBtn_id() == 1003) {
                        ApiEndpoints.docSync = true;
                        if (opState != 3 || attachmentCount == 0) {
                            childBtns.remove(i);
                        }
                    }
                }
                // The share button 1002 is dropped when type is 5.
                for (int i = 0; i < childBtns.size(); i++) {
                    if (childBtns.get(i).getBtn_id() == 1002 && type == 5) {
                        childBtns.remove(i);
                    }
                }
                // 1004 and 1005 are never shown; their presence is only recorded in
                // ApiEndpoints.personSelect and nextNodeCheck.
                for (int i = 0; i < childBtns.size(); i++) {
                    if (childBtns.get(i).getBtn_id() == 1004) {
                        ApiEndpoints.personSelect = true;
                        childBtns.remove(i);
                    }
                }
                for (int i = 0; i < childBtns.size(); i++) {
                    if (childBtns.get(i).getBtn_id() == 1005) {
                        ApiEndpoints.nextNodeCheck = true;
                        childBtns.remove(i);
                    }
                }
                // The adapter gets the filtered list, and the strip shows only if a button
                // remains.
                childBtnAdapter.setNewData(childBtns);
                if (childBtns != null && childBtns.size() > 0) {
                    childBtnView.setVisibility(View.VISIBLE);
                } else {
                    childBtnView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                childBtnView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the document choice. readHeadType goes out as redurl and group as group; fjid is the
     * accessory id or empty, and syncFileIds and isReadhead come from the fields set in
     * onActivityResult.
     */
    private void sendDocInfo(String readHeadType, String fwbhhm, String group) {
        String url = ServerConfig.baseUrl + ApiEndpoints.sendDocInfoApi;
        AbRequestParams params = new ApiRequest();
        params.put("in_oi_id", orderInstanceId);
        params.put("in_fi_id", flowId);
        params.put("in_title", title);
        params.put("group", group);
        if (accessory != null)
            params.put("fjid", accessory.getNa_id());
        else
            params.put("fjid", "");
        params.put("syncFileIds", syncFileIds);
        params.put("isReadhead", readHeadFlagValue);
        params.put("redurl", readHeadType);
        params.put("fwbhhm", fwbhhm);
        AbHttpUtil.getInstance(activity).post(url, params, new MobileOfficeHttpCallback(activity, true) {
            @Override
            public void onSuccess(String result) {
                // On success the server's content text is shown as a toast and the activity closes
                // without setting a result.
                try {
                    JSONObject object = new JSONObject(result);
                    String content = Function.getInstance().getString(object, "content");
                    ToastUtils.getInstance().show(content);
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Draws each FlowDetailBean as a label and value row and makes the value clickable by column
     * type, value and click type.
     */
    private class MyAdapter extends BaseAdapter {
        private List<FlowDetailBean> items;

        public MyAdapter(List<FlowDetailBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            // New rows are inflated once and their text views are cached in the tag; recycled rows
            // reuse them.
            if (convertView == null) {
                viewHolder = new ItemViewHolder();
                View view = View.inflate(activity, R.layout.mobile_office_fragment_detail_item, null);
                viewHolder.keyView = view.findViewById(R.id.tv_key);
                viewHolder.valueView = view.findViewById(R.id.tv_value);
                view.setTag(viewHolder);
                convertView = view;
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            //是否可视
            if (items.get(position).getSfkj() == 0) {
                convertView.setVisibility(View.GONE);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            } else {
                convertView.setVisibility(View.VISIBLE);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            String oValue = items.get(position).getO_value();
            // Reset on every bind because the long-text branch hides it and views are recycled.
            viewHolder.valueView.setVisibility(View.VISIBLE);
            //是否为空
            if (!TextUtils.isEmpty(oValue)) {
                // Shows the third comma-separated part; "36.6,117.0,Main Hall" shows "Main Hall",
                // while values with fewer than three parts show in full.
                if ("location".equals(items.get(position).getColume_type())) {
                    String[] strArray = oValue.split(",");
                    viewHolder.keyView.setText(items.get(position).getColume_description() + ":");
                    //显示返回的第三个
                    if (strArray.length > 2)
                        viewHolder.valueView.setText(strArray[2]);
                    else {
                        viewHolder.valueView.setText(oValue);
                    }
                    //文件类型，返回的str
                } else if ("file".equals(items.get(position).getColume_type())) {
                    // Lists only the file names: "a.pdf,/x/a.pdf;b.doc,/x/b.doc" shows "a.pdf;"
                    // and "b.doc;" on separate lines.
                    String[] arrays = oValue.split(";");
                    StringBuffer buffer = new StringBuffer();
                    for (String s : arrays) {
                        String name = s.split(",")[0];
                        buffer.append(name + ";\n");
                    }
                    viewHolder.keyView.setText(items.get(position).getColume_description() + ":");
                    viewHolder.valueView.setText(buffer.toString());
                    viewHolder.valueView.setTextColor(getResources().getColor(R.color.blue));
                } else if (!oValue.contains("http") && !oValue.contains("https")) {
                    Spanned msg = Html.fromHtml(oValue.replace("@@", "-").replace("@_@", "<br>"));
                    viewHolder.valueView.setTextColor(getResources().getColor(R.color.gray333));
                    if (msg.length() > 45) {
                        viewHolder.keyView.setText(items.get(position).getColume_description() + ":" + '\n' + msg);
                        viewHolder.valueView.setVisibility(View.GONE);
                    } else {
                        viewHolder.valueView.setVisibility(View.VISIBLE);
                        viewHolder.keyView.setText(items.get(position).getColume_description() + ":");
                        viewHolder.valueView.setText(msg);
                    }
                } else {
                    viewHolder.keyView.setText(items.get(position).getColume_description() + ":");
                    viewHolder.valueView.setTextColor(getResources().getColor(R.color.blue));
                    viewHolder.valueView.setText("点击查看");
                }
                // A listener is set on every bind and reads the bean at this position when
                // clicked.
                viewHolder.valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("file".equals(items.get(position).getColume_type())) {
                            String fileUrl = items.get(position).getFjurl();
                            //每项格式为 文件名,路径 ，以;分隔
                            ArrayList<FormFileBean> uploadFiles = new ArrayList<>();
                            String[] itemFiles = items.get(position).getO_value().split(";");
                            for (String itFile : itemFiles) {
                                String[] nameAndPath = itFile.split(",");
                                FormFileBean formBean = new FormFileBean();
                                formBean.setFileName(nameAndPath[0]);
                                formBean.setFileUrl(fileUrl + nameAndPath[1]);
                                uploadFiles.add(formBean);
                            }

                            Intent intent = new Intent(activity, MobileOfficeFormFilesListActivity.class);
                            intent.putExtra("fileList", uploadFiles);
                            startActivity(intent);

                        } else {
                            String value = items.get(position).getO_value();
                            // A phone number is dialled first. Next, click type 0 with an http
                            // value opens the web view, 1 the attachment list, 2 the extra-info
                            // list and 3 the file link; any other value does nothing.
                            if (NumberUtils.isPhoneNumber(value)) {
                                CallUtil.callPhone(activity, value);
                            } else if (items.get(position).getClickType() == 0 &&
                                    (value.contains("http") || value.contains("https"))) {
                                Intent intents = new Intent(activity, CommonWebViewActivity.class);
                                intents.putExtra("url", value);
                                startActivity(intents);
                            } else if (items.get(position).getClickType() == 1) {
                                Intent intent = new Intent(activity, MobileOfficeFilesListActivity.class);
                                intent.putExtra("flag", 1);
                                intent.putExtra("oi_id", orderInstanceId);
                                // The attachment list is editable only when the hosting intent's
                                // type is 2 and approvalState is 1.
                                if (activity.getIntent().getIntExtra("type", -1) == 2 && approvalState == 1) {
                                    intent.putExtra("isEdit", true);
                                }
                                startActivity(intent);
                            } else if (items.get(position).getClickType() == 2) {
                                Intent intent = new Intent(activity, MobileOfficeFjbListActivity.class);
                                intent.putExtra("fjbList", (Serializable) attachmentList);
                                intent.putExtra("fjbmc", items.get(position).getColume_description());
                                startActivity(intent);
                            } else if (items.get(position).getClickType() == 3) {
                                // The instance id is appended as the oi_id query parameter before
                                // the file is opened.
                                String url = items.get(position).getO_value() + "?oi_id=" + orderInstanceId;
                                ArrayList<String> filesParam = new ArrayList<>();
                                filesParam.add(url);
                                ResourceUtils.openFiles(activity, 0, filesParam);
                            }
                        }

                    }
                });
            } else {
                // Empty values show "无", and the listener is cleared so a recycled view keeps no
                // earlier click action.
                viewHolder.keyView.setText(items.get(position).getColume_description() + ":");
                viewHolder.valueView.setTextColor(getResources().getColor(R.color.gray333));
                viewHolder.valueView.setText("无");
                viewHolder.valueView.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * Caches the label and value views of one row, stored as the row's tag.
         */
        class ItemViewHolder {
            private TextView keyView, valueView;
        }
    }
}
