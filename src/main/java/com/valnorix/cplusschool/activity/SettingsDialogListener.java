/*
 * Reacts to the two buttons of a MessageDialog. Both buttons dismiss it, and confirm then asks the
 * ComWebView passed at construction to check the location permission again.
 */
package com.valnorix.cplusschool.activity;

import android.app.Dialog;

import com.hjq.dialog.MessageDialog;

/**
 * 定位权限被拒后的提示框：“去设置”打开本应用的设置页，回来后重新申请定位权限；“取消”关闭
 */
public class SettingsDialogListener implements MessageDialog.OnListener {

    private final ComWebView activity;

    public SettingsDialogListener(ComWebView activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        activity.checkLocationPermission();
    }
}
