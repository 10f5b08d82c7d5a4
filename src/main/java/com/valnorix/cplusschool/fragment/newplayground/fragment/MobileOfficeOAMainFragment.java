package com.valnorix.cplusschool.fragment.newplayground.fragment;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.Utils.OrmDbHelper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.valnorix.cplusschool.Utils.CommonUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.OaFunListAdapter;
import com.valnorix.cplusschool.mobileoa.adapter.OaTopFunListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FunctionListBean;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionBean;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionListBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.OfficeNavigator;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.CustomEditTextDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 移动办公主界面 fragment
 */
public class MobileOfficeOAMainFragment extends Fragment {

	/**
	 * 授权过的功能列表
	 */
	private RecyclerView functionRecycler;
	/**
	 * 常用功能列表
	 */
	private RecyclerView topRecycler;
	/**
	 * 常用功能列表适配器
	 */
	private OaTopFunListAdapter topAdapter;
	/**
	 * 常用功能适配器 列表数据
	 */
	private List<TopFunctionBean> topFunctions;
	/**
	 * 用户数据存储
	 */
	private SharePreferenceUtils prefs;
	/**
	 * 返回
	 */
	private ImageView returnButton;
	/**
	 * 待办列表
	 */
	private List<TopFunctionBean> toDoList;
	private Activity activity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_office_main, null);
		initViews(view);
		setListeners();
		loadFunctionList();
		loadTopFunctions();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// prefs is set in initViews, which runs before the first onResume. On first display this
		// sends a second top-function request after the one from onCreateView.
		if(!prefs.getBoolean("refreshTokenNow",false))
			loadTopFunctions();
	}
	/**
	 * 加载 常用功能列表
	 */
	private void loadTopFunctions() {
		String url = ServerConfig.OA_BASE_URL + ApiEndpoints.getIndexQxApi;
		AbRequestParams params = new AbRequestParams();
		params.put("in_yhbh", prefs.getString("ROLE_ID", ""));
		params.put("scode", prefs.getString("schoolCode", ""));
		// The name list lists the two parameters just added, in the same order.
		RequestSigner.signLoginRequest(params, "in_yhbh,scode");
		AbHttpUtil.getInstance(activity).request(url, false, params, new MobileOfficeHttpCallback(activity, false) {
			@Override
			public void onError(String message) {
			}

			@Override
			public void onSuccess(String json) {
				TopFunctionListBean bean = JsonUtils.fromJson(json, TopFunctionListBean.class);
				if (bean != null && bean.getContent() != null) {
					// Updated in place because topAdapter was built on this same list object.
					topFunctions.clear();
					topFunctions.addAll(bean.getContent());
					toDoList = new ArrayList<>();
					for(TopFunctionBean topFunction: topFunctions){
						if(topFunction.getFucID() == 114 || topFunction.getFucID() == 115 || topFunction.getFucID() == 116)
							toDoList.add(topFunction);
					}
				}
				topAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int errorNo, String strMsg, Throwable t) {
			}
		});
	}

	private void showJobNumberDialog() {
		final CustomEditTextDialog dialog = new CustomEditTextDialog(activity);
		// Not cancelable, so only the right button closes the dialog.
		dialog.setCancelable(false);
		dialog.setTitle("输入教工号");
		dialog.setMessageVisible(false);
		dialog.setHint("请输入教工号");
		dialog.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(v);
				dialog.close();
				// The entered value replaces ROLE_ID and is sent as in_yhbh and zgh by this load
				// and every later one, including those from onResume.
				prefs.put("ROLE_ID", dialog.getInputText());
				loadFunctionList();
				loadTopFunctions();
			}
		});
		dialog.show();
	}

	protected void setListeners() {
		topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// position indexes topFunctions, the same list the adapter displays, so the tapped
				// item and the looked-up function stay aligned.
				int fId = topFunctions.get(position).getFucID();
				Intent intent = OfficeNavigator.getInstance(activity).getIntentByType(fId);
				// Function ids with no mapped intent make the tap do nothing.
				if (intent != null) {
					intent.putExtra("funName", topFunctions.get(position).getTitle());
					intent.putExtra("toDoList", (Serializable)toDoList);
					startActivity(intent);
				}
			}
		});

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

	}


	protected void initViews(View view) {
		// Every time the view is created, this deletes the stored JpushBean rows whose fId equals
		// 51.
		WhereBuilder builder = new WhereBuilder(JpushBean.class);
		builder.equals("fId", "51");
		OrmDbHelper.deleteWhere(builder);
		returnButton = (ImageView) view.findViewById(R.id.iv_return);
		returnButton.setVisibility(View.INVISIBLE);
		TextView titleText = (TextView) view.findViewById(R.id.tv_title);
		titleText.setText("移动办公");
		topRecycler = (RecyclerView) view.findViewById(R.id.hlv_function);
		topRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
		functionRecycler = (RecyclerView) view.findViewById(R.id.lv_function);
		functionRecycler.setLayoutManager(new MyLinearLayoutManager(activity));
		functionRecycler.addItemDecoration(new DividerItemDecoration(activity, 1, DensityUtils.dp2px(activity, 7), getResources().getColor(R.color.weektop)));

		// Created here, before anything in setListeners or the loads reads it.
		prefs = new SharePreferenceUtils(activity);
		topFunctions = new ArrayList<TopFunctionBean>();
		topAdapter = new OaTopFunListAdapter(topFunctions);
		topRecycler.setAdapter(topAdapter);
		String role = prefs.getString("ROLE_ID", "");
		// The dialog only appears on screen; the loads started in onCreateView still go out with
		// the old ROLE_ID first.
		if ("40368".equals(role)||"40366".equals(role)||"40363".equals(role)) {
			showJobNumberDialog();
		}
	}

	/**
	 * 加载授权过的功能列表 默认
	 */
	protected void loadFunctionList() {
		String url = ServerConfig.OA_BASE_URL + ApiEndpoints.getUserQxApi;
		AbRequestParams params = new AbRequestParams();
		params.put("zgh", prefs.getString("ROLE_ID", ""));
		params.put("scode", prefs.getString("schoolCode", ""));
		RequestSigner.signLoginRequest(params, "zgh,scode");
		// Each success installs a new adapter, while an unusable response leaves the previous one
		// in place.
		AbHttpUtil.getInstance(activity).request(url, false, params, new MobileOfficeHttpCallback(activity, true) {
			@Override
			public void onSuccess(String json) {
				FunctionListBean bean = JsonUtils.fromJson(json, FunctionListBean.class);
				if (bean != null && bean.getContent() != null) {
					functionRecycler.setAdapter(new OaFunListAdapter(bean.getContent()));
				}
			}
		});
	}
}
