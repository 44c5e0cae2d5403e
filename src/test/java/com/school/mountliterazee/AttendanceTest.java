package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Kabir (103) was present yesterday, the day before and four days ago, and absent three days ago. */
public class AttendanceTest extends AppTestBase {

    @Test
    public void theCalendarMarksPresentAbsentAndHolidayDatesAndTellsADaysEntry() throws Exception {
        AccountStudent drawer = openSection("9123456780", "Attendance");
        MFCalendarView1 calendar = drawer.findViewById(R.id.mFCalendarView);
        TextView entry = drawer.findViewById(R.id.holiday_desc_attend);
        LocalDate today = LocalDate.now();
        waitFor(() -> entry.getText().length() > 0);
        assertEquals("Event\nScience Exhibition-Class projects in the school hall", entry.getText().toString());
        assertEquals(R.drawable.rounded_events, dot(calendar, today.minusDays(1)));
        assertEquals(R.drawable.rounded_holiday, dot(calendar, today.minusDays(3)));
        assertEquals(R.drawable.rounded_notice, dot(calendar, today.minusDays(5)));
        assertEquals(0, dot(calendar, today.plusDays(1)));

        tap(calendar, today.minusDays(5));
        assertEquals("Holiday\nElection Holiday-School closed", entry.getText().toString());
        tap(calendar, today.minusDays(1));
        assertEquals(View.GONE, drawer.findViewById(R.id.attendance_card).getVisibility());
    }

    @Test
    public void withoutAConnectionOrAnythingSavedTheUserIsTold() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        offline();
        choose(drawer, "Attendance");
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
    }
}
