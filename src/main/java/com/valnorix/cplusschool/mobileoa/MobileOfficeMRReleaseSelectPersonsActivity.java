/*
 * Person picker built on MobileOfficeSelectListActivity. It loads the school's staff in one signed
 * request and hands the parsed list to showItems, which draws it and pre-checks earlier picks.
 * Items are shown by xm and matched to earlier picks from the "sUserList" extra by zgh.
 */
package com.valnorix.cplusschool.mobileoa;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Picks people of the school for a "用户" row (earlier picks "sUserList"); "selectList" holds
 * the chosen ReleaseUserBeans.
 */
public class MobileOfficeMRReleaseSelectPersonsActivity extends MobileOfficeSelectListActivity<ReleaseUserBean> {

    @Override
    protected String getChosenExtra() {
        return "sUserList";
    }

    @Override
    protected String getEmptyTip() {
        return "请选择人员";
    }

    @Override
    protected String getName(ReleaseUserBean person) {
        return person.getXm();
    }

    @Override
    protected String getId(ReleaseUserBean person) {
        return person.getZgh();
    }

    /**
     * The whole school's staff (getUserByUserTypeNew without department or position).
     */
    @Override
    protected void getData() {
        super.getData();
        String url = ServerConfig.BASE_URL + ApiEndpoints.getUserByUserTypeNewApi;
        AbRequestParams params = new AbRequestParams();
        // Node, instance, department (bmbh), position (zwbh) and name (xm) are all sent empty, so
        // the query is not narrowed by any of them.
        params.put("in_node_id", "");
        params.put("in_oi_id", "");
        // The yq_username parameter is filled from the stored ROLE_ID value, not from a user name.
        params.put("yq_username", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        params.put("bmbh", "");
        params.put("zwbh", "");
        params.put("xm", "");
        // All seven parameters are listed for the signature, the empty ones included.
        RequestSigner.signLoginRequest(params, "in_node_id,in_oi_id,yq_username,scode,bmbh,zwbh,xm");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    content = Function.getInstance().getString(new JSONObject(content), "content");
                } catch (JSONException e) {
                    // A reply that is not JSON ends here without a toast, leaving the list empty.
                    return;
                }
                List<ReleaseUserBean> list = JsonUtils.fromJson(content, new TypeToken<List<ReleaseUserBean>>() {
                });
                // showItems runs only for a parsed list; a null result also leaves the list empty.
                if (list != null) {
                    showItems(list);
                }
            }
        });
    }
}
