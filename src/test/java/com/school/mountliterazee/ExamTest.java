/*
 * Checks that the Exam Schedule section lists papers when online and offers a retry when offline
 * with nothing saved.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class ExamTest extends AppTestBase {

    @Test
    public void theExamScheduleListsTheStandardsPapersByDate() throws Exception {
        AccountStudent drawer = openSection("9123456780", "Exam Schedule");
        ListView exams = drawer.findViewById(R.id.exam_list);
        waitFor(() -> rows(exams).length() > 0);
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        LocalDate today = LocalDate.now();
        // The expected dates are built from LocalDate.now() in dd-MM-yyyy: papers fall 10, 11 and
        // 12 days ahead and are listed in that order.
        assertEquals("Title: Maths\nDate: " + today.plusDays(10).format(dmy) + "\nTime: 09:00 - 11:00\n"
                + "Title: English\nDate: " + today.plusDays(11).format(dmy) + "\nTime: 09:00 - 11:00\n"
                + "Title: Science\nDate: " + today.plusDays(12).format(dmy) + "\nTime: 09:00 - 10:30\n", rows(exams));
    }

    @Test
    public void withoutAConnectionOrAnythingSavedARetryIsOffered() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        // The connection is cut after login, so only the section load fails; the section then
        // shows a toast and a tap-to-retry message.
        offline();
        choose(drawer, "Exam Schedule");
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
        assertTrue(visibleTexts(drawer.findViewById(R.id.frame_container)).contains("Could not load. Tap to retry."));
    }
}
