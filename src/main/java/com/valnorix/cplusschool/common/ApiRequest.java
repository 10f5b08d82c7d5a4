/*
 * Request parameters that store every value as text: the Object overload of put turns null into an
 * empty string and anything else into String.valueOf.
 */
package com.valnorix.cplusschool.common;

import com.ab.http.AbRequestParams;

/**
 * 接口请求参数：method 为接口名
 */
public class ApiRequest extends AbRequestParams {

    public ApiRequest(String method) {
        put("method", method);
    }

    /** 按地址请求（不带 method）的参数 */
    public ApiRequest() {
    }

    public void put(String key, Object value) {
        put(key, value == null ? "" : String.valueOf(value));
    }
}
