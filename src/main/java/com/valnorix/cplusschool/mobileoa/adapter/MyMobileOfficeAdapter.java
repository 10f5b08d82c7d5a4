/*
 * Binds a list of FormBean records to rows of mobile_office_mine_list_item for a ListView, reusing
 * inflated rows through a ViewHolder stored as the view's tag. The constructor fixes a mode that
 * decides which row block is hidden at inflation. It also reads a label from ApiEndpoints that
 * fills every formatted status string. Each bind shows the form name, creator, create time, form
 * state, current person and sp state. Tapping a row's jiankong text opens
 * MobileOfficeJianKongActivity for that form's oi_id.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.MobileOfficeJianKongActivity;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.Utils.DateFormatter;

import edu.cn.qlnuCSchool.R;

import java.util.List;

public class MyMobileOfficeAdapter extends BaseAdapter {
	private List<FormBean> forms;
	private Context context;
	/**
	 * Set by the caller. Modes 1 and 3 hide the nowSpState layout, mode 2 hides the nowPname
	 * layout, and any other value hides neither.
	 */
	private int mode = 0;
	/**
	 * Read once in the constructor and passed as the format argument to each string resource the
	 * rows display.
	 */
	String spLabel;
	public MyMobileOfficeAdapter(Context context, List<FormBean> forms,int mode)
	{
		this.context = context;
		this.forms = forms;
		this.mode = mode;
		spLabel = ApiEndpoints.getActionLabel();
	}

	@Override
	public int getCount() {
		return forms.size();
	}

	@Override
	public Object getItem(int position) {
		return forms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A new row is inflated and its views are looked up once. The holder rides on the view's
		// tag, so a recycled convertView skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.mobile_office_mine_list_item, null);
			holder.oaName = view.findViewById(R.id.tv_oname);
			holder.time = view.findViewById(R.id.tv_time);
			holder.pName = view.findViewById(R.id.tv_pname);
			holder.state = view.findViewById(R.id.tv_state);
			holder.nowPnameLayout = view.findViewById(R.id.ll_now_pname);
			holder.nowPname = view.findViewById(R.id.tv_now_pname);
			holder.nowSpStateLayout = view.findViewById(R.id.ll_now_sp_state);
			holder.nowSpStateDes = view.findViewById(R.id.tv_now_sp_state_des);
			holder.nowSpState = view.findViewById(R.id.tv_now_sp_state);
			holder.jianKongBtn = view.findViewById(R.id.tv_jiankong);
			holder.isReadTv = view.findViewById(R.id.tv_is_read);
			holder.nowSpPersonDes = view.findViewById(R.id.tv_now_sp_person_des);
			// Visibility is set only when a row is inflated. This holds up because mode cannot
			// change after construction, so every recycled row already has the right block hidden.
			if(mode == 1)
			{
				holder.nowSpStateLayout.setVisibility(View.GONE);
			}else if(mode == 2)
			{
				holder.nowPnameLayout.setVisibility(View.GONE);
			}else if(mode == 3){
				holder.nowSpStateLayout.setVisibility(View.GONE);
			}

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.nowSpPersonDes.setText(context.getString(R.string.oa_sp_name,spLabel));
		holder.oaName.setText(forms.get(position).getFi_name().trim());
		holder.pName.setText(forms.get(position).getXm());
		holder.time.setText(DateFormatter.format(forms.get(position).getCreate_time(), "yyyy-MM-dd HH:mm"));
		// oi_state values 0 to 4 pick the status text. States 1 to 3 use string resources
		// formatted with spLabel, while 0 and 4 use fixed text.
		int state = forms.get(position).getOi_state();
		if(state == 0){
			holder.state.setText("暂存");
		}else if(state == 1){
			holder.state.setText(context.getString(R.string.oa_wsp,spLabel));
		}else if(state == 2){
			holder.state.setText(context.getString(R.string.oa_spz,spLabel));
		}else if(state == 3){
			holder.state.setText(context.getString(R.string.oa_spwc,spLabel));
		}else if(state == 4){
			holder.state.setText("退回");
		}
		// TextUtils.isEmpty treats both null and "" as empty, so either case shows 无.
		holder.nowPname.setText(TextUtils.isEmpty(forms.get(position).getSpxm())?"无":forms.get(position).getSpxm());
		int spState = forms.get(position).getSp_state();
		// The caption and its value are colored together: red when sp_state is 1, gray333 when it
		// is 2.
		holder.nowSpStateDes.setText(context.getString(R.string.oa_sozt,spLabel));
		if(spState == 1){
			holder.nowSpState.setText(context.getString(R.string.oa_dsp,spLabel));
			holder.nowSpStateDes.setTextColor(context.getResources().getColor(R.color.red));
			holder.nowSpState.setTextColor(context.getResources().getColor(R.color.red));
		}else if(spState == 2){
			holder.nowSpState.setText(context.getString(R.string.oa_ysp,spLabel));
			holder.nowSpState.setTextColor(context.getResources().getColor(R.color.gray333));
			holder.nowSpStateDes.setTextColor(context.getResources().getColor(R.color.gray333));
		}

		// The listener is replaced on every bind and captures the final position. A recycled row
		// therefore opens the activity with the oi_id of the form it currently shows, not the one
		// it showed before.
		holder.jianKongBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MobileOfficeJianKongActivity.class);
				intent.putExtra("oi_id", forms.get(position).getOi_id());
				context.startActivity(intent);
			}
		});
		return view;
	}

	private class ViewHolder {
		private TextView oaName;
		private TextView time;
		private TextView pName;
		private TextView state;
		private LinearLayout nowPnameLayout;
		private TextView nowPname;
		private LinearLayout nowSpStateLayout;
		private TextView nowSpStateDes;
		private TextView nowSpState;
		private TextView jianKongBtn;
		private TextView isReadTv;
		private TextView nowSpPersonDes;
	}

}
