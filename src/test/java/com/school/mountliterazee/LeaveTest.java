/*
 * Submits leave applications through the Leave Application form, then checks the toasts and the
 * leaves table that server records. apply fills both dates, the reason and the description, and
 * taps Submit. attachPhoto goes through the attach dialog and a simulated gallery result, so it
 * must run before apply when a photo is wanted. lastLeave reads the newest stored row. Each test
 * asks for its own days, given as offsets from DAY.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.LocalDate;

public class LeaveTest extends AppTestBase {

    /**
     * Every requested day is an offset from this date, 30 days after the day the tests run.
     */
    static final LocalDate DAY = LocalDate.now().plusDays(30);

    @Test
    public void aLeaveWithAPhotoReachesTheSchool() throws Exception {
        Fragment form = openSection("Leave Application");
        attachPhoto(form);
        apply(form, DAY, DAY.plusDays(1), "Fever");
        waitFor(() -> "Leave request submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // A cleared From field shows the form resets after a successful submit.
        assertEquals("", ((EditText) form.getView().findViewById(R.id.fdate)).getText().toString());
        JSONObject leave = lastLeave();
        // Joining the stored fields lets one assertion report the whole row. The 1 in leave_type
        // matches spinner position 1, which apply picks, and from and to are stored in the dmy
        // format.
        assertEquals("103 " + dmy(DAY) + " " + dmy(DAY.plusDays(1)) + " 1 Fever", leave.getString("user_id") + " "
                + leave.getString("from") + " " + leave.getString("to") + " " + leave.getString("leave_type") + " "
                + leave.getString("leave_desc"));
        // The stored name is generated as leave_, digits and .jpg, although the picked file is a
        // PNG.
        assertTrue(leave.getString("image_name").matches("leave_\\d+\\.jpg"));
        // Downloading from the uploads folder shows the image bytes reached the server, not only a
        // name.
        try (InputStream photo = new java.net.URL(server.baseUrl() + "mlzserp/Products/cms/uploads/leave/"
                + leave.getString("image_name")).openStream()) {
            assertTrue(photo.readAllBytes().length > 0);
        }
    }

    @Test
    public void theSameDaysAgainAreRefusedAndTheNextLeaveSendsNoOldPhoto() throws Exception {
        Fragment form = openSection("Leave Application");
        attachPhoto(form);
        apply(form, DAY.plusDays(10), DAY.plusDays(10), "Fever");
        waitFor(() -> "Leave request submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        apply(form, DAY.plusDays(10), DAY.plusDays(10), "Fever again");
        // The same from and to days as an accepted request are refused with this toast.
        waitFor(() -> "Leave Application already requested.".equals(ShadowToast.getTextOfLatestToast()));
        apply(form, DAY.plusDays(12), DAY.plusDays(12), "Wedding");
        waitFor(() -> "Leave request submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject last = lastLeave();
        assertEquals("Wedding", last.getString("leave_desc"));
        // No photo is attached before the third request, and the empty image_name shows the first
        // request's photo is not sent again.
        assertEquals("", last.getString("image_name"));
    }

    @Test
    public void theFormAsksForEachMissingField() throws Exception {
        Fragment form = openSection("Leave Application");
        apply(form, DAY.plusDays(20), DAY.plusDays(20), "Fever");
        waitFor(() -> "Leave request submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Counting rows first lets the last assertion show that none of the refused submits stored
        // anything.
        int leaves = server.table("leaves").length();
        View submit = form.getView().findViewById(R.id.leave_submit);
        // The checks run in order: From date, To date, reason, then description. Each tap stops at
        // the first missing field, and its toast is read right after the click, without a wait.
        submit.performClick();
        assertEquals("Enter From Date.", ShadowToast.getTextOfLatestToast());
        pickDate(form.getView().findViewById(R.id.fdate), DAY.plusDays(21));
        submit.performClick();
        assertEquals("Enter To Date.", ShadowToast.getTextOfLatestToast());
        pickDate(form.getView().findViewById(R.id.tdate), DAY.plusDays(21));
        submit.performClick();
        assertEquals("Select Reason for Leave.", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.getView().findViewById(R.id.spinner_reason)).setSelection(2, false);
        waitFor(() -> true);
        submit.performClick();
        assertEquals("Enter Description.", ShadowToast.getTextOfLatestToast());
        assertEquals(leaves, server.table("leaves").length());
    }

    /** Picks the days, Medical Leave and the description, and taps Submit. */
    static void apply(Fragment form, LocalDate from, LocalDate to, String description) {
        pickDate(form.getView().findViewById(R.id.fdate), from);
        pickDate(form.getView().findViewById(R.id.tdate), to);
        ((Spinner) form.getView().findViewById(R.id.spinner_reason)).setSelection(1, false);
        // The always-true wait lets the spinner selection settle before the description and
        // Submit.
        waitFor(() -> true);
        ((EditText) form.getView().findViewById(R.id.leave_desc)).setText(description);
        form.getView().findViewById(R.id.leave_submit).performClick();
    }

    /** Select Picture, Gallery, and a photo chosen in the gallery. */
    static void attachPhoto(Fragment form) throws Exception {
        // An 8 by 8 PNG in the app cache is the file the gallery result points to. It is rewritten
        // on each call.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.getView().findViewById(R.id.attach_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the gallery request has been started before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = form.getActivity();
        // The request is taken from the activity's queue of started-for-result intents, and its
        // action must be ACTION_PICK.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Feeding back RESULT_OK with the file's URI stands in for the user's pick. The visible
        // preview shows the form accepted it.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.img_leave).getVisibility());
    }

    static JSONObject lastLeave() throws Exception {
        // Takes the row at length minus one, the newest. It fails if the table is empty.
        return server.table("leaves").getJSONObject(server.table("leaves").length() - 1);
    }

    static String dmy(LocalDate day) {
        // Two-digit day, two-digit month and four-digit year, joined by dashes, as the leaves
        // table stores from and to.
        return day.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }
}
