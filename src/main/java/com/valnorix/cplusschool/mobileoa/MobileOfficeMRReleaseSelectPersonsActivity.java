package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import edu.cn.qlnuCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks people of the school for a "用户" row ("releaseBean"; earlier picks "sUserList"). A
 * checkbox row picks several and confirms; other rows return on the first tap. Returns
 * "content" (the names, comma separated) and "selectList" (the chosen ReleaseUserBeans).
 */
public class MobileOfficeMRReleaseSelectPersonsActivity extends ImmersiveBaseActivity {

    private ListView personListView;
    private final List<ReleaseUserBean> persons = new ArrayList<>();
    private boolean multiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_select_list);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ReleaseBean releaseBean = (ReleaseBean) getIntent().getSerializableExtra("releaseBean");
        multiple = "checkbox".equals(releaseBean.getIndexType());
        ((TextView) findViewById(R.id.tv_title)).setText(releaseBean.getIndexName());
        TextView rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setText("确定");
        rightText.setVisibility(multiple ? View.VISIBLE : View.GONE);
        personListView = (ListView) findViewById(R.id.lv_list);
        personListView.setChoiceMode(multiple ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
    }

    /**
     * The whole school's staff (getUserByUserTypeNew without department or position).
     */
    @Override
    protected void getData() {
        super.getData();
        String url = ServerConfig.BASE_URL + ApiEndpoints.getUserByUserTypeNewApi;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_node_id", "");
        params.a("in_oi_id", "");
        params.a("yq_username", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.a("scode", sharePreferenceUtils.getString("schoolCode", ""));
        params.a("bmbh", "");
        params.a("zwbh", "");
        params.a("xm", "");
        RequestSigner.signLoginRequest(params, "in_node_id,in_oi_id,yq_username,scode,bmbh,zwbh,xm");
        com.ab.http.e.a(this).a(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    content = Function.getInstance().getString(new JSONObject(content), "content");
                } catch (JSONException e) {
                    return;
                }
                List<ReleaseUserBean> list = JsonUtils.fromJson(content, new TypeToken<List<ReleaseUserBean>>() {
                });
                if (list != null) {
                    showPersons(list);
                }
            }
        });
    }

    private void showPersons(List<ReleaseUserBean> list) {
        persons.clear();
        persons.addAll(list);
        List<String> names = new ArrayList<>();
        for (ReleaseUserBean person : persons) {
            names.add(person.getXm());
        }
        personListView.setAdapter(new ArrayAdapter<>(this,
                multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        List<ReleaseUserBean> chosen = (List<ReleaseUserBean>) getIntent().getSerializableExtra("sUserList");
        if (chosen != null) {
            for (ReleaseUserBean person : chosen) {
                for (int i = 0; i < persons.size(); i++) {
                    if (person.getZgh().equals(persons.get(i).getZgh())) {
                        personListView.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(view -> finish());
        findViewById(R.id.tv_right).setOnClickListener(view -> returnChecked());
        personListView.setOnItemClickListener((parent, view, position, id) -> {
            if (!multiple) {
                returnChecked();
            }
        });
    }

    private void returnChecked() {
        ArrayList<ReleaseUserBean> selectList = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < persons.size(); i++) {
            if (personListView.isItemChecked(i)) {
                selectList.add(persons.get(i));
                names.append(names.length() > 0 ? "," : "").append(persons.get(i).getXm());
            }
        }
        if (selectList.isEmpty()) {
            showToast("请选择人员");
            return;
        }
        Intent data = new Intent();
        data.putExtra("content", names.toString());
        data.putExtra("selectList", (Serializable) selectList);
        finishResult(data);
    }
}
