/*
 * Opens the system dialer with the number filled in; ACTION_DIAL leaves placing the call to the
 * user, so no call permission is needed.
 */
package com.valnorix.cplusschool.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话：打开拨号界面并填好号码
 */
public class CallUtil {

    public static void callPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // On a device without a dialer the user gets a toast instead of a crash.
            ToastUtils.getInstance().showToast(context, "未找到拨号应用");
        }
    }
}
