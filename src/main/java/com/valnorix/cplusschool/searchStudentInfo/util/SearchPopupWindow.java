/*
 * Popup that appears at once, centred over the anchor, with a waiting message. It then asks the
 * server for one student's record by number and replaces the text with every field of the returned
 * data object, one per line, or with an error message.
 */
package com.valnorix.cplusschool.searchStudentInfo.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.dao.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 学生信息查询窗口：按学号查询学生信息（searchStudentInfo）并逐项显示
 */
public class SearchPopupWindow extends PopupWindow {

    private TextView contentView;

    public SearchPopupWindow(Activity activity, final View anchor, String studentNo) {
        super(activity);
        contentView = new TextView(activity);
        contentView.setPadding(40, 40, 40, 40);
        contentView.setTextColor(Color.BLACK);
        contentView.setText("正在查询...");
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touches and focus let a tap outside or the back key dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);

        ApiRequest request = new ApiRequest("searchStudentInfo");
        // The student number is sent as "xh".
        request.put("xh", studentNo);
        AbHttpUtil.getInstance(activity).post(ServerConfig.API_URL, request, new ApiCallback(activity, false, request) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject student = new JSONObject(result).getJSONObject("data");
                    StringBuilder builder = new StringBuilder();
                    // Keys come in the JSON object's own order; each line is the key, a full-width
                    // colon, then the value from Function.getString.
                    for (Iterator<String> keys = student.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        builder.append(key).append("：").append(Function.getInstance().getString(student, key)).append('\n');
                    }
                    // trim drops the final newline.
                    contentView.setText(builder.toString().trim());
                } catch (JSONException e) {
                    // Thrown when data is missing or not an object, or when the reply is not JSON.
                    contentView.setText("未查到该学生信息");
                }
            }

            @Override
            public void onFailure(String message) {
                // The failure message replaces the waiting text unchanged.
                contentView.setText(message);
            }
        });
    }
}
