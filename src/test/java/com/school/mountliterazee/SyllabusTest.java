/*
 * Checks the syllabus section. The class plans are listed by subject, and tapping one starts a
 * chooser that wraps a PDF view intent for that plan's file on the server.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

public class SyllabusTest extends AppTestBase {

    @Test
    public void theClassPlansAreListedAndOneOpensAsAPdf() throws Exception {
        Fragment plan = openSection("Syllabus");
        ListView list = plan.getView().findViewById(R.id.plan_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Maths\nEnglish\n", visibleTexts(list));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The started intent is a chooser, and its EXTRA_INTENT holds the actual view intent.
        Intent pdf = shadowOf(plan.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "mlzserp/Products/cms/uploads/plan/std5_english.pdf", pdf.getDataString());
        assertEquals("application/pdf", pdf.getType());
    }
}
