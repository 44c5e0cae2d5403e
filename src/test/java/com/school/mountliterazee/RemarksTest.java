/*
 * Checks the student remarks section. With two remarks, both are listed with their title and text.
 * With a single remark, the list stays visible when the connection drops. The second test removes
 * a row from the server's remarks table for its duration and puts it back in finally, so later
 * tests still see both rows.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemarksTest extends AppTestBase {

    @Test
    public void theTeachersRemarksAboutTheChildAreListed() throws Exception {
        Fragment remarks = openSection("Student Remarks");
        ListView list = remarks.getView().findViewById(R.id.child_list);
        // getChildCount counts the rows that have been laid out, so a count of two means both
        // remarks are on screen.
        waitFor(() -> list.getChildCount() == 2);
        String shown = visibleTexts(list);
        assertTrue(shown, shown.contains("Good Work") && shown.contains("Neat handwriting in the English notebook"));
        assertTrue(shown, shown.contains("Reading") && shown.contains("Should read aloud at home every day"));
    }

    @Test
    public void aSingleRemarkStaysShownWhenTheConnectionDrops() throws Exception {
        JSONArray all = server.table("remarks");
        // Removing the last row leaves only the first remark.
        JSONObject reading = (JSONObject) all.remove(all.length() - 1);
        try {
            Fragment remarks = openSection("Student Remarks");
            ListView list = remarks.getView().findViewById(R.id.child_list);
            waitFor(() -> list.getChildCount() == 1);
            offline();
            // The connectivity-change broadcast is sent by hand, and idling the main looper then
            // delivers it to the app's receivers.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, list.getVisibility());
            assertTrue(visibleTexts(list).contains("Neat handwriting in the English notebook"));
            // The retry control stays hidden because the rows already fetched stay on screen.
            assertEquals(View.GONE, remarks.getView().findViewById(R.id.retry_child).getVisibility());
        } finally {
            // The removed row is put back at the end, which restores the table's order.
            all.put(reading);
        }
    }
}
