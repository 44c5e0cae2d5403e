/*
 * Checks the child's time table in the student drawer. Today's weekday is preselected, other days
 * are chosen with the spinner or the day tabs, the lecturers button lists the teachers, and the
 * saved day is kept when offline. For the whole class, spinners behave as they do on a device, so
 * each setSelection reaches the app only after layout.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/** Kabir (103) is in Standard 5, section 51; Hindi is taught there every weekday, Drawing on Saturday only. */
public class TimeTableTest extends AppTestBase {

    /**
     * openTimeTable sets these fields; JUnit builds a fresh test instance for each test.
     */
    AccountStudent drawer;
    ListView list;

    /** A spinner tells of a new selection after layout, as on a device, not at once on every setSelection. */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void legacySpinners() {
        // Cleared after the class, so other test classes keep Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void openTimeTable() throws Exception {
        drawer = openSection("9123456780", "Time Table");
        list = drawer.findViewById(R.id.timetable);
        // Hindi is taught every weekday, so seeing it shows the periods have loaded, whatever day
        // the test runs on.
        waitFor(() -> rows(list).contains("Hindi"));
    }

    @Test
    public void todaysPeriodsShowAndOtherWeekdaysAreChosenWithTheSpinnerOrTheDayTabs() throws Exception {
        openTimeTable();
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        Spinner weekday = drawer.findViewById(R.id.wekkday);
        // On Sunday the spinner starts at Monday; on any other day it starts at today's name.
        assertEquals((today == DayOfWeek.SUNDAY ? DayOfWeek.MONDAY : today).getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                weekday.getSelectedItem());
        // Counting from Monday at 0, position 5 is Saturday, the only day with Drawing.
        weekday.setSelection(5);
        waitFor(() -> rows(list).contains("Drawing"));
        assertTrue(rows(list).startsWith("08:00 - 08:40\nPeriod : 1\nSubject : Drawing\nTeracher: Neha Joshi\n"));
        // The Monday tab reloads the list. Maths appearing and Drawing disappearing shows that
        // Saturday's rows were replaced.
        drawer.findViewById(R.id.monday).performClick();
        waitFor(() -> rows(list).contains("Maths"));
        assertFalse(rows(list).contains("Drawing"));
    }

    @Test
    public void theLecturersButtonListsTheSectionsSubjectTeachers() throws Exception {
        openTimeTable();
        // The lecturers button replaces the time table with Teacher_1 in the same frame.
        drawer.findViewById(R.id.view_lec).performClick();
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Teacher_1);
        ListView teachers = drawer.findViewById(R.id.techer_list);
        waitFor(() -> rows(teachers).length() > 0);
        assertEquals("Teacher", drawer.getTitle());
        // There is one row per subject, so a teacher who takes two subjects is listed twice.
        assertEquals("Neha Joshi\nEnglish\nMeera Iyer\nMaths\nFarhan Khan\nEVS\nFarhan Khan\nHindi\nNeha Joshi\nDrawing\n",
                rows(teachers));
    }

    @Test
    public void offlineTheSpinnerShowsTheSavedDayWithAWarning() throws Exception {
        openTimeTable();
        // With no connection, choosing Saturday shows a toast, and the list keeps the day that was
        // already loaded.
        offline();
        ((Spinner) drawer.findViewById(R.id.wekkday)).setSelection(5);
        waitFor(() -> "Internet Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(list).contains("Hindi"));
    }
}
