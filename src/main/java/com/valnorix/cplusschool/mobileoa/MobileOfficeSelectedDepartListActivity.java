/*
 * Lets the user pick one or more people from a department list and returns their zgh values to the
 * calling screen. getData loads the departments for the current oi_id and node_id, marks the first
 * one and loads its people through loadPersons. A tap on a department reloads the person list for
 * it. A tap on a person toggles them in selectedPersons, which is shared across department
 * switches, so picks made in one department stay checked when the user returns to it. The confirm
 * button returns the collected zgh values as a comma-separated string.
 */
package com.valnorix.cplusschool.mobileoa;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ResourceUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.DepartMentBean;
import com.valnorix.cplusschool.mobileoa.bean.NoteUserBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import edu.cn.qlnuCSchool.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择部门列表
 */

public class MobileOfficeSelectedDepartListActivity extends ImmersiveBaseActivity {


    private ImageView returnIcon;
    private ListView departListView;
    private ListView personListView;
    private TextView confirmText;
    /**
     * Replaced whenever getData succeeds with a non-empty list; the department click handler reads
     * from it by position.
     */
    private List<DepartMentBean.ContentBean> departs;
    /**
     * Points at the same list the current PersonAdapter holds, so clearing it empties the visible
     * list after notifyDataSetChanged.
     */
    private List<NoteUserBean.ContentBean> persons;
    private PersonAdapter personAdapter;
    private String oiId;
    private String nodeId;
    /**
     * Keyed by zgh, so selecting two entries with the same zgh keeps only one, and membership
     * checks survive reloading the person list.
     */
    private Map<String, NoteUserBean.ContentBean> selectedPersons;
    private SharePreferenceUtils sharePrefs;

    @Override
    protected void getData() {
        super.getData();
        // Called from init after oiId, nodeId and sharePrefs are set, because all three are read
        // while building the request.
        String url = ServerConfig.baseUrl + ApiEndpoints.getUserTypeByNodeApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_node_id", nodeId);// 节点id
        // The ROLE_ID preference is sent only when no oi_id was passed in; otherwise yq_username
        // is an empty string.
        params.put("yq_username", TextUtils.isEmpty(oiId) ? sharePrefs.getString("ROLE_ID", "") : "");
        params.put("scode", sharePrefs.getString("schoolCode", ""));
        // The field list names the parameters RequestSigner includes in the signature, so a
        // renamed or added parameter must also be added here.
        RequestSigner.signLoginRequest(params, "in_node_id,in_oi_id,yq_username,scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String result) {
                DepartMentBean departMentBean = JsonUtils.fromJson(result, DepartMentBean.class);
                if (departMentBean != null) {
                    // A null bean, null content or empty content leaves the department list unset
                    // and loads no people.
                    if (departMentBean.getContent() != null && departMentBean.getContent().size() > 0) {
                        departs = departMentBean.getContent();
                        departListView.setAdapter(new DepartAdapter(departs));
                        // The first department is marked selected and its people are loaded with
                        // the last argument false, so this first person load shows no progress
                        // dialog.
                        departs.get(0).setSelected(true);
                        int state = departs.get(0).getState();
                        String yhbh = departs.get(0).getYhbh();
                        String column_type = departs.get(0).getColumn_type();
                        loadPersons(yhbh, state, column_type, false);
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // Both extras may be missing, in which case null is sent for in_oi_id and in_node_id.
        oiId = getIntent().getStringExtra("oi_id");
        nodeId = getIntent().getStringExtra("node_id");

        returnIcon = findViewById(R.id.iv_return);
        TextView titleText = findViewById(R.id.tv_title);

        titleText.setText(getString(R.string.oa_select_sp_name, ApiEndpoints.getActionLabel()));
        departListView = findViewById(R.id.lv_depart_list);
        personListView = findViewById(R.id.lv_depart_person_list);
        confirmText = findViewById(R.id.tv_depart_confirm);
        // The "(0)" suffix shows how many people are picked; the person click handler rewrites
        // this text as the count changes.
        confirmText.setText(getString(R.string.oa_select_sp_name, ApiEndpoints.getActionLabel()) + "(0)");
        sharePrefs = new SharePreferenceUtils(this);
        selectedPersons = new HashMap<>();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_selected_department_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button before finishing blocks a second tap from producing a
                // second result. With two people picked whose zgh are a and b, the result is "a,b"
                // or "b,a", since HashMap iteration order is not fixed.
                confirmText.setEnabled(false);
                StringBuilder sb = new StringBuilder();
                for (String key : selectedPersons.keySet()) {
                    sb.append(selectedPersons.get(key).getZgh());
                    sb.append(",");
                }
                // Removes the trailing comma left by the loop.
                sb.deleteCharAt(sb.length() - 1);
                Intent intent = new Intent();
                intent.putExtra("selectPerson", sb.toString());
                finishResult(intent);
            }
        });

        // 部门列表item点击事件
        departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int state = departs.get(position).getState();
                String yhbh = departs.get(position).getYhbh();
                String column_type = departs.get(position).getColumn_type();
                // Passing true shows a progress dialog while this department's people load.
                loadPersons(yhbh, state, column_type, true);
                // Only the tapped department keeps its selected flag; all others are cleared.
                for (int j = 0; j < departs.size(); j++) {
                    if (j == position) {
                        departs.get(j).setSelected(true);
                    } else {
                        departs.get(j).setSelected(false);
                    }
                }
            }
        });

        // 用户列表item点击事件
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a person toggles them: if their zgh is already a key, both the flag and
                // the map entry are removed; otherwise both are set.
                if (selectedPersons.containsKey(persons.get(position).getZgh())) {
                    persons.get(position).setSelected(false);
                    selectedPersons.remove(persons.get(position).getZgh());
                } else {
                    persons.get(position).setSelected(true);
                    selectedPersons.put(persons.get(position).getZgh(), persons.get(position));
                }
                // A non-empty selection enables the confirm button and shows the count. For
                // example, three picks show "(3)". Dropping to zero restores the initial label and
                // disables the button.
                if (selectedPersons.size() > 0) {
                    confirmText.setText("选好了,提交(" + selectedPersons.size() + ")");
                    confirmText.setEnabled(true);
                } else {
                    selectedPersons.clear();
                    confirmText.setText(getString(R.string.oa_select_sp_name, ApiEndpoints.getActionLabel()) + "(0)");
                    confirmText.setEnabled(false);
                }

                // Redraws the checkboxes, which read each item's selected flag.
                personAdapter.notifyDataSetChanged();

            }
        });

        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取所选部门的人员列表
     */
    private void loadPersons(String yhbh, int state, String columnType, boolean isShowProgressDialog) {
        // yhbh is the department's, sent as in_yhbh; state is its state, sent as in_state.
        String url = ServerConfig.baseUrl + ApiEndpoints.getUserByUserTypeApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_node_id", nodeId);
        params.put("in_yhbh", yhbh);
        params.put("yq_username", TextUtils.isEmpty(oiId) ? sharePrefs.getString("ROLE_ID", "") : "");
        params.put("in_state", state);
        params.put("scode", sharePrefs.getString("schoolCode", ""));
        // in_column_type is sent only when the department supplies a non-empty value.
        if (!TextUtils.isEmpty(columnType)) {
            params.put("in_column_type", columnType);
        }
        RequestSigner.signLoginRequest(params, "in_yhbh,scode,in_state,in_oi_id,yq_username,in_node_id");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, isShowProgressDialog) {
            @Override
            public void onSuccess(String result) {
                NoteUserBean noteUserBean = JsonUtils.fromJson(result, NoteUserBean.class);
                // On a non-empty response the person list and its adapter are replaced.
                if (noteUserBean != null && noteUserBean.getContent() != null && noteUserBean.getContent().size() > 0) {
                    persons = noteUserBean.getContent();
                    personAdapter = new PersonAdapter(persons);
                    personListView.setAdapter(personAdapter);
                    // Marks anyone picked earlier, possibly in another department visit, so their
                    // checkbox appears ticked again.
                    for (int i = 0; i < persons.size(); i++) {
                        if (selectedPersons.containsKey(persons.get(i).getZgh())) {
                            persons.get(i).setSelected(true);
                        }
                    }
                    personAdapter.notifyDataSetChanged();
                } else if (persons != null) {
                    persons.clear();
                    personAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows each department's getOutName text in one row, reusing row views through the holder
     * stored as the view tag.
     */
    class DepartAdapter extends BaseAdapter {
        private List<DepartMentBean.ContentBean> items;

        public DepartAdapter(List<DepartMentBean.ContentBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view; a recycled view already
            // carries its holder in its tag.
            DepartViewHolder holder = null;
            if (convertView == null) {
                holder = new DepartViewHolder();
                convertView = View.inflate(MobileOfficeSelectedDepartListActivity.this,
                        R.layout.mobile_office_selected_department_list_item, null);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (DepartViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).getOutName());
            return convertView;
        }

        class DepartViewHolder {
            private TextView nameView;
        }
    }

    /**
     * Shows each person's getXm name with a checkbox that reflects the item's selected flag.
     */
    class PersonAdapter extends BaseAdapter {
        private List<NoteUserBean.ContentBean> items;

        public PersonAdapter(List<NoteUserBean.ContentBean> items) {
            getResources().getString(R.string.releaseType);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PersonViewHolder holder = null;
            if (convertView == null) {
                holder = new PersonViewHolder();
                convertView = View.inflate(MobileOfficeSelectedDepartListActivity.this,
                        R.layout.mobile_office_selected_department_person_list_item, null);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.checkBox = convertView.findViewById(R.id.cb_selected);
                // The checkbox background is looked up by drawable name through ResourceUtils
                // once, when the row is first inflated.
                holder.checkBox.setBackgroundResource(ResourceUtils.getDrawableId("select_mobile_office_checkbox"));
                convertView.setTag(holder);
            } else {
                holder = (PersonViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).getXm());
            // The checked state is set on every bind, because a recycled row may still show the
            // previous person's state.
            holder.checkBox.setChecked(items.get(position).isSelected());
            return convertView;
        }

        class PersonViewHolder {
            private TextView nameView;
            private CheckBox checkBox;
        }
    }
}
