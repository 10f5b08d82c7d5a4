/*
 * Collects a list of form rows passed in the launching Intent as "rlist" and fills their defaults
 * from SharePreferenceUtils. The user edits each row through child activities, a time-range picker
 * or a calendar dialog, and the rows are then checked and serialized into "field^^value" pairs
 * joined by "=-=" for the next step. The rows live in releaseList, and the adapter shows that same
 * list, so every write to a bean is followed by a notify call. The index of the row being edited
 * is kept in currentIndex before a child activity or picker opens, and onActivityResult and the
 * picker listeners write back through it. startTimeIndex, durationIndex and endTimeIndex tie
 * together the rows whose end value is derived from a start value plus a duration. Location rows
 * are filled by an AMap location client that reports to onLocationChanged.
 */
package com.valnorix.cplusschool.mobileoa;

import com.valnorix.cplusschool.Utils.DateFormatter;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.Utils.DateUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.NumberUtils;
import com.valnorix.cplusschool.Utils.ToastUtils;
import com.valnorix.cplusschool.Utils.CommonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeNewReleaseAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DateTimePickerView;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import edu.cn.qlnuCSchool.R;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善表单信息并进入下一步的界面
 */
public class MobileOfficeDetailEditActivity extends ImmersiveBaseActivity implements AMapLocationListener {

    private TextView titleView;
    private TextView	uploadFileView;

    /**
     * Rows shown and edited in place. The adapter is built over this same list instance, so a
     * changed bean appears on screen only after a notify call.
     */
    private List<ReleaseBean> releaseList;
    private RecyclerView releaseRecyclerView;
    private MobileOfficeNewReleaseAdapter	releaseAdapter;
    /**
     * Filled on the next click with the same bean objects as releaseList; ArrayList.addAll copies
     * references, so buildSubmitString reads the values as they stood at validation time.
     */
    private List<ReleaseBean> releaseSnapshot; //表单快照
    /**
     * Last person lists chosen per row, keyed by the row's pushfiled. They are handed back to the
     * person picker as "sUserList" so it can preselect them when the row is reopened.
     */
    private Map<String, List<ReleaseUserBean>> userSelections;
    /**
     * Last option lists chosen per row, keyed by pushfiled. They are sent to the option picker as
     * "sDepartList", but only while the row still shows a value.
     */
    private Map<String, List<ValueBean>> valueSelections;

    private RxPermissions rxPermissions;
    private SharePreferenceUtils sharePreferenceUtils;

    /**
     * Row being edited. openReleaseItem sets it before opening a picker or child activity, and
     * loadReleaseList sets it to a duration row before calling calculateEndTime, which reads the
     * duration from that row.
     */
    private int currentIndex = -1;
    private CalendarViewDialog calendarDialog;
    private DateTimePickerView timePickerView;
    private String flowId;
    private TextView nextView;

    /**
     * Attachments gathered across upload results: request 4384 appends to the list, request 4385
     * replaces it, and buildFileString serializes it.
     */
    private List<UploadFileBean>	uploadFiles = new ArrayList<>();

    private TextView uploadLineView;
    private RelativeLayout uploadFileLayout;
    private ImageView uploadButton;
    private ImageView uploadListButton;
    private ImageView returnImage;

    /**
     * Start, duration and end rows of a date range. They stay -1 until calculateEndTime runs,
     * which happens only when loadReleaseList meets a duration row.
     */
    private int startTimeIndex = -1;
    private int durationIndex = -1;
    private int endTimeIndex = -1;

    @Override
    protected void init() {
        // The view lookups below must come before loadReleaseList, because it reads nextView and
        // releaseRecyclerView while filling rows.
        super.init();
        rxPermissions = new RxPermissions(this);
        sharePreferenceUtils = new SharePreferenceUtils(this);
        releaseSnapshot = new ArrayList<>();
        userSelections = new HashMap<>();
        valueSelections = new HashMap<>();
        // Kept only to be forwarded unchanged as "fi_id" in submitRelease.
        flowId = getIntent().getStringExtra("fi_id");
        returnImage = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.tv_release_modify).setVisibility(View.GONE);

        uploadFileLayout = findViewById(R.id.rl_upload_file);
        uploadLineView = findViewById(R.id.tv_upload_line);
        uploadButton = findViewById(R.id.iv_upload_upload);
        uploadListButton = findViewById(R.id.iv_upload_list);

        findViewById(R.id.tv_oa_tishi).setVisibility(View.VISIBLE);
        // The upload row and its buttons start hidden. uploadFileView still gets a click listener
        // in setListener.
        uploadFileLayout.setVisibility(View.GONE);
        uploadLineView.setVisibility(View.GONE);
        uploadButton.setVisibility(View.INVISIBLE);
        uploadListButton.setVisibility(View.INVISIBLE);
        // A missing or empty "title" extra falls back to the fixed heading "完善信息".
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else{
            titleView.setText("完善信息");
        }
        releaseRecyclerView = findViewById(R.id.lv_release_list);
        ((SimpleItemAnimator)releaseRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        releaseRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        releaseRecyclerView.addItemDecoration(new DividerItemDecoration(this,RecyclerView.VERTICAL,0,getResources().getColor(R.color.color_F0)));
        nextView = findViewById(R.id.tv_release_next);
        uploadFileView = findViewById(R.id.tv_upload_file);

        // Only the first init finds the list null. loadReleaseList then appends the Intent rows to
        // it.
        if(releaseList == null){
            releaseList= new ArrayList<>();
        }
        // This also creates releaseAdapter, which setListener depends on, so onCreate must call
        // init before setListener.
        loadReleaseList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fixed order: the layout is inflated, init looks up views and builds the adapter, and
        // setListener attaches listeners to that adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_new_release_personinfo);
        init();
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 8193 returns an edited row, 4384 new
        // uploads, 4385 the previewed upload list, and 4386 the finished next step.
        if(resultCode == RESULT_OK){
        if(requestCode == 8193){
            // The raw "content" text is written to the row first. For choice rows the joined names
            // built below overwrite it whenever at least one name was collected.
            String editContent = data.getStringExtra("content");
            ReleaseBean releaseBean = releaseList.get(currentIndex);
            String indexType = releaseBean.getIndexType();
            releaseList.get(currentIndex).setDefaultValue(editContent);
            if("select".equals(indexType)
                    || "radio".equals(indexType)
                    || "checkbox".equals(indexType)){
                String pushField = releaseBean.getPushfiled();
                // A choice row goes to the person picker when its original default text, kept in
                // mdefaultValue by loadReleaseList, contains "用户". Otherwise it goes to the option
                // picker. The two pickers return different bean types under "selectList".
                if(releaseBean.getMdefaultValue() != null && releaseBean.getMdefaultValue().contains("用户")){
                    List<ReleaseUserBean> sUserList = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                    if(sUserList!= null && sUserList.size() > 0){
                        userSelections.put(pushField,sUserList);
                        // bmIdBuffer gathers ids (getZgh) for mdefaultValueId and bmNameBuffer
                        // gathers names (getXm) for defaultValue. Both are written to the row only
                        // if they end up non-empty.
                        StringBuffer bmIdBuffer = new StringBuffer();
                        StringBuffer bmNameBuffer = new StringBuffer();
                        if("checkbox".equals(indexType)){
                            for(ReleaseUserBean sUser:sUserList){
                                // Ids are collected only when linkfield differs from pushfiled,
                                // because buildSubmitString sends the id under linkfield only in
                                // that case. When the two are equal, bmIdBuffer stays empty and
                                // the row's id is left as it was.
                                if(!releaseBean.getLinkfield().equals(releaseBean.getPushfiled())){
                                    bmIdBuffer.append(sUser.getZgh());
                                    bmIdBuffer.append(releaseBean.getFormatType());
                                }
                                bmNameBuffer.append(sUser.getXm());
                                bmNameBuffer.append(releaseBean.getFormatType());
                            }
                            // Each name is followed by formatType, so the last separator is
                            // removed by deleting as many trailing chars as formatType is long.
                            // With formatType "," and users A and B, "A,B," becomes "A,B". The
                            // length checks stop the deletion on an empty buffer.
                            for(int i=0;i < releaseBean.getFormatType().length();i++){
                                if(bmIdBuffer.length() > 0){
                                    bmIdBuffer.deleteCharAt(bmIdBuffer.length() - 1);
                                }
                                if(bmNameBuffer.length() > 0){
                                    bmNameBuffer.deleteCharAt(bmNameBuffer.length() - 1);
                                }
                            }
                        }else{
                            // Single-choice rows re-read the same extra and use only the first
                            // user. The list is stored again under pushField so the picker can
                            // preselect it next time.
                            List<ReleaseUserBean> selectUserList = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                            if(selectUserList!= null && selectUserList.size() > 0){
                                userSelections.put(pushField,selectUserList);
                                ReleaseUserBean sUser = selectUserList.get(0);
                                if(!releaseBean.getLinkfield().equals(releaseBean.getPushfiled())){
                                    bmIdBuffer.append(sUser.getZgh());
                                }
                                bmNameBuffer.append(sUser.getXm());
                                // associatefiled here holds row indices, such as "4" or "4,6".
                                // Each listed row is filled from the chosen user according to that
                                // row's own associatefiledvalue code.
                                if(!TextUtils.isEmpty(releaseBean.getAssociatefiled())){
                                    if(releaseBean.getAssociatefiled().contains(",")){
                                        String[] indexs = releaseBean.getAssociatefiled().split(",");
                                        for(int i = 0;i < indexs.length;i++){
                                            // Integer.parseInt is not guarded, so every
                                            // comma-separated part must be a valid index into
                                            // releaseList.
                                            int index = Integer.parseInt(indexs[i]);
                                            String associatevalue = releaseList.get(index).getAssociatefiledvalue();
                                            String linkfield = releaseList.get(index).getLinkfield();
                                            // Codes "1" to "9" pick which user property fills the
                                            // linked row, and any other code leaves the row
                                            // unchanged. Where an id exists it is stored only if
                                            // the linked row's linkfield differs from its
                                            // pushfiled. In this loop code "3" instead stores the
                                            // id whenever linkfield is non-empty.
                                            switch (associatevalue) {
                                                case "1":
                                                    releaseList.get(index).setDefaultValue(sUser.getLxfs());
                                                    break;
                                                case "2":
                                                    releaseList.get(index).setDefaultValue(sUser.getYx());
                                                    break;
                                                case "3":
                                                    releaseList.get(index).setDefaultValue(sUser.getBmmc());
                                                    if(!TextUtils.isEmpty(linkfield)){
                                                        releaseList.get(index).setMdefaultValueId(sUser.getBmdm());
                                                    }
                                                    break;
                                                case "4":
                                                    // getXbm equal to 1 shows "男" and any other number
                                                    // shows "女". The number itself, as a string, becomes
                                                    // the id.
                                                    releaseList.get(index).setDefaultValue(sUser.getXbm() == 1 ? "男" : "女");
                                                    if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                        releaseList.get(index).setMdefaultValueId(sUser.getXbm() + "");
                                                    }
                                                    break;
                                                case "5":
                                                    releaseList.get(index).setDefaultValue(sUser.getCsrq());
                                                    break;
                                                case "6":
                                                    releaseList.get(index).setDefaultValue(sUser.getZzmmmc());
                                                    if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                        releaseList.get(index).setMdefaultValueId(sUser.getZzmmm());
                                                    }
                                                    break;
                                                case "7":
                                                    releaseList.get(index).setDefaultValue(sUser.getZwmc());
                                                    if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                        releaseList.get(index).setMdefaultValueId(sUser.getZwdm());
                                                    }
                                                    break;
                                                case "8":
                                                    releaseList.get(index).setDefaultValue(sUser.getZyjszwjb());
                                                    if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                        releaseList.get(index).setMdefaultValueId(sUser.getZyjszwm());
                                                    }
                                                    break;
                                                case "9":
                                                    releaseList.get(index).setDefaultValue(sUser.getDzzwjmc());
                                                    if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                        releaseList.get(index).setMdefaultValueId(sUser.getDzzwjbm());
                                                    }
                                                    break;
                                            }
                                            // Each linked row is refreshed on its own as soon as
                                            // it is written, so the rows need no full refresh.
                                            releaseAdapter.notifyItemChanged(index);
                                        }
                                    }else{
                                        // The single-index form parses the whole associatefiled
                                        // string. Otherwise it applies the same code table as the
                                        // loop above.
                                        int index = Integer.parseInt(releaseBean.getAssociatefiled());
                                        String linkfield = releaseList.get(index).getLinkfield();
                                        String associatevalue = releaseList.get(index).getAssociatefiledvalue();
                                        switch (associatevalue) {
                                            case "1":
                                                releaseList.get(index).setDefaultValue(sUser.getLxfs());
                                                break;
                                            case "2":
                                                releaseList.get(index).setDefaultValue(sUser.getYx());
                                                break;
                                            case "3":
                                                releaseList.get(index).setDefaultValue(sUser.getBmmc());
                                                if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                    releaseList.get(index).setMdefaultValueId(sUser.getBmdm());
                                                }
                                                break;
                                            case "4":
                                                releaseList.get(index).setDefaultValue(sUser.getXbm() == 1 ? "男" : "女");
                                                if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                    releaseList.get(index).setMdefaultValueId(sUser.getXbm() + "");
                                                }
                                                break;
                                            case "5":
                                                releaseList.get(index).setDefaultValue(sUser.getCsrq());
                                                break;
                                            case "6":
                                                releaseList.get(index).setDefaultValue(sUser.getZzmmmc());
                                                if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                    releaseList.get(index).setMdefaultValueId(sUser.getZzmmm());
                                                }
                                                break;
                                            case "7":
                                                releaseList.get(index).setDefaultValue(sUser.getZwmc());
                                                if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                    releaseList.get(index).setMdefaultValueId(sUser.getZwdm());
                                                }
                                                break;
                                            case "8":
                                                releaseList.get(index).setDefaultValue(sUser.getZyjszwjb());
                                                if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                    releaseList.get(index).setMdefaultValueId(sUser.getZyjszwm());
                                                }
                                                break;
                                            case "9":
                                                releaseList.get(index).setDefaultValue(sUser.getDzzwjmc());
                                                if(!linkfield.equals(releaseList.get(index).getPushfiled())){
                                                    releaseList.get(index).setMdefaultValueId(sUser.getDzzwjbm());
                                                }
                                                break;
                                        }
                                        releaseAdapter.notifyItemChanged(index);
                                    }

                                }
                            }
                        }
                        // The id and name are written to the edited row only when non-empty, so an
                        // empty selection keeps the "content" text set at the top.
                        if(bmIdBuffer.length() > 0){
                            releaseList.get(currentIndex).setMdefaultValueId(bmIdBuffer.toString());
                        }
                        if(bmNameBuffer.length() > 0){
                            releaseList.get(currentIndex).setDefaultValue(bmNameBuffer.toString());
                        }
                    }
                }else {
                    // Option-picker results are ValueBeans whose key is the shown label and whose
                    // value is the id to send.
                    List<ValueBean> selectList = (List<ValueBean>) data.getSerializableExtra("selectList");
                    if(selectList!= null && selectList.size() > 0){
                        valueSelections.put(pushField, selectList);
                        StringBuffer bmIdBuffer = new StringBuffer();
                        StringBuffer bmNameBuffer = new StringBuffer();
                        // In a checkbox row, names are joined with formatType and get no trailing
                        // separator. Ids follow the linkfield rule, where each id gets a separator
                        // after it, including the last, or the content rule, where ids are joined
                        // like the names. For values a and b with ",", these give "a,b," and
                        // "a,b".
                        if("checkbox".equals(indexType)){
                            for(int i = 0;i < selectList.size();i++){
                                ValueBean value = selectList.get(i);
                                if(!releaseBean.getLinkfield().equals(releaseBean.getPushfiled())){
                                    bmIdBuffer.append(value.getValue());
                                    bmIdBuffer.append(releaseBean.getFormatType());
                                }else if(releaseBean.getContent() != null && releaseBean.getContent().size() > 0){
                                    bmIdBuffer.append(value.getValue());
                                    if(i < selectList.size() - 1){
                                        bmIdBuffer.append(releaseBean.getFormatType());
                                    }
                                }
                                bmNameBuffer.append(value.getKey());
                                if(i < selectList.size() - 1){
                                    bmNameBuffer.append(releaseBean.getFormatType());
                                }
                            }
                        }else{
                            if(selectList.size() > 0){
                                ValueBean value = selectList.get(0);
                                // A single choice with associatefiled always keeps its id and
                                // cascades into the dependent row through applyAssociatedValue.
                                // Without it, the id is kept only for a distinct linkfield or a
                                // row with its own option list.
                                if(!TextUtils.isEmpty(releaseBean.getAssociatefiled())){
                                    bmIdBuffer.append(value.getValue());
                                    applyAssociatedValue(releaseBean,value);
                                }else if(!TextUtils.isEmpty(releaseBean.getLinkfield()) && !releaseBean.getLinkfield().equals(releaseBean.getPushfiled())){
                                    bmIdBuffer.append(value.getValue());
                                }else if(releaseBean.getContent() != null && releaseBean.getContent().size() > 0){
                                    bmIdBuffer.append(value.getValue());
                                }
                                bmNameBuffer.append(value.getKey());
                            }
                        }
                        // A row with a fixedvalue allows the next step only when the chosen id
                        // equals it. With fixedvalue "1", choosing id "2" disables nextView until
                        // "1" is chosen again.
                        if(bmIdBuffer.length() > 0){
                            releaseList.get(currentIndex).setMdefaultValueId(bmIdBuffer.toString());
                            String fixedValue = releaseList.get(currentIndex).getFixedvalue();
                            if(!TextUtils.isEmpty(fixedValue)){
                                if(bmIdBuffer.toString().equals(fixedValue)){
                                    nextView.setEnabled(true);
                                }else{
                                    nextView.setEnabled(false);
                                }
                            }else{
                                nextView.setEnabled(true);
                            }
                        }
                    }
                }
            }
            // The edited row is refreshed for every choice and text result of request 8193.
            releaseAdapter.notifyItemChanged(currentIndex);
        }else if(requestCode == 4384){
            // New uploads are appended, and then the preview opens at once with the whole list.
            // The user confirms or trims it there, and the result comes back as request 4385.
            List<UploadFileBean> fileList = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
            if(fileList!= null){
                uploadFiles.addAll(fileList);
            }
            Intent intent = new Intent(this, MobileOfficeUploadFilePreviewActivity.class);
            intent.putExtra("uploadFileList", (Serializable) uploadFiles);
            startActivityForResult(intent, 4385);
        }else if(requestCode == 4385){
            // The preview's list replaces the held one in full. With 2 files the label reads
            // "2个附件|点击上传附件", and with none it falls back to "点击上传附件".
            List<UploadFileBean> fileList = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
            if(fileList!= null){
                uploadFiles.clear();
                uploadFiles.addAll(fileList);
            }
            if(uploadFiles.size() > 0){
                uploadLineView.setText(uploadFiles.size() + "个附件|点击上传附件");
            }else{
                uploadLineView.setText("点击上传附件");
            }
        }else if(requestCode == 4386){
            // Once the next step reports success, this screen also returns RESULT_OK and closes,
            // so the whole chain unwinds to its caller.
            setResult(RESULT_OK);
            finish();
        }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both maps are cleared and nulled, and the location client is stopped and destroyed, so
        // no more onLocationChanged calls arrive for this screen.
        valueSelections.clear();
        userSelections.clear();
        valueSelections = null;
        userSelections = null;
        releaseLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null report is ignored. Success fills the location rows, a permission failure brings
        // up the settings dialog, and any other error code is only logged.
        if(aMapLocation != null){
            LogUtils.info("ErrorCode",aMapLocation.getErrorCode() + "");
            if(aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS){
                LogUtils.info("aMapLocation",aMapLocation.toString());
                applyLocation(aMapLocation);
            }else if(aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION){
                showLocationPermissionDialog();
            }else{
                LogUtils.info("aMapLocation","定位异常");
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // A row tap goes through openReleaseItem, which decides by the row's indexType what kind
        // of editor to open.
        releaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openReleaseItem(position);
            }
        });
        releaseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.iv_clear){
                    // The shown value and its id are cleared, so the cleared choice is not sent.
                    releaseList.get(position).setDefaultValue("");
                    releaseList.get(position).setMdefaultValueId("");
                    releaseAdapter.notifyItemChanged(position);
                }
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is refreshed only after validation passes, so buildSubmitString
                // always sees the values as they stood at that check.
                if(validateInput()){
                    releaseSnapshot.clear();
                    releaseSnapshot.addAll(releaseList);
                    submitRelease();
                }
            }
        });

        // This button and uploadButton both open the upload screen under request 4384, whose
        // result leads on to the preview.
        uploadFileView.setOnClickListener(new View.OnClickListener() { // 上传附件
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, 4384);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, 4384);
            }
        });
        // Opens the preview directly with the files held so far. Its result, request 4385,
        // replaces the list.
        uploadListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, 4385);
            }
        });
        returnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden before finishing. No setResult is called, so the
                // caller receives RESULT_CANCELED.
                CommonUtils.hideSoftInput(view);
                finish();
            }
        });
    }

    private void loadReleaseList() {
        // Each row is handled in one pass and in a fixed order: marker substitution, associated
        // rows, duration rows, preselected options, date defaults, location requests, and then the
        // fixedvalue gate. An absent "rlist" leaves the list empty, but the adapter is still
        // created.
        List<ReleaseBean> relBeans = (List<ReleaseBean>) getIntent().getSerializableExtra("rlist");
        if(relBeans != null){
            releaseList.addAll(relBeans);
            for(int i=0;i< releaseList.size();i++){
                String defaultValue = releaseList.get(i).getDefaultValue();
                if(!TextUtils.isEmpty(defaultValue)){
                    // The original default text is copied into mdefaultValue before defaultValue
                    // is replaced. Later checks for "用户", "部门" and "#@", and the connectfiled
                    // templates in buildSubmitString, read this copy.
                    releaseList.get(i).setMdefaultValue(defaultValue);
                    // The current user's name is shown, and their ROLE_ID is stored as the id only
                    // when the row has a linkfield to send it under.
                    if("用户".equals(defaultValue) || "sqr".equals(releaseList.get(i).getIndexType())){
                        releaseList.get(i).setDefaultValue(sharePreferenceUtils.getString("ROLE_USERNAME", ""));
                        if(!TextUtils.isEmpty(releaseList.get(i).getLinkfield())){
                            releaseList.get(i).setMdefaultValueId(sharePreferenceUtils.getString("ROLE_ID", ""));
                        }
                    }else if("用户多选".equals(defaultValue)){
                        // Multi-select markers start empty so the user has to pick. The marker
                        // itself survives in mdefaultValue.
                        releaseList.get(i).setDefaultValue("");
                    }else if("部门".equals(defaultValue)){
                        releaseList.get(i).setDefaultValue(sharePreferenceUtils.getString("SENIORNAME", ""));
                        releaseList.get(i).setMdefaultValueId(sharePreferenceUtils.getString("SSEJDWM", ""));
                    }else if("部门多选".equals(defaultValue)){
                        releaseList.get(i).setDefaultValue("");
                    }else if(defaultValue.contains("#-#")){
                        String seniorName = sharePreferenceUtils.getString("SENIORNAME", "");
                        String userName = sharePreferenceUtils.getString("ROLE_USERNAME", "");
                        String joinedValue = defaultValue.replaceFirst("#",seniorName).replaceFirst("#",userName);
                        releaseList.get(i).setDefaultValue(joinedValue);
                    }else if(defaultValue.contains("#@")){//#@ 标签关联邮箱地址
                        releaseList.get(i).setDefaultValue(sharePreferenceUtils.getString("DZXX",""));
                    }else if(defaultValue.startsWith("#")){
                        String userValue = defaultValue.replaceFirst("#",sharePreferenceUtils.getString("ROLE_USERNAME", ""));
                        releaseList.get(i).setDefaultValue(userValue);
                    }
                }
                // associatefiled on this row lists other rows by index, and each one is prefilled
                // from preferences by its own associatefiledvalue. A bad single index is caught
                // and skipped, but a bad part in a comma list is not caught.
                if(!TextUtils.isEmpty(releaseList.get(i).getAssociatefiled())){
                    if(releaseList.get(i).getAssociatefiled().contains(",")){
                        String[] associateFileds = releaseList.get(i).getAssociatefiled().split(",");
                        if(associateFileds.length > 0){
                            for(int index = 0;index < associateFileds.length;index++){
                                int associateFiled = Integer.parseInt(associateFileds[index]);
                                String values = releaseList.get(associateFiled).getAssociatefiledvalue();
                                if(!TextUtils.isEmpty(values)){
                                    applyDefaultByType(values, associateFiled);
                                }
                            }
                        }
                    }else{
                        int associateFiled = -1;
                        try{
                            associateFiled = Integer.parseInt(releaseList.get(i).getAssociatefiled());
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        if(associateFiled > -1){
                            String values = releaseList.get(associateFiled).getAssociatefiledvalue();
                            if(!TextUtils.isEmpty(values)){
                                applyDefaultByType(values, associateFiled);
                            }
                        }

                    }
                }else{
                    // A row with no associatefiled uses its own code. "1" always replaces the
                    // value with SJH, while "2" fills DZXX only into an empty value.
                    String values = releaseList.get(i).getAssociatefiledvalue();
                    if(!TextUtils.isEmpty(values)){
                        if("1".equals(values)){
                            releaseList.get(i).setDefaultValue(sharePreferenceUtils.getString("SJH",""));
                        }else if("2".equals(values)){
                            if(TextUtils.isEmpty(releaseList.get(i).getDefaultValue())){
                                releaseList.get(i).setDefaultValue(sharePreferenceUtils.getString("DZXX", ""));
                            }
                        }
                    }
                }
                // A csny row always shows CSRQ from preferences, in both the shown and the kept
                // value.
                if("csny".equals(releaseList.get(i).getPushfiled())){
                    releaseList.get(i).setDefaultValue(sharePreferenceUtils.getString("CSRQ",""));
                    releaseList.get(i).setMdefaultValue(sharePreferenceUtils.getString("CSRQ",""));
                }else if("ccts".equals(releaseList.get(i).getPushfiled()) || "qjts".equals(releaseList.get(i).getPushfiled()) || "syts".equals(releaseList.get(i).getPushfiled()) || releaseList.get(i).getOperation().indexOf("qjts") != -1){
                    currentIndex = i;
                    calculateEndTime();
                }
                String currentValue = releaseList.get(i).getDefaultValue();
                // For radio and select rows with options, an empty value takes the first option
                // unless its key contains "请选择". A non-empty value is looked up by key to set its
                // id, using the text read at the start of this row's pass.
                if (releaseList.get(i).getContent() != null && releaseList.get(i).getContent().size() > 0) {
                    if("radio".equals(releaseList.get(i).getIndexType()) || "select".equals(releaseList.get(i).getIndexType())) {
                    if (TextUtils.isEmpty(currentValue)) {
                        ValueBean value = releaseList.get(i).getContent().get(0);
                        if(!value.getKey().contains("请选择")){
                            releaseList.get(i).setDefaultValue(value.getKey());
                            releaseList.get(i).setMdefaultValue(value.getValue());
                            releaseList.get(i).setMdefaultValueId(value.getValue());
                        }
                    } else {
                            for(int j = 0; j < releaseList.get(i).getContent().size(); j++) {
                                ValueBean valueBean = releaseList.get(i).getContent().get(j);
                                if(defaultValue.equals(valueBean.getKey())) {
                                    releaseList.get(i).setMdefaultValue(valueBean.getValue());
                                    releaseList.get(i).setMdefaultValueId(valueBean.getValue());
                                }
                            }
                        }
                    }
                }
                // Empty date rows whose validatetype is "3" to "8" default to the current moment.
                // indexType decides between the date-only and the date-with-minutes format.
                if(TextUtils.isEmpty(releaseList.get(i).getDefaultValue())){
                    String validateType = releaseList.get(i).getValidatetype();
                    if("3".equals(validateType) || "4".equals(validateType) || "5".equals(validateType)
                            || "6".equals(validateType) || "7".equals(validateType) || "8".equals(validateType)){
                        if("date".equals(releaseList.get(i).getIndexType())){
                            releaseList.get(i).setDefaultValue(DateFormatter.formatNow("yyyy-MM-dd"));
                        }else if("dateTime".equals(releaseList.get(i).getIndexType())){
                            releaseList.get(i).setDefaultValue(DateFormatter.formatNow("yyyy-MM-dd HH:mm"));
                        }
                    }
                }
                // Each visible location row starts a request. startLocation releases any earlier
                // client, so only one client runs.
                if("location".equals(releaseList.get(i).getIndexType())){
                    if(releaseList.get(i).getIsShow() == 1){
                        requestLocation();
                    }
                }
                // Each row sets the Next button state again, so the last row decides it. A
                // mismatch on row 2 is undone by a row 3 with no fixedvalue. getMdefaultValueId
                // must be non-null for any row that has a fixedvalue.
                String fixedValue = releaseList.get(i).getFixedvalue();
                if(!TextUtils.isEmpty(fixedValue)){
                    if(releaseList.get(i).getMdefaultValueId().equals(fixedValue)){
                        nextView.setEnabled(true);
                    }else{
                        nextView.setEnabled(false);
                    }
                }else{
                    nextView.setEnabled(true);
                }
            }
        }
        // The adapter is created once over releaseList. Later calls only refresh it.
        if(releaseAdapter == null){
            releaseAdapter = new MobileOfficeNewReleaseAdapter(releaseList);
            releaseAdapter.setEnableLoadMore(false);
            releaseRecyclerView.setAdapter(releaseAdapter);
        }
        releaseAdapter.notifyDataSetChanged();
    }

    private void openReleaseItem(int position) {
        // This Calendar is captured by both listeners below and is also reused as a scratch
        // calendar by the date listener, which calls setTime on it.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        // Set before any picker opens, because onActivityResult and the listeners write the result
        // to this index.
        currentIndex = position;
        ReleaseBean releaseBean = releaseList.get(position);
        String indexType = releaseBean.getIndexType();
        String mDefaultValue = releaseBean.getMdefaultValue();
        switch (indexType){
            case "text":
            case "textarea":
                // Editing applies only when isEdit is 1, and the same holds for every branch
                // except location. columenum is passed as the editor's input length, and the
                // result comes back as request 8193.
                if(releaseBean.getIsEdit() == 1){
                    Intent intent = new Intent(this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", releaseBean.getIndexName());
                    intent.putExtra("content", releaseBean.getDefaultValue());
                    intent.putExtra("inputLength", releaseBean.getColumenum());
                    intent.putExtra("releaseBean", releaseBean);
                    startActivityForResult(intent, 8193);
                }
                break;
            case "radio":
            case "select":
            case "checkbox":
                if(releaseBean.getIsEdit() == 1){
                    Intent intent = new Intent();
                    // A "用户" marker opens the person picker with the earlier choice. Other rows
                    // open the option picker with their own options as "selectedList".
                    if(mDefaultValue != null && mDefaultValue.contains("用户")){ //选择人员
                        intent.setClass(this, MobileOfficeMRReleaseSelectPersonsActivity.class);
                        List<ReleaseUserBean> sUsers = userSelections.get(releaseBean.getPushfiled());
                        if(sUsers != null){
                            intent.putExtra("sUserList",(Serializable) sUsers);
                        }
                    }else{
                        intent.setClass(this,MobileOfficeSelectActivity.class);
                        if(releaseBean.getContent() != null && releaseBean.getContent().size() > 0){
                            intent.putExtra("selectedList",(Serializable) releaseBean.getContent());
                        }
                        List<ValueBean> sValues = valueSelections.get(releaseBean.getPushfiled());
                        if(!TextUtils.isEmpty(releaseBean.getDefaultValue()) && sValues != null){
                            intent.putExtra("sDepartList",(Serializable) sValues);
                        }
                    }
                    intent.putExtra("releaseBean", releaseBean);
                    startActivityForResult(intent, 8193);
                }
                break;
            case "date":
            case "dateTime":
                if(releaseBean.getIsEdit() == 1){
                    String format = "yyyy-MM-dd HH:mm";
                    // timerange is "start,end,interval" and must have all three parts. With
                    // "08:00,18:00,30" the picker offers 08:00 to 18:00 in steps of 30.
                    if(!TextUtils.isEmpty(releaseBean.getTimerange())){
                        String[] rangeTimes = releaseBean.getTimerange().split(",");
                        String startTime = rangeTimes[0];
                        String endTime = rangeTimes[1];
                        int interval = Integer.parseInt(rangeTimes[2]);
                        final String pushField =  releaseBean.getPushfiled();
                        final String operation = releaseBean.getOperation();
                        timePickerView = null;
                        timePickerView = new DateTimePickerView(this);
                        String defaultValue;
                        String defaultEndTime;
                        // The tapped row is the start row when its pushfiled or operation names
                        // qjkssj. The other boundary is then read through endTimeIndex or
                        // startTimeIndex, so calculateEndTime must have run.
                        if("qjkssj".equals(pushField) || operation.indexOf("qjkssj") != -1){
                            defaultValue = releaseBean.getDefaultValue();
                            defaultEndTime = releaseList.get(endTimeIndex).getDefaultValue();
                        }else{
                            defaultValue = releaseList.get(startTimeIndex).getDefaultValue();
                            defaultEndTime = releaseBean.getDefaultValue();
                        }
                        // Both boundaries must be stored as "yyyy-MM-dd HH:mm" for this parse to
                        // give the picker its defaults.
                        Date startDate = DateFormatter.parse(defaultValue, "yyyy-MM-dd HH:mm");
                        String rangeStartDate = DateFormatter.format(startDate, "yyyy-MM-dd");
                        String rangeStartTime = DateFormatter.format(startDate, "HH:mm");
                        Date endDate = DateFormatter.parse(defaultEndTime, "yyyy-MM-dd HH:mm");
                        String rangeEndTime = DateFormatter.format(endDate, "HH:mm");
                        timePickerView.setDefaultTime(rangeStartDate, rangeStartTime, rangeEndTime);
                        timePickerView.setTimeRange(startTime, endTime, "HH:mm");
                        timePickerView.setTimeInterval(interval);
                        timePickerView.setPickerTitle("选择时间");
                        timePickerView.setStartDate(today.getTime(),10);
                        timePickerView.initPicker();
                        timePickerView.setOnTimeSelectedListener(new DateTimePickerView.OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelected(Date startDate, Date endDate) {
                                // 以 480 分钟(8 小时)折算为 1 天
                                double timeDuration = DateFormatter.diffMinutes(endDate.getTime(),startDate.getTime()) / 480.0;
                                String startDateStr = DateFormatter.format(startDate, "yyyy-MM-dd HH:mm");
                                String endDateStr = DateFormatter.format(endDate, "yyyy-MM-dd HH:mm");
                                // Both cases write the same three rows: start, duration and end.
                                // They differ only in which of the two boundary rows is
                                // currentIndex.
                                if("qjkssj".equals(pushField) || operation.indexOf("qjkssj") != -1){
                                    releaseList.get(currentIndex).setDefaultValue(startDateStr);
                                    releaseList.get(currentIndex).setMdefaultValue(startDateStr);
                                    // Durations under one day keep their fraction through
                                    // formatDecimal. Longer ones are truncated, so 240 minutes
                                    // gives 0.5 and 1200 minutes gives 2.5, which is stored as
                                    // "2".
                                    if(timeDuration < 1){
                                        String duration = NumberUtils.formatDecimal(timeDuration);
                                        releaseList.get(durationIndex).setDefaultValue(duration);
                                        releaseList.get(durationIndex).setMdefaultValue(duration);
                                    }else {
                                        releaseList.get(durationIndex).setDefaultValue((int) timeDuration + "");
                                        releaseList.get(durationIndex).setMdefaultValue((int) timeDuration + "");
                                    }
                                    releaseList.get(endTimeIndex).setDefaultValue(endDateStr);
                                    releaseList.get(endTimeIndex).setMdefaultValue(endDateStr);
                                }else if("qjjssj".equals(pushField) || operation.indexOf("qjjssj") != -1){
                                    releaseList.get(startTimeIndex).setDefaultValue(startDateStr);
                                    releaseList.get(startTimeIndex).setMdefaultValue(startDateStr);
                                    if(timeDuration < 1){
                                        String duration = NumberUtils.formatDecimal(timeDuration);
                                        releaseList.get(durationIndex).setDefaultValue(duration);
                                        releaseList.get(durationIndex).setMdefaultValue(duration);
                                    }else {
                                        releaseList.get(durationIndex).setDefaultValue((int) timeDuration + "");
                                        releaseList.get(durationIndex).setMdefaultValue((int) timeDuration + "");
                                    }

                                    releaseList.get(currentIndex).setDefaultValue(endDateStr);
                                    releaseList.get(currentIndex).setMdefaultValue(endDateStr);
                                }
                                // Three rows change at once, so the whole list is refreshed.
                                releaseAdapter.notifyDataSetChanged();
                            }
                        });
                        timePickerView.show();
                    }else{
                        CommonUtils.hideSoftInput(titleView);
                        calendarDialog = null;
                        // A fresh dialog is built on each tap. beginDateStr is the current date as
                        // dot-joined year, month and day numbers, used as the range boundary.
                        calendarDialog = new CalendarViewDialog(this);
                        calendarDialog.setDialogTitle(releaseBean.getIndexName());
                        int[] curTime = DateUtils.getCurrentDate();
                        final String beginDateStr = curTime[0] + "." + curTime[1] + "." + curTime[2];
                        // A date row shows no time and uses "yyyy-MM-dd". A dateTime row splits
                        // its value on the space into date and time. Any other indexType leaves
                        // the format empty.
                        if("date".equals(indexType)){
                            calendarDialog.setShowTime(false).setDefaultDateTime(releaseBean.getDefaultValue(), "");
                            format = "yyyy-MM-dd";
                        }else if("dateTime".equals(indexType)){
                            calendarDialog.setShowTime(true);
                            if(!TextUtils.isEmpty(releaseBean.getDefaultValue())){
                                String[] dateTimes = releaseBean.getDefaultValue().split(" ");
                                if (dateTimes != null && dateTimes.length >= 1) {
                                    calendarDialog.setDefaultDateTime(dateTimes[0], dateTimes.length > 1 ? dateTimes[1] : "");
                                }
                            }
                        }else{
                            format = "";
                        }
                        final String pushField = releaseBean.getPushfiled();
                        final String operation = releaseBean.getOperation();
                        // cjgzsj and csny may be picked only up to today, and kssj only from today
                        // on. The validatetype switch below can narrow this further.
                        if("cjgzsj".equals(pushField) || "csny".equals(pushField)){
                            calendarDialog.setSelectableRange(null, beginDateStr);
                        }else if("kssj".equals(pushField)){
                            calendarDialog.setSelectableRange(beginDateStr, null);
                        }
                        String validateType = releaseBean.getValidatetype();
                        // validatetype "5", "7" and "9" allow past dates up to today. "6", "8" and
                        // "10" allow today onward and limit the time to 08:00–18:00. Other codes
                        // add no limits.
                        switch (validateType){
                            case "5":
                            case "7":
                            case "9":
                                calendarDialog.setYearRange("1950.01.01", beginDateStr).setSelectableRange(null, beginDateStr);
                                break;
                            case "6":
                            case "8":
                            case "10":
                                calendarDialog.setYearRange(beginDateStr,"2069.12.31").setTimeRange("08:00","18:00","HH:mm").setSelectableRange(beginDateStr, null);
                                break;
                        }
                        // The parser uses the dialog's format, so nowDate is compared at the same
                        // precision as the chosen date.
                        final SimpleDateFormat formatter = new SimpleDateFormat(format);
                        calendarDialog.initDefaultMonth();
                        calendarDialog.show();
                        final String finalFormat = format;
                        calendarDialog.setOnDateSelectedListener(new CalendarViewDialog.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(Date date) {
                                Date nowDate = null;
                                try {
                                    // nowDate is "now" cut down to the dialog's format. With
                                    // "yyyy-MM-dd" it is today's midnight, so picking today passes
                                    // the kssj check.
                                    nowDate = formatter.parse(DateFormatter.format(today.getTime(), finalFormat));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // A rejected choice shows a toast and returns before dismiss, so
                                // the dialog stays open for another try.
                                if("kssj".equals(pushField) && date.before(nowDate)){
                                    ToastUtils.getInstance().showToast(MobileOfficeDetailEditActivity.this,"请选择当前时间之后的时间,请重新选择!");
                                    return;
                                }else if(("cjgzsj".equals(pushField) || "csny".equals(pushField))&& date.after(nowDate)){
                                    ToastUtils.getInstance().showToast(MobileOfficeDetailEditActivity.this,"请选择当前时间之前的时间,请重新选择!");
                                    return;
                                }else if("qjjssj".equals(pushField) || "qjkssj".equals(pushField) || operation.indexOf("qjkssj") != -1 || operation.indexOf("qjjssj") != -1){
                                    today.setTime(date);
                                    int hour = today.get(Calendar.HOUR_OF_DAY);
                                    int min = today.get(Calendar.MINUTE);
                                    // Leave rows accept 18:00 exactly but reject 18:01 or any
                                    // later hour.
                                    if(hour > 18 || (hour == 18 && min > 0)){
                                        ToastUtils.getInstance().showToast(MobileOfficeDetailEditActivity.this,"请选择18点之前的时间!");
                                        return;
                                    }
                                }
                                calendarDialog.dismiss();
                                String defaultShowDate = DateFormatter.format(date, finalFormat);
                                releaseList.get(currentIndex).setDefaultValue(defaultShowDate);
                                // Only rows whose operation names qjkssj also update
                                // mdefaultValue. For the rest it keeps its original text.
                                if(operation.indexOf("qjkssj") != -1) {
                                    releaseList.get(currentIndex).setMdefaultValue(defaultShowDate);
                                }
                                // Choosing a start date on a range whose end row is known moves
                                // the end row to start plus duration. An empty duration leaves the
                                // end row unchanged.
                                if(endTimeIndex > -1 && ("kssj".equals(releaseList.get(currentIndex).getPushfiled()) || "qjkssj".equals(releaseList.get(currentIndex).getPushfiled()) || operation.indexOf("qjkssj") != -1)){
                                    String duration = releaseList.get(durationIndex).getDefaultValue();
                                    if(!TextUtils.isEmpty(duration)){
                                        double hours = Double.parseDouble(duration);
                                        int calendarType; //Calendar 字段
                                        int days;
                                        if(hours < 1){
                                            // Sub-day durations become minutes of a 480-minute
                                            // day, as the time picker counts them, so 0.5 adds
                                            // 240 minutes. Longer durations are added as whole
                                            // days, so 2.5 adds 2.
                                            days = (int)(hours * 480);
                                            calendarType = Calendar.MINUTE;
                                        }else{
                                            days = (int) hours;
                                            calendarType = Calendar.DAY_OF_MONTH;
                                            // A qjts duration counts the start day as its first
                                            // day, so 3 days from day 10 end on day 12.
                                            if("qjts".equals(releaseList.get(durationIndex).getPushfiled()) || operation.indexOf("qjts") != -1){
                                                days = days - 1;
                                            }
                                        }
                                        String value = DateFormatter.addTime(defaultShowDate, finalFormat,calendarType,days);
                                        // A dateTime qjjssj end is pinned to 18:00 on its computed
                                        // day, matching the 18:00 limit on choices above.
                                        if("dateTime".equals(indexType) && ("qjjssj".equals(releaseList.get(endTimeIndex).getPushfiled()) || operation.indexOf("qjjssj") != -1)){
                                            try {
                                                today.setTime(formatter.parse(value));
                                                today.set(Calendar.HOUR_OF_DAY,18);
                                                today.set(Calendar.MINUTE,0);
                                                value = formatter.format(today.getTime());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if(hours < 1 && ("qjkssj".equals(pushField) || operation.indexOf("qjkssj") != -1)){
                                            today.setTime(DateFormatter.parse(value, finalFormat));
                                            if(hours > 1){
                                                String startValue = DateFormatter.addTime(defaultShowDate, finalFormat, Calendar.DAY_OF_MONTH, 1);
                                                releaseList.get(startTimeIndex).setDefaultValue(startValue);
                                                releaseList.get(startTimeIndex).setMdefaultValue(startValue);
                                                releaseList.get(durationIndex).setDefaultValue(1 + "");
                                                releaseList.get(durationIndex).setMdefaultValue(1 + "");
                                            }else if(hours == 1){
                                                releaseList.get(durationIndex).setDefaultValue((int) hours + "");
                                                releaseList.get(durationIndex).setMdefaultValue((int) hours + "");
                                            }else{
                                                // Sub-day durations are stored in the form
                                                // formatDecimal returns, the same form the time
                                                // picker writes.
                                                String newDuration = NumberUtils.formatDecimal(hours);
                                                releaseList.get(durationIndex).setDefaultValue(newDuration);
                                                releaseList.get(durationIndex).setMdefaultValue(newDuration);
                                            }
                                        }
                                        // The end row's shown and kept values both get the
                                        // computed time.
                                        releaseList.get(endTimeIndex).setDefaultValue(value + "");
                                        releaseList.get(endTimeIndex).setMdefaultValue(value + "");
                                    }
                                }
                                releaseAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
            case "location":
                // Location rows re-request a fix on every tap, whatever isEdit says.
                requestLocation();
                break;

        }
    }

    @SuppressLint("CheckResult")
    private void requestLocation(){
        // The Observable result is not kept, which CheckResult would warn about. Granted starts
        // the client, and denied shows the settings dialog.
        rxPermissions.request(Permission.Group.LOCATION)
                .subscribe((Consumer<Boolean>) (aBoolean -> {
                    if(aBoolean){
                        startLocation();
                    }else{
                        showLocationPermissionDialog();
                    }
                }));
    }

    private boolean validateInput() {
        // Rows are checked in order, and the first failure shows one toast and returns false, so
        // later rows wait for the next try.
        for(int i=0;i<releaseList.size();i++) {
            String defaultValue = releaseList.get(i).getDefaultValue();
            int isMust = releaseList.get(i).getIsMust();
            if(isMust == 1 && TextUtils.isEmpty(defaultValue)) {
                ToastUtils.getInstance().showToast(this,releaseList.get(i).getPlaceholder());
                return false;
            }
            String range = releaseList.get(i).getRange();
            String mdefaultValue = releaseList.get(i).getMdefaultValue();
            // The minimum applies only when range equals mdefaultValue. A numeric shown value must
            // then be no smaller than that number; an empty or other value is not compared.
            if(!TextUtils.isEmpty(range) && range.equals(mdefaultValue)) {
                // The range is parsed as an int, while the value is compared as a double. With
                // range "3" and a value of "2.5", the toast reads the row name plus "不得小于3".
                int compareValue = Integer.parseInt(mdefaultValue);
                if(NumberUtils.isNumeric(defaultValue) && Double.parseDouble(defaultValue) < compareValue) {
                    String indexName = releaseList.get(i).getIndexName();
                    ToastUtils.getInstance().showToast(this, indexName + "不得小于" + compareValue);
                    return false;
                }
            }
            // Phone, email and location checks apply only to required rows. validatetype "1" means
            // phone and "2" means email, both checked through NumberUtils.
            if(isMust == 1){
                String validateType = releaseList.get(i).getValidatetype();
                if(!TextUtils.isEmpty(validateType)){
                    if("1".equals(validateType)){
                        if(!NumberUtils.isPhoneNumber(releaseList.get(i).getDefaultValue())) {
                            ToastUtils.getInstance().showToast(this,"请输入正确的" + releaseList.get(i).getIndexName() + "!");
                            return false;
                        }
                    }else if("2".equals(validateType)){
                        if(!NumberUtils.isEmail(releaseList.get(i).getDefaultValue())) {
                            ToastUtils.getInstance().showToast(this,"请输入正确的" + releaseList.get(i).getIndexName() + "!");
                            return false;
                        }
                    }
                }
                if("location".equals(releaseList.get(i).getIndexType())){
                    // The coordinates come from applyLocation. Without them the row cannot be
                    // checked, so the user is asked to get a fix first.
                    if(TextUtils.isEmpty(releaseList.get(i).getMdefaultValueId())){
                        ToastUtils.getInstance().show("请获取当前定位!");
                        return false;
                    }
                    if(!TextUtils.isEmpty(releaseList.get(i).getScope())){
                        // scope is "lng,lat,radius" and the stored id is "lng,lat". LatLng takes
                        // latitude first, so the parts are swapped. A distance above radius, in
                        // the unit calculateLineDistance returns, opens the out-of-range dialog.
                        String[] location = releaseList.get(i).getScope().split(",");
                        double allowLng = Double.parseDouble(location[0]);
                        double allowLat = Double.parseDouble(location[1]);
                        double allowRadius = Double.parseDouble(location[2]);
                        String[] curLocation = releaseList.get(i).getMdefaultValueId().split(",");
                        double curLng = Double.parseDouble(curLocation[0]);
                        double curLat = Double.parseDouble(curLocation[1]);
                        double radius = AMapUtils.calculateLineDistance(new LatLng(curLat, curLng), new LatLng(allowLat, allowLng));
                        LogUtils.debug("distance", radius + "---" + allowRadius);
                        if(radius > allowRadius){
                            showOutOfRangeDialog();
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private void showOutOfRangeDialog() {
        // A notice with a single confirm button. Both listener callbacks take no action of their
        // own.
        new MessageDialog.Builder(this)
                .setTitle(R.string.trip)
                .setMessage("当前定位位置不在范围内,请在指定区域提交")
                .setConfirm(R.string.gotIt)
                .setCancel(null)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onCancel(Dialog dialog) {

                    }

                    @Override
                    public void onConfirm(Dialog dialog) {

                    }
                })
                .show();
    }

    private void submitRelease() {
        String oiStrs = buildSubmitString();
        Intent intent = new Intent();
        // A positive "qj_state" routes to the note list with type 1, and a missing one, which
        // defaults to -1, routes to the agreed screen. Both get the same pass-through extras and
        // the serialized form.
        if(getIntent().getIntExtra("qj_state",-1) > 0){
            intent.setClass(this, MobileOfficeSelectedNoteListActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("in_issendsms", getIntent().getIntExtra("issendsms",0));
        }else{
            intent.setClass(this, MobileOfficeAgreedActivity.class);
        }
        intent.putExtra("oi_id",getIntent().getStringExtra("oi_id"));
        intent.putExtra("fi_id", flowId);
        intent.putExtra("fj", buildFileString());
        intent.putExtra("oi_strs", oiStrs);
        intent.putExtra("issendsms", getIntent().getIntExtra("issendsms",0));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
        intent.putExtra("node_id", getIntent().getLongExtra("node_id",0L));
        intent.putExtra("tsmess", getIntent().getStringExtra("tsmess"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("fjcount", getIntent().getIntExtra("fjcount", 0));
        // Request 4386 lets onActivityResult close this screen once the next step succeeds.
        startActivityForResult(intent, 4386);
    }

    private String buildSubmitString() {
        // Only rows that are both shown and editable are sent, each as "pushfiled^^value" followed
        // by "=-=". Two rows give "a^^1=-=b^^x" after trimming.
        StringBuffer appendStr = new StringBuffer();
        for(int i = 0;i< releaseSnapshot.size();i++) {
            ReleaseBean bean = releaseSnapshot.get(i);
            if(bean.getIsShow() == 1 && bean.getIsEdit() == 1) {
                // A row with a linkfield sends the shown text under pushfiled. When linkfield
                // differs and an id exists, the id is also sent under linkfield, as an extra pair
                // placed first.
                if(!TextUtils.isEmpty(bean.getLinkfield())) {
                    if(!bean.getLinkfield().equals(bean.getPushfiled())) {
                        String linkfieldVal = bean.getMdefaultValueId();
                        if(!TextUtils.isEmpty(linkfieldVal)){
                            appendStr.append(bean.getLinkfield()).
                                    append("^^").append(linkfieldVal).append("=-=");
                        }
                    }
                    appendStr.append(bean.getPushfiled()).
                            append("^^").append(bean.getDefaultValue() != null ? bean.getDefaultValue() : "");
                } else if(bean.getContent() != null && bean.getContent().size() > 0) {
                    appendStr.append(bean.getPushfiled()).
                            append("^^").append(bean.getMdefaultValueId() != null ? bean.getMdefaultValueId() : "");
                } else if("file".equals(bean.getIndexType())){
                    appendStr.append(bean.getPushfiled()).
                            append("^^").append(bean.getMdefaultValueId());
                } else if("location".equals(bean.getIndexType()) && !TextUtils.isEmpty(bean.getMdefaultValueId())){
                    appendStr.append(bean.getPushfiled()).
                            append("^^").append(bean.getMdefaultValueId()+","+bean.getDefaultValue());
                } else {
                    appendStr.append(bean.getPushfiled()).append("^^");
                    // The "部门" marker sends the department id (SSEJDWM) set in loadReleaseList in
                    // place of the name.
                    if(bean.getMdefaultValue() != null && "部门".equals(bean.getMdefaultValue())){
                        appendStr.append(bean.getMdefaultValueId());
                    }else {
                        String operation = bean.getOperation();
                        if(!TextUtils.isEmpty(bean.getMdefaultValue()) && bean.getMdefaultValue().contains("#@")) {
                            // This sends the part before the first "@", so "abc@x" becomes "abc".
                            // A value without "@" is sent whole.
                            appendStr.append(bean.getDefaultValue().split("@")[0]);
                        }else if(!TextUtils.isEmpty(bean.getMdefaultValue()) && ("jssj".equals(bean.getPushfiled()) || operation.indexOf("qjjssj") != -1)){
                            appendStr.append(bean.getMdefaultValue());
                        }else if(!TextUtils.isEmpty(bean.getConnectfiled())) {
                            String contents = bean.getMdefaultValue();
                            if(bean.getConnectfiled().contains("-")) {
                                String[] fields = bean.getConnectfiled().split("-");
                                for(ReleaseBean row : releaseSnapshot) {
                                    if(fields[0].equals(row.getPushfiled())) {
                                        fields[0] = row.getDefaultValue();
                                    }
                                    if(fields[1].equals(row.getPushfiled())) {
                                        fields[1] = row.getDefaultValue();
                                    }
                                }
                                contents = contents.replaceFirst("#",Matcher.quoteReplacement(fields[0])).replaceFirst("#",Matcher.quoteReplacement(fields[1]));
                                appendStr.append(contents != null ? contents : "");
                            }else {
                                String connectFiled = bean.getConnectfiled();
                                for(ReleaseBean row : releaseSnapshot) {
                                    if(connectFiled.equals(row.getPushfiled())) {
                                        connectFiled = row.getDefaultValue();
                                    }
                                }
                                // If no row matched connectfiled, it keeps its name, and the row's
                                // own shown value is sent in its place.
                                if(!bean.getConnectfiled().equals(connectFiled)) {
                                    contents = contents.replaceFirst("#",Matcher.quoteReplacement(connectFiled));
                                    appendStr.append(contents != null ? contents : "");
                                }else {
                                    appendStr.append(bean.getDefaultValue());
                                }
                            }
                        }
                        else {
                            appendStr.append(bean.getDefaultValue() != null ? bean.getDefaultValue() : "");
                        }
                    }
                }
                appendStr.append("=-=");
            }
        }
        // Each pair ends in "=-=", so deleting three chars removes the last separator. An empty
        // buffer stays empty.
        for(int i =0;i<3;i++) { //移除末尾多余的=-=
            if(appendStr.length() > 0){
                appendStr.deleteCharAt(appendStr.length() - 1);
            }
        }
        LogUtils.debug("appendStr", appendStr.toString());
        return appendStr.toString();
    }

    /**
     * Each file becomes "name,url,zhuanurl", joined by "=-=" with the last separator trimmed, so
     * no files gives "".
     */
    private String buildFileString() {
        StringBuffer fileBuffer = new StringBuffer();
        for(UploadFileBean uploadFile : uploadFiles) {
            fileBuffer.append(uploadFile.getFileName()).append(",").
                    append(uploadFile.getUrl()).append(",").append(uploadFile.getZhuanurl()).
                    append("=-=");
        }
        for (int i = 0; i <  3; i++) {
            if(fileBuffer.length() > 0) {
                fileBuffer.deleteCharAt(fileBuffer.length() - 1);
            }
        }
        return fileBuffer.toString();
    }


    /**
     * Current AMap client, or null when none runs. releaseLocation nulls it along with the option.
     */
    public AMapLocationClient mLocationClient;

    public AMapLocationClientOption mLocationOption = null;

    /**
     * Each call releases the previous client and creates a new client and option in these fields.
     */
    private void startLocation(){
        releaseLocation();
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        // One fix is requested every 60 000 ms (1000 * 60L) in high-accuracy mode. An address is
        // asked for because applyLocation shows getAddress as the row text. Updates continue until
        // releaseLocation.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000 * 60L);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    private void stopLocation() {
        if(mLocationClient != null){
            mLocationClient.stopLocation();
        }
    }

    private void releaseLocation() {
        // With no client this does nothing, so onDestroy and startLocation can both call it
        // freely.
        if(mLocationClient != null){
            stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    private void calculateEndTime() {
        // Substring matches with else-if: "qjkssj" contains "kssj", so it counts as a start, and
        // "qjjssj" contains "jssj", so it counts as an end. A row matched as a start is never
        // checked for the other roles, and the last match in the list wins each index.
        for(int i = 0;i<releaseList.size();i++){
            if(releaseList.get(i).getPushfiled().contains("kssj") || releaseList.get(i).getOperation().contains("qjkssj")){
                startTimeIndex = i;
            }else if(releaseList.get(i).getPushfiled().contains("qjts") || releaseList.get(i).getPushfiled().contains("ccts") || releaseList.get(i).getOperation().contains("qjts")){
                durationIndex = i;
            }else if(releaseList.get(i).getPushfiled().contains("jssj") || releaseList.get(i).getOperation().contains("qjjssj")){
                endTimeIndex = i;
            }
        }
        if(endTimeIndex > -1 && (releaseList.get(endTimeIndex).getPushfiled().contains("jssj") || releaseList.get(endTimeIndex).getOperation().contains("qjjssj"))){
            // The duration comes from currentIndex, so callers must point it at the duration row
            // first.
            String duration = releaseList.get(currentIndex).getDefaultValue();
            if(!TextUtils.isEmpty(duration)){
                double hours = Double.parseDouble(duration);
                // Durations under one day leave the end row as it is. The end is start plus the
                // whole days, minus one for qjjssj ends: "3" gives start plus 2 days, pinned to
                // 18:00.
                if(hours >= 1){
                    if("qjjssj".equals(releaseList.get(endTimeIndex).getPushfiled()) || releaseList.get(endTimeIndex).getOperation().indexOf("qjjssj") != -1){
                        hours = hours - 1;
                    }
                    String defaultValue = releaseList.get(startTimeIndex).getDefaultValue();
                    // The format follows the start row's indexType, so a date-only start yields a
                    // date-only end.
                    String format = "date".equals(releaseList.get(startTimeIndex).getIndexType()) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
                    String endTimeValue = DateFormatter.addTime(defaultValue, format, Calendar.DAY_OF_MONTH, (int)hours);
                    if("qjjssj".equals(releaseList.get(endTimeIndex).getPushfiled()) || releaseList.get(endTimeIndex).getOperation().indexOf("qjjssj") != -1){
                        Calendar calendar = Calendar.getInstance();
                        Date date = DateFormatter.parse(endTimeValue, format);
                        if(date != null){
                            calendar.setTime(date);
                            calendar.set(Calendar.HOUR_OF_DAY, 18);
                            calendar.set(Calendar.MINUTE, 0);
                            endTimeValue = DateFormatter.format(calendar.getTime(), format);
                        }
                    }
                    releaseList.get(endTimeIndex).setDefaultValue(endTimeValue);
                    releaseList.get(endTimeIndex).setMdefaultValue(endTimeValue);
                    // 首次加载时适配器尚未创建,创建后会整体刷新
                    if(releaseAdapter != null){
                        releaseAdapter.notifyItemChanged(endTimeIndex);
                    }
                }
            }
        }
    }

    private void showLocationPermissionDialog() {
        // The location group's permission names are joined with "、" into the string resource text.
        // The dialog cannot be dismissed by back or outside touch.
        List<String> permissions = Permission.transformText(this, Permission.Group.LOCATION);
        String tip = getResources().getString(R.string.message_permission_always_location, TextUtils.join("、", permissions));
        new MessageDialog.Builder(this)
                .setTitle(R.string.trip)
                .setMessage(tip)
                .setConfirm(R.string.go_setting)
                .setCancel(R.string.cancle)
                .setCancelable(false)
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        // Confirm leads to the system settings, and cancel only closes the dialog.
                        requestPermissionAgain();
                    }
                })
                .show();
    }

    private void requestPermissionAgain() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(() -> requestLocation())
                .start();
    }

    private void applyDefaultByType(String value, int associateField) {
        // Codes map to preference keys: "1" SJH, "2" DZXX, "3" SENIORNAME with SSEJDWM as id, "4"
        // XB, "5" CSRQ, "9" DEPARTNAME, "10" SFZ. These differ from the user-field codes used in
        // onActivityResult.
        switch (value){
            case "1":
                releaseList.get(associateField).setDefaultValue(sharePreferenceUtils.getString("SJH",""));
                break;
            case "2":
                releaseList.get(associateField).setDefaultValue(sharePreferenceUtils.getString("DZXX",""));
                break;
            case "3":
                releaseList.get(associateField).setDefaultValue(sharePreferenceUtils.getString("SENIORNAME", ""));
                releaseList.get(associateField).setMdefaultValueId(sharePreferenceUtils.getString("SSEJDWM", ""));
                break;
            case "4":
                String xb = sharePreferenceUtils.getString("XB","");
                // XB "1" shows "男" and anything else, empty included, shows "女". The raw XB
                // becomes the id.
                releaseList.get(associateField).setDefaultValue("1".equals(xb) ? "男" : "女");
                releaseList.get(associateField).setMdefaultValueId(xb);
                break;
            case "5":
                releaseList.get(associateField).setDefaultValue(sharePreferenceUtils.getString("CSRQ",""));
                break;
            case "9":
                releaseList.get(associateField).setDefaultValue(sharePreferenceUtils.getString("DEPARTNAME", ""));
                break;
            case "10":
                releaseList.get(associateField).setDefaultValue(sharePreferenceUtils.getString("SFZ", ""));
                break;
            default:
                // Any other code is a key into the JSON kept as "oaData", whose entry for that key
                // is parsed again as an object with "name" and "value". An empty or malformed
                // oaData throws JSONException, which is caught, and the row is left unchanged.
                String oaData = sharePreferenceUtils.getString("oaData","");
                try {
                    JSONObject oaDataObject = new JSONObject(oaData);
                    String entry = Function.getInstance().getString(oaDataObject, value);
                    JSONObject entryObject = new JSONObject(entry);
                    String name =  Function.getInstance().getString(entryObject, "name");
                    String id =  Function.getInstance().getString(entryObject, "value");
                    releaseList.get(associateField).setDefaultValue(name);
                    if(!TextUtils.isEmpty(id)){
                        releaseList.get(associateField).setMdefaultValueId(id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void applyLocation(AMapLocation aMapLocation) {
        // Every visible location row gets the same fix: the address as shown text and "lng,lat" as
        // the id that validateInput and buildSubmitString split.
        if(releaseList != null && aMapLocation != null){
            for(int i = 0;i<releaseList.size(); i++){
                if("location".equals(releaseList.get(i).getIndexType())){
                    if(releaseList.get(i).getIsShow() == 1){
                        String longiLat = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                        releaseList.get(i).setDefaultValue(aMapLocation.getAddress());
                        releaseList.get(i).setMdefaultValueId(longiLat);
                        releaseAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Here associatefiled is matched against pushfiled names, not parsed as a row index as in
     * onActivityResult.
     */
    private void applyAssociatedValue(ReleaseBean releaseBean, ValueBean value){
        if(releaseBean == null || value == null){
            return;
        }
        for(int i = 0; i<releaseList.size();i++){
            if(releaseBean.getAssociatefiled().equals(releaseList.get(i).getPushfiled())){
                ValueBean firstObject = null;
                // The chosen option's data is a JSON list that becomes the dependent row's
                // options, with the first one preselected. Without data the chosen option itself
                // becomes the only option.
                if(!TextUtils.isEmpty(value.getData())){
                    List<ValueBean> subListContent = JsonUtils.fromJson(value.getData(), new TypeToken<List<ValueBean>>(){});
                    if(subListContent.size()>0){
                        firstObject = subListContent.get(0);
                    }
                    releaseList.get(i).setContent(subListContent);
                }else{
                    List<ValueBean> subListContentList = new ArrayList<>();
                    subListContentList.add(value);
                    releaseList.get(i).setContent(subListContentList);
                    firstObject = value;
                }
                // An empty option list leaves the dependent row with an empty shown value and an
                // empty id.
                releaseList.get(i).setDefaultValue(firstObject != null ? firstObject.getKey() : "");
                releaseList.get(i).setMdefaultValueId(firstObject != null ? firstObject.getValue() : "");
                releaseAdapter.notifyItemChanged(i);
            }
        }
    }

}
