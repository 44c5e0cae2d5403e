/*
 * Tests the guest path: the logged-out landing dialog, the sign-up form's field checks, OTP
 * confirmation, a screen turn on the form, the guest menu, and the guest profile with its photo
 * upload. landing() reaches the landing by logging a parent in and out. signUp() builds on
 * landing() to fill and send the form, and enterCode() types the OTP stored in the server's guests
 * table. signedUpProfile() chains both and then opens the profile. Each helper returns the
 * activity or intent the next step needs. Each test uses its own mobile number, because guestRow
 * returns the first stored guest with that number.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class GuestTest extends AppTestBase {

    /** The logged-out landing as the code reaches it: a parent logs in, opens Exam Schedule and logs out. */
    static MainActivity landing() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        ListView sections = drawer.findViewById(R.id.drawer_list);
        for (int i = 0; i < sections.getCount(); i++) {
            Object item = sections.getItemAtPosition(i);
            // Only MaterialSection items have titles; other drawer items are skipped by the
            // instanceof check.
            if (item instanceof MaterialSection && ((MaterialSection) item).getTitle().equals("Exam Schedule")) {
                sections.performItemClick(null, i, i);
            }
        }
        // The log-out control is shown only once Exam Schedule is open, so the click waits until
        // it is on screen.
        waitFor(() -> drawer.findViewById(R.id.log_out) != null && drawer.findViewById(R.id.log_out).isShown());
        drawer.findViewById(R.id.log_out).performClick();
        // Logging out starts the landing screen; launching that intent gives the MainActivity
        // whose choice dialog is then the latest dialog.
        return launch(nextStarted(drawer));
    }

    /** The sign-up form filled in and sent: GuestActivity with its OTP panel showing. */
    static GuestActivity signUp(String name, String mobile) throws Exception {
        MainActivity main = landing();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_guest).performClick();
        GuestActivity guest = launch(nextStarted(main));
        Spinner standard = guest.findViewById(R.id.spn_standard);
        // The standards arrive from the server after launch, so the wait for more than one entry
        // ensures position 5 exists before it is selected.
        waitFor(() -> standard.getCount() > 1);
        ((EditText) guest.findViewById(R.id.editTextname)).setText(name);
        ((EditText) guest.findViewById(R.id.editTextmobile)).setText(mobile);
        ((EditText) guest.findViewById(R.id.edit_current_study)).setText("Little Flowers School");
        ((Spinner) guest.findViewById(R.id.spn_board)).setSelection(1);
        ((Spinner) guest.findViewById(R.id.spn_medium)).setSelection(2);
        standard.setSelection(5);
        // Board 1 and medium 2 are stored as CBSE and English; standard 5 must reach
        // selectedStandard through the spinner callback before submit.
        waitFor(() -> "Standard 5".equals(guest.selectedStandard));
        guest.findViewById(R.id.btn_submit).performClick();
        // A valid form shows the OTP panel on the same screen rather than starting a new one.
        waitFor(() -> guest.findViewById(R.id.lnr_otp).isShown());
        return guest;
    }

    /** The guest the replacement stored for the mobile. */
    static JSONObject guestRow(String mobile) throws Exception {
        for (int i = 0; i < server.table("guests").length(); i++) {
            // Returns the first row with that mobile, or null after the loop, in which case
            // enterCode throws NullPointerException.
            if (server.table("guests").getJSONObject(i).getString("MOBILE").equals(mobile)) {
                return server.table("guests").getJSONObject(i);
            }
        }
        return null;
    }

    /** Types the code the school sent (read from the replacement, as the guest reads the SMS) and sends it. */
    static Intent enterCode(GuestActivity guest, String mobile) throws Exception {
        ((EditText) guest.findViewById(R.id.editTextotp)).setText(guestRow(mobile).getString("OTP"));
        guest.findViewById(R.id.otp).performClick();
        // A correct code starts the next screen, and that intent is returned for the caller to
        // check or launch.
        return nextStarted(guest);
    }

    /** A guest signed up with the code, then the profile screen opened from the guest menu (which nothing opens). */
    static GuestProfileActivity signedUpProfile(String mobile) throws Exception {
        enterCode(signUp("Meera Joshi", mobile), mobile);
        GuestMenuActivity menu = launch(new Intent(RuntimeEnvironment.getApplication(), GuestMenuActivity.class));
        menu.findViewById(R.id.bottom_profile).performClick();
        // The profile button starts the profile screen, which is launched from the menu's started
        // intent.
        return launch(nextStarted(menu));
    }

    @Test
    public void theLandingOffersGuestSignUpAndParentLogin() throws Exception {
        MainActivity main = landing();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(choice.getWindow().getDecorView()).contains("Continue as"));
        choice.findViewById(R.id.img_guest).performClick();
        assertEquals(GuestActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The same dialog is still usable after the guest choice, so the parent choice is tried on
        // it next.
        choice.findViewById(R.id.img_parent).performClick();
        assertEquals(Login.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aGuestSignsUpWithTheCodeAndLandsOnThePublicDrawer() throws Exception {
        GuestActivity guest = signUp("Meera Joshi", "9000000001");
        Intent next = enterCode(guest, "9000000001");
        assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
        JSONObject row = guestRow("9000000001");
        // The stored row holds the entered name and the chosen board, medium and standard, and an
        // empty IMEI_NO, hence the trailing space.
        assertEquals("Meera Joshi CBSE English Standard 5 ",
                row.getString("NAME") + " " + row.getString("BOARD") + " " + row.getString("MEDIUM") + " "
                        + row.getString("STANDARD") + " " + row.getString("IMEI_NO"));
        AccountsActivity drawer = launch(next);
        assertTrue(visibleTexts(drawer.findViewById(R.id.drawer_list)).contains("Parents Login"));
        // A fresh splash after sign-up goes straight to AccountsActivity, which shows the
        // signed-in state was saved.
        splash again = Robolectric.buildActivity(splash.class).setup().get();
        assertEquals(AccountsActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void theSignUpFormAsksForEachFieldAndTheCode() throws Exception {
        MainActivity main = landing();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_guest).performClick();
        GuestActivity guest = launch(nextStarted(main));
        waitFor(() -> ((Spinner) guest.findViewById(R.id.spn_standard)).getCount() > 1);
        // Each step is {text for the previous field, error expected on the next field}; for
        // example, step 1 types a name, so the failing check moves from the name to the mobile.
        String[][] steps = {{"", "Pls Enter Student Name"}, {"Meera", "Pls Enter Mobile No"},
                {"9000000002", "Pls Enter School Name"}, {"Little Flowers", "Pls Select Board"}};
        int[] fields = {R.id.editTextname, R.id.editTextmobile, R.id.edit_current_study, R.id.spn_board};
        for (int i = 0; i < steps.length; i++) {
            // Step 0 types nothing, so the name check fails first.
            if (i > 0) {
                ((EditText) guest.findViewById(fields[i - 1])).setText(steps[i][0]);
            }
            guest.findViewById(R.id.btn_submit).performClick();
            View field = guest.findViewById(fields[i]);
            // A spinner shows its error on its selected item's TextView, so that view is read
            // instead of the spinner.
            TextView shown = field instanceof Spinner ? (TextView) ((Spinner) field).getSelectedView() : (TextView) field;
            // String.valueOf turns a missing error into "null", which fails the comparison instead
            // of throwing.
            assertEquals(steps[i][1], String.valueOf(shown.getError()));
        }
        ((Spinner) guest.findViewById(R.id.spn_board)).setSelection(2);
        // Board position 2 is GSEB; the wait lets the selection callback store it before the next
        // submit.
        waitFor(() -> "GSEB".equals(guest.selectedItemboard));
        guest.findViewById(R.id.btn_submit).performClick();
        assertEquals("Pls Select Medium", String.valueOf(
                ((TextView) ((Spinner) guest.findViewById(R.id.spn_medium)).getSelectedView()).getError()));
        ((Spinner) guest.findViewById(R.id.spn_medium)).setSelection(1);
        waitFor(() -> "Gujarati".equals(guest.selectedItemmedium));
        guest.findViewById(R.id.btn_submit).performClick();
        assertEquals("Pls Select Standard", String.valueOf(
                ((TextView) ((Spinner) guest.findViewById(R.id.spn_standard)).getSelectedView()).getError()));
        ((Spinner) guest.findViewById(R.id.spn_standard)).setSelection(3);
        waitFor(() -> "Standard 3".equals(guest.selectedStandard));
        guest.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> guest.findViewById(R.id.lnr_otp).isShown());
        guest.findViewById(R.id.otp).performClick();
        assertEquals("Pls Enter OTP", String.valueOf(((EditText) guest.findViewById(R.id.editTextotp)).getError()));
        ((EditText) guest.findViewById(R.id.editTextotp)).setText("99999");
        guest.findViewById(R.id.otp).performClick();
        waitFor(() -> "OTP invalid".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCodeThatCannotReachTheSchoolSignsNoOneIn() throws Exception {
        GuestActivity guest = signUp("Meera Joshi", "9000000005");
        String address = splash.MainIp;
        // With a refused address, the code check's request fails after the form has already been
        // sent.
        splash.MainIp = refusedAddress();
        try {
            ((EditText) guest.findViewById(R.id.editTextotp)).setText(guestRow("9000000005").getString("OTP"));
            guest.findViewById(R.id.otp).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            splash.MainIp = address;
        }
        // The failed check must neither start another screen nor set hasLoggedIn in the guest
        // preferences.
        assertTrue(shadowOf(guest).peekNextStartedActivity() == null
                && !guest.getSharedPreferences(GuestActivity.PREFS_NAME, 0).getBoolean("hasLoggedIn", false));
    }

    @Test
    public void turningTheSignUpScreenListsEachStandardOnce() throws Exception {
        grantPermissions();
        ActivityController<GuestActivity> guest = Robolectric.buildActivity(GuestActivity.class).setup();
        waitFor(() -> ((Spinner) guest.get().findViewById(R.id.spn_standard)).getCount() > 1);
        int standards = ((Spinner) guest.get().findViewById(R.id.spn_standard)).getCount();
        // Recreating loads the standards again, and the count must match the first load, so a
        // reload that appended to the old list would fail.
        guest.recreate();
        waitFor(() -> ((Spinner) guest.get().findViewById(R.id.spn_standard)).getCount() > 1);
        assertEquals(standards, ((Spinner) guest.get().findViewById(R.id.spn_standard)).getCount());
    }

    @Test
    public void theGuestMenuOpensParentLoginAndTheNotificationHub() throws Exception {
        grantPermissions();
        // The intent splash starts is consumed so that the menu's intents come next.
        nextStarted(Robolectric.buildActivity(splash.class).setup().get());
        GuestMenuActivity menu = launch(new Intent(RuntimeEnvironment.getApplication(), GuestMenuActivity.class));
        menu.findViewById(R.id.bottom_parent).performClick();
        assertEquals(Login.class.getName(), nextStarted(menu).getComponent().getClassName());
        menu.findViewById(R.id.img_notification).performClick();
        waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof NotificationFragment);
        // Opening the notification hub also sets the activity title.
        assertEquals("Notification Hub", menu.getTitle().toString());
    }

    @Test
    public void aSignedUpGuestSeesTheirProfileFromTheMenu() throws Exception {
        String shown = visibleTexts(signedUpProfile("9000000003").getWindow().getDecorView());
        assertTrue(shown, shown.contains("Meera Joshi\n") && shown.contains("9000000003") && shown.contains("Little Flowers School")
                && shown.contains("CBSE") && shown.contains("English") && shown.contains("Standard 5"));
    }

    @Test
    public void aGuestPicksAPhotoAndUpdatesIt() throws Exception {
        GuestProfileActivity profile = signedUpProfile("9000000004");
        profile.findViewById(R.id.circleView_1).performClick();
        // The photo button starts a picker for a result, and its request intent is kept so the
        // test can answer it.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("meera", ".jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes());
        Uri picked = Uri.parse("content://gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        // The picked URI is resolved through the content resolver's MediaStore DATA column, so a
        // one-row cursor maps it to the temp file's path.
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{photo.getPath()}});
        shadowOf(profile.getContentResolver()).setCursor(picked, cursor);
        // RESULT_OK with the URI as data delivers the pick as if it came from the gallery.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        profile.findViewById(R.id.btn_update).performClick();
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload, the photo's server URL is saved under GuestImage, and fetching it must
        // return the uploaded bytes.
        String url = profile.getSharedPreferences("image", 0).getString("GuestImage", "");
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("photo bytes", new String(in.readAllBytes()));
        }
        // With the file deleted, the second update has nothing to upload and shows the retry
        // toast.
        photo.delete();
        profile.findViewById(R.id.btn_update).performClick();
        waitFor(() -> "pls try again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
