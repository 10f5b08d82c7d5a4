/*
 * Stacks a date picker and two 24-hour time pickers, one for the start and one for the end, over
 * an OK text. After setStartDate, the defaults and the range are set, initPicker must run to push
 * them into the pickers. pick then builds both times on the chosen day with the minute rounded
 * down to the interval, checks their order and the time range, and hands them on.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valnorix.cplusschool.Utils.DateFormatter;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a time span within one day: the day, a start time and an end time. OK hands both to the
 * listener and closes; an end not after the start, or a time outside the range, is refused.
 */
public class DateTimePickerView extends ColumnDialog {

    public interface OnTimeSelectedListener {
        void onTimeSelected(Date startTime, Date endTime);
    }

    private final DatePicker datePicker;
    private final TimePicker startPicker;
    private final TimePicker endPicker;
    private String defaultDate;
    private String defaultStartTime;
    private String defaultEndTime;
    /**
     * Bounds of the time of day, parsed with timePattern on every OK; they apply to start and end
     * alike.
     */
    private String rangeStart;
    private String rangeEnd;
    private String timePattern = "HH:mm";
    private int timeInterval;
    /**
     * Together with days, gives the window of days the date picker allows; if unset, the picker is
     * not limited.
     */
    private Date startDate;
    private int days;
    private OnTimeSelectedListener listener;

    public DateTimePickerView(Context context) {
        super(context);
        datePicker = new DatePicker(context);
        root.addView(datePicker);
        startPicker = new TimePicker(context);
        startPicker.setIs24HourView(true);
        // Views appear in the order they are added: day, start, end, then OK.
        root.addView(startPicker);
        endPicker = new TimePicker(context);
        endPicker.setIs24HourView(true);
        root.addView(endPicker);
        TextView okText = buttonText("确定");
        okText.setOnClickListener(view -> pick());
        root.addView(okText);
    }

    /**
     * date "yyyy-MM-dd", times "HH:mm".
     */
    public void setDefaultTime(String date, String startTime, String endTime) {
        defaultDate = date;
        defaultStartTime = startTime;
        defaultEndTime = endTime;
    }

    public void setTimeRange(String startTime, String endTime, String pattern) {
        rangeStart = startTime;
        rangeEnd = endTime;
        timePattern = pattern;
    }

    public void setTimeInterval(int interval) {
        timeInterval = interval;
    }

    public void setPickerTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The first pickable day and how many days from it may be picked.
     */
    public void setStartDate(Date startDate, int days) {
        this.startDate = startDate;
        this.days = days;
    }

    /**
     * Applies the day range and the defaults to the pickers.
     */
    public void initPicker() {
        if (startDate != null) {
            Calendar first = Calendar.getInstance();
            first.setTime(startDate);
            // Hour and minute are zeroed so the minimum falls at the start of that day, not at the
            // time of day startDate carried.
            first.set(Calendar.HOUR_OF_DAY, 0);
            first.set(Calendar.MINUTE, 0);
            datePicker.setMinDate(first.getTimeInMillis());
            // The maximum lies days after the first day; for example, days 6 sets it six days
            // later.
            first.add(Calendar.DATE, days);
            datePicker.setMaxDate(first.getTimeInMillis());
        }
        Calendar calendar = Calendar.getInstance();
        // When parsing yields null, the picker opens on today.
        Date date = DateFormatter.parse(defaultDate, "yyyy-MM-dd");
        if (date != null) {
            calendar.setTime(date);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Each picker keeps its current time when its default yields null.
        setTime(startPicker, defaultStartTime);
        setTime(endPicker, defaultEndTime);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    private void setTime(TimePicker picker, String time) {
        Date date = DateFormatter.parse(time, "HH:mm");
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            picker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            picker.setMinute(calendar.get(Calendar.MINUTE));
        }
    }

    private Date timeOf(TimePicker picker) {
        int minute = picker.getMinute();
        if (timeInterval > 0) {
            minute = minute / timeInterval * timeInterval;
        }
        Calendar calendar = Calendar.getInstance();
        // clear drops seconds and milliseconds, so two times with equal hour and minute compare as
        // equal.
        calendar.clear();
        // Both times take the date picker's day, so the span never crosses midnight.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), picker.getHour(), minute);
        return calendar.getTime();
    }

    private boolean inRange(Date time) {
        // Reduces the time to its hour and minute so it compares with the bounds regardless of
        // day; for example, 09:30 on any date is checked against 08:00 to 18:00.
        Date clock = DateFormatter.parse(DateFormatter.format(time, "HH:mm"), "HH:mm");
        Date first = DateFormatter.parse(rangeStart, timePattern);
        Date last = DateFormatter.parse(rangeEnd, timePattern);
        // Bounds are inclusive, and a bound that parses to null leaves that side open.
        return (first == null || !clock.before(first)) && (last == null || !clock.after(last));
    }

    private void pick() {
        Date start = timeOf(startPicker);
        Date end = timeOf(endPicker);
        // Equal times are refused too, so the span is at least one minute long, or one interval
        // when rounding is on.
        if (!end.after(start)) {
            Toast.makeText(getContext(), "结束时间必须大于开始时间!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!inRange(start) || !inRange(end)) {
            Toast.makeText(getContext(), "请选择" + rangeStart + "至" + rangeEnd + "之间的时间!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismissed before the callback, so the listener runs with the dialog already closed.
        dismiss();
        if (listener != null) {
            listener.onTimeSelected(start, end);
        }
    }
}
