/*
 * Checks the student drawer's dashboard and its bottom bar against the server data. It covers the
 * child's day, pull-to-refresh with a reachable and an unreachable server, the feedback form and
 * its closed notice, a feedback click made just before the screen stops, sharing, Home and Back,
 * and a volume key. Tests log in either as the one-child parent 9123456780 or through the
 * two-child picker in child. splash.MainIp is changed only inside a try whose finally restores it,
 * because it is static and would otherwise carry into later tests.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The dashboard, its refresh, and the bottom bar's home, share and feedback on the student drawer. */
public class DashboardTest extends AppTestBase {

    /** Logs in as the parent of Aarav (0) and Diya (1) and picks one. */
    private static AccountStudent child(int position) throws Exception {
        // launch starts the picker from the intent Login fired for the two-child mobile.
        MultipleStudent picker = launch(loginAs("9876543210"));
        // The shadow's performItemClick fires the list's item listener as if that row were tapped.
        shadowOf((ListView) picker.findViewById(R.id.student_list)).performItemClick(position);
        return launch(nextStarted(picker));
    }

    private static View shown(AccountStudent drawer) {
        // View of whichever fragment is in frame_container at the moment, which changes as
        // sections are chosen.
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /**
     * A finger drawn down the list from its top. Robolectric does not end the spinner's view animation, whose end
     * hands the pull to the screen's refresh listener, so the test ends it.
     */
    private static void pullDown(ViewGroup swipe) throws Exception {
        // All events share one down time t. The moves step 30 px from y=30 to y=690, 23 in all,
        // and the lift comes at y=700, so the drag is long enough to count as a pull.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 700; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        // onAnimationEnd is not public on View, so it is called by reflection on each child that
        // still has an animation, the spinner among them.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) {
                end.invoke(swipe.getChildAt(i));
            }
        }
    }

    @Test
    public void theDashboardShowsTheChildsDayFromTheServer() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        // Waits until the attendance line for today is shown, then reads the whole screen once for
        // the checks below.
        waitFor(() -> visibleTexts(shown(drawer)).contains("Today : Not marked"));
        String day = visibleTexts(shown(drawer));
        // Kabir: four days marked, one absent; Standard 5 has Maths and English homework and an EVS assignment today
        assertTrue(day, day.contains("Kabir Mehta\nStd : 5\nDiv : A\nEnglish\nGR No.: GR-2217\n"));
        // Total 4 is the 3 present days plus the 1 absent day.
        assertTrue(day, day.contains("Total: \n4\nPresent: \n3\nAbsent: \n1\n"));
        assertTrue(day, day.contains("Science Exhibition,Library Week\n"));
        assertTrue(day, day.contains("Homework\n" + today() + "\nSubjects\nMaths\nEnglish\n"));
        assertTrue(day, day.contains("Subjects\nEVS\n"));
        // The pager becomes visible on its own timing, so it gets a separate wait.
        waitFor(() -> shown(drawer).findViewById(R.id.view_pager_student).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pullingDownFetchesTheDayAgain() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        waitFor(() -> visibleTexts(shown(drawer)).contains("No remarks for today"));
        // A new remark dated today goes straight into the server's table, so only a fresh fetch
        // can show it.
        server.table("remarks").put(new JSONObject().put("STUDENT_ID", "103").put("NOTIFICATION_TYPE", "Good Work")
                .put("notification_date", today()).put("NOTIFICATION_DESCRIPTION", "Helped a classmate"));
        pullDown((ViewGroup) shown(drawer).findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> visibleTexts(shown(drawer)).contains("Helped a classmate"));
    }

    @Test
    public void aRefreshThatCannotReachTheSchoolStopsItsSpinner() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        waitFor(() -> shown(drawer) != null);
        SwipeRefreshLayout swipe = shown(drawer).findViewById(R.id.swipe_refresh_layout);
        // The first load's spinner must stop first, or the isRefreshing check after the pull could
        // see that earlier spin.
        waitFor(() -> !swipe.isRefreshing());
        String address = splash.MainIp;
        // Points the app at a port nothing listens on, so the refresh request is refused at once.
        splash.MainIp = refusedAddress();
        try {
            pullDown(swipe);
            // The spinner is on right after the pull, and the failed request must still turn it
            // off.
            assertTrue(swipe.isRefreshing());
            waitFor(() -> !swipe.isRefreshing());
        } finally {
            splash.MainIp = address;
        }
    }

    @Test
    public void feedbackAnsweredWhileTheAppIsAwayOpensTheForm() throws Exception {
        MultipleStudent picker = launch(loginAs("9876543210"));
        shadowOf((ListView) picker.findViewById(R.id.student_list)).performItemClick(1);
        // The ActivityController is kept so the test can pause and stop this screen later.
        ActivityController<AccountStudent> screen = Robolectric.buildActivity(AccountStudent.class, nextStarted(picker)).setup();
        AccountStudent drawer = screen.get();
        shown(drawer).findViewById(R.id.bottom3).performClick();
        // Pause, state save and stop follow the click at once, and the Feedback fragment must
        // still end up in frame_container.
        screen.pause().saveInstanceState(new Bundle()).stop();
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Feedback);
    }

    @Test
    public void feedbackOpensTheFormThatMailsTheSchool() throws Exception {
        AccountStudent drawer = child(1);
        shown(drawer).findViewById(R.id.bottom3).performClick();
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Feedback);
        View form = shown(drawer);
        // Sending with every field empty names the first missing one, the name.
        form.findViewById(R.id.send).performClick();
        assertEquals("Enter Your Name", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.cuser)).setText("Rakesh Shah");
        ((EditText) form.findViewById(R.id.csubject)).setText("Bus timing");
        ((EditText) form.findViewById(R.id.cmessage)).setText("Please send the new bus timing.");
        form.findViewById(R.id.send).performClick();
        // The send starts an intent that wraps the mail intent in EXTRA_INTENT; the
        // scheme-specific part of the mail's data URI is the school's address.
        Intent mail = shadowOf(drawer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@school.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Bus timing", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please send the new bus timing.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackClosedByTheSchoolIsExplained() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        shown(drawer).findViewById(R.id.bottom3).performClick();
        // For this child the school has closed feedback, so a dialog with the message is shown
        // instead of the form.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_msg) != null);
        assertEquals("Feedback is closed for your class this term.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_msg)).getText().toString());
    }

    @Test
    public void shareOffersTheAppsLink() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        shown(drawer).findViewById(R.id.bottom2).performClick();
        // The share starts at once, with the SEND intent and the store link wrapped in
        // EXTRA_INTENT.
        Intent share = shadowOf(drawer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Download the school app\nhttps://play.google.com/store/apps/details?id=com.school.mountliterazee",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeRestartsTheDrawerAndBackLeavesForTheSchoolDrawer() throws Exception {
        AccountStudent drawer = child(0);
        // Home is pressed from Profile, not from the dashboard.
        openSection(drawer, "Profile");
        shown(drawer).findViewById(R.id.bottom1).performClick();
        // Home finishes this drawer and starts a new one for the same user, 101.
        Intent home = nextStarted(drawer);
        assertTrue(drawer.isFinishing());
        assertEquals("101", home.getStringExtra("USER_ID"));
        AccountStudent again = launch(home);
        // toolbar_title is a static field of MaterialNavigationDrawer, so it is read from the
        // class once the new drawer has started.
        assertEquals("Aarav Shah", MaterialNavigationDrawer.toolbar_title.getText().toString());
        // Back on the restarted drawer opens AccountsActivity for the same user id.
        back(again);
        Intent school = nextStarted(again);
        assertEquals(AccountsActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("101", school.getStringExtra("USER_ID"));
    }

    @Test
    public void aVolumeKeyLeavesTheSectionAsItIs() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        openSection(drawer, "Profile");
        drawer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The drawer is neither finishing nor starting another screen, so the key changed nothing.
        assertTrue(!drawer.isFinishing() && shadowOf(drawer).peekNextStartedActivity() == null);
    }

    private static String today() {
        // Uses the dd-MM-yyyy form, which is how the dashboard's homework date and the remark's
        // notification_date are written.
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }
}
