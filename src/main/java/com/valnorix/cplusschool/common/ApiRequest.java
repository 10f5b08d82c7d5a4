package com.valnorix.cplusschool.common;

import com.ab.http.f;

/**
 * 接口请求参数：method 为接口名
 */
public class ApiRequest extends f {

    private String method;

    public ApiRequest(String method) {
        this.method = method;
        a("method", method);
    }

    public void put(String key, Object value) {
        a(key, value == null ? "" : String.valueOf(value));
    }

    public String getMethod() {
        return method;
    }
}
