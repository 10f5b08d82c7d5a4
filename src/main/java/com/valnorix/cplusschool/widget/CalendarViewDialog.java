/*
 * Builds a dialog with a date picker, an optional 24-hour time picker and an OK text, configured
 * through chained setters and then opened on its defaults by initDefaultMonth. On OK, pick reads
 * the pickers and rounds the minute down to the interval. It refuses, with a toast, a day outside
 * the selectable range or a time outside the time range, and otherwise passes the result to the
 * listener. The selectable range is checked only on OK, while the year range limits the picker
 * itself.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valnorix.cplusschool.Utils.DateFormatter;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks one date, or a date and a time. Ranges are given as "y.m.d" (dates) and in the given
 * pattern (times); OK hands the picked date to the listener, which closes the dialog when it
 * takes it.
 */
public class CalendarViewDialog extends ColumnDialog {

    /**
     * Receives the chosen day at midnight, or with hour and minute set when the time picker is
     * shown.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * Decides both whether the time picker is visible and whether pick checks and applies a time.
     */
    private boolean showTime;
    private String defaultDate;
    private String defaultTime;
    /**
     * Checked only when OK is pressed; null leaves that side open.
     */
    private Date minDate;
    private Date maxDate;
    /**
     * Bounds of the pickable time of day, kept as text and parsed with timePattern only when OK is
     * pressed.
     */
    private String startTime;
    private String endTime;
    private String timePattern = "HH:mm";
    /**
     * 0 or less turns rounding off.
     */
    private int timeInterval;
    private OnDateSelectedListener listener;

    public CalendarViewDialog(Context context) {
        super(context);
        datePicker = new DatePicker(context);
        // Views appear in the order they are added: date picker under the title, then time picker,
        // then OK.
        root.addView(datePicker);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // Hidden until setShowTime(true), so by default only a day is picked.
        timePicker.setVisibility(View.GONE);
        root.addView(timePicker);
        TextView okText = buttonText("确定");
        // A refused pick returns early and leaves the dialog open with the user's choice in place.
        okText.setOnClickListener(view -> pick());
        root.addView(okText);
    }

    public CalendarViewDialog setDialogTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public CalendarViewDialog setShowTime(boolean showTime) {
        this.showTime = showTime;
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * date "yyyy-MM-dd", time "HH:mm"; empty or null parts keep today and the current time.
     */
    public CalendarViewDialog setDefaultDateTime(String date, String time) {
        defaultDate = date;
        defaultTime = time;
        return this;
    }

    /**
     * The times of day that may be picked, in pattern (e.g. "08:00", "18:00", "HH:mm").
     */
    public CalendarViewDialog setTimeRange(String startTime, String endTime, String pattern) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.timePattern = pattern;
        return this;
    }

    /**
     * Minutes between pickable times; a picked time is rounded down to it.
     */
    public CalendarViewDialog setTimeInterval(int interval) {
        this.timeInterval = interval;
        return this;
    }

    /**
     * The latest time of day ("HH:mm") that may be picked; empty leaves the range as it is.
     */
    public CalendarViewDialog setLimitTime(String limitTime) {
        // Call this after setTimeRange, which would otherwise replace this end. The pattern
        // switches to HH:mm, so the start bound is then read as HH:mm too.
        if (limitTime != null && limitTime.length() > 0) {
            this.endTime = limitTime;
            this.timePattern = "HH:mm";
        }
        return this;
    }

    /**
     * First and last pickable day as "y.m.d"; null leaves that side open.
     */
    public CalendarViewDialog setSelectableRange(String start, String end) {
        // Only null skips parsing; the pattern "yyyy.M.d" accepts a month and day of one or two
        // digits.
        minDate = start == null ? null : DateFormatter.parse(start, "yyyy.M.d");
        maxDate = end == null ? null : DateFormatter.parse(end, "yyyy.M.d");
        return this;
    }

    /**
     * The years the calendar pages through, as "y.m.d".
     */
    public CalendarViewDialog setYearRange(String start, String end) {
        // Unlike setSelectableRange, these bounds are set on the picker itself, so days outside
        // them cannot be scrolled to at all.
        Date first = DateFormatter.parse(start, "yyyy.M.d");
        Date last = DateFormatter.parse(end, "yyyy.M.d");
        if (first != null) {
            datePicker.setMinDate(first.getTime());
        }
        if (last != null) {
            datePicker.setMaxDate(last.getTime());
        }
        return this;
    }

    /**
     * Opens the calendar on the default date (today without one).
     */
    public void initDefaultMonth() {
        // Starts from now, so any part without a default keeps today's date or the current time.
        Calendar calendar = Calendar.getInstance();
        Date date = defaultDate == null || defaultDate.isEmpty() ? null : DateFormatter.parse(defaultDate, "yyyy-MM-dd");
        if (date != null) {
            calendar.setTime(date);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Only the hour and minute of the parsed time are read afterwards, so its day part no
        // longer matters once the date has been applied.
        Date time = defaultTime == null || defaultTime.isEmpty() ? null : DateFormatter.parse(defaultTime, "HH:mm");
        if (time != null) {
            calendar.setTime(time);
        }
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void pick() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, so the day built next is at midnight and compares with dates
        // parsed without a time.
        calendar.clear();
        // DatePicker months are 0-based, the same as Calendar's, so they pass through unchanged.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        Date day = calendar.getTime();
        // Both ends are inclusive: a day equal to minDate or maxDate passes.
        if ((minDate != null && day.before(minDate)) || (maxDate != null && day.after(maxDate))) {
            Toast.makeText(getContext(), "该日期不可选,请重新选择!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (showTime) {
            int minute = timePicker.getMinute();
            if (timeInterval > 0) {
                // Integer division rounds down. For example, minute 37 with interval 15 gives 37 /
                // 15 = 2, and 2 * 15 = 30.
                minute = minute / timeInterval * timeInterval;
            }
            String time = String.format("%02d:%02d", timePicker.getHour(), minute);
            // The time is rebuilt as text and parsed the same way as the bounds, so both sides of
            // the comparison rest on the same day base.
            Date picked = DateFormatter.parse(time, "HH:mm");
            Date first = startTime == null ? null : DateFormatter.parse(startTime, timePattern);
            Date last = endTime == null ? null : DateFormatter.parse(endTime, timePattern);
            // Both bounds are inclusive, so a time equal to the start or the end passes.
            if ((first != null && picked.before(first)) || (last != null && picked.after(last))) {
                Toast.makeText(getContext(), "请选择" + startTime + "至" + endTime + "之间的时间!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The rounded minute, not the picker's own, goes into the result.
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            calendar.set(Calendar.MINUTE, minute);
        }
        if (listener != null) {
            // Without a listener the pick is checked but goes nowhere.
            listener.onDateSelected(calendar.getTime());
        }
    }
}
