/*
 * Stand-in for the MFCalendarView library's Util (com.calendar), which no package registry
 * serves. Only getLocale: calendar dates are formatted with ASCII digits so they match the
 * server's "yyyy-MM-dd" strings.
 */
package com.calendar;

import java.util.Locale;

public class Util {

    public static Locale getLocale() {
        return Locale.ENGLISH;
    }
}
