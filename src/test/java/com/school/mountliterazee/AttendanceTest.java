/*
 * Checks the attendance calendar of user 103 against the server's data. It covers each day's
 * status dot, the legend colours, the entry text for a tapped day, hiding of the attendance card,
 * and the copy saved in the preferences file cale103. It also checks the message shown offline
 * when nothing is saved. Days are counted from today, so the checks hold on any run date.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/** Kabir (103) was present yesterday, the day before and four days ago, and absent three days ago. */
public class AttendanceTest extends AppTestBase {

    @Test
    public void theCalendarMarksPresentAbsentAndHolidayDatesInTheLegendsColoursAndTellsADaysEntry() throws Exception {
        AccountStudent drawer = openSection("9123456780", "Attendance");
        MFCalendarView1 calendar = drawer.findViewById(R.id.mFCalendarView);
        TextView entry = drawer.findViewById(R.id.holiday_desc_attend);
        LocalDate today = LocalDate.now();
        // The entry text appears only once the calendar data has arrived, so the dot checks below
        // don't read an empty month.
        waitFor(() -> entry.getText().length() > 0);
        assertEquals("Event\nScience Exhibition-Class projects in the school hall", entry.getText().toString());
        assertEquals(R.drawable.rounded_events, dot(calendar, today.minusDays(1)));
        assertEquals(R.drawable.rounded_holiday, dot(calendar, today.minusDays(3)));
        assertEquals(R.drawable.rounded_notice, dot(calendar, today.minusDays(5)));
        assertEquals(0, dot(calendar, today.plusDays(1)));
        // Each pair is a legend label and the dot drawable it must match; the pixel at (6, 6) of
        // the decoded drawable is compared with the label's text colour.
        int[][] legend = {{R.id.at_font1, R.drawable.rounded_events}, {R.id.at_font2, R.drawable.rounded_holiday},
                {R.id.at_font3, R.drawable.rounded_notice}};
        for (int[] swatch : legend) {
            assertEquals(BitmapFactory.decodeResource(drawer.getResources(), swatch[1]).getPixel(6, 6),
                    ((TextView) drawer.findViewById(swatch[0])).getCurrentTextColor());
        }

        // The day five days back carries the rounded_notice dot, yet tapping it shows a Holiday
        // entry; tapping yesterday hides the attendance card.
        tap(calendar, today.minusDays(5));
        assertEquals("Holiday\nElection Holiday-School closed", entry.getText().toString());
        tap(calendar, today.minusDays(1));
        assertEquals(View.GONE, drawer.findViewById(R.id.attendance_card).getVisibility());
        // Going through the five-days-back day first means the tomorrow check starts from a
        // different selection than the one before.
        tap(calendar, today.minusDays(5));
        tap(calendar, today.plusDays(1));
        assertEquals(View.GONE, drawer.findViewById(R.id.attendance_card).getVisibility());
    }

    @Test
    public void fetchingTheCalendarAgainSavesEachDateOnce() throws Exception {
        AccountStudent drawer = openSection("9123456780", "Attendance");
        TextView entry = drawer.findViewById(R.id.holiday_desc_attend);
        waitFor(() -> entry.getText().length() > 0);
        // The file is named after user id 103; the snapshot is copied into a HashMap so it can be
        // compared with the contents after the retry.
        SharedPreferences saved = drawer.getSharedPreferences("cale103", Context.MODE_PRIVATE);
        Map<String, ?> first = new HashMap<>(saved.getAll());
        drawer.findViewById(R.id.retry_attend).performClick();
        // The retry shows a dialog, and its closing marks the end of the second fetch.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(first, saved.getAll());
    }

    @Test
    public void withoutAConnectionOrAnythingSavedTheUserIsTold() throws Exception {
        // The device goes offline after login but before the section is chosen, so the section's
        // first load has no connection.
        AccountStudent drawer = launch(loginAs("9123456780"));
        offline();
        choose(drawer, "Attendance");
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
    }
}
