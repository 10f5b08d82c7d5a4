/*
 * Builds one section per top-level FunctionBean, showing the group's icon and name over a nested
 * four-column grid of its child functions. Each bind creates a fresh OaChildFunctionAdapter for
 * item.getData() and wires its item clicks. A child with issend 1 opens the release form through
 * OfficeNavigator; any other child shows a toast.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.ImageLoader;
import com.valnorix.cplusschool.Utils.ToastUtils;
import com.valnorix.cplusschool.mobileoa.bean.FunctionBean;
import com.valnorix.cplusschool.mobileoa.menu.MenuIcons;
import com.valnorix.cplusschool.mobileoa.menu.OfficeNavigator;

import edu.cn.qlnuCSchool.R;

import java.util.List;

public class OaFunListAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {
    public OaFunListAdapter(List<FunctionBean> datas) {
        super(R.layout.mobile_office_function_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {
        final ImageView iconIv = helper.getView(R.id.iv_function_icon);
        // When new_url is set, the MenuIcons drawable serves as the placeholder and
        // school_icon_jing as the error image. Otherwise Glide loads the MenuIcons drawable
        // directly.
        if(!TextUtils.isEmpty(item.getNew_url())){
            ImageLoader.getInstance().loadImage(mContext, item.getNew_url(), MenuIcons.getIcon(item.getIcon_xh()),R.mipmap.school_icon_jing, iconIv);
        }else{
            RequestBuilder<Drawable> builder = Glide.with(mContext).load(MenuIcons.getIcon(item.getIcon_xh()));
            builder.apply(new RequestOptions().error(R.mipmap.school_icon_jing));
            builder.into(iconIv);
        }
        helper.setText(R.id.tv_function_type, item.getMi_name());

        // The nested RecyclerView gets a new layout manager and adapter on every bind, so a
        // recycled section never keeps the previous group's children.
        final List<FunctionBean> data = item.getData();
        BaseQuickAdapter adapter = new OaChildFunctionAdapter(data);
        RecyclerView rlv = helper.getView(R.id.rlv_mobile_office_shiwu);
        rlv.setLayoutManager(new GridLayoutManager(mContext, 4));
        rlv.setAdapter(adapter);
        // The click closure reads the same data list the child adapter was built from, so position
        // maps directly to the tapped child.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only children with issend 1 open a form.
                if(data.get(position).getIssend() == 1){
                    int fiId = data.get(position).getFi_id();
                    String fName = data.get(position).getMi_name();
                    // The cast requires the adapter's context to be an Activity. fi_id is
                    // concatenated with "" because openReleaseForm takes it as a String, so fi_id
                    // 12 is passed as "12".
                    OfficeNavigator.getInstance((Activity)mContext).openReleaseForm(fiId+"",fName);
                }else{
                    ToastUtils.getInstance().showToast(mContext,"该功能正在开发!");
                }
            }
        });
    }
}
