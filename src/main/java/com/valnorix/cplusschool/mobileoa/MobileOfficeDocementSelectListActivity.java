/*
 * Lets the user tick groups from a list fetched from the server and returns the ticked group ids.
 * getData fills groupIds and groupNames side by side, and the ArrayAdapter shows groupNames. List
 * position i therefore maps to groupIds.get(i). On confirm, the checked positions are turned back
 * into ids through that shared index.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import edu.cn.qlnuCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公文同步到的分组：勾选后确定，以 RESULT_OK 返回 selectedGroups（分组 id，逗号分隔）
 */
public class MobileOfficeDocementSelectListActivity extends ImmersiveBaseActivity {

    private ListView listView;
    private TextView tvConfirm;
    /**
     * Kept in step with groupNames: the id at each index belongs to the name shown at the same
     * list position.
     */
    private List<String> groupIds = new ArrayList<>();
    private List<String> groupNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_document_select_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("选择同步分组");
        ((TextView) findViewById(R.id.tv_trip)).setText(getIntent().getStringExtra("title"));
        listView = findViewById(R.id.lv_group_list);
        // Multiple choice makes the ListView track checked positions itself; the confirm handler
        // reads them from it.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        tvConfirm = findViewById(R.id.tv_confirm);
        // The request is asynchronous, so the list stays empty until the response arrives.
        getData();
    }

    @Override
    protected void getData() {
        // Uses ServerConfig.serverUrl, not the OA base URL used by the other list screens.
        String url = ServerConfig.serverUrl + ApiEndpoints.getGroupApi;
        AbRequestParams params = new AbRequestParams();
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    // Groups parsed before a JSONException are kept, and the adapter is still set
                    // below.
                    JSONArray groups = new JSONObject(content).getJSONArray("content");
                    for (int i = 0; i < groups.length(); i++) {
                        groupIds.add(groups.getJSONObject(i).getString("id"));
                        groupNames.add(groups.getJSONObject(i).getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter wraps groupNames, so list positions match indexes in both lists.
                listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, groupNames));
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder groups = new StringBuilder();
                // May be null before any adapter is set; the null check then leaves every group
                // unticked.
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < groupIds.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        // For example, with ids "3", "7" and "9" and positions 0 and 2 ticked, the
                        // result is "3,9": a comma goes only before ids after the first.
                        groups.append(groups.length() > 0 ? "," : "").append(groupIds.get(i));
                    }
                }
                // With nothing ticked, the user sees a toast and the page stays open.
                if (groups.length() == 0) {
                    showToast("请选择分组");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("selectedGroups", groups.toString());
                finishResult(intent);
            }
        });
    }
}
