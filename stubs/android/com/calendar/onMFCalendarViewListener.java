/*
 * Stand-in for the MFCalendarView library's listener (com.calendar), which no package registry
 * serves: told when the shown month changes and when a day is tapped.
 */
package com.calendar;

public interface onMFCalendarViewListener {

    /**
     * month is 1 to 12; monthStr is the month's name.
     */
    void onDisplayedMonthChanged(int month, int year, String monthStr);

    /**
     * date is the tapped day as "yyyy-MM-dd".
     */
    void onDateChanged(String date);
}
