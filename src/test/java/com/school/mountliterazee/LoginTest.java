/*
 * Each test starts the splash activity with permissions granted, then launches the Login screen
 * that splash starts next, and works that screen's widgets. typed and signIn are the shared first
 * steps. signIn returns once the button's label has become Enter OTP. codeFor reads back the
 * stored code, so a test can type the right code or a wrong one. Logged-in flows come from
 * loginAs, and each intent an activity starts is followed with nextStarted and launch.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and routing, the registered-number mark, the login code, resend, and the child picker. */
public class LoginTest extends AppTestBase {

    /** splash, then Login with the mobile typed. */
    private static Login typed(String mobile) throws Exception {
        grantPermissions();
        // setup takes splash through its lifecycle, and the intent it starts is launched as the
        // Login activity.
        Login login = launch(nextStarted(Robolectric.buildActivity(splash.class).setup().get()));
        ((EditText) login.findViewById(R.id.editTextuserLogin)).setText(mobile);
        return login;
    }

    /** Taps Sign In and waits for the code to be asked for. */
    private static Button signIn(Login login) {
        Button signIn = login.findViewById(R.id.buttonSignIn);
        signIn.performClick();
        // The label changing to Enter OTP marks the move from the number step to the code step.
        waitFor(() -> signIn.getText().toString().equals("Enter OTP"));
        return signIn;
    }

    @Test
    public void aTypedNumberIsMarkedRegisteredOrNot() throws Exception {
        Login login = typed("9123456780");
        ImageView mark = login.findViewById(R.id.right);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        // getCreatedFromResId tells which drawable resource the mark was built from, so the two
        // marks can be told apart.
        assertEquals(R.drawable.ic_cab_done_mtrl_alpha, shadowOf(mark.getDrawable()).getCreatedFromResId());
        ((EditText) login.findViewById(R.id.editTextuserLogin)).setText("9000000001");
        // Changing the text alone, with no tap, makes the mark switch to the other drawable for a
        // number the server does not know.
        waitFor(() -> shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_cab_done_holo);
    }

    @Test
    public void signInAsksForTheCodeTheSchoolStored() throws Exception {
        Login login = typed("9123456780");
        signIn(login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.otp_layout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.mobile_no).getVisibility());
        // codeFor reads what the school stored for the number, which must be four characters long.
        assertEquals(4, codeFor("9123456780").length());
    }

    @Test
    public void anEmptyOrUnregisteredNumberIsRefused() throws Exception {
        Login login = typed("");
        Button signIn = login.findViewById(R.id.buttonSignIn);
        // For an empty number the toast is read straight after the click, with no wait.
        signIn.performClick();
        assertEquals("Enter Your Mobile Number.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editTextuserLogin)).setText("9000000001");
        signIn.performClick();
        // The unknown number's refusal arrives later in a dialog, so the test waits until a dialog
        // with alert_msg exists.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg) != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Invalid register mobile number.", ((TextView) shown.findViewById(R.id.alert_msg)).getText().toString());
        assertEquals("Sign In", signIn.getText().toString());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        Login login = typed("9123456780");
        Button signIn = signIn(login);
        ((EditText) login.findViewById(R.id.editTextPasswordToLogin)).setText(codeFor("9123456780") + "1");
        signIn.performClick();
        assertEquals("Your OTP Code is Invalid.", ShadowToast.getTextOfLatestToast());
        // A refused code starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resendGoesBackToTheNumber() throws Exception {
        Login login = typed("9123456780");
        signIn(login);
        login.findViewById(R.id.resend).performClick();
        // Resend starts a new Login and finishes the current one, and the new screen is back at
        // the number step.
        Login again = launch(nextStarted(login));
        assertTrue(login.isFinishing());
        assertEquals("Sign In", ((Button) again.findViewById(R.id.buttonSignIn)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.mobile_no).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.otp_layout).getVisibility());
    }

    @Test
    public void aParentOfTwoPicksAChildAndSeesThatChildsDashboard() throws Exception {
        Intent next = loginAs("9876543210");
        assertEquals("Login Successful.", ShadowToast.getTextOfLatestToast());
        MultipleStudent picker = launch(next);
        // The picker shows each child's name followed by a second line.
        assertTrue(visibleTexts(picker.getWindow().getDecorView()).contains("Aarav Shah\nA\nDiya Shah\nB\n"));
        // Item 1 is the second child listed, and the drawer it opens carries USER_ID 102.
        shadowOf((ListView) picker.findViewById(R.id.student_list)).performItemClick(1);
        AccountStudent drawer = launch(nextStarted(picker));
        assertEquals("102", drawer.getIntent().getStringExtra("USER_ID"));
        // The wait ends once that child's data has loaded into the drawer.
        waitFor(() -> visibleTexts(drawer.getWindow().getDecorView()).contains("Won the science quiz"));
    }

    @Test
    public void aReturningParentOfTwoGoesStraightToThePicker() throws Exception {
        loginAs("9876543210");
        // A new splash after a login finds the saved session and starts only the picker, with
        // nothing after it.
        splash again = Robolectric.buildActivity(splash.class).setup().get();
        assertEquals(MultipleStudent.class.getName(), nextStarted(again).getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
