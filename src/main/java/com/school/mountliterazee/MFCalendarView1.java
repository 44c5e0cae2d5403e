package com.school.mountliterazee;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calendar.Util;
import com.calendar.onMFCalendarViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Month calendar of the school calendar screen: a header with previous month / month title / next
 * month, a row of weekday names and a 7-column grid of CalendarAdapter1 cells (calendar_item1),
 * starting on Sunday. The marks come from setEvents..setEvents5 as "yyyy-MM-dd" lists.
 */
public class MFCalendarView1 extends LinearLayout {
    /**
     * Read by CalendarAdapter1 for every cell, so it is set before the grid is built.
     */
    public static TypefaceManager font;

    private GregorianCalendar month;
    private CalendarAdapter1 adapter;
    private onMFCalendarViewListener listener;
    private TextView title;

    public MFCalendarView1(Context context) {
        super(context);
        init(context);
    }

    public MFCalendarView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (font == null) {
            font = new TypefaceManager(context.getAssets());
        }
        setOrientation(VERTICAL);
        int brand = context.getResources().getColor(R.color.text);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = headerText(context, "\u2039", brand);
        title = headerText(context, "", brand);
        TextView next = headerText(context, "\u203A", brand);
        header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        weekdays.setOrientation(HORIZONTAL);
        for (String day : new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}) {
            TextView name = new TextView(context);
            name.setText(day);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(Color.parseColor("#666666"));
            name.setTypeface(font.getFont());
            weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The grid shows all its rows, also inside the screen's ScrollView.
        GridView grid = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        // Sunday-first weeks with partial weeks counted, so the adapter's row count (weeks in the
        // month) fits its Sunday-first grid in any locale.
        month = new GregorianCalendar();
        month.setFirstDayOfWeek(Calendar.SUNDAY);
        month.setMinimalDaysInFirstWeek(1);
        // The adapter keeps this same calendar (set to day 1), so moving it moves the grid.
        adapter = new CalendarAdapter1(context, month);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onDateChanged((String) adapter.getItem(position));
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        title.setText(monthName() + " " + month.get(Calendar.YEAR));
    }

    private TextView headerText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setTypeface(font.getFont());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setPadding(24, 12, 24, 12);
        return view;
    }

    private String monthName() {
        return new SimpleDateFormat("MMMM", Util.getLocale()).format(month.getTime());
    }

    /**
     * Moves the shown month by delta; refreshDays clears the event, holiday, vacation and notice
     * marks, so the listener is told the new month (1-12) and puts back what it needs.
     */
    private void changeMonth(int delta) {
        month.add(Calendar.MONTH, delta);
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        String name = monthName();
        title.setText(name + " " + month.get(Calendar.YEAR));
        if (listener != null) {
            listener.onDisplayedMonthChanged(month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR), name);
        }
    }

    public void setOnCalendarViewListener(onMFCalendarViewListener listener) {
        this.listener = listener;
    }

    /** Event days. */
    public void setEvents(ArrayList<String> events) {
        adapter.setItems(events);
        adapter.notifyDataSetChanged();
    }

    /** Holidays. */
    public void setEvents1(ArrayList<String> events) {
        adapter.setItems1(events);
        adapter.notifyDataSetChanged();
    }

    /** Vacation days. */
    public void setEvents2(ArrayList<String> events) {
        adapter.setItems2(events);
        adapter.notifyDataSetChanged();
    }

    /** Notice days. */
    public void setEvents3(ArrayList<String> events) {
        adapter.setItems3(events);
        adapter.notifyDataSetChanged();
    }

    /** Days marked in red, such as today. */
    public void setEvents5(ArrayList<String> events) {
        adapter.setItems5(events);
        adapter.notifyDataSetChanged();
    }
}
