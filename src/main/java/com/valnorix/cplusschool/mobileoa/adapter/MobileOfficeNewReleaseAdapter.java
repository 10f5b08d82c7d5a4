/*
 * Builds a form from ReleaseBean items: TYPE_0 rows show a read-only title and value, and TYPE_1
 * rows hold a numeric EditText. Typing into an editable row writes the text back into its bean in
 * getData(); for day-count fields it also computes a date for the following row from the preceding
 * row's date, then redraws that row through a posted notifyItemChanged. After each accepted edit
 * the host activity's operationList runs when the context is that activity. Clicks on the location
 * icon, the clear icon and the input field are only registered here and handled by the host
 * through the child click listener.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.NumberUtils;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import com.valnorix.cplusschool.Utils.DateFormatter;

import edu.cn.qlnuCSchool.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MobileOfficeNewReleaseAdapter extends BaseMultiItemQuickAdapter<ReleaseBean, BaseViewHolder> {

    /**
     * Shared by all watchers and created on first use, it only serves to set the time of a
     * computed end date to 18:00.
     */
    private Calendar calendar;

    /**
     * Each ReleaseBean's item type picks the layout; the list passed in becomes getData(), which
     * the watchers read and write.
     */
    public MobileOfficeNewReleaseAdapter(List<ReleaseBean> data) {
        super(data);
        addItemType(ReleaseBean.TYPE_0, R.layout.mobile_office_release_textview);
        addItemType(ReleaseBean.TYPE_1, R.layout.mobile_office_release_edittext);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReleaseBean item) {

        switch (helper.getItemViewType()) {
            case ReleaseBean.TYPE_0:
                // Hidden rows stay in the list with a height of 1 instead of being removed; both
                // branches set visibility and size again because holders are recycled between
                // rows.
                if (item.getIsShow() == 0) {
                    helper.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1);
                    helper.itemView.setLayoutParams(param);
                } else {
                    helper.itemView.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    helper.itemView.setLayoutParams(param);
                    // Only "location" rows show the location icon and register its click;
                    // setGone(id, true) shows a view and false removes it.
                    if ("location".equals(item.getIndexType())) {
                        helper.setGone(R.id.iv_location, true);
                        helper.addOnClickListener(R.id.iv_location);
                    } else {
                        helper.setGone(R.id.iv_location, false);
                    }
                }

                if (item.getIsMust() == 1) {
                    helper.setVisible(R.id.tv_ismust, true);
                } else {
                    helper.setVisible(R.id.tv_ismust, false);
                }

                // An empty notice clears the reminder text, so a recycled holder never keeps
                // another row's reminder.
                if (!TextUtils.isEmpty(item.getNoticeword())) {
                    helper.setText(R.id.tv_remind, "提醒:" + item.getNoticeword());
                } else {
                    helper.setText(R.id.tv_remind, "");
                }

                // Concatenating the Spanned with ":" turns it into a plain String, so HTML tags
                // are stripped and any styling is dropped.
                helper.setText(R.id.tv_title, Html.fromHtml(item.getIndexName()) + ":");

                TextView tv_values = helper.getView(R.id.tv_values);
                tv_values.setHint(item.getPlaceholder());
                helper.setText(R.id.tv_values, item.getDefaultValue());

                LinearLayout llDes = helper.getView(R.id.ll_des);
                TextView tvTitle = helper.getView(R.id.tv_title);
                int margin = DensityUtils.dp2px(mContext, 5);
                // Long content switches to a stacked layout: a default value over 50 characters or
                // a name over 15 puts the value under the title without right alignment; both
                // strings must be non-null here.
                if (item.getDefaultValue().length() > 50 || item.getIndexName().length() > 15) {
                    llDes.setOrientation(LinearLayout.VERTICAL);
                    tv_values.setGravity(Gravity.CENTER_VERTICAL);
                    // margin is 5dp converted to pixels, and the added 3 is in raw pixels.
                    tv_values.setPadding(margin+3, 0, DensityUtils.dp2px(mContext, 3), margin);
                    tvTitle.setPadding(margin, margin, 3, margin);
                } else {
                    llDes.setOrientation(LinearLayout.HORIZONTAL);
                    tv_values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    tv_values.setPadding(margin, margin, margin, margin);
                    tvTitle.setPadding(DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 8));
                }

                break;
            case ReleaseBean.TYPE_1:
                final EditText et_values = helper.getView(R.id.et_values);
                et_values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                if (item.getIsMust() == 1) {
                    helper.setVisible(R.id.tv_ismust, true);
                } else {
                    helper.setVisible(R.id.tv_ismust, false);
                }
                if (!TextUtils.isEmpty(item.getNoticeword())) {
                    helper.setText(R.id.tv_remind, "提醒:" + item.getNoticeword());
                } else {
                    helper.setText(R.id.tv_remind, "");
                }
                // A positive columenum sets the maximum length; otherwise it is 4 characters
                // without a validatetype and 11 with one.
                int maxlength = item.getColumenum();
                if (maxlength > 0) {
                    et_values.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
                } else {
                    if (TextUtils.isEmpty(item.getValidatetype())) {
                        et_values.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    } else {
                        et_values.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    }
                }
                String indexType = item.getIndexType();
                // Only "number" rows keep that length filter and accept digits alone; any other
                // type allows a decimal point and has its filters replaced by an empty array, so
                // it has no length limit.
                if ("number".equals(indexType)) {
                    et_values.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    et_values.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_values.setFilters(new InputFilter[]{});
                }
                if (item.getIsShow() == 0) {
                    helper.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1);
                    helper.itemView.setLayoutParams(param);
                } else {
                    helper.itemView.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    helper.itemView.setLayoutParams(param);
                }
                String content = item.getDefaultValue();
                // The watcher of the holder's last bind is kept in the tag and removed before
                // setText, so it neither fires for this bind nor stays on another row.
                et_values.removeTextChangedListener((TextWatcher) et_values.getTag());
                et_values.setText(content);
                helper.setText(R.id.tv_title, Html.fromHtml(item.getIndexName()) + ":");
                et_values.setHint(item.getPlaceholder());
                // Non-editable rows get no watcher and can't be focused by touch; since the old
                // watcher was already removed above, no listener from another row remains on this
                // view.
                if (item.getIsEdit() == 1) {
                    et_values.setFocusableInTouchMode(true);
                    // The watcher captures this holder and item, and looks up the bean by the
                    // holder's current layout position on every change.
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!TextUtils.isEmpty(s)) {
                                // 数字不能以0开头
                                if (NumberUtils.isNumeric(s.toString()) && s.toString().length() > 0 && s.toString().startsWith("0")) {
                                    // Replacing the first character edits the text in place, so
                                    // text "05" that passes the check becomes "15" and the watcher
                                    // runs again with the new text.
                                    s.replace(0,1,"1");
                                }
                                // Returning when the bean already holds this text skips the date
                                // push and the host callback.
                                if (getData().get(helper.getLayoutPosition()).getDefaultValue().equals(s.toString())) {
                                    return;
                                }
                                getData().get(helper.getLayoutPosition()).setDefaultValue(s.toString());
                                helper.setGone(R.id.iv_clear, true);
                            } else {
                                // Clearing the field stores an empty string and hides the clear
                                // icon; only the host callback follows, since the date step needs
                                // digits.
                                getData().get(helper.getLayoutPosition()).setDefaultValue("");
                                helper.setGone(R.id.iv_clear, false);
                            }
                            String pushfiled = item.getPushfiled();
                            String operation = item.getOperation();
                            int pos = helper.getLayoutPosition();
                            // 根据天数推算下一项的结束时间
                            if (("ccts".equals(pushfiled) || "qjts".equals(pushfiled) || "syts".equals(pushfiled)
                                    || (operation.indexOf("qjts")) != -1) && (pos - 1) >= 0 && (pos + 1) < getData().size()) {
                                // The push needs a row on each side: the previous row holds the
                                // start value and the next row receives the result; pushfiled
                                // ccts, qjts or syts, or an operation containing qjts, marks a
                                // day-count field.
                                String type = getData().get(pos - 1).getIndexType();
                                String format = "";
                                // A "date" start row uses a day-only format, any other type uses
                                // date with hours and minutes.
                                if ("date".equals(type)) {
                                    format = "yyyy-MM-dd";
                                } else {
                                    format = "yyyy-MM-dd HH:mm";
                                }
                                String defaultValue = getData().get(pos - 1).getDefaultValue();
                                // At most four digits are parsed, which keeps parseInt in range;
                                // with an empty dayJssj typing 3 adds 3 days to the start value,
                                // and with dayJssj "1" it adds 2.
                                if (!TextUtils.isEmpty(s) && s.length() <= 4 && NumberUtils.isNumeric(s.toString())) {
                                    int num = Integer.parseInt(s.toString());
                                    String date = DateFormatter.addTime(defaultValue, format, Calendar.DAY_OF_MONTH,
                                            TextUtils.isEmpty(getData().get(pos).getDayJssj())
                                                    ? num : num - Integer.parseInt(getData().get(pos).getDayJssj()));
                                    // When the start row is "dateTime" and the next row is the
                                    // qjjssj field by pushfiled or operation, the computed day
                                    // keeps its date but its time becomes 18:00; if parse returns
                                    // null the unchanged result is used.
                                    if ("dateTime".equals(type)) {
                                        if ("qjjssj".equals(getData().get(pos + 1).getPushfiled())
                                                || getData().get(pos + 1).getOperation().indexOf("qjjssj") != -1) {
                                            if (calendar == null) {
                                                calendar = Calendar.getInstance();
                                            }
                                            Date parsedDate = DateFormatter.parse(date, format);
                                            if (parsedDate != null) {
                                                calendar.setTime(parsedDate);
                                                calendar.set(Calendar.HOUR_OF_DAY, 18);
                                                calendar.set(Calendar.MINUTE, 0);
                                                date = DateFormatter.format(calendar.getTime(), format);
                                            }
                                        }
                                    }
                                    // Both default fields of the next bean get the result before
                                    // its row is redrawn, and the redraw copies it into that row's
                                    // view.
                                    getData().get(pos + 1).setDefaultValue(date);
                                    getData().get(pos + 1).setMdefaultValue(date);
                                    refreshItem(pos + 1);
                                }
                            }
                            // The host activity is called on every change that passes the early
                            // return, whether or not a date was pushed.
                            if (mContext instanceof MobileOfficeNewMRReleasePersonInfoActivity) {
                                ((MobileOfficeNewMRReleasePersonInfoActivity) mContext).operationList();
                            }
                        }
                    };
                    et_values.addTextChangedListener(watcher);
                    et_values.setTag(watcher);
                } else {
                    et_values.setFocusableInTouchMode(false);
                }
                // The clear icon starts visible only for editable rows with content; afterwards
                // the watcher toggles it as the text changes.
                if (item.getIsEdit() == 1 && content != null && content.length() > 0) {
                    helper.setGone(R.id.iv_clear, true);
                } else {
                    helper.setGone(R.id.iv_clear, false);
                }
                helper.addOnClickListener(R.id.iv_clear);
                helper.addOnClickListener(R.id.et_values);
                break;
        }

    }

    /**
     * 刷新指定条目
     */
    private void refreshItem(final int position) {
        // Posting defers notifyItemChanged past the current layout pass, where RecyclerView
        // rejects change notifications.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Rebinding the row runs convert again, which writes the pushed date into its
                // EditText while no watcher is attached, so the push does not repeat.
                notifyItemChanged(position);
            }
        });

    }

}
