/*
 * Binds FunctionBean entries to grid cells of mobile_office_main_item, each showing a name and an
 * icon. OaFunListAdapter creates one of these per group to fill that group's nested grid. The icon
 * comes from the local drawable that MenuIcons maps from icon_xh, from the remote new_url, or from
 * both, with the local drawable used as placeholder and error image.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.ImageLoader;
import com.valnorix.cplusschool.mobileoa.bean.FunctionBean;
import com.valnorix.cplusschool.mobileoa.menu.MenuIcons;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * Acts as a View.OnClickListener that forwards clicks to an optional OnChildClickListener.
 */
public class OaChildFunctionAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> implements View.OnClickListener {
    private OnChildClickListener clickListener = null;

    public OaChildFunctionAdapter(List<FunctionBean> datas) {
        super(R.layout.mobile_office_main_item,datas );
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {
        helper.setText(R.id.tv_mobile_office_item_fname, item.getMi_name());
        // The code treats 0 as meaning no local drawable is mapped for this icon_xh.
        int icon = MenuIcons.getIcon(item.getIcon_xh());
        final ImageView iconIV = helper.getView(R.id.iv_mobile_office_item_ficon);
        if (icon != 0) {
            // With a remote URL, the local drawable is passed as both the placeholder and the
            // error image. Without one, Glide loads the local drawable, and school_icon_jing
            // covers a failed load.
            if (!TextUtils.isEmpty(item.getNew_url())) {
                ImageLoader.getInstance().loadImage(mContext,item.getNew_url(), icon, icon, iconIV);
            } else {
                RequestBuilder<Drawable> builder = Glide.with(mContext).load(icon);
                builder.apply(new RequestOptions().error(R.mipmap.school_icon_jing));
                builder.into(iconIV);
            }

        } else {
            // With no local drawable, only the remote URL is loaded, with no fallback image given
            // here.
            ImageLoader.getInstance().display(mContext, item.getNew_url(), iconIV);
        }
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onChildClick(v);
        }
    }
    public interface OnChildClickListener {
        void onChildClick(View v);
    }
}
