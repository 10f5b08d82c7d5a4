/*
 * Renders TopFunctionBean entries as cells of mobile_office_main_top_item, each with a title, an
 * icon and an optional message badge. The badge appears only for items whose isNotice is 1 and
 * whose badge value is positive. The icon is loaded by Glide from the drawable MenuIcons maps from
 * iconID.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionBean;
import com.valnorix.cplusschool.mobileoa.menu.MenuIcons;

import edu.cn.qlnuCSchool.R;

import java.util.List;

public class OaTopFunListAdapter extends BaseQuickAdapter<TopFunctionBean, BaseViewHolder> {
    public OaTopFunListAdapter(List<TopFunctionBean> datas) {
        super(R.layout.mobile_office_main_top_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopFunctionBean item) {
        // The badge is hidden unless isNotice is 1 and the count is positive. Hidden badges are
        // reset to "0" so a recycled cell carries no stale number.
        if (item.getIsNotice() == 1) {
            int num = item.getBadgeValue();
            if (num > 0) {
                // The count is capped for display: 150 shows as "99+", while 7 shows as "7".
                if (num > 99) {
                    helper.setText(R.id.tv_msg_num, "99+");
                } else {
                    helper.setText(R.id.tv_msg_num, num + "");
                }
                // In BaseViewHolder, setGone(id, true) makes the view visible and false sets it to
                // GONE.
                helper.setGone(R.id.tv_msg_num,true);
            } else {
                helper.setGone(R.id.tv_msg_num,false);
                helper.setText(R.id.tv_msg_num, "0");
            }
        } else {
            helper.setGone(R.id.tv_msg_num,false);
            helper.setText(R.id.tv_msg_num, "0");
        }
        helper.setText(R.id.tv_title,item.getTitle());
        ImageView imageView = helper.getView(R.id.iv_icon);
        RequestBuilder<Drawable> builder = Glide.with(mContext).load(MenuIcons.getIcon(item.getIconID()));
        // dontAnimate skips Glide's transition. school_icon_jing is shown if the mapped drawable
        // fails to load.
        builder.apply(new RequestOptions().dontAnimate().error(R.mipmap.school_icon_jing));
        builder.into(imageView);
    }
}
