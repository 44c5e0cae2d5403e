/*
 * Checks that the Result section lists the child's marks, one row per subject, each showing the
 * term, the subject and the score out of the total, in the server's order.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

public class ResultTest extends AppTestBase {

    @Test
    public void theChildsMarksAreListed() throws Exception {
        Fragment result = openSection("Result");
        ListView list = result.getView().findViewById(R.id.result_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("First Term\nMaths\n66 / 80\nFirst Term\nHindi\n70 / 80\n", visibleTexts(list));
    }
}
