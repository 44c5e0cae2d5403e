package com.school.mountliterazee;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

public class RemarksTest extends AppTestBase {

    @Test
    public void theTeachersRemarksAboutTheChildAreListed() throws Exception {
        Fragment remarks = openSection("Student Remarks");
        ListView list = remarks.getView().findViewById(R.id.child_list);
        waitFor(() -> list.getChildCount() == 2);
        String shown = visibleTexts(list);
        assertTrue(shown, shown.contains("Good Work") && shown.contains("Neat handwriting in the English notebook"));
        assertTrue(shown, shown.contains("Reading") && shown.contains("Should read aloud at home every day"));
    }
}
