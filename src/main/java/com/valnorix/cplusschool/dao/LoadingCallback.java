/*
 * Base of the string response listeners. onStart may show a loading dialog, and onRequestFinish
 * closes it if it is showing and then calls onFinish, the hook subclasses override to act once a
 * request ends.
 */
package com.valnorix.cplusschool.dao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ab.http.AbStringHttpResponseListener;

/**
 * What ApiCallback and MobileOfficeHttpCallback share: a loading dialog from the start of the
 * request to its end (when asked for and the activity is still open), then onFinish().
 */
public abstract class LoadingCallback extends AbStringHttpResponseListener {

    protected Context context;
    private boolean showDialog;
    private String dialogMessage;
    private ProgressDialog dialog;

    protected LoadingCallback(Context context, boolean showDialog, String dialogMessage) {
        this.context = context;
        this.showDialog = showDialog;
        this.dialogMessage = dialogMessage;
    }

    @Override
    public void onStart() {
        // Skipped when not asked for, when context is not an Activity, or when that activity is
        // finishing; dialog then stays null and onRequestFinish has nothing to close.
        if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = ProgressDialog.show(context, null, dialogMessage, true, true);
        }
    }

    @Override
    public void onRequestFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        onFinish();
    }

    /** 请求结束 */
    public void onFinish() {
    }
}
