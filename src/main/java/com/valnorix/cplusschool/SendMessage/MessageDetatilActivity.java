/*
 * Shows one message in full, fetched by the id passed in the Intent. onCreate inflates the layout,
 * binds the views and then runs init. init sets up an X5WebView and a three-column attachment
 * grid, then calls loadDetail. The success callback fills the header text views, loads the HTML
 * body into the web view and replaces the attachment list. onFinish shows or hides the attachment
 * area. Tapping an attachment opens the file, raises its shown download count at once and reports
 * the download through addAttachCount. onDestroy detaches the web view and destroys it.
 */
package com.valnorix.cplusschool.SendMessage;

import com.valnorix.cplusschool.Utils.JsonUtils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.AbHttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.valnorix.cplusschool.SendMessage.adapter.MessageFileListAdapter;
import com.valnorix.cplusschool.SendMessage.bean.AttchmentBean;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.widget.SpaceItemDecoration;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MessageDetatilActivity extends ImmersiveBaseActivity {
    /**
     * These view fields are package-visible because MessageDetatilActivity_ViewBinding assigns
     * them directly.
     */
    TextView tvTitle;
    TextView tvNewTitle;
    TextView tvDepartName;
    TextView tvTime;
    TextView tvReadCount;
    ImageView ivFileIcon;
    RecyclerView rlvFileList;
    LinearLayout llContent;
    NestedScrollView nslvCenter;

    /**
     * Created in code in init rather than in the layout, and added to llContent only once content
     * arrives; onDestroy expects init to have run.
     */
    private X5WebView webView;
    private MessageFileListAdapter messageAdapter;
    /**
     * Starts as the adapter's own backing list, and onSuccess later replaces it with the parsed
     * list that is also handed to the adapter. The click handler indexes this field, so it must
     * stay the list the adapter shows.
     */
    private List<AttchmentBean> attachments;
    /**
     * Read from the "newId" extra and sent as "uid" when loading and as "docid" when counting
     * downloads.
     */
    private String messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);
        // Binding must come before init, because init and setListener use the bound views.
        ButterKnife.bind(this);

        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // The web view is removed from its parent before it is destroyed.
        llContent.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("详情");
        webView = new X5WebView(this);
        // 让webview可以正常的嵌套到scrollview中
        webView.setNestedScrollingEnabled(false);
        // 隐藏滚动条---第一步
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollbarOverlay(false);
        // The extension can be null, so the X5-specific scroll bar settings are applied only when
        // it is present.
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        if (ix5 != null) {
            // 关闭滚动条渐变效果
            ix5.setScrollBarFadingEnabled(false);
            // 垂直滚动条
            ix5.setVerticalScrollBarEnabled(false);
            // 水平滚动条
            ix5.setHorizontalScrollBarEnabled(false);
        }
        WebSettings webSettings = webView.getSettings();
        //设置webview缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);

        // A 3-column grid; the decoration is given the same span count of 3 and a 5dp gap
        // converted to pixels.
        rlvFileList.setLayoutManager(new GridLayoutManager(this, 3));
        rlvFileList.addItemDecoration(new SpaceItemDecoration(3, DensityUtils.dp2px(this, 5), false));
        attachments = new ArrayList<>();
        messageAdapter = new MessageFileListAdapter(attachments);
        rlvFileList.setAdapter(messageAdapter);

        // Without an id no request is sent, so onFinish never runs and the attachment views keep
        // their layout visibility.
        messageId = getIntent().getStringExtra("newId");
        if (!TextUtils.isEmpty(messageId))
            loadDetail();
    }

    @Override
    protected void setListener() {
        super.setListener();

        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the attachments field, which matches the adapter's rows only
                // while both hold the same list.
                String url = attachments.get(position).getAttachAddress();
                String name = attachments.get(position).getAttachName();
                FileTypeUtils.openFile(context, url, name,true);

                // The count is raised and only this row is redrawn before the server call is made,
                // so the new number shows whatever the reply is.
                int downCount = attachments.get(position).getDownCount();
                downCount ++;
                attachments.get(position).setDownCount(downCount);
                messageAdapter.notifyItemChanged(position);
                addAttachCount(attachments.get(position).getAttachId());
            }
        });
    }

    /**
     * Called from the binding class for clicks on iv_return and iv_file_icon.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_file_icon:
                // The file icon scrolls the page to its bottom.
                nslvCenter.fullScroll(NestedScrollView.FOCUS_DOWN);
                break;
        }
    }

    private void loadDetail() {
        ApiRequest params = new ApiRequest("showInfomationOrDocumentInfoById");
        params.put("uid", messageId);
        // The "style" extra defaults to 0 and is sent as "type" here and in addAttachCount.
        params.put("type", getIntent().getIntExtra("style", 0));
        AbHttpUtil.getInstance(this).post(ServerConfig.url, params, new ApiCallback(this, true, params) {
            @Override
            public void onSuccess(String data) {
                try {
                    // The reply has two fields: "data" holds the message as a JSON string, which
                    // is parsed a second time below, and "attchment" holds the attachment array as
                    // JSON.
                    JSONObject object = new JSONObject(data);
                    String messageText = Function.getInstance().getString(object, "data");
                    String attach = Function.getInstance().getString(object, "attchment");
                    object = new JSONObject(messageText);
                    String title = Function.getInstance().getString(object, "title");
                    String releaseDepart = Function.getInstance().getString(object, "releaseDepart");
                    String releaseTime = Function.getInstance().getString(object, "releaseTime");
                    String readCount = Function.getInstance().getString(object, "readCount");
                    String content = Function.getInstance().getString(object, "content");
                    // Replacing the field, rather than filling the old list, keeps the click
                    // handler reading the same list that setNewData gives the adapter.
                    attachments = JsonUtils.fromJson(attach, new TypeToken<ArrayList<AttchmentBean>>(){});
                    messageAdapter.setNewData(attachments);
                    tvNewTitle.setText(title);
                    // An empty department shows the placeholder "无" instead of a blank.
                    tvDepartName.setText(TextUtils.isEmpty(releaseDepart) ? "无" : releaseDepart);
                    tvTime.setText(releaseTime);
                    tvReadCount.setText("阅读人数:  " + readCount);
                    showContent(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Visibility depends only on the attachments field, so a null or empty list hides
                // both the grid and the file icon.
                if (attachments != null && attachments.size() > 0) {
                    rlvFileList.setVisibility(View.VISIBLE);
                    ivFileIcon.setVisibility(View.VISIBLE);
                } else {
                    rlvFileList.setVisibility(View.GONE);
                    ivFileIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showContent(String content) {
        webView.loadContent(content);
        // Index 0 puts the web view ahead of the other children of llContent.
        llContent.addView(webView,0);
    }

    private void addAttachCount(String attachId){
        ApiRequest params = new ApiRequest("addAttachCountWithId");
        params.put("docid", messageId);
        params.put("attachid", attachId);
        // The user id comes from the stored "ROLE_ID" preference, with an empty string if it is
        // unset.
        params.put("userid", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("type", getIntent().getIntExtra("style", 0));
        // The reply is ignored; the local count was already raised in the click handler.
        AbHttpUtil.getInstance(this).post(ServerConfig.url, params, new ApiCallback(this, false, params) {
            @Override
            public void onSuccess(String data) {

            }
        });
    }
}
