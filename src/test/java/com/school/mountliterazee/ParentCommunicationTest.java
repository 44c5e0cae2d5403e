/*
 * Sends a message through the Parent Communication form, checks the messages table on the server
 * and the cleared form, and checks the toasts that stop a send when the subject or description is
 * empty.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ParentCommunicationTest extends AppTestBase {

    @Test
    public void aMessageReachesTheSchoolAndTheFormClears() throws Exception {
        Fragment form = openSection("Parent Communication");
        EditText subject = form.getView().findViewById(R.id.parentsubject);
        subject.setText("Bus timing");
        ((EditText) form.getView().findViewById(R.id.parentdesc)).setText("The bus came late today.");
        form.getView().findViewById(R.id.send_parent).performClick();
        // Sending completes later, so the test waits for the toast; the subject field is empty
        // afterwards.
        waitFor(() -> "Your Message Sent Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", subject.getText().toString());
        // Reading index 0 expects this test's message to be the table's first row.
        JSONObject sent = server.table("messages").getJSONObject(0);
        assertEquals("103 Bus timing The bus came late today.",
                sent.getString("user_id") + " " + sent.getString("title") + " " + sent.getString("description"));
    }

    @Test
    public void anEmptySubjectOrDescriptionIsNotSent() throws Exception {
        Fragment form = openSection("Parent Communication");
        form.getView().findViewById(R.id.send_parent).performClick();
        // The subject is checked before the description, and each toast is read right after the
        // click.
        assertEquals("Enter Subject", ShadowToast.getTextOfLatestToast());
        ((EditText) form.getView().findViewById(R.id.parentsubject)).setText("Bus timing");
        form.getView().findViewById(R.id.send_parent).performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        // Neither refused send stored a message.
        assertEquals(0, server.table("messages").length());
    }
}
