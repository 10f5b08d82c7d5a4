/*
 * Reports the device's Android release string and this app's versionName as plain text.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 系统与应用版本
 */
public class AppInfoUtils {

    /** 系统版本，如 "9" */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 应用的 versionName，取不到时为 "" */
    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks only for the basic package info, and the lookup is for the app's own
            // package name.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup also gives "", so callers never get null.
            return "";
        }
    }
}
