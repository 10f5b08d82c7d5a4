/*
 * Picker for a form's choice rows, built on MobileOfficeSelectListActivity. getData shows the
 * row's own options from the "selectedList" extra at once. Only when that extra is absent does it
 * fetch the school's departments and turn each into a ValueBean. Names come from the key, matching
 * uses the value, and earlier picks are read from "sDepartList".
 */
package com.valnorix.cplusschool.mobileoa;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks options of a choice row (options "selectedList", else the school's departments; already
 * chosen values "sDepartList"); "selectList" holds the chosen ValueBeans.
 */
public class MobileOfficeSelectActivity extends MobileOfficeSelectListActivity<ValueBean> {

    @Override
    protected String getChosenExtra() {
        return "sDepartList";
    }

    @Override
    protected String getEmptyTip() {
        return "请选择";
    }

    @Override
    protected String getName(ValueBean valueBean) {
        return valueBean.getKey();
    }

    @Override
    protected String getId(ValueBean valueBean) {
        return valueBean.getValue();
    }

    /**
     * The row's own options; a row without options of its own picks among the school's departments.
     */
    @Override
    protected void getData() {
        super.getData();
        // Despite its name, "selectedList" holds the options to choose from, not earlier picks.
        List<ValueBean> given = (List<ValueBean>) getIntent().getSerializableExtra("selectedList");
        if (given != null) {
            showItems(given);
            // Given options skip the request entirely.
            return;
        }
        String url = ServerConfig.BASE_URL + ApiEndpoints.getDepAndPosByScodeApi;
        AbRequestParams params = new AbRequestParams();
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(Function.getInstance().getString(new JSONObject(content), "content"));
                    // Departments come from the "depdata" array inside the reply's content field;
                    // a missing array throws and ends in the toast.
                    JSONArray departments = json.getJSONArray("depdata");
                    List<ValueBean> loaded = new ArrayList<>();
                    for (int i = 0; i < departments.length(); i++) {
                        ValueBean valueBean = new ValueBean();
                        // Each department's dwbzmc becomes the shown key, and its dwdm becomes the
                        // value that is returned and matched.
                        valueBean.setKey(Function.getInstance().getString(departments.getJSONObject(i), "dwbzmc"));
                        valueBean.setValue(Function.getInstance().getString(departments.getJSONObject(i), "dwdm"));
                        loaded.add(valueBean);
                    }
                    showItems(loaded);
                } catch (JSONException e) {
                    // On any parse failure the list stays empty, so confirming only shows the
                    // empty-selection tip.
                    showToast("服务器异常");
                }
            }
        });
    }
}
