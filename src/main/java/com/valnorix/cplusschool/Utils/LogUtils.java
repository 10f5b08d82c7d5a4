package com.valnorix.cplusschool.Utils;

import android.util.Log;

/**
 * 日志：debug 为调试信息，info 为一般信息；ENABLED 为 false 时都不输出
 */
public class LogUtils {

    public static boolean ENABLED = true;

    public static void debug(String tag, String message) {
        if (ENABLED) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (ENABLED) {
            Log.i(tag, String.valueOf(message));
        }
    }
}
