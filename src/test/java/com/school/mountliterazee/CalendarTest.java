/*
 * Checks the school calendar section. It covers the kind of dot on days counted from today and the
 * list of entries for a tapped day. It also checks that after going offline the saved dots still
 * show, with a connection warning.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class CalendarTest extends AppTestBase {

    @Test
    public void theSchoolCalendarMarksEachKindOfDayAndListsADaysEntries() throws Exception {
        AccountStudent drawer = openSection("9123456780", "Calendar");
        MFCalendarView1 calendar = drawer.findViewById(R.id.mFCalendarView_calendar);
        LocalDate today = LocalDate.now();
        // dot returns 0 until the data has loaded, so waiting for today's dot to be set means the
        // calendar is filled.
        waitFor(() -> dot(calendar, today) != 0);
        assertEquals(R.drawable.rounded_events, dot(calendar, today));
        assertEquals(R.drawable.rounded_notice, dot(calendar, today.plusDays(2)));
        assertEquals(R.drawable.rounded_holiday, dot(calendar, today.plusDays(6)));
        assertEquals(R.drawable.rounded_vacation, dot(calendar, today.plusDays(22)));
        assertEquals(0, dot(calendar, today.plusDays(1)));

        tap(calendar, today);
        ListView day = drawer.findViewById(R.id.lst_display);
        waitFor(() -> day.getAdapter() != null && day.getAdapter().getCount() == 2);
        // One more looper pass lets the rows lay out their texts once the adapter holds both
        // entries.
        waitFor(() -> true);
        assertEquals("Science Exhibition\nClass projects in the school hall\nLibrary Week\nBook fair in the library\n",
                visibleTexts(day));
    }

    @Test
    public void offlineTheSavedMarksAreShownWithAWarning() throws Exception {
        AccountStudent drawer = openSection("9123456780", "Calendar");
        waitFor(() -> dot(drawer.findViewById(R.id.mFCalendarView_calendar), LocalDate.now()) != 0);
        offline();
        // Switching to another section and back makes Calendar load again, now with no connection,
        // so its dots must come from the saved copy.
        choose(drawer, "Exam Schedule");
        choose(drawer, "Calendar");
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
        MFCalendarView1 calendar = drawer.findViewById(R.id.mFCalendarView_calendar);
        assertEquals(R.drawable.rounded_holiday, dot(calendar, LocalDate.now().plusDays(6)));
    }
}
