/*
 * Shows a class address book as an expandable list, fetched from the server and then filtered
 * locally as the user types. onCreateView runs initViews, setListeners and loadContacts in that
 * order, because the listeners and the request need the views, prefs, role and adapter to exist
 * first. The stored role chooses both the title and the request: role 1 queries by the class id
 * passed in the hosting activity's intent, and any other role queries by the stored username.
 * loadContacts fills contacts, which is the list the adapter shows, and copies it into
 * allContacts, which ContactsFilter searches by pinyin, student number, phone numbers and name.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.PinyinUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.adapter.MyExpandableListViewAdapter;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.searchStudentInfo.util.SearchPopupWindow;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班班通 班级通讯录 界面
 *
 */
public class BanBanTongFragment extends Fragment {

	/**通讯录（展示在界面上的数据）*/
	private List<ContactsBean> contacts;
	/**全部通讯录*/
	private List<ContactsBean> allContacts;
	/**ActionBar返回*/
	private ImageView ivReturn;
	/**ActionBar标题*/
	private TextView tvTitle;
	/**数据显示列表*/
	private ExpandableListView contactsList;
	/**筛选编辑框*/
	private EditText searchEdit;
	/**数据为空时布局*/
	private RelativeLayout noDataLayout;
	/**通讯录数据适配器*/
	private MyExpandableListViewAdapter adapter;
	/**筛选监听*/
	private ContactsFilter filter;
	/**用户信息存储*/
	private SharePreferenceUtils prefs;
	/**角色类型*/
	private int role=0;
	/**班级Id，查询班级通讯录用*/
	private String classId;
	/**班级名称*/
	private String className;
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so initViews can use
	 * it for prefs, intent extras and the adapter.
	 */
	private Activity activity;
	private RelativeLayout searchLayout;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.contacts_detail_list, null);
		// initViews must come first: setListeners dereferences adapter, contactsList, noDataLayout
		// and searchEdit, and loadContacts reads role, classId and prefs.
		initViews(view);
		setListeners();
		loadContacts();
		return view;
	}

	protected void initViews(View view) {
		prefs=new SharePreferenceUtils(activity);
		searchLayout = (RelativeLayout)view.findViewById(R.id.myserch);
		// A missing value gives 0, which takes the else branch here and the username-based request
		// in loadContacts.
		role=prefs.getInt("ROLE_TYPE", 0);
		noDataLayout=(RelativeLayout) view.findViewById(R.id.rl_nodata);
		searchEdit=(EditText) view.findViewById(R.id.tv_phone_detail_search);
		ivReturn = (ImageView) view.findViewById(R.id.iv_return);
		ivReturn.setVisibility(View.INVISIBLE);
		tvTitle=(TextView) view.findViewById(R.id.tv_title);
		contactsList=(ExpandableListView) view.findViewById(R.id.elv_contacts_detail_list);
		//角色类型为1时，查询班级通讯录
		if(role==1){
			// bId is later sent as classNo by loadContacts, and bName becomes the title.
			classId=activity.getIntent().getStringExtra("bId");
			className=activity.getIntent().getStringExtra("bName");
			tvTitle.setText(className);
			searchLayout.setVisibility(View.VISIBLE);
		}else{
			tvTitle.setText(getString(R.string.banjitongxunlu));
			searchLayout.setVisibility(View.VISIBLE);
		}

		contacts=new ArrayList<ContactsBean>();
		allContacts=new ArrayList<ContactsBean>();
		// The adapter shares the contacts list but is attached to contactsList only after a load
		// returns at least one row.
		adapter=new MyExpandableListViewAdapter(activity, 1);
		adapter.setData(contacts);
	}
	/**
	 * Created lazily once, so every keystroke reuses the same Filter instance.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContactsFilter();
		}
		return filter;
	}

	protected void setListeners() {
		// Opens the student search popup for the student number of the group at that position in
		// contacts.
		adapter.setOnGroupActionListener(new MyExpandableListViewAdapter.OnGroupActionListener() {
			@Override
			public void onGroupAction(int groupPosition) {
				//弹出学生信息查询窗口
				new SearchPopupWindow(activity, contactsList, contacts.get(groupPosition).getXH());
			}
		});
		//列表项展开监听
		contactsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			//在展开一个分组时，把其他分组收起
			@Override
			public void onGroupExpand(int groupPosition) {
				// Example: with 5 groups, expanding group 2 collapses groups 0, 1, 3 and 4, so at
				// most one group stays open.
				int count = contactsList.getExpandableListAdapter().getGroupCount();
				for (int i = 0; i < count; i++) {
					if (groupPosition != i) {
						contactsList.collapseGroup(i);
					}
				}
			}
		});
		//重新获取数据监听
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty-state layout retries the request.
				loadContacts();
			}
		});
		//筛选监听
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The typed text is converted to pinyin first, so Chinese input is matched against
				// the pinyin of names rather than only the raw characters.
				getFilter().filter(PinyinUtils.getPinyin(s.toString()));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 加载通讯录数据
	 */
	protected void loadContacts() {
		String url= ServerConfig.API_URL;
		ApiRequest mApiRequest;
		// Role 1 asks for the class book by classNo; otherwise the book is requested by userid,
		// sent as an empty string if no username is stored.
		if(role==1){
			mApiRequest = new ApiRequest("getStuAdressBookByClass");
			mApiRequest.put("classNo", classId);
		}else{
			mApiRequest = new ApiRequest("getStudentAdressBook");
			mApiRequest.put("userid",prefs.getString("username", ""));
		}
		AbHttpUtil.getInstance(activity).post(url,mApiRequest,new ApiCallback(activity,false,mApiRequest) {
			@Override
			public void onSuccess(String result) {
				try{
					// Cleared in place rather than replaced, because the adapter holds this same
					// list object.
					contacts.clear();
					// Reset before parsing, so an empty data array leaves nothing for the filter
					// to return.
					allContacts = new ArrayList<ContactsBean>();
					JSONObject object = new JSONObject(result);
					// A missing data key throws JSONException and falls through to the empty-state
					// branch in the catch.
					JSONArray array = new JSONArray(object.getString("data"));
					if(array.length()>0){
						for (int i = 0; i < array.length(); i++) {
							ContactsBean bean=new ContactsBean();
							JSONObject jsonObject=array.getJSONObject(i);
							bean.setXH(Function.getInstance().getString(jsonObject, "XH"));
							bean.setXM(Function.getInstance().getString(jsonObject, "XM"));
							String XMPY=PinyinUtils.getPinyin(Function.getInstance().getString(jsonObject, "XM"));
							bean.setXMPY(XMPY);
							bean.setLXDH(Function.getInstance().getString(jsonObject, "LXDH"));
							bean.setSJH(Function.getInstance().getString(jsonObject, "SJH"));
							bean.setJTDH(Function.getInstance().getString(jsonObject, "JTDH"));
							bean.setJTDZ(Function.getInstance().getString(jsonObject, "JTDZ"));
							// The pinyin initials are stored so that typing initials such as zs
							// can match a name.
							bean.setPinYinHeadChar(PinyinUtils.getPinyinHeadChars(Function.getInstance().getString(jsonObject, "XM")));
							// Example: pinyin zhangsan gives Z, while pinyin starting with a
							// non-letter gives #. Empty pinyin leaves the first letter unset.
							if (!TextUtils.isEmpty(XMPY)) {
								String firstChar = XMPY.substring(0, 1).toUpperCase();
								if (firstChar.matches("[A-Z]")) {
									bean.setFirstPinYin(firstChar);
								} else {
									bean.setFirstPinYin("#");

								}
							}
							contacts.add(bean);
						}
						// A separate copy, so filtering can replace what the adapter shows without
						// shrinking the master list.
						allContacts = new ArrayList<ContactsBean>(contacts);
						adapter.setData(contacts);
						// The adapter is set again on every successful load that returns rows.
						contactsList.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					if (contacts != null
							&& contacts.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
						contactsList.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						contactsList.setVisibility(View.GONE);
						if (contacts != null) {
							contacts.clear();
						}
					}
				}catch (JSONException e){
					// Parse errors show the clickable empty layout, which offers a retry.
					e.printStackTrace();
					noDataLayout.setVisibility(View.VISIBLE);
					contactsList.setVisibility(View.GONE);
					if (contacts != null) {
						contacts.clear();
					}

				}
			}
		});
	}

	/**
	 * 筛选类,筛选通讯录数据
	 *
	 */
	class ContactsFilter extends Filter {
		/**
		 * Runs on the Filter's worker thread. An empty prefix restores the full list; otherwise an
		 * entry is kept if any field contains the prefix. Pinyin and initials are compared in
		 * lower case, while number, phones and name are compared as typed. Missing phones become
		 * the text null and missing initials an empty string, so contains never receives null.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults filterResults = new FilterResults();
			if(prefix==null||prefix.length()==0){
				filterResults.values = allContacts;
			}else{
				List<ContactsBean> searchList = new ArrayList<ContactsBean>();
				for(ContactsBean contact:allContacts){
					if(prefix.length()>0){
						String XMPY = PinyinUtils.getPinyin(contact.getXM());
						String SJH = contact.getSJH() != null ? contact.getSJH() : "null";
						String LXDH = contact.getLXDH() != null ? contact.getLXDH() : "null";
						String PY = contact.getPinYinHeadChar() != null ? contact.getPinYinHeadChar() : "";
						if (XMPY.contains(prefix.toString().toLowerCase())||contact.getXH().contains(prefix)||SJH.contains(prefix)||LXDH.contains(prefix)||PY.contains(prefix.toString().toLowerCase())||contact.getXM().contains(prefix)) {
							searchList.add(contact);
						}
					}
				}
				filterResults.values = searchList;
			}

			return filterResults;

		}
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence prefix, FilterResults results) {
			List<ContactsBean> searchList = (List<ContactsBean>) results.values;
			for (int i = 0; i < searchList.size(); i++) {
				contactsList.collapseGroup(i);
			}
			if(adapter!=null){
				adapter.refreshData(searchList);
			}
		}
	}
}
