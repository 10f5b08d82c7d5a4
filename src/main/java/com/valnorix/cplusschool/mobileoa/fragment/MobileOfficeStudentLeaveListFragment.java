/*
 * Shows a paged, pull-to-refresh list of student leave requests, filtered by the state passed to
 * newInstance and by a flow chosen from a picker. Creating the view sets up the list and
 * listeners, then initData requests both the flow options and the first page. Every reload goes
 * through loadLeaveList, which sends pageIndex, pageSize, flowId and the state argument and merges
 * the answer into the shared data list. Picking a flow, pulling to refresh, clicking iv_dis or
 * returning from the detail screen with RESULT_OK all reset pageIndex to 0 first, so the next
 * success replaces the list instead of appending to it.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import com.valnorix.cplusschool.Utils.JsonUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.fragment.BaseFragment2;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeStudentLeaveListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.StudentFlowBean;
import com.valnorix.cplusschool.mobileoa.bean.StudentFlowListBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.OptionPickerDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeStudentLeaveListFragment extends BaseFragment2 {

	/**
	 * Returned by ButterKnife.bind; it fills the four view fields below and sets them back to null
	 * on unbind.
	 */
	Unbinder unbinder;
	TextView tvMobileOfficeName;
	RecyclerView rlvMobileOfficeStudentList;
	TwinklingRefreshLayout refreshLayout;
	RelativeLayout rlNodata;

	/**
	 * Built on data, so changes to that list show once onFinish calls notifyDataSetChanged.
	 */
	private MobileOfficeStudentLeaveListAdapter adapter;
	private List<StudentFlowBean> data;

	private OptionPickerDialog flowPicker;
	/**
	 * Stays null until the flow request succeeds with a non-empty array, and onViewClicked opens
	 * no picker while it is null.
	 */
	private List<CommonBean> flowOptions;

	/**
	 * Zero-based page counter sent as begin_num; 0 means the next successful answer clears data
	 * before adding rows.
	 */
	private int pageIndex = 0;
	private int pageSize = 15;
	/**
	 * "0" matches the id of the all-flows entry that loadFlowOptions puts first.
	 */
	private String flowId="0";

	/**
	 * The state is kept in the arguments under "inState" and read back on every loadLeaveList call
	 * as in_state, so loadLeaveList needs these arguments to be present.
	 */
	public static MobileOfficeStudentLeaveListFragment newInstance(int inState) {
		MobileOfficeStudentLeaveListFragment fragment = new MobileOfficeStudentLeaveListFragment();
		Bundle args = new Bundle();
		args.putInt("inState", inState);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8194 is the request code the item click uses, so only a return from the detail screen
		// that reports RESULT_OK reloads the list from page 0.
		if(requestCode == 8194){
			if(resultCode == Activity.RESULT_OK){
				pageIndex = 0;
				loadLeaveList(false);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_office_student_leave_list_fragment, container, false);
		unbinder = ButterKnife.bind(this, view);

		// Paging is left to the adapter's footer, so the refresh layout only handles pull-down
		// refresh of the list.
		refreshLayout.setEnableLoadmore(false);
		ProgressLayout headerView = new ProgressLayout(context);
		headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
		refreshLayout.setHeaderView(headerView);
		refreshLayout.setFloatRefresh(true);
		refreshLayout.setEnableOverScroll(false);
		refreshLayout.setHeaderHeight(140);
		refreshLayout.setMaxHeadHeight(240);
		refreshLayout.setTargetView(rlvMobileOfficeStudentList);
		//设置布局管理器
		rlvMobileOfficeStudentList.setLayoutManager(new MyLinearLayoutManager(context));
		rlvMobileOfficeStudentList.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, DensityUtils.dp2px(context,7), context.getResources().getColor(R.color.gray)));
		data = new ArrayList<>();
		adapter = new MobileOfficeStudentLeaveListAdapter(data);
		rlvMobileOfficeStudentList.setAdapter(adapter);
		adapter.setEnableLoadMore(false);

		// Must come after the adapter is created, because it registers listeners on the adapter
		// and on refreshLayout.
		setListeners();
		initData();

		return view;
	}

	@Override
	public void onDestroyView() {
		if (unbinder != null) {
			unbinder.unbind();
		}
		super.onDestroyView();
	}

	@Override protected void setListeners() {
		super.setListeners();

		//列表条目点击
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			// position indexes data directly; node_id is sent twice, as-is under node_id and as a
			// string under ni_id.
			@Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent = new Intent(context, MobileOfficeDetailActivity.class);
				intent.putExtra("type",2);
				intent.putExtra("fi_id",""+data.get(position).getFi_id());
				intent.putExtra("oi_id",data.get(position).getOi_id());
				intent.putExtra("node_id",data.get(position).getNode_id());
				intent.putExtra("ni_id",""+data.get(position).getNode_id());
				intent.putExtra("fi_name",data.get(position).getFi_name());
				intent.putExtra("qj_state",data.get(position).getQj_zt());
				startActivityForResult(intent,8194);
			}
		});

		//下拉刷新
		refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				super.onRefresh(refreshLayout);
				pageIndex = 0;
				loadLeaveList(false);
			}
		});

		//加载更多
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override public void onLoadMoreRequested() {
				// Waits 500 ms, then advances pageIndex before the request; onFailure steps it
				// back if that page fails.
				rlvMobileOfficeStudentList.postDelayed(new Runnable() {
					@Override public void run() {
						pageIndex++;
						loadLeaveList(false);
					}
				}, 500);
			}
		}, rlvMobileOfficeStudentList);
	}

	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.rl_office_name:
				if(flowOptions!=null){
					//弹出流程名选择框
					flowPicker = new OptionPickerDialog(context, "选择流程名", flowOptions, tvMobileOfficeName.getText().toString());
					// The listener is attached through the static optionListView after the dialog
					// is built.
					OptionPickerDialog.optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int listPosition, long id) {
							// listPosition indexes flowOptions, so position 0 picks the all-flows
							// entry with id "0".
							tvMobileOfficeName.setText(flowOptions.get(listPosition).getDes());
							flowId=flowOptions.get(listPosition).getId();
							pageIndex = 0;
							loadLeaveList(false);
							flowPicker.dismiss();
						}
					});
					flowPicker.show();
				}
				break;
			case R.id.iv_dis:
				// Reloads the first page with isLoading true, the same flag initData uses.
				pageIndex = 0;
				loadLeaveList(true);
				break;
			default:
				break;
		}

	}

	@Override
	protected void initData() {
		// Both requests start without waiting for each other; the list does not need the options,
		// since flowId starts at "0".
		loadFlowOptions();

		loadLeaveList(true);
	}


	/**
	 * 功能描述 获取请假流程类型选项
	 */
	private void loadFlowOptions() {
		//URL
		String url = ServerConfig.BASE_URL + ApiEndpoints.getStudentLeaveFlowNameApi;
		//PARAMS
		ApiRequest params = new ApiRequest();
		//HTTP
		AbHttpUtil.getInstance(context)
				.request(url, false, params, new MobileOfficeHttpCallback(context, false) {
					@Override
					public void onSuccess(String result) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result);
							String content = Function.getInstance().getString(jsonObject, "content");
							// Empty or "[]" content leaves flowOptions unchanged, which is null on
							// the first load.
							if(!TextUtils.isEmpty(content) && !"[]".equals(content)){
								flowOptions = new ArrayList<>();
								JSONArray jsonArray = new JSONArray(content);
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject = jsonArray.getJSONObject(i);
									String id = Function.getInstance().getString(jsonObject, "fi_id");
									String name = Function.getInstance().getString(jsonObject, "fi_name");
									flowOptions.add(new CommonBean(id, name));
								}

								// Inserted after the loop so it sits ahead of the server's
								// entries; two flows from the server give three options.
								flowOptions.add(0, new CommonBean("0", "全部流程"));

							}
						} catch (JSONException ex) {
							// A parse error partway through leaves flowOptions with the entries
							// read so far and no all-flows entry.
							ex.printStackTrace();
						}
					}
				});
	}

	/**
	 * 功能描述  获取学生工作-请假列表
	 */
	private void loadLeaveList(boolean isLoading) {
		//URL
		String url = ServerConfig.BASE_URL + ApiEndpoints.getStudentLeaveInfoListApi;
		//PARAMS
		AbRequestParams params = new ApiRequest();
		// The state argument and the selected flowId go out with every page request.
		params.put("in_state",getArguments().getInt("inState"));
		params.put("in_fi_id", flowId);
		params.put("begin_num", pageIndex);
		params.put("num", pageSize);
		//HTTP
		AbHttpUtil.getInstance(context).request(url, false, params, new MobileOfficeHttpCallback(context, isLoading) {
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				// A failed later page steps back and the footer offers it again.
				if (pageIndex > 0) {
					pageIndex--;
					adapter.loadMoreFail();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onDestroyView has unbound the views when the answer comes after the user left.
				if (refreshLayout == null) {
					return;
				}

				refreshLayout.finishRefreshing();
				adapter.notifyDataSetChanged();
				// An empty list hides the list and shows rl_nodata instead.
				if (data.size() > 0) {
					refreshLayout.setVisibility(View.VISIBLE);
					rlNodata.setVisibility(View.GONE);
				} else {
					refreshLayout.setVisibility(View.GONE);
					rlNodata.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(String result) {
				// A page-0 answer replaces the list; later pages append to it.
				if (pageIndex == 0) {
					data.clear();
				}

				StudentFlowListBean leaveList = JsonUtils.fromJson(result, StudentFlowListBean.class);
				if (leaveList != null && leaveList.getContent().size() > 0) {
					data.addAll(leaveList.getContent());
					// A short page marks the end: with pageSize 15, a page of 15 rows calls
					// loadMoreComplete because another page may follow, while 9 rows calls
					// loadMoreEnd. A null bean or empty content also ends paging.
					if(leaveList.getContent().size()<pageSize){
						adapter.loadMoreEnd();
					}else{
						adapter.loadMoreComplete();
					}
				} else {
					adapter.loadMoreEnd();
				}
			}
		});
	}

}
