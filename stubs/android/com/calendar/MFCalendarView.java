/*
 * Stand-in for the MFCalendarView library's month calendar (com.calendar), which no package
 * registry serves. Attendance shows it. It is the app's own MFCalendarView1 under the library's
 * name: a month grid on CalendarAdapter1 whose setEvents* mark days, and whose listener hears
 * month changes and day taps.
 */
package com.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.school.mountliterazee.MFCalendarView1;

public class MFCalendarView extends MFCalendarView1 {

    public MFCalendarView(Context context) {
        super(context);
    }

    public MFCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
