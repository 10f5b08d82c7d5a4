/*
 * Stand-in for the request parameters of the andbase HTTP library (com.ab.http), which no
 * registry serves: an ordered map of form fields.
 */
package com.ab.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    /** The fields as sent. */
    public Map<String, String> getParams() {
        return params;
    }
}
