/*
 * Binds a detail list of label/value rows: TYPE_0 rows use their own layout and get no data bound,
 * while TYPE_1 rows show a description label and its value. A TYPE_1 row is collapsed when its
 * sfkj flag is 0, shows a blue prompt in place of any value containing "http", folds long values
 * under the label, and shows "无" when there is no value. Taps on the value view are only
 * registered here, through the adapter's child click listener, so the host screen decides what a
 * tap does.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 附加表详情列表适配器
 */

public class MobileOfficeFjbListAdapter extends BaseMultiItemQuickAdapter<FlowDetailBean, BaseViewHolder> {

    public MobileOfficeFjbListAdapter(@Nullable List<FlowDetailBean> data) {
        super(data);
        addItemType(FlowDetailBean.TYPE_0, R.layout.mobile_office_fragment_detail_jiange_item);
        addItemType(FlowDetailBean.TYPE_1, R.layout.mobile_office_fragment_detail_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, FlowDetailBean item) {

        switch (helper.getItemViewType()) {
            case FlowDetailBean.TYPE_0:
                break;
            case FlowDetailBean.TYPE_1:
                // A hidden row keeps a height of 1 instead of 0; both branches reset visibility
                // and size because recycled holders carry the previous row's settings.
                if (item.getSfkj() == 0) {
                    helper.itemView.setVisibility(View.GONE);
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
                    helper.itemView.setLayoutParams(param);
                } else {
                    helper.itemView.setVisibility(View.VISIBLE);
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    helper.itemView.setLayoutParams(param);
                }
                helper.setText(R.id.tv_key, item.getColume_description() + ":");
                String oValue = item.getO_value();
                // Every branch below sets the key text and tv_value visibility again for the same
                // recycling reason; in this library setGone(id, true) shows a view and false
                // removes it.
                if (!TextUtils.isEmpty(oValue)) {
                    // Before HTML parsing, "@@" becomes "-" and "@_@" becomes a line break ("<br>").
                    String content = oValue.replace("@@", "-");
                    Spanned value = Html.fromHtml(content.replace("@_@", "<br>"));
                    // The link test runs on the raw value, not the parsed text, and a matching
                    // value gets a fixed prompt instead of its content.
                    if (oValue.contains("http") || oValue.contains("https")) {
                        helper.setText(R.id.tv_key, item.getColume_description() + ":");
                        helper.setGone(R.id.tv_value, true);
                        helper.setText(R.id.tv_value, "点击查看内容");
                        helper.setTextColor(R.id.tv_value, mContext.getResources().getColor(R.color.blue));
                    } else {
                        helper.setTextColor(R.id.tv_value, mContext.getResources().getColor(R.color.gray333));
                        // The 45-character limit counts parsed text, so markup tags are not
                        // counted: a value with 50 visible characters is appended to the key on a
                        // new line and tv_value is hidden.
                        if (value.length() > 45) {
                            helper.setText(R.id.tv_key, item.getColume_description() + ":" + "\n" + value);
                            helper.setGone(R.id.tv_value, false);
                        } else {
                            helper.setText(R.id.tv_key, item.getColume_description() + ":");
                            helper.setGone(R.id.tv_value, true);
                            helper.setText(R.id.tv_value, value);

                        }
                    }
                } else {
                    helper.setText(R.id.tv_key, item.getColume_description() + ":");
                    helper.setGone(R.id.tv_value, true);
                    helper.setTextColor(R.id.tv_value, mContext.getResources().getColor(R.color.gray333));
                    helper.setText(R.id.tv_value, "无");
                }
                helper.addOnClickListener(R.id.tv_value);
                break;
        }

    }

}
