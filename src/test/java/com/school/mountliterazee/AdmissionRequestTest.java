/*
 * Drives the admission-request form against the in-process school server. openForm reaches the
 * form from the public drawer, type and submit fill and press it, and each test reads the toast,
 * the field errors or the server's admissions table. openForm must run first in each test, because
 * type and submit look up views in the form it stores. One test sends a full request and then
 * checks the stored row and the way back. The other checks the order of the missing-field messages
 * and that a bad email stores nothing.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdmissionRequestTest extends AppTestBase {

    /**
     * Set by openForm; the navigation checks read its action bar and its shown fragment.
     */
    AccountsActivity drawer;
    /**
     * Root view of the shown AdmissionRequest fragment; it stays null until openForm runs, so type
     * and submit can't be used before it.
     */
    View form;

    /** Admission Information, then APPLY, from the public drawer. */
    void openForm() throws Exception {
        drawer = PublicPagesTest.publicDrawer("9123456780");
        Fragment info = PublicPagesTest.open(drawer, "Admission Information");
        info.getView().findViewById(R.id.ad_req).performClick();
        // The APPLY click only starts the switch, so waiting for an AdmissionRequest keeps form
        // from being read off the previous screen.
        waitFor(() -> PublicPagesTest.shown(drawer) instanceof AdmissionRequest);
        form = PublicPagesTest.shown(drawer).getView();
    }

    void type(int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    String submit() {
        form.findViewById(R.id.ad_submit).performClick();
        // Returns the latest toast even if this click raised none, which is why the first test
        // waits for its own success text.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anAdmissionRequestReachesTheSchool() throws Exception {
        openForm();
        assertEquals("Admission Request", drawer.getSupportActionBar().getTitle());
        type(R.id.ad_student_name, "Riya Desai");
        type(R.id.ad_sms_no, "9988776655");
        type(R.id.ad_email, "riya.desai@mail.example");
        type(R.id.ad_remarks, "Coming from Pune");
        ((Spinner) form.findViewById(R.id.standard_spinner)).setSelection(5);
        // The spinner was set to position 5, which the assertion below expects to be stored as
        // "Standard 2".
        submit();
        waitFor(() -> "Your Admission Request Sent Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the last row of the admissions table, so rows stored by earlier tests in the class
        // don't affect the check.
        JSONObject sent = server.table("admissions").getJSONObject(server.table("admissions").length() - 1);
        // The six fields are joined with "|" so one comparison checks them all; the trailing "|"
        // means imei_no was stored empty.
        assertEquals("Riya Desai|9988776655|riya.desai@mail.example|Standard 2|Coming from Pune|",
                String.join("|", sent.getString("student_name"), sent.getString("sms_no"), sent.getString("email"),
                        sent.getString("admission_standard"), sent.getString("remarks"), sent.getString("imei_no")));
        // After a successful send the name field is cleared.
        assertEquals("", ((EditText) form.findViewById(R.id.ad_student_name)).getText().toString());
        // A volume key must leave the form in place; only Back, below, returns to Admission
        // Information, and the activity stays open.
        drawer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(PublicPagesTest.shown(drawer) instanceof AdmissionRequest);
        back(drawer);
        waitFor(() -> PublicPagesTest.shown(drawer) instanceof Collge_admission_Info);
        assertTrue(!drawer.isFinishing());
        assertEquals("Admission Information", drawer.getSupportActionBar().getTitle());
    }

    @Test
    public void theFormAsksForEachFieldInTurnAndAValidEmail() throws Exception {
        openForm();
        // Counted before any submit, so the last check proves that none of the rejected submits
        // stored a row.
        int stored = server.table("admissions").length();
        // Each submit names the first empty field in the order name, mobile, email, standard, and
        // filling that field moves the message on to the next.
        assertEquals("Enter Student Name", submit());
        type(R.id.ad_student_name, "Riya Desai");
        assertEquals("Enter Your Mobile Number", submit());
        type(R.id.ad_sms_no, "9988776655");
        assertEquals("Enter Your Email", submit());
        type(R.id.ad_email, "riya.desai");
        assertEquals("Select Standard", submit());
        ((Spinner) form.findViewById(R.id.standard_spinner)).setSelection(5);
        // Runs the main looper once so the spinner's new selection reaches the form before the
        // next submit.
        waitFor(() -> true);
        submit();
        // With every field filled, the malformed email "riya.desai" is flagged as an error on the
        // email field itself.
        assertEquals("Invalid Email", ((EditText) form.findViewById(R.id.ad_email)).getError().toString());
        assertEquals(stored, server.table("admissions").length());
    }
}
