/*
 * Lets the user pick the next workflow node for a form and then submits the form to the server,
 * or, when opened with type 4, just returns the picked node to the caller. init reads the intent
 * extras and loads one of two node lists. It also fetches red-head document settings, which are
 * used later. A click on a row leads to one of these: a direct submitNote, a default-user lookup
 * through sendToNode, or a person/department picker whose result comes back through
 * onActivityResult. Under ApiEndpoints.docSync, a successful save can open document screens. Their
 * results end in submitWithFiles, which always closes the screen. The fields nodeId,
 * selectedGroups, accessoryBean, syncFileIds and readHeadFlagValue carry state between these
 * asynchronous steps. Each must be set before the request that reads it.
 */
package com.valnorix.cplusschool.mobileoa;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.JsonUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.NoteListBean;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import edu.cn.qlnuCSchool.R;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeSelectedNoteListActivity extends ImmersiveBaseActivity {
    /**
     * Request code for the person or department picker. A RESULT_OK reply carries the users to
     * submit the note to.
     */
    private static final int SELECT_PERSON_REQUEST_CODE = 4097;
    /**
     * Request code for the document list screen. Its reply carries the chosen groups in
     * "selectedGroups".
     */
    private static final int REQUEST_READ_OA_FILE = 4386;
    /**
     * Request code for the main-file screen. Its reply carries the attachment, file ids, red-head
     * flag, groups, read URL and "fwbhhm", which are passed on to submitWithFiles.
     */
    private static final int REQUEST_DOCUMENT_SEND = 4387;

    private ImageView backButton;
    private ListView listView;
    private String oiId;
    private String fiId;
    /**
     * Rows behind the list adapter. It stays null until a node-list request returns at least one
     * row, so row clicks can only index into a loaded list.
     */
    private List<NoteListBean.ContentBean> contentList;
    private String nodeId;
    /**
     * The "type" extra, or -1 when it is absent. Value 4 switches the screen to pure node
     * selection. The value is also sent as in_ho_state and forwarded to the picker screens.
     */
    private int type;
    private String content;
    /**
     * Prompt text from the "tsmess" extra. An empty value suppresses the ask-about-documents
     * dialog in both the pre-submit and post-submit paths.
     */
    private String tsMess;

    private SharePreferenceUtils prefs;
    private CommDialog commDialog;
    /**
     * Set only by a state-0 row click under docSync. submitNote reads it after a successful save
     * to decide whether to show the document prompt.
     */
    private boolean fromNoteDialog;
    /**
     * Filled by loadReadHeadInfo from the "type", "redhead" and "mes" keys. They stay null if that
     * request fails or returns no content. A non-empty mainFileType routes the post-save prompt to
     * the main-file screen.
     */
    private String mainFileType, redHead, redHeadTrip;

    /**
     * The fields from here down start as empty or zero. They are overwritten only by a
     * REQUEST_DOCUMENT_SEND or REQUEST_READ_OA_FILE result, and submitWithFiles and submitNote
     * read them.
     */
    private String syncFileIds = "";
    private AccessoryBean accessoryBean;
    private int readHeadFlagValue = 0;
    private String selectedGroups = "";

    @Override
    protected void getData() {
        super.getData();
        String url = ServerConfig.serverUrl + ApiEndpoints.getFlowNoteListApi;

        AbRequestParams params = new AbRequestParams();
        // Concatenating with "" means a missing fi_id extra is sent as the text "null", not as a
        // Java null.
        params.put("in_fi_id", fiId + "");
        params.put("in_oi_id", oiId);
        String strs = getIntent().getStringExtra("oi_strs");
        params.put("strs", TextUtils.isEmpty(strs) ? "" : strs);
        params.put("scode", prefs.getString("schoolCode", ""));
        // The second argument names, comma-separated, the parameters that the signer is given for
        // this request.
        com.valnorix.cplusschool.mobileoa.menu.RequestSigner.signLoginRequest(params, "in_fi_id,in_oi_id,scode");
        AbHttpUtil.getInstance(MobileOfficeSelectedNoteListActivity.this).request(url, false, params, new
                MobileOfficeHttpCallback(MobileOfficeSelectedNoteListActivity.this, true) {

                    @Override
                    public void onSuccess(String content) {
                        NoteListBean bean = JsonUtils.fromJson(content, NoteListBean.class);
                        // A null or empty reply leaves the list without an adapter. No rows are
                        // shown, and contentList keeps its previous value.
                        if (bean != null && bean.getContent() != null && bean.getContent().size() > 0) {
                            contentList = bean.getContent();
                            listView.setAdapter(new NoteListAdapter(contentList));
                        }
                    }
                });
    }

    @Override
    protected void init() {
        super.init();
        commDialog = new CommDialog(this);
        prefs = new SharePreferenceUtils(MobileOfficeSelectedNoteListActivity.this);
        tsMess = getIntent().getStringExtra("tsmess");
        oiId = getIntent().getStringExtra("oi_id");
        fiId = getIntent().getStringExtra("fi_id");
        type = getIntent().getIntExtra("type", -1);
        content = getIntent().getStringExtra("content");

        backButton = findViewById(R.id.iv_return);
        listView = findViewById(R.id.lv_mobile_office_note_list);
        // Type 4 asks for every node of the instance, not the flow's next-node list. Either way,
        // the rows go to the same adapter.
        if (type == 4) {
            loadNoteList();
        } else {
            getData();
        }
        // Runs for every type, in parallel with the list request. Its results are only read after
        // a successful save, so it usually finishes first, but nothing enforces that.
        loadReadHeadInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_PERSON_REQUEST_CODE:
                if (data != null) {
                    // The picker returns either a SelectUserBean map or a plain "selectPerson"
                    // string. The map form is flattened into a comma-separated list of user
                    // numbers.
                    SelectUserBean selectUserBean = (SelectUserBean) data.getSerializableExtra("selectMapBean");
                    if (selectUserBean != null) {
                        LinkedHashMap<String, UserBean> selectMap = selectUserBean.getSelectMap();
                        StringBuilder selectedIdBuilder = new StringBuilder();
                        for (String key : selectMap.keySet()) {
                            UserBean userBean = selectMap.get(key);
                            selectedIdBuilder.append(userBean.getZgh()).append(",");
                        }
                        // Drops the trailing comma added after the last id. For example, users
                        // with numbers A1 and B2 build "A1,B2," and this leaves "A1,B2".
                        selectedIdBuilder.deleteCharAt(selectedIdBuilder.length() - 1);
                        submitNote(selectedIdBuilder.toString());
                    } else {
                        // The department picker path returns the already-joined ids in this extra.
                        // They are passed to submitNote unchanged.
                        String selectedPerson = data.getStringExtra("selectPerson");
                        submitNote(selectedPerson);
                    }
                } else {
                    // An OK result with no data is treated as the picker having finished the work
                    // itself. This screen reports success and closes without a request.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case REQUEST_READ_OA_FILE:
                if (data != null) {
                    // Stored in the field as well, so a later submitNote under docSync sends these
                    // groups as "group".
                    selectedGroups = data.getStringExtra("selectedGroups");
                    // docSync sends the chosen groups through the document endpoint. Otherwise the
                    // note is saved with no users.
                    if (ApiEndpoints.docSync) {
                        submitWithFiles("", "", selectedGroups);
                    } else {
                        submitNote("");
                    }
                } else {
                    // No data means nothing was chosen. finishResult is called without submitting
                    // anything further.
                    finishResult();
                }
                break;
            case REQUEST_DOCUMENT_SEND:
                if (data != null) {
                    // These values are kept in fields because submitWithFiles reads accessoryBean,
                    // syncFileIds and readHeadFlagValue from fields, not from arguments.
                    accessoryBean = (AccessoryBean) data.getSerializableExtra("fjBean");
                    syncFileIds = data.getStringExtra("syncFileIds");
                    readHeadFlagValue = data.getIntExtra("isReadHead", 0);
                    selectedGroups = data.getStringExtra("selectedGroups");
                    String docReadUrl = data.getStringExtra("docReadUrl");
                    String fwbhhm = data.getStringExtra("fwbhhm");
                    // The document send request ends the flow. Its onFinish closes this screen
                    // whatever the reply is.
                    submitWithFiles(docReadUrl, fwbhhm, selectedGroups);
                } else {
                    finishResult();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_selected_note_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection mode: returns the node's ni_id as a string plus its ni_xh to the
                // caller and submits nothing.
                if (type == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("node_id", "" + contentList.get(position).getNi_id());
                    intent.putExtra("ni_xh", contentList.get(position).getNi_xh());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // nodeId is saved in the field before any request, because submitNote sends the
                // field as in_node_id, including when it is reached later through sendToNode or
                // onActivityResult.
                int state = contentList.get(position).getState();
                nodeId = "" + contentList.get(position).getNi_id();
                if (state == 0) {
                    // Under docSync the note is submitted first. The question about documents is
                    // asked only after the save succeeds, in submitNote.
                    if (ApiEndpoints.docSync) {
                        fromNoteDialog = true;
                        submitNote("");
                        return;
                    }
                    // Outside docSync, the document question is asked before saving. It needs a
                    // prompt text and either an attachment count above zero or a non-empty "fj"
                    // extra.
                    int fjCount = getIntent().getIntExtra("fjcount", 0);
                    String fj = getIntent().getStringExtra("fj");
                    if (!TextUtils.isEmpty(tsMess) && (fjCount > 0 || !TextUtils.isEmpty(fj))) {
                        new MessageDialog.Builder(context).setTitle(R.string.trip).setMessage(tsMess).setConfirm("是").setCancel("否").setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                // Choosing "no" saves at once with an empty user list.
                                submitNote("");
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Choosing "yes" opens the document list first. Its result in
                                // onActivityResult then performs the save.
                                Intent intent = new Intent(context, MobileOfficeDocementSelectListActivity.class);
                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                startActivityForResult(intent, REQUEST_READ_OA_FILE);
                            }
                        }).show();
                    } else {
                        submitNote("");
                    }
                } else if (state > 0) {
                    // sfmrtj == 1 marks a node that has a default recipient set. The dialog offers
                    // to submit to it directly or to pick people by hand.
                    if (contentList.get(position).getSfmrtj() == 1) {
                        commDialog.showConfirmDialog("否", "是", getString(R.string.trip), "是否确认提交至所选择节点?", new CommDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean confirm) {
                                if (confirm) {
                                    commDialog.dismissDialog();
                                    // Looks up the default users for the node. The save happens
                                    // only when that lookup succeeds.
                                    sendToNode(nodeId);
                                } else {
                                    Intent intent = new Intent();
                                    // personSelect chooses which picker screen handles the
                                    // selection. Both receive the same extras and report back
                                    // under SELECT_PERSON_REQUEST_CODE.
                                    if (ApiEndpoints.personSelect) {
                                        intent.setClass(MobileOfficeSelectedNoteListActivity.this, MobileOfficeSelectPersonListActivity.class);
                                    } else {
                                        intent.setClass(MobileOfficeSelectedNoteListActivity.this,
                                                MobileOfficeSelectedDepartListActivity.class);
                                    }
                                    intent.putExtra("oi_id", oiId);
                                    intent.putExtra("fi_id", fiId);
                                    intent.putExtra("node_id", nodeId);
                                    intent.putExtra("type", type);
                                    // Extras are forwarded with the same defaults this screen
                                    // uses: 1 for in_issendsms, 0 for releaseType and 1 for
                                    // oi_state.
                                    intent.putExtra("in_issendsms", getIntent().getIntExtra("in_issendsms", 1));
                                    intent.putExtra("content", content);
                                    intent.putExtra("releaseType", getIntent().getIntExtra("releaseType", 0));
                                    intent.putExtra("oi_state", getIntent().getIntExtra("oi_state", 1));
                                    intent.putExtra("oi_strs", getIntent().getStringExtra("oi_strs"));
                                    intent.putExtra("fj", getIntent().getStringExtra("fj"));
                                    intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                                    intent.putExtra("qj_oi_id", getIntent().getStringExtra("qj_oi_id"));
                                    intent.putExtra("fjbstr", getIntent().getStringExtra("fjbstr"));
                                    // The picker's RESULT_OK reply returns here and goes on to
                                    // submitNote with the chosen ids.
                                    startActivityForResult(intent, SELECT_PERSON_REQUEST_CODE);
                                }
                            }
                        });
                    } else {
                        // Nodes without a default recipient go straight to the picker, with the
                        // same extras as the "no" branch above.
                        Intent intent = new Intent();
                        if (ApiEndpoints.personSelect) {
                            intent.setClass(MobileOfficeSelectedNoteListActivity.this, MobileOfficeSelectPersonListActivity.class);
                        } else {
                            intent.setClass(MobileOfficeSelectedNoteListActivity.this, MobileOfficeSelectedDepartListActivity.class);
                        }
                        intent.putExtra("oi_id", oiId);
                        intent.putExtra("fi_id", fiId);
                        intent.putExtra("node_id", nodeId);
                        intent.putExtra("type", type);
                        intent.putExtra("in_issendsms", getIntent().getIntExtra("in_issendsms", 1));
                        intent.putExtra("content", content);
                        intent.putExtra("releaseType", getIntent().getIntExtra("releaseType", 0));
                        intent.putExtra("oi_state", getIntent().getIntExtra("oi_state", 1));
                        intent.putExtra("oi_strs", getIntent().getStringExtra("oi_strs"));
                        intent.putExtra("fj", getIntent().getStringExtra("fj"));
                        intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                        intent.putExtra("qj_oi_id", getIntent().getStringExtra("qj_oi_id"));
                        intent.putExtra("fjbstr", getIntent().getStringExtra("fjbstr"));
                        startActivityForResult(intent, SELECT_PERSON_REQUEST_CODE);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows one text line per node from the list it was built with. The activity builds a new
     * adapter for each successful load and does not change the list in place.
     */
    private class NoteListAdapter extends BaseAdapter {

        private List<NoteListBean.ContentBean> list;

        public NoteListAdapter(List<NoteListBean.ContentBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, which is the id passed to the row click listener.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = null;
            // Recycles row views. A ViewHolder stored as the view's tag saves the findViewById
            // lookup on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(MobileOfficeSelectedNoteListActivity.this, R.layout.mobile_office_selected_note_list_item, null);
                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // When the node has a t_name, the row reads ni_name(t_name), for example
            // "Review(Office)". Otherwise it shows ni_name alone.
            if (!TextUtils.isEmpty(list.get(position).getT_name())) {
                viewHolder.nameText.setText(list.get(position).getNi_name() + "(" + list.get(position).getT_name() + ")");
            } else {
                viewHolder.nameText.setText(list.get(position).getNi_name());
            }
            return view;
        }

        private class ViewHolder {
            private TextView nameText;
        }
    }

    /**
     * Fetches red-head settings for this instance, flow and title, and stores the "redhead", "mes"
     * and "type" values. It only fills fields, and the post-save document prompt reads them.
     */
    private void loadReadHeadInfo() {
        String url = ServerConfig.serverUrl + ApiEndpoints.getDocRedHeadApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_fi_id", fiId + "");
        params.put("in_title", getIntent().getStringExtra("title"));
        params.put("scode", prefs.getString("schoolCode", ""));
        AbHttpUtil.getInstance(MobileOfficeSelectedNoteListActivity.this).post(url, params, new MobileOfficeHttpCallback(MobileOfficeSelectedNoteListActivity.this, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String readHeadData = Function.getInstance().getString(object, "content");
                    // An empty or missing "content" leaves all three fields unchanged, so the
                    // prompt later falls back to tsMess and the plain document list.
                    if (!TextUtils.isEmpty(readHeadData)) {
                        JSONObject readHeadObject = new JSONObject(readHeadData);
                        redHead = Function.getInstance().getString(readHeadObject, "redhead");
                        redHeadTrip = Function.getInstance().getString(readHeadObject, "mes");
                        mainFileType = Function.getInstance().getString(readHeadObject, "type");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This lookup runs in the background, so failures are ignored silently.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Loads every node of the instance for type 4 selection mode. It is signed over the instance
     * id and school code only, and fills the list the same way getData does.
     */
    private void loadNoteList() {
        String url = ServerConfig.serverUrl + ApiEndpoints.getAllFlowNodeByOidApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("scode", prefs.getString("schoolCode", ""));
        com.valnorix.cplusschool.mobileoa.menu.RequestSigner.signLoginRequest(params, "in_oi_id,scode");
        AbHttpUtil.getInstance(MobileOfficeSelectedNoteListActivity.this).request(url, false, params, new
                MobileOfficeHttpCallback(MobileOfficeSelectedNoteListActivity.this, true) {
                    @Override
                    public void onSuccess(String content) {
                        NoteListBean bean = JsonUtils.fromJson(content, NoteListBean.class);
                        if (bean != null && bean.getContent()!= null && bean.getContent().size() > 0) {
                            contentList = bean.getContent();
                            listView.setAdapter(new NoteListAdapter(contentList));
                        }
                    }
                });
    }

    /**
     * Asks the server for the default users of the chosen node and passes its "content" string
     * straight to submitNote as the user list.
     */
    private void sendToNode(String nodeId) {
        String url = ServerConfig.serverUrl + ApiEndpoints.getNextSprListMrtjApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_node_id", nodeId);
        // ROLE_ID from preferences identifies the requesting user here and in submitNote.
        params.put("yq_username", prefs.getString("ROLE_ID", ""));
        params.put("scode", prefs.getString("schoolCode", ""));
        com.valnorix.cplusschool.mobileoa.menu.RequestSigner.signLoginRequest(params, "in_oi_id,in_node_id,yq_username,scode");
        AbHttpUtil.getInstance(MobileOfficeSelectedNoteListActivity.this).request(url, false, params, new
                MobileOfficeHttpCallback(MobileOfficeSelectedNoteListActivity.this, true) {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject object = new JSONObject(content);
                            String userIds = Function.getInstance().getString(object, "content");
                            // Whatever the server returns in "content" becomes in_yhbh, without
                            // any check. A JSON parse error only logs the exception, and nothing
                            // is submitted.
                            submitNote(userIds);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Saves the form and hands it to node nodeId for the users in yhbh, which may be empty. Most
     * values come from the intent extras, with empty strings in place of missing ones. The reply's
     * "content" is "-1" for failure, "-2" when the flow has already been approved, and otherwise
     * means success.
     */
    private void submitNote(String yhbh) {
        String url = ServerConfig.serverUrl + ApiEndpoints.saveFlowFormApi;
        AbRequestParams params = new AbRequestParams();
        // The user's ROLE_ID is sent as in_my_yhbh, and the school code goes in both scode and
        // in_sds_code.
        params.put("in_my_yhbh", prefs.getString("ROLE_ID", ""));
        params.put("in_oi_id", oiId);
        params.put("scode", prefs.getString("schoolCode", ""));
        params.put("in_fi_id", fiId + "");
        params.put("in_oi_state", 1);
        params.put("in_close_node", "");
        String strs = getIntent().getStringExtra("oi_strs");
        params.put("strs", TextUtils.isEmpty(strs) ? "" : strs);
        // Reads the nodeId field, which the row click set. A save reached through onActivityResult
        // therefore uses the node clicked before the child screen opened.
        params.put("in_node_id", nodeId);
        params.put("in_yhbh", yhbh);
        params.put("in_sds_code", prefs.getString("schoolCode", ""));
        // The screen's type is sent as the handling state. It is -1 when the extra was missing.
        params.put("in_ho_state", type);
        params.put("in_ho_de", !TextUtils.isEmpty(content) ? content : "");
        params.put("in_issendsms", getIntent().getIntExtra("in_issendsms", 1));
        params.put("in_type", 2);
        int releaseType = getIntent().getIntExtra("releaseType", 0);
        String other = "";
        // releaseType 1 to 4 sends in_isaddmiddle 1 and other "". Any other value checks qj_oi_id:
        // for example, releaseType 0 with qj_oi_id "X" sends 2 and other "X", and an empty
        // qj_oi_id sends 0 and other "".
        if (releaseType == 1 || releaseType == 2 || releaseType == 3 || releaseType == 4) {
            params.put("in_isaddmiddle", 1);
        } else {
            other = getIntent().getStringExtra("qj_oi_id");
            if (!TextUtils.isEmpty(other)) {
                params.put("in_isaddmiddle", 2);
            } else {
                params.put("in_isaddmiddle", 0);
                other = "";
            }
        }
        params.put("in_content", "");
        String fj = getIntent().getStringExtra("fj");
        params.put("fj", TextUtils.isEmpty(fj) ? "" : fj);
        String ni_id = getIntent().getStringExtra("ni_id");
        params.put("in_currnode", TextUtils.isEmpty(ni_id) ? "" : ni_id);
        // other holds qj_oi_id only in the in_isaddmiddle 2 case. Every other case leaves it "".
        params.put("other", other);
        String fjbstr = getIntent().getStringExtra("fjbstr");
        params.put("fjbstr", TextUtils.isEmpty(fjbstr) ? "" : fjbstr);
        // group is added only under docSync and stays "" until a document screen has returned one.
        if (ApiEndpoints.docSync) {
            params.put("group", selectedGroups);
        }
        // The comma-separated list names the parameters given to the signer. It does not include
        // fjbstr or group.
        com.valnorix.cplusschool.mobileoa.menu.RequestSigner.signLoginRequest(params, "in_my_yhbh,scode,in_oi_id,in_fi_id,in_close_node,in_oi_state,strs,in_node_id," +
                "in_yhbh,in_sds_code,in_ho_state,in_ho_de,in_issendsms,in_type,in_isaddmiddle,in_content,fj,in_currnode,other");
        AbHttpUtil.getInstance(MobileOfficeSelectedNoteListActivity.this).request(url, false, params, new
                MobileOfficeHttpCallback(MobileOfficeSelectedNoteListActivity.this, true) {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject object = new JSONObject(content);
                            String saveResult = Function.getInstance().getString(object, "content");
                            // Only the exact strings "-1" and "-2" count as failure. Any other
                            // content, including an empty one, is taken as success.
                            if ("-1".equals(saveResult)) {
                                ToastUtils.getInstance().showToast(MobileOfficeSelectedNoteListActivity.this, "提交失败");
                            } else if ("-2".equals(saveResult)) {
                                ToastUtils.getInstance().showToast(MobileOfficeSelectedNoteListActivity.this, "提交失败,该流程已被审批");
                            } else {
                                // Without docSync, a successful save always ends the screen with
                                // RESULT_OK.
                                if (ApiEndpoints.docSync) {
                                    int fjCount = getIntent().getIntExtra("fjcount", 0);
                                    String fj = getIntent().getStringExtra("fj");

                                    // The follow-up prompt appears only after a state-0 click
                                    // under docSync, which sets fromNoteDialog. It also needs a
                                    // prompt text and at least one attachment. Otherwise the
                                    // screen closes at once.
                                    if (fromNoteDialog && !TextUtils.isEmpty(tsMess) && (fjCount > 0 || !TextUtils.isEmpty(fj))) {
                                        // The dialog shows the red-head text when loadReadHeadInfo
                                        // supplied one, and tsMess otherwise. It cannot be
                                        // cancelled by touching outside, so the user must answer
                                        // yes or no.
                                        new MessageDialog.Builder(MobileOfficeSelectedNoteListActivity.this.context).setTitle(R.string.trip)
                                                .setMessage(TextUtils.isEmpty(redHead) ? tsMess : redHead).setConfirm("是").setCancel("否").setCancelable(false).setListener(new MessageDialog.OnListener() {
                                            @Override
                                            public void onCancel(Dialog dialog) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }

                                            @Override
                                            public void onConfirm(Dialog dialog) {
                                                // A mainFileType from loadReadHeadInfo picks the
                                                // main-file screen, which sends its result under
                                                // REQUEST_DOCUMENT_SEND. Without it, the plain
                                                // document list is used under REQUEST_READ_OA_FILE.
                                                if (!TextUtils.isEmpty(mainFileType)) {
                                                    Intent intent = new Intent(MobileOfficeSelectedNoteListActivity.this.context, MobileOfficeSelectMainFileListActivity.class);
                                                    intent.putExtra("oi_id", oiId);
                                                    intent.putExtra("fi_id", fiId);
                                                    intent.putExtra("readHeadTrip", redHeadTrip);
                                                    intent.putExtra("readHead", redHead);
                                                    intent.putExtra("mainFileType", mainFileType);
                                                    intent.putExtra("fjBean", accessoryBean);
                                                    intent.putExtra("title", getIntent().getStringExtra("title"));
                                                    startActivityForResult(intent, REQUEST_DOCUMENT_SEND);
                                                } else {
                                                    Intent intent = new Intent(MobileOfficeSelectedNoteListActivity.this.context, MobileOfficeDocementSelectListActivity.class);
                                                    intent.putExtra("title", getIntent().getStringExtra("title"));
                                                    startActivityForResult(intent, REQUEST_READ_OA_FILE);
                                                }
                                            }
                                        }).show();
                                    } else {
                                        // This also covers docSync saves that were not started by
                                        // a state-0 click, such as picker or default-user
                                        // submissions.
                                        MobileOfficeSelectedNoteListActivity.this.showToast("提交成功");
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    MobileOfficeSelectedNoteListActivity.this.showToast("提交成功");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getInstance().showToast(MobileOfficeSelectedNoteListActivity.this, "网络异常");
                        }
                    }
                });
    }

    /**
     * Posts the document send request with the values collected from the document screens. redUrl
     * and fwbhhm are empty when it is called from the document list path. The screen then closes
     * with RESULT_OK.
     */
    private void submitWithFiles(String redUrl, String fwbhhm, String selectedGroups) {
        String url = ServerConfig.serverUrl + ApiEndpoints.sendDocInfoApi;
        AbRequestParams params = new ApiRequest();
        params.put("in_oi_id", oiId);
        params.put("in_fi_id", fiId);
        params.put("in_title", getIntent().getStringExtra("title"));
        params.put("group", selectedGroups);
        // Only the attachment's na_id is sent. It is "" when no main-file screen has returned an
        // attachment.
        if (accessoryBean != null) {
            params.put("fjid", accessoryBean.getNa_id());
        } else {
            params.put("fjid", "");
        }
        params.put("syncFileIds", syncFileIds);
        // Defaults to 0 unless the main-file screen returned "isReadHead".
        params.put("isReadhead", readHeadFlagValue);
        params.put("redurl", redUrl);
        params.put("fwbhhm", fwbhhm);
        AbHttpUtil.getInstance(MobileOfficeSelectedNoteListActivity.this).post(url, params, new MobileOfficeHttpCallback
                (MobileOfficeSelectedNoteListActivity.this, true) {
            // RESULT_OK and finish are issued from onFinish, not onSuccess, so closing the
            // screen does not depend on parsing the reply.
            @Override
            public void onFinish() {
                super.onFinish();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // The server's "content" text is shown as a toast as it stands. A parse
                    // failure only logs, and onFinish still closes the screen.
                    content = Function.getInstance().getString(object, "content");
                    ToastUtils.getInstance().show(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
