package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import edu.cn.qlnuCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks options of a choice row ("releaseBean"; options "selectedList", else the school's
 * departments; already chosen values "sDepartList"). A checkbox row picks several and confirms; other rows return on the first tap.
 * Returns "content" (the names, comma separated) and "selectList" (the chosen ValueBeans).
 */
public class MobileOfficeSelectActivity extends ImmersiveBaseActivity {

    private ListView optionListView;
    private List<ValueBean> options = new ArrayList<>();
    private boolean multiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_select_list);
        init();
        setListener();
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
        optionListView = (ListView) findViewById(R.id.lv_list);
        optionListView.setChoiceMode(multiple ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
        List<ValueBean> given = (List<ValueBean>) getIntent().getSerializableExtra("selectedList");
        if (given != null) {
            showOptions(given);
        } else {
            getData();
        }
    }

    /**
     * A row without options of its own picks among the school's departments.
     */
    @Override
    protected void getData() {
        super.getData();
        String url = ServerConfig.BASE_URL + ApiEndpoints.getDepAndPosByScodeApi;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "scode");
        com.ab.http.e.a(this).a(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(Function.getInstance().getString(new JSONObject(content), "content"));
                    JSONArray departments = json.getJSONArray("depdata");
                    List<ValueBean> loaded = new ArrayList<>();
                    for (int i = 0; i < departments.length(); i++) {
                        ValueBean valueBean = new ValueBean();
                        valueBean.setKey(Function.getInstance().getString(departments.getJSONObject(i), "dwbzmc"));
                        valueBean.setValue(Function.getInstance().getString(departments.getJSONObject(i), "dwdm"));
                        loaded.add(valueBean);
                    }
                    showOptions(loaded);
                } catch (JSONException e) {
                    showToast("服务器异常");
                }
            }
        });
    }

    private void showOptions(List<ValueBean> list) {
        options.clear();
        options.addAll(list);
        List<String> names = new ArrayList<>();
        for (ValueBean valueBean : options) {
            names.add(valueBean.getKey());
        }
        optionListView.setAdapter(new ArrayAdapter<>(this,
                multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        List<ValueBean> chosen = (List<ValueBean>) getIntent().getSerializableExtra("sDepartList");
        if (chosen != null) {
            for (ValueBean value : chosen) {
                for (int i = 0; i < options.size(); i++) {
                    if (value.getValue().equals(options.get(i).getValue())) {
                        optionListView.setItemChecked(i, true);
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
        optionListView.setOnItemClickListener((parent, view, position, id) -> {
            if (!multiple) {
                returnChecked();
            }
        });
    }

    private void returnChecked() {
        ArrayList<ValueBean> selectList = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            if (optionListView.isItemChecked(i)) {
                selectList.add(options.get(i));
                names.append(names.length() > 0 ? "," : "").append(options.get(i).getKey());
            }
        }
        if (selectList.isEmpty()) {
            showToast("请选择");
            return;
        }
        Intent data = new Intent();
        data.putExtra("content", names.toString());
        data.putExtra("selectList", (Serializable) selectList);
        finishResult(data);
    }
}
