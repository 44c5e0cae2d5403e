/*
 * Checks the Assignment / Project Work section for the one-child parent. It covers the unfiltered
 * list, opening a row's picture full screen, and the date-and-subject filter both with a match and
 * with none. Each test opens the section anew, and the list and filter are handled through
 * HomeworkTest's helpers.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class AssignmentTest extends AppTestBase {

    @Test
    public void theClassAssignmentsAreListedAndAPictureOpensFull() throws Exception {
        Fragment assignment = openSection("Assignment / Project Work");
        ListView list = HomeworkTest.list(assignment);
        assertTrue(visibleTexts(list).startsWith("EVS-Project\n"));
        assertTrue(visibleTexts(list).contains("Make a chart of clean water sources"));
        list.getChildAt(0).findViewById(R.id.photo).performClick();
        // The photo click starts FullImage as a separate activity, and launch builds it from the
        // captured intent.
        FullImage full = launch(nextStarted(assignment.getActivity()));
        ImageView picture = full.findViewById(R.id.home_assign);
        // The check passes only once the picture has loaded into the view as a BitmapDrawable.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theFilterShowsTheAssignmentsOfADayAndSubject() throws Exception {
        Fragment assignment = openSection("Assignment / Project Work");
        ListView list = HomeworkTest.list(assignment);
        HomeworkTest.search(assignment.getView().findViewById(R.id.filter_layout), LocalDate.now().minusDays(4), "English");
        // Both the adapter count and the laid-out child count must be 1, so the list on screen has
        // been redrawn with the filtered result.
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        assertTrue(visibleTexts(list).startsWith("English-Assignment\n"));
    }

    @Test
    public void aSubjectWithNothingThatDaySaysSo() throws Exception {
        Fragment assignment = openSection("Assignment / Project Work");
        ListView list = HomeworkTest.list(assignment);
        HomeworkTest.search(assignment.getView().findViewById(R.id.filter_layout), LocalDate.now().minusDays(2), "English");
        // A filter with no match is reported in a dialog, and the list is left with no rows.
        waitFor(() -> visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No Assignment Found!"));
        assertEquals(0, list.getCount());
    }
}
