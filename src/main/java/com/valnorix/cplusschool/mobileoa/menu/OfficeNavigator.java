/*
 * Turns a numeric menu type or a flow name into a screen launch within the mobile OA module. A
 * single shared instance is used, but the Activity it launches from is a static field overwritten
 * by every getInstance call. Callers must therefore call getInstance with the current Activity
 * before each use, so that intents are built from, and started on, that Activity.
 */
package com.valnorix.cplusschool.mobileoa.menu;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.cplusschool.mobileoa.MobileOfficeBatchActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeChartActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDispatchListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeIssueListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleaseActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficePassageListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeShareSendListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeStudentLeaveListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeUploadSignPhotoActivity;
import com.valnorix.cplusschool.mobileoa.MyMobileOfficeActivity;
import com.valnorix.cplusschool.mobileoa.MyReportAbsenceMobileOfficeActivity;

public class OfficeNavigator {

    private static OfficeNavigator instance = null;
    /**
     * This field is shared by every caller. The last Activity passed to getInstance is the one all
     * later intents use, and it stays referenced until it is replaced.
     */
    private static Activity activity;

    public static OfficeNavigator getInstance(Activity activity) {
        // The Activity is assigned before the null check, so every call rebinds it, even when the
        // instance already exists.
        OfficeNavigator.activity = activity;
        if (null == instance)
            instance = new OfficeNavigator();
        return instance;
    }

    /**
     * 根据流程名称打开对应的发布页面
     */
    public void openReleaseForm(String applyId, String flowName) {
        // The choice is made by substring match on the flow name. For example, "学术报告厅预约" contains
        // 报告厅 and opens the meeting-room form, while any other name opens the person-info form. A
        // null flowName throws a NullPointerException here.
        if (flowName.contains("会议室") || flowName.contains("报告厅")
                || flowName.contains("礼堂申请") || flowName.contains("三类会议")) {
            Intent intent = new Intent(activity, MobileOfficeNewMRReleaseActivity.class);
            intent.putExtra("title", flowName);
            // The string concatenation turns a null applyId into the text "null" rather than
            // leaving the extra absent.
            intent.putExtra("fi_id", applyId + "");
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, MobileOfficeNewMRReleasePersonInfoActivity.class);
            intent.putExtra("title", flowName);
            intent.putExtra("fi_id", applyId + "");
            activity.startActivity(intent);
        }
    }

    /**
     * 根据功能菜单类型获取对应Intent
     */
    public Intent getIntentByType(int type) {
        // Paired cases open the same screen with the same index extra. For example, 101 and 114
        // both open MyMobileOfficeActivity with index 1.
        Intent intent = new Intent();
        switch (type) {
            case 101:
            case 114:
                intent.setClass(activity, MyMobileOfficeActivity.class); intent.putExtra("index", 1); break;
            case 102:
            case 116:
                intent.setClass(activity, MyMobileOfficeActivity.class); intent.putExtra("index", 0); break;
            case 103:
            case 115:
                intent.setClass(activity, MyMobileOfficeActivity.class); intent.putExtra("index", 2); break;
            case 104:
                intent.setClass(activity, MobileOfficeIssueListActivity.class); break;
            case 105:
                intent.setClass(activity, MobileOfficePassageListActivity.class); break;
            case 107:
                intent.setClass(activity, MyReportAbsenceMobileOfficeActivity.class); intent.putExtra("index", 0); break;
            // Types 108 and 113 have screens here but no image in MenuIcons, so their menu entries
            // show the placeholder.
            case 108:
                intent.setClass(activity, MobileOfficeChartActivity.class); intent.putExtra("index", 0); break;
            case 110:
                intent.setClass(activity, MobileOfficeUploadSignPhotoActivity.class); intent.putExtra("index", 0); break;
            case 111:
                intent.setClass(activity, MobileOfficeBatchActivity.class); break;
            case 112:
                intent.setClass(activity, MobileOfficeDispatchListActivity.class); break;
            case 113:
                intent.setClass(activity, MobileOfficeShareSendListActivity.class); break;
            case 117:
                intent.setClass(activity, MobileOfficeStudentLeaveListActivity.class); intent.putExtra("index", 0); break;
            default:
                // Any unlisted type yields null, including 1000 to 1003 and the small ids 1 to 57
                // that have icons, so callers must check for null before starting the intent.
                intent = null;
        }
        return intent;
    }
}
