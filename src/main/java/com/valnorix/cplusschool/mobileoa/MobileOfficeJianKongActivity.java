/*
 * Shows how one flow instance moved through its nodes. getData sends the instance id from the
 * "oi_id" extra and the school code in a signed request. It parses the "content" field of the
 * reply as a TimeFlowListBean and hands it to showTimeLine. showTimeLine rebuilds the list from
 * scratch: one header per day group, then one row per node of that day with node name, handler,
 * result text from stateText, remark and time. The no-data panel shows only when nothing at all
 * was added.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.TimeFlowListBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import edu.cn.qlnuCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程监控：按 oi_id 取流程的办理记录（getFlowTimeByOid，TimeFlowListBean：按日期分组的各节点），
 * 依次列出每个节点、办理人（未办理的列出待办人）、办理结果、意见和时间。
 */
public class MobileOfficeJianKongActivity extends ImmersiveBaseActivity {

    private TextView titleView;
    private LinearLayout listLayout;
    private RelativeLayout rlNodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_jiankong);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        titleView = findViewById(R.id.tv_title);
        listLayout = findViewById(R.id.ll_list);
        rlNodata = findViewById(R.id.rl_nodata);
        titleView.setText("流程监控");
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void getData() {
        String url = ServerConfig.serverUrl + ApiEndpoints.getFlowTimeByOidApi;
        AbRequestParams params = new AbRequestParams();
        // The flow instance id is whatever the launching screen put in the "oi_id" extra.
        params.put("in_oi_id", getIntent().getStringExtra("oi_id"));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        // The second argument lists which of the parameters above the signature covers, here both
        // of them.
        RequestSigner.signLoginRequest(params, "in_oi_id,scode");
        AbHttpUtil.getInstance(context).request(url, false, params, new MobileOfficeHttpCallback(context, true) {
            @Override
            public void onSuccess(String content) {
                TimeFlowListBean bean = null;
                try {
                    // Only the reply's "content" field is parsed. If the reply is not JSON, the
                    // bean stays null and showTimeLine still runs, so the screen ends in its
                    // no-data state rather than keeping stale rows.
                    bean = JsonUtils.fromJson(Function.getInstance().getString(new JSONObject(content), "content"), TimeFlowListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showTimeLine(bean);
            }
        });
    }

    private void showTimeLine(TimeFlowListBean bean) {
        // Clearing first lets a repeat call replace the list rather than append a second copy.
        listLayout.removeAllViews();
        if (bean != null && bean.getTime() != null) {
            for (TimeFlowListBean.TimeBean day : bean.getTime()) {
                // Each day header is added even when the day has no nodes, so such a day on its
                // own still counts as content and hides the no-data panel.
                TextView dayView = (TextView) View.inflate(context, R.layout.mobile_office_jiankong_day_item, null);
                dayView.setText(day.getCreate_time());
                listLayout.addView(dayView);
                // A day without a node list keeps just its header.
                if (day.getData() == null) {
                    continue;
                }
                for (TimeFlowListBean.TimeBean.DataBean node : day.getData()) {
                    // The handler column shows xm when it is non-empty and otherwise falls back to
                    // users, the people the node still waits on. The result column takes the text
                    // chosen by stateText.
                    View row = View.inflate(context, R.layout.mobile_office_jiankong_item, null);
                    ((TextView) row.findViewById(R.id.tv_name)).setText(node.getNi_name());
                    ((TextView) row.findViewById(R.id.tv_pname)).setText(TextUtils.isEmpty(node.getXm()) ? node.getUsers() : node.getXm());
                    ((TextView) row.findViewById(R.id.tv_state)).setText(stateText(node.getOh_state()));
                    ((TextView) row.findViewById(R.id.tv_value)).setText(node.getOh_descrite());
                    ((TextView) row.findViewById(R.id.tv_time)).setText(node.getCreate_time());
                    listLayout.addView(row);
                }
            }
        }
        // Visibility follows the child count after the loops: a null bean, a null day list or an
        // empty day list all leave zero children and show the no-data panel.
        rlNodata.setVisibility(listLayout.getChildCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 办理结果：0 待办理 1 发起 2 同意 3 不同意 4 退回 5 驳回
     */
    private String stateText(int ohState) {
        // Only state 0 is built from resources, as the oa_dsp string formatted with the label that
        // ApiEndpoints.getActionLabel returns. The other states are fixed texts.
        switch (ohState) {
            case 0:
                return getString(R.string.oa_dsp, ApiEndpoints.getActionLabel());
            case 1:
                return "发起";
            case 2:
                return "同意";
            case 3:
                return "不同意";
            case 4:
                return "退回";
            case 5:
                return "驳回";
            // Any state outside 0 to 5 gives an empty result text, leaving the column blank rather
            // than failing.
            default:
                return "";
        }
    }
}
