/*
 * Splits a raw string answer into business success or failure: onSuccess(int, String) parses the
 * JSON and calls onSuccess(String) only when code is 0, otherwise onFailure(String) with msg.
 * Transport failures log the sent params and also end in onFailure(String). Its default shows a
 * toast only for a non-empty message.
 */
package com.valnorix.cplusschool.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ab.http.AbRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口回调：可显示加载框；应答 {"code":0,"data":...} 交给 onSuccess，
 * 其他 code 与网络失败交给 onFailure（msg 为提示）
 */
public class ApiCallback extends LoadingCallback {

    private AbRequestParams request;

    public ApiCallback(Context context, boolean showDialog, AbRequestParams request) {
        super(context, showDialog, "正在加载...");
        this.request = request;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        String message;
        try {
            JSONObject object = new JSONObject(content);
            // A missing code counts as -1 and fails; a missing msg gives an empty string, so that
            // failure shows no toast.
            if (object.optInt("code", -1) == 0) {
                onSuccess(content);
                return;
            }
            message = object.optString("msg");
        } catch (JSONException e) {
            message = "数据格式错误";
        }
        onFailure(message);
    }

    /** 业务成功，content 为完整应答 */
    public void onSuccess(String content) {
    }

    /** 业务失败或网络失败 */
    public void onFailure(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int statusCode, String content, Throwable error) {
        Log.w("ApiCallback", "request failed: " + request.getParams(), error);
        onFailure("网络异常，请稍后重试");
    }
}
