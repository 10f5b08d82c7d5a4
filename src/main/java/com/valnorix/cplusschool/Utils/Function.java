/*
 * Reads typed values from a JSONObject and returns defaults instead of throwing. Text gives "" and
 * numbers give 0 when the object, the key or the value is absent or JSON null. A single lazily
 * created instance serves all callers and holds no state.
 */
package com.valnorix.cplusschool.Utils;

import org.json.JSONObject;

/**
 * JSONObject 取值：键不存在或为 null 时字符串给 ""，数字给 0
 */
public class Function {

    private static Function instance;

    private Function() {
    }

    public static synchronized Function getInstance() {
        if (instance == null) {
            instance = new Function();
        }
        return instance;
    }

    public String getString(JSONObject object, String key) {
        // isNull is true both for a missing key and for JSON null, and it runs first, so a null
        // value never reaches optString.
        if (object == null || key == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }

    public int getInteger(JSONObject object, String key) {
        if (object == null || key == null || object.isNull(key)) {
            return 0;
        }
        // optInt also converts numeric text and truncates decimals, so "12" gives 12 and 3.9 gives
        // 3; non-numeric values give 0.
        return object.optInt(key, 0);
    }

    public float getFloat(JSONObject object, String key) {
        if (object == null || key == null || object.isNull(key)) {
            return 0f;
        }
        double value = object.optDouble(key, 0);
        // Text such as "NaN" parses to NaN, which is reported as 0 as well.
        return Double.isNaN(value) ? 0f : (float) value;
    }
}
