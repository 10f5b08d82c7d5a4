/*
 * Lists the messages the server returns for the stored ROLE_ID and sends taps to the detail,
 * addressee and compose screens. onCreateView builds the list and the adapter around one shared
 * messages list. It then calls setListeners and initData in that order, since the listeners need
 * the adapter to exist. initData refills that list in place and notifies the adapter, so the
 * adapter keeps working on the same list object. Coming back from the compose screen with
 * RESULT_OK reloads the list.
 */
package com.valnorix.cplusschool.SendMessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.http.AbHttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.SendMessage.bean.MessageBean;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.fragment.BaseFragment2;
import com.valnorix.cplusschool.stationnews.StationNewsAddActivity;
import com.valnorix.cplusschool.stationnews.StationNewsAddresseeListActivity;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息标签页：本人收到或发布的信息（新的在前），点一行看详情，长按本人发布的一行看收件人阅读情况，
 * 标题栏的“发布”新建邮件，发布成功后重新加载。
 */
public class MessageListFragment extends BaseFragment2 {

    /**
     * Created in onCreateView; it supplies the ROLE_ID for the request and for the owner check,
     * and the isShowSendMsg flag for compose.
     */
    private SharePreferenceUtils prefs;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<MessageBean> messages;
    private MessageListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_list, container, false);
        prefs = new SharePreferenceUtils(context);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.rlv_list);
        listView.setLayoutManager(new MyLinearLayoutManager(context));
        listView.addItemDecoration(new DividerItemDecoration(context, 1, 1, getResources().getColor(R.color.line_color)));
        messages = new ArrayList<>();
        adapter = new MessageListAdapter(messages);
        listView.setAdapter(adapter);
        view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StationNewsAddActivity.class);
                intent.putExtra("isShowSendMsg", prefs.getBoolean("isShowSendMsg", false));
                // Request code 18 links this launch to the check in onActivityResult.
                startActivityForResult(intent, 18);
            }
        });
        setListeners();
        initData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a compose screen closed without RESULT_OK, leaves the list as
        // it is.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                Intent intent = new Intent(context, MessageDetatilActivity.class);
                // Positions index straight into messages because the adapter shows that list in
                // the same order.
                intent.putExtra("newId", messages.get(position).getId());
                intent.putExtra("style", 0);
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Only the releaser, whose releaseUser equals the stored ROLE_ID, gets the
                // addressee list; for anyone else, returning false leaves the long press
                // unconsumed. With no stored ROLE_ID the comparison is against "", which matches
                // only a message whose releaseUser is missing.
                if (!messages.get(position).getReleaseUser().equals(prefs.getString("ROLE_ID", ""))) {
                    return false;
                }
                Intent intent = new Intent(context, StationNewsAddresseeListActivity.class);
                intent.putExtra("newsId", messages.get(position).getId());
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        ApiRequest params = new ApiRequest("getWebMessageList");
        params.put("userid", prefs.getString("ROLE_ID", ""));
        AbHttpUtil.getInstance(context).post(ServerConfig.url, params, new ApiCallback(context, false, params) {
            @Override
            public void onSuccess(String content) {
                try {
                    // The message array comes as the "data" field of the response object and is
                    // parsed by Gson into MessageBean items.
                    String data = new JSONObject(content).getString("data");
                    messages.clear();
                    // Clearing happens only after "data" was read, so a response without that
                    // field throws JSONException first and the previous rows stay on screen.
                    messages.addAll(JsonUtils.fromJson(data, new TypeToken<ArrayList<MessageBean>>(){}));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed response is only logged, and the list keeps its earlier
                    // contents.
                    e.printStackTrace();
                }
            }
        });
    }
}
