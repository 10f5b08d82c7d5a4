/*
 * Builds a confirmation dialog in code on ColumnDialog's root and title: a scrolling column of row
 * texts, an SMS check box that starts hidden, and a row with cancel and confirm buttons. Callers
 * fill it with setReleaseList and setSendSms, attach the two click listeners, and read isSendSms
 * when confirm is pressed. The dialog itself neither dismisses nor submits anything.
 */
package com.valnorix.cplusschool.mobileoa.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.widget.ColumnDialog;

import java.util.List;

/**
 * Shows the rows about to be submitted for a last look, with the SMS toggle when the flow allows
 * SMS notice, and a cancel and a confirm button.
 */
public class ConfirmInfoDialog extends ColumnDialog {

    private final LinearLayout rowsLayout;
    private final CheckBox smsCheck;
    private final TextView cancelText;
    private final TextView confirmText;

    public ConfirmInfoDialog(Context context) {
        super(context);
        titleText.setText("请确认提交信息");
        ScrollView scrollView = new ScrollView(context);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rowsLayout);
        // A height of 0 with weight 1 gives the scroll area only the space left after the check
        // box and buttons, so a long list scrolls instead of pushing the buttons off screen.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        smsCheck = new CheckBox(context);
        smsCheck.setText("短信通知下一步办理人");
        // Stays hidden until setSendSms(1), so a flow that never calls it reports no SMS.
        smsCheck.setVisibility(View.GONE);
        root.addView(smsCheck);
        LinearLayout buttons = new LinearLayout(context);
        cancelText = buttonText("取消");
        confirmText = buttonText("确定");
        buttons.addView(cancelText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
    }

    /**
     * One line per shown row: its name and the value shown on the form.
     */
    public void setReleaseList(List<ReleaseBean> releaseList) {
        // Cleared first, so a second call replaces the rows instead of adding to them.
        rowsLayout.removeAllViews();
        for (ReleaseBean releaseBean : releaseList) {
            // Rows whose isShow is 0 are left out; any other value is listed.
            if (releaseBean.getIsShow() == 0) {
                continue;
            }
            TextView rowText = new TextView(getContext());
            String value = releaseBean.getDefaultValue() == null ? "" : releaseBean.getDefaultValue();
            // fromHtml parses any tags in the name, and concatenating the result keeps only its
            // text, so a name wrapped in bold tags shows as plain text followed by the colon and
            // value.
            rowText.setText(Html.fromHtml(releaseBean.getIndexName()) + ":" + value);
            rowsLayout.addView(rowText);
        }
    }

    /**
     * 1 offers the SMS notice (checked); any other value hides it.
     */
    public void setSendSms(int sendSms) {
        smsCheck.setVisibility(sendSms == 1 ? View.VISIBLE : View.GONE);
        // Checked exactly when visible, so each time the box is shown it starts ticked.
        smsCheck.setChecked(sendSms == 1);
    }

    public boolean isSendSms() {
        // Needs visibility as well, so a hidden box never reports true.
        return smsCheck.getVisibility() == View.VISIBLE && smsCheck.isChecked();
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelText.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmText.setOnClickListener(listener);
    }
}
