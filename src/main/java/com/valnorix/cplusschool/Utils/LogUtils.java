/*
 * Thin wrappers over android.util.Log at debug and info level.
 */
package com.valnorix.cplusschool.Utils;

import android.util.Log;

/**
 * 日志：debug 为调试信息，info 为一般信息
 */
public class LogUtils {

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
