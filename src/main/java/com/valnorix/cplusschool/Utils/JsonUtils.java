/*
 * Parses JSON text into a class, or into a generic type given by a TypeToken, using one shared
 * Gson instance. Both overloads return null instead of throwing on empty or malformed text, so
 * callers must check the result. The TypeToken form keeps generic element types, such as a list of
 * beans, that a plain Class would lose.
 */
package com.valnorix.cplusschool.Utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 解析：文本为空或格式不符时返回 null
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * A Gson instance is immutable once built, so one serves all calls.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The JSON literal null also gives null here.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.w(TAG, "fromJson " + clazz.getSimpleName(), e);
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            Log.w(TAG, "fromJson " + typeToken.getType(), e);
            return null;
        }
    }
}
