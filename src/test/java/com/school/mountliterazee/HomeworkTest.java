/*
 * Drives the homework screen through its widgets, as a user would. Each test opens the HomeWork
 * section and waits on the list helper until rows are drawn, so no check runs against a list that
 * has not loaded yet. The filter tests then go through search, which acts on whichever dialog the
 * filter icon opened last. They wait again for the reloaded list or for the empty-result dialog.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class HomeworkTest extends AppTestBase {

    @Test
    public void theClassHomeworkIsListedAndAPdfOpensInAViewer() throws Exception {
        Fragment home = openSection("HomeWork");
        ListView list = list(home);
        // The first row's lines are subject and type joined by a dash, the Created at label,
        // today's date as two-digit day, two-digit month and four-digit year, then the
        // description. startsWith leaves the later rows unchecked.
        assertTrue(visibleTexts(list).startsWith("Maths-Written\nCreated at:\n"
                + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + "\nExercise 4.2, sums 1 to 10\n"));
        list.getChildAt(0).findViewById(R.id.hphoto).performClick();
        // The icon starts an intent that wraps the viewer intent in EXTRA_INTENT, so the PDF's
        // address and type are read from the inner intent.
        Intent pdf = shadowOf(home.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "mlzserp/Products/cms/assets/homework/maths_hw.pdf", pdf.getDataString());
        assertEquals("application/pdf", pdf.getType());
    }

    @Test
    public void theFilterShowsTheDaysHomeworkOfOneSubject() throws Exception {
        Fragment home = openSection("HomeWork");
        ListView list = list(home);
        search(home.getView().findViewById(R.id.filter_img), LocalDate.now(), "English");
        // Both counts must reach one, so the adapter's data and the drawn children have both
        // caught up with the filtered reload.
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        assertTrue(visibleTexts(list).startsWith("English-Oral\n"));
    }

    @Test
    public void aDayWithoutHomeworkSaysSo() throws Exception {
        Fragment home = openSection("HomeWork");
        ListView list = list(home);
        search(home.getView().findViewById(R.id.filter_img), LocalDate.now().plusDays(1), "Maths");
        // With no Maths homework on the next day, the screen reports it in a dialog rather than
        // rows, and the list's adapter ends up empty.
        waitFor(() -> visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No Homework Found!"));
        assertEquals(0, list.getCount());
    }

    /** The screen's list (Home's and Assignment's), once it shows rows. */
    static ListView list(Fragment screen) {
        ListView list = screen.getView().findViewById(R.id.homework);
        // Waits for drawn children, not adapter items, so callers can use getChildAt(0) straight
        // away.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Taps the filter, picks the day and the subject in its dialog, and taps Search. */
    static void search(View filterIcon, LocalDate day, String subjectName) {
        filterIcon.performClick();
        // The click has just opened the filter, so the latest dialog is the filter dialog itself.
        Dialog filter = ShadowDialog.getLatestDialog();
        pickDate(filter.findViewById(R.id.home_date_search), day);
        Spinner subject = filter.findViewById(R.id.home_subject_search);
        // The position comes from the spinner's own adapter by name, so the test follows the
        // adapter's order; animate is false.
        subject.setSelection(((ArrayAdapter<String>) subject.getAdapter()).getPosition(subjectName), false);
        // The wait lets the spinner lay out its selected view before Search is tapped.
        waitFor(() -> subject.getSelectedView() != null);
        filter.findViewById(R.id.home_search).performClick();
    }
}
