/*
 * Wraps the private "userInfo" preferences file with typed getters and a single put that picks the
 * storage type from the value's runtime class. The static helpers build a throwaway instance for
 * each one-off read or write.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息存储（登录时写入 ROLE_ID、ROLE_TYPE、schoolCode、username 等）
 */
public class SharePreferenceUtils {

    public static final String NAME = "userInfo";

    private SharedPreferences preferences;

    public SharePreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        // Reading a key stored under another type throws ClassCastException, for example getInt on
        // a value that was put as a String.
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Integers and Booleans keep their type. Every other value, including Long, Float and
        // null, is stored as its String.valueOf text, so null becomes the string "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but later reads through the same preferences see
        // the change at once.
        editor.apply();
    }

    /** 不持有实例时写入一个布尔值 */
    public static void putBoolean(Context context, String key, boolean value) {
        new SharePreferenceUtils(context).put(key, value);
    }

    /** 不持有实例时读取字符串，没有时为 "" */
    public static String getString(Context context, String key) {
        return new SharePreferenceUtils(context).getString(key, "");
    }
}
