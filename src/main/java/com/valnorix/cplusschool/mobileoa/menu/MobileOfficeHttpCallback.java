/*
 * Sorts raw HTTP answers into business success or error by the JSON status field, with toasts as
 * the default reaction to errors and network failures. Subclasses override onSuccess(String) and
 * may override onError; this class decides which of them runs.
 */
package com.valnorix.cplusschool.mobileoa.menu;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.valnorix.cplusschool.dao.LoadingCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动办公接口回调：可显示加载框；应答 {"status":"OK","content":...} 交给 onSuccess，
 * 其他 status 交给 onError（message 为提示），网络失败交给 onFailure(int, String, Throwable)
 */
public class MobileOfficeHttpCallback extends LoadingCallback {

    /**
     * Without a dialog; the list fragments use this form for their quiet loads.
     */
    public MobileOfficeHttpCallback(Context context, boolean showDialog) {
        super(context, showDialog, "正在加载...");
    }

    /** 显示写着 dialogMessage 的加载框 */
    public MobileOfficeHttpCallback(Context context, String dialogMessage) {
        super(context, true, dialogMessage);
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        String message;
        try {
            JSONObject object = new JSONObject(content);
            // An exact, case-sensitive match; a missing status reads as "" and takes the error
            // path.
            if ("OK".equals(object.optString("status"))) {
                onSuccess(content);
                return;
            }
            // A missing message also reads as "", and onError then shows nothing.
            message = object.optString("message");
        } catch (JSONException e) {
            // Non-JSON content, for example an HTML error page, reaches onError with this fixed
            // text.
            message = "数据格式错误";
        }
        onError(message);
    }

    /** 业务成功，content 为完整应答 */
    public void onSuccess(String content) {
    }

    /** 业务失败 */
    public void onError(String message) {
        // Empty or null messages are dropped silently, so a failed answer without a message gives
        // no feedback.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int statusCode, String content, Throwable error) {
        // Status and body are ignored; every network failure shows the same toast.
        Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
