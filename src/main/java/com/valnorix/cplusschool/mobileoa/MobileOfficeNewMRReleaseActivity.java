/*
 * Collects the booking part of a room request before the form screen opens. getData asks for the
 * flow's form once. Its reply fills releaseListBean, the raw rule text, the booking sections in
 * the expandable list and the room names below it. Tapping a row edits it in place, date rows
 * through a calendar dialog and choice rows through MobileOfficeSelectActivity, whose result comes
 * back in onActivityResult. Tapping a room runs openForm, which checks required rows, passes
 * everything to MobileOfficeNewMRReleasePersonInfoActivity and closes this screen.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.DateFormatter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.ReleaseExpandableListViewAdapter;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.CalendarViewDialog;

import edu.cn.qlnuCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Booking of a room (会议室/报告厅/礼堂, "title", "fi_id"): the booking's sections (time,
 * attendance...) are filled in here, then a tapped room opens the form screen with the rest of the
 * flow's form (commonList) and the booking as its shown rows (showList).
 */
public class MobileOfficeNewMRReleaseActivity extends ImmersiveBaseActivity {

    /**
     * The section adapter was built with this same list instance; showForm refills it in place so
     * the adapter keeps seeing it.
     */
    private final List<ReleaseListBean.AddObjBean> sections = new ArrayList<>();
    /**
     * Rooms in the order their names are listed, so a list position indexes straight into this
     * list.
     */
    private final List<MeetingBean> meetingList = new ArrayList<>();
    private ReleaseExpandableListViewAdapter sectionAdapter;
    private ExpandableListView sectionListView;
    private ListView meetingListView;
    /**
     * Set only in getData's success path, before any room is listed, so a room tap always finds it
     * filled.
     */
    private ReleaseListBean releaseListBean;
    /**
     * The reply's "rule" field, kept as raw text and passed on under the "rule" extra.
     */
    private String ruleJson = "";
    /**
     * The choice row whose picker is open; onActivityResult writes the picked values back into it.
     */
    private ReleaseBean editedRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_new_mr_release);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        sectionListView = findViewById(R.id.elv_release);
        sectionAdapter = new ReleaseExpandableListViewAdapter(this, sections);
        sectionListView.setAdapter(sectionAdapter);
        meetingListView = findViewById(R.id.lv_list);
    }

    /**
     * The flow's form as the form screen loads it; "add_obj" holds the booking's sections and
     * "meeting" the rooms.
     */
    @Override
    protected void getData() {
        super.getData();
        String url = ServerConfig.serverUrl + ApiEndpoints.sendWorkFlowApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", "");
        // Only the flow id is known at this point; the instance id is sent empty.
        params.put("in_fi_id", getIntent().getStringExtra("fi_id"));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        params.put("in_title", getIntent().getStringExtra("title"));
        params.put("in_bmid", sharePreferenceUtils.getString("SSEJDWM", ""));
        // The signed list names in_fi_id, in_oi_id and scode; in_title and in_bmid are sent
        // outside it.
        RequestSigner.signLoginRequest(params, "in_fi_id,in_oi_id,scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    content = Function.getInstance().getString(new JSONObject(content), "content");
                    JSONObject form = new JSONObject(content);
                    // The same content is read twice: once into the bean for the flow-wide fields,
                    // and once as a JSONObject for the rule, section and room fields.
                    releaseListBean = JsonUtils.fromJson(content, ReleaseListBean.class);
                    ruleJson = Function.getInstance().getString(form, "rule");
                    List<ReleaseListBean.AddObjBean> addObj = JsonUtils.fromJson(Function.getInstance().getString(form, "add_obj"),
                            new TypeToken<List<ReleaseListBean.AddObjBean>>() {
                            });
                    List<MeetingBean> rooms = JsonUtils.fromJson(Function.getInstance().getString(form, "meeting"),
                            new TypeToken<List<MeetingBean>>() {
                            });
                    showForm(addObj, rooms);
                } catch (JSONException e) {
                    // Any parse failure shows one toast and leaves the form and room list as they
                    // were.
                    showToast("服务器异常");
                }
            }
        });
    }

    private void showForm(List<ReleaseListBean.AddObjBean> addObj, List<MeetingBean> rooms) {
        // Refilling rather than replacing the list keeps the adapter bound to it.
        sections.clear();
        if (addObj != null) {
            sections.addAll(addObj);
        }
        sectionAdapter.notifyDataSetChanged();
        // Every section is expanded once loaded; the group click listener in setListener then
        // keeps them from collapsing.
        for (int i = 0; i < sections.size(); i++) {
            sectionListView.expandGroup(i);
        }
        meetingList.clear();
        if (rooms != null) {
            meetingList.addAll(rooms);
        }
        List<String> names = new ArrayList<>();
        for (MeetingBean room : meetingList) {
            names.add(room.getAr_name());
        }
        meetingListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(view -> finish());
        // Returning true consumes the click, so tapping a group header cannot collapse it.
        sectionListView.setOnGroupClickListener((parent, view, groupPosition, id) -> true);
        sectionListView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            editRow(sections.get(groupPosition).getSectionInfo().get(childPosition));
            return true;
        });
        // meetingList and the adapter's names share one order, so the position picks the tapped
        // room.
        meetingListView.setOnItemClickListener((parent, view, position, id) -> openForm(meetingList.get(position)));
    }

    /**
     * Date rows open the calendar (with the time for dateTime), choice rows the option list; text
     * rows are typed in place.
     */
    private void editRow(ReleaseBean row) {
        // Any other type, text included, falls through both branches and does nothing here.
        String type = row.getIndexType();
        if ("date".equals(type) || "dateTime".equals(type)) {
            CalendarViewDialog calendarDialog = new CalendarViewDialog(this);
            calendarDialog.setDialogTitle(row.getIndexName());
            calendarDialog.setShowTime("dateTime".equals(type));
            // The stored value is split at spaces: the first part seeds the date and the second,
            // if present, the time. A value with no space gives an empty time.
            String[] values = row.getDefaultValue().split(" ");
            calendarDialog.setDefaultDateTime(values.length > 0 ? values[0] : "", values.length > 1 ? values[1] : "");
            calendarDialog.initDefaultMonth();
            calendarDialog.setOnDateSelectedListener(date -> {
                calendarDialog.dismiss();
                // The chosen date is written back with hours and minutes for dateTime rows and as
                // a plain date otherwise, then the list is redrawn to show it.
                row.setDefaultValue(DateFormatter.format(date, "dateTime".equals(type) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd"));
                sectionAdapter.notifyDataSetChanged();
            });
            calendarDialog.show();
        } else if ("select".equals(type) || "radio".equals(type) || "checkbox".equals(type)) {
            // Kept because the picked values come back later in onActivityResult, which has no
            // other link to the row.
            editedRow = row;
            Intent intent = new Intent(this, MobileOfficeSelectActivity.class);
            // The row's own options go out as "selectedList"; when the row has none, the picker
            // loads the school's departments instead. No earlier choice is passed, so nothing
            // starts checked.
            intent.putExtra("selectedList", (Serializable) row.getContent());
            intent.putExtra("releaseBean", row);
            // 0x2001 is the request code that onActivityResult matches before reading the result.
            startActivityForResult(intent, 0x2001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives no RESULT_OK and leaves the row unchanged.
        if (requestCode == 0x2001 && resultCode == RESULT_OK) {
            List<ValueBean> selectList = (List<ValueBean>) data.getSerializableExtra("selectList");
            StringBuilder ids = new StringBuilder();
            // Values are joined with the row's format type as separator and no leading separator.
            // With "," as separator, picks with values 01 and 02 give "01,02".
            for (ValueBean valueBean : selectList) {
                ids.append(ids.length() > 0 ? editedRow.getFormatType() : "").append(valueBean.getValue());
            }
            // The shown value is the picker's comma-separated names, while the joined ids go into
            // MdefaultValueId.
            editedRow.setDefaultValue(data.getStringExtra("content"));
            editedRow.setMdefaultValueId(ids.toString());
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every required booking row must be filled before a room is taken.
     */
    private void openForm(MeetingBean meetingBean) {
        // showList carries every row of every section, required or not, in section order.
        ArrayList<ReleaseBean> showList = new ArrayList<>();
        // Holds required rows by name with their value. The map keeps insertion order, and a
        // second required row with the same name overwrites the first.
        Map<String, String> mustPushfiled = new LinkedHashMap<>();
        for (ReleaseListBean.AddObjBean section : sections) {
            if (section.getSectionInfo() == null) {
                continue;
            }
            for (ReleaseBean row : section.getSectionInfo()) {
                // Only rows with isMust equal to 1 are checked, and the first empty one stops the
                // whole hand-off.
                if (row.getIsMust() == 1) {
                    if (TextUtils.isEmpty(row.getDefaultValue())) {
                        // The row's placeholder is the toast when it has one, otherwise 请输入
                        // followed by the row name.
                        showToast(TextUtils.isEmpty(row.getPlaceholder()) ? "请输入" + row.getIndexName() : row.getPlaceholder());
                        return;
                    }
                    mustPushfiled.put(row.getIndexName(), row.getDefaultValue());
                }
                showList.add(row);
            }
        }
        Intent intent = new Intent(this, MobileOfficeNewMRReleasePersonInfoActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("fi_id", getIntent().getStringExtra("fi_id"));
        intent.putExtra("ni_id", releaseListBean.getNi_id());
        intent.putExtra("showList", showList);
        intent.putExtra("meetingBean", meetingBean);
        intent.putExtra("meetingList", (Serializable) meetingList);
        intent.putExtra("mustPushfiled", (Serializable) mustPushfiled);
        intent.putExtra("rule", ruleJson);
        intent.putExtra("fujianBtn", releaseListBean.getFjbtn());
        intent.putExtra("issendsms", releaseListBean.getIssendsms());
        // The releaseType string resource must hold a whole number; it is parsed each time a room
        // is chosen.
        intent.putExtra("releaseType", Integer.parseInt(getString(R.string.releaseType)));
        // Copied into an ArrayList so the extra is serializable; a missing common_obj becomes an
        // empty list.
        intent.putExtra("commonList", new ArrayList<>(releaseListBean.getCommon_obj() == null
                ? new ArrayList<ReleaseBean>() : releaseListBean.getCommon_obj()));
        startActivity(intent);
        // The booking screen closes after the hand-off, so going back from the form screen does
        // not return here.
        finish();
    }
}
