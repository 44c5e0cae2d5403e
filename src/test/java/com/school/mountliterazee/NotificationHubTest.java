/*
 * Drives the notification hub in the public drawer. The tests check which notifications a parent
 * of two children sees, where a tap leads, and how read marks are stored by the server and drawn
 * as row backgrounds. freshServer restarts the server before each test, so read marks start from
 * the seed data. openHub goes through login, the picker, Aarav's drawer and back into the public
 * drawer, then opens the hub there. row and tap build rows from the adapter instead of reading
 * drawn children, so rows that are off screen are found too.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NotificationHubTest extends AppTestBase {

    /**
     * Set by openHub and used by tap and back; a test that never calls openHub leaves it null.
     */
    AccountsActivity drawer;

    /** A replacement with only the seed's read marks for each test. */
    @Before
    public void freshServer() throws Exception {
        // Stopping before starting replaces the running server, so each test begins with the
        // seed's tables.
        stopServer();
        startServer();
    }

    /** The hub from the public drawer of the parent of Aarav (101) and Diya (102), reached from Aarav's drawer. */
    ListView openHub() throws Exception {
        MultipleStudent picker = launch(loginAs("9876543210"));
        ((ListView) picker.findViewById(R.id.student_list)).performItemClick(null, 0, 0);
        AccountStudent aarav = launch(nextStarted(picker));
        // Going back from Aarav's drawer starts the public drawer, which is launched from the
        // intent that back produced.
        back(aarav);
        drawer = launch(nextStarted(aarav));
        // The wait ends once the drawer shows a fragment, so open has a screen to work from.
        waitFor(() -> PublicPagesTest.shown(drawer) != null);
        return hub(PublicPagesTest.open(drawer, "Notification Hub"));
    }

    ListView hub(Fragment shown) {
        ListView list = shown.getView().findViewById(R.id.notification_list);
        // The list must be visible and hold items before rows are looked up.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
        return list;
    }

    /** The row that shows the text, as the list draws it. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, which reflects the adapter's
            // data at the time of the call.
            View row = list.getAdapter().getView(i, null, list);
            if (visibleTexts(row).contains(text)) {
                return row;
            }
        }
        // Null when no row contains the text. The first test uses this to show a notification is
        // not listed.
        return null;
    }

    /** A table the replacement keeps, for a wait. */
    static JSONArray stored(String table) {
        try {
            return server.table(table);
        } catch (JSONException e) {
            // Rethrowing as an unchecked AssertionError lets the table be read inside wait
            // conditions.
            throw new AssertionError(e);
        }
    }

    /** The read marks the replacement keeps, as notification/student. */
    static String reads() {
        // JSONArray's toString writes each slash as a backslash and a slash. Undoing that lets a
        // mark be matched as plain text, such as 3/102.
        return stored("reads").toString().replace("\\/", "/");
    }

    static boolean read(View row) {
        // A white background counts as read, and any other color as unread. The row background
        // must be a ColorDrawable.
        return ((ColorDrawable) row.getBackground()).getColor() == Color.WHITE;
    }

    Fragment tap(ListView list, String text) {
        // Every row containing the text is clicked, not only the first. The id passed is the
        // position.
        for (int i = 0; i < list.getCount(); i++) {
            if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
            }
        }
        // The always-true wait lets the click's fragment change settle before the shown fragment
        // is read.
        waitFor(() -> true);
        return PublicPagesTest.shown(drawer);
    }

    void back() {
        back(drawer);
        // The hub showing again while the drawer is not finishing means back left the opened
        // screen rather than closing the drawer.
        waitFor(() -> PublicPagesTest.shown(drawer) instanceof NotificationFragment);
        assertTrue(!drawer.isFinishing());
    }

    @Test
    public void aTappedNotificationOpensThatChildsScreenAndIsMarkedRead() throws Exception {
        ListView list = openHub();
        assertTrue(row(list, "Aarav was absent today") != null && row(list, "A new remark for Diya") != null
                && row(list, "closed on Founders Day") != null && row(list, "Science homework") == null);
        Fragment remarks = tap(list, "A new remark for Diya");
        assertEquals("Student Remarks", drawer.getSupportActionBar().getTitle());
        assertEquals("102", remarks.getArguments().getString("USER_ID"));
        waitFor(() -> visibleTexts(remarks.getView()).contains("Won the science quiz"));
        // The mark 3/102 pairs notification 3 with student 102, Diya, whose remark was opened.
        assertTrue(reads().contains("3/102"));
    }

    @Test
    public void rowsShowUnreadUntilTappedThenRead() throws Exception {
        ListView list = openHub();
        assertTrue(!read(row(list, "Aarav was absent today")) && !read(row(list, "closed on Founders Day")));
        tap(list, "closed on Founders Day");
        // Founders Day is marked for 101, Aarav, whose drawer led to this public drawer.
        waitFor(() -> reads().contains("6/101"));
        // Going to Home and back reloads the hub, so row colors come from the stored read marks.
        PublicPagesTest.open(drawer, "Home");
        ListView again = hub(PublicPagesTest.open(drawer, "Notification Hub"));
        waitFor(() -> read(row(again, "closed on Founders Day")));
        assertTrue(!read(row(again, "Aarav was absent today")));
    }

    @Test
    public void eachTypeOpensItsScreenAndOthersStayOnTheHub() throws Exception {
        ListView list = openHub();
        assertTrue(tap(list, "Aarav was absent today") instanceof Attendance);
        back();
        // The project notification opens Assignment for Diya, student 102.
        assertTrue(tap(hub(PublicPagesTest.shown(drawer)), "Science project") instanceof Assignment);
        assertEquals("102", PublicPagesTest.shown(drawer).getArguments().getString("USER_ID"));
        back();
        assertTrue(tap(hub(PublicPagesTest.shown(drawer)), "A new remark for Diya") instanceof ChildRemark);
        back();
        // A Founders Day tap stays on the hub, so no back is needed before the next tap.
        assertTrue(tap(hub(PublicPagesTest.shown(drawer)), "closed on Founders Day") instanceof NotificationFragment);
        Fragment homework = tap(hub(PublicPagesTest.shown(drawer)), "New Maths homework");
        // The homework notification opens the Home fragment, titled HomeWork.
        assertTrue(homework instanceof Home && drawer.getSupportActionBar().getTitle().equals("HomeWork"));
    }

    @Test
    public void offlineTheCachedListShowsAndATapIsSentWhenBackOnline() throws Exception {
        openHub();
        NetworkInfo connection = offline();
        PublicPagesTest.open(drawer, "Home");
        ListView list = hub(PublicPagesTest.open(drawer, "Notification Hub"));
        // Offline, the hub still lists the cached notifications and shows this toast.
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
        tap(list, "closed on Founders Day");
        // The tapped row is drawn as read at once, although the server has no mark for it yet.
        assertTrue(read(row(list, "closed on Founders Day")));
        // Instead of a request, the tap starts ServiceTest, whose intent is taken here to run
        // later.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceTest.class.getName(), service.getComponent().getClassName());
        assertTrue(!reads().contains("6/101"));
        online(connection);
        // The service is created and started by hand with the saved intent (flags 0, start id 1)
        // once online, and only then does the mark reach the server.
        Robolectric.buildService(ServiceTest.class, service).create().startCommand(0, 1);
        waitFor(() -> reads().contains("6/101"));
        PublicPagesTest.open(drawer, "Home");
        ListView again = hub(PublicPagesTest.open(drawer, "Notification Hub"));
        waitFor(() -> read(row(again, "closed on Founders Day")));
    }

    @Test
    public void theDashboardBellOpensTheHub() throws Exception {
        AccountStudent kabir = launch(loginAs("9123456780"));
        // The bell is clicked only after the dashboard fragment is showing.
        waitFor(() -> kabir.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Activity_Students_new);
        shadowOf(kabir).clickMenuItem(R.id.action_note);
        waitFor(() -> kabir.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof NotificationFragment);
        ListView list = hub(kabir.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        // Kabir's own notification appears in the hub that the bell opens.
        waitFor(() -> row(list, "New Science homework") != null);
        assertEquals("Notification Hub", kabir.getSupportActionBar().getTitle());
    }

    @Test
    public void theHomeIconReturnsToTheSchoolDrawer() throws Exception {
        openHub();
        // bottom1 starts the school drawer again for USER_ID 101, the child whose drawer led here.
        PublicPagesTest.shown(drawer).getView().findViewById(R.id.bottom1).performClick();
        Intent home = nextStarted(drawer);
        assertEquals(AccountsActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("101", home.getStringExtra("USER_ID"));
    }
}
