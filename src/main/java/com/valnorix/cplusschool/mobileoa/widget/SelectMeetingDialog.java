/*
 * Builds a room-picking dialog in code on ColumnDialog's root: a summary text, the chosen name, a
 * fixed-height list of rooms and a confirm button. setMeetingTitle sets the title and hint from
 * the booking title, and setMeetingData fills the summary and the list. The two listener setters
 * pass clicks to the caller, which writes the picked name into meetingNameText and handles
 * confirm.
 */
package com.valnorix.cplusschool.mobileoa.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.widget.ColumnDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks another room for a room booking: the booking's required values as a summary, the rooms
 * as a list, the chosen room's name and a confirm button. The caller writes the name on a pick.
 */
public class SelectMeetingDialog extends ColumnDialog {

    /**
     * Public so the caller can write the picked room's name; the dialog sets only its padding and
     * hint.
     */
    public TextView meetingNameText;
    private final TextView mustText;
    private final ListView meetingListView;
    private final TextView confirmText;

    public SelectMeetingDialog(Context context) {
        super(context);
        mustText = new TextView(context);
        root.addView(mustText);
        meetingNameText = new TextView(context);
        meetingNameText.setPadding(0, padding, 0, padding);
        root.addView(meetingNameText);
        meetingListView = new ListView(context);
        // 240dp converted to pixels for this screen, so the list scrolls inside a fixed box.
        root.addView(meetingListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 240)));
        confirmText = buttonText("确定");
        root.addView(confirmText);
    }

    /**
     * The title names the kind of room, e.g. "会议室申请" asks for a 会议室.
     */
    public void setMeetingTitle(String title) {
        String kind = "会议室";
        // 报告厅 is tested before 礼堂, so a title holding both words gives 修改报告厅; a null title or one
        // with neither word gives 会议室.
        if (title != null && title.contains("报告厅")) {
            kind = "报告厅";
        } else if (title != null && title.contains("礼堂")) {
            kind = "礼堂";
        }
        titleText.setText("修改" + kind);
        meetingNameText.setHint("请选择" + kind);
    }

    /**
     * mustPushfiled: the booking's required values (name to value), shown one per line.
     */
    public void setMeetingData(Map mustPushfiled, List<MeetingBean> meetingList) {
        StringBuilder builder = new StringBuilder();
        if (mustPushfiled != null) {
            // Walks the keys in the map's own order; for example {人数=20} becomes the line 人数:20.
            for (Object key : mustPushfiled.keySet()) {
                builder.append(key).append(":").append(mustPushfiled.get(key)).append("\n");
            }
        }
        // trim drops the final newline; a null or empty map leaves the summary empty.
        mustText.setText(builder.toString().trim());
        List<String> names = new ArrayList<>();
        if (meetingList != null) {
            for (MeetingBean meetingBean : meetingList) {
                // Names are added in list order, so a clicked position is also the index into
                // meetingList.
                names.add(meetingBean.getAr_name());
            }
        }
        meetingListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    public void setOnMeetingItemClickListener(AdapterView.OnItemClickListener listener) {
        meetingListView.setOnItemClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmText.setOnClickListener(listener);
    }
}
