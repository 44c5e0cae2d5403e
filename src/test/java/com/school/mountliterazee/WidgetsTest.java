/*
 * Tests two custom views directly, with no activity around them. For PredicateLayout, it checks
 * that each child's layout params width and height are used as horizontal and vertical gaps, and
 * that chips wrap to a new line. For MFCalendarView1, it checks the listener calls made when
 * moving to the next month and tapping a day. Robolectric is used only to supply a real Context.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calendar.onMFCalendarViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The rules of the dashboard's chip layout and the calendars' month grid, which several screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The application context is enough to build both views.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void predicateLayoutTakesTheParamsAsSpacingAndWrapsChipsToTheNextLine() {
        PredicateLayout chips = new PredicateLayout(context, null);
        for (int i = 0; i < 6; i++) {
            TextView chip = new TextView(context);
            chip.setText("Maths");
            chip.setWidth(120);
            // The 3 by 5 params act as gaps, not as size: each chip keeps its own width of 120.
            chips.addView(chip, new ViewGroup.LayoutParams(3, 5));
        }
        // At a width of 400, three chips fit on a line: 120+3+120+3+120 = 366. A fourth would need
        // 489, so child 3 starts the second line, 5 pixels below the first.
        chips.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        chips.layout(0, 0, 400, chips.getMeasuredHeight());
        View first = chips.getChildAt(0), second = chips.getChildAt(1), fourth = chips.getChildAt(3);
        assertEquals(120, first.getWidth());
        assertEquals(first.getRight() + 3, second.getLeft());
        assertEquals(first.getLeft(), fourth.getLeft());
        assertEquals(first.getBottom() + 5, fourth.getTop());
    }

    @Test
    public void calendarTellsTheNewMonthAndTheTappedDay() {
        // Child 0 is a header row whose third child moves the calendar forward a month, and child
        // 2 is the day grid.
        MFCalendarView1 calendar = new MFCalendarView1(context);
        List<String> heard = new ArrayList<>();
        calendar.setOnCalendarViewListener(new onMFCalendarViewListener() {
            @Override
            public void onDisplayedMonthChanged(int month, int year, String monthStr) {
                heard.add(month + "/" + year + " " + monthStr);
            }

            @Override
            public void onDateChanged(String date) {
                heard.add(date);
            }
        });
        // Starting from day 1 makes the addition a plain one-month step. The listener reports
        // months from 1, hence the +1 in the expected text.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        ((LinearLayout) calendar.getChildAt(0)).getChildAt(2).performClick();
        GridView grid = (GridView) calendar.getChildAt(2);
        // Position 14 is taken to be a day of the displayed month, so the reported date must start
        // with that month's year and month.
        grid.performItemClick(null, 14, 14);
        // The listener calls arrive in order: heard.get(0) is the month change and heard.get(1) is
        // the tapped day.
        assertEquals((next.get(Calendar.MONTH) + 1) + "/" + next.get(Calendar.YEAR) + " "
                + new SimpleDateFormat("MMMM", Locale.ENGLISH).format(next.getTime()), heard.get(0));
        assertTrue(heard.get(1), heard.get(1).startsWith(new SimpleDateFormat("yyyy-MM-", Locale.ENGLISH).format(next.getTime())));
    }
}
