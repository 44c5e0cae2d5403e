/*
 * Drives the public drawer that a logged-in parent reaches, and checks each of its entries: the
 * page texts, the photo and video galleries, the map, the child's dashboard, guest sign-up after a
 * logout, and the exit dialog. publicDrawer gets to the drawer by logging in, pressing Back on the
 * student screen and launching the activity that Back started. open finds a drawer entry by its
 * title and clicks it. page waits until the page view's last loaded HTML holds an expected phrase.
 * Most tests chain the three helpers, so a screen's content is checked only after its fetch has
 * reached the WebView.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PublicPagesTest extends AppTestBase {

    /** The public drawer as a parent reaches it: Back on the child's home in the student drawer. */
    static AccountsActivity publicDrawer(String mobile) throws Exception {
        // loginAs gives the start intent for the parent with that mobile number, and launching it
        // opens the student drawer.
        AccountStudent student = launch(loginAs(mobile));
        // Back on the student home does not only finish the screen: it starts the public drawer,
        // and that started intent is launched on the next line.
        back(student);
        AccountsActivity drawer = launch(nextStarted(student));
        // The drawer's first screen may not be in frame_container right after launch, so the
        // helper returns only once shown finds a fragment there.
        waitFor(() -> shown(drawer) != null);
        return drawer;
    }

    /**
     * Returns whatever fragment fills the drawer's frame_container, or null before one has been
     * added.
     */
    static Fragment shown(AccountsActivity drawer) {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps the drawer entry of that title, and waits for the screen it shows. */
    static Fragment open(AccountsActivity drawer, String title) {
        ListView list = drawer.findViewById(R.id.drawer_list);
        // Only MaterialSection rows carry a title, so other row types are skipped. The loop does
        // not stop at a match, so every section with that title gets clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof MaterialSection
                    && ((MaterialSection) list.getItemAtPosition(i)).getTitle().equals(title)) {
                // Keeps the fragment shown before the click, so the wait below can tell when it
                // has been replaced.
                Fragment before = shown(drawer);
                // A click with a null view still goes through the list's item-click listener; the
                // position and the id are both i.
                list.performItemClick(null, i, i);
                // Some entries start another activity instead of swapping the fragment, so the
                // wait also ends when a started intent is pending. Peeking leaves that intent
                // queued for the test to read.
                waitFor(() -> shown(drawer) != before || shadowOf(drawer).peekNextStartedActivity() != null);
            }
        }
        // If no title matched, this is still the unchanged home screen.
        return shown(drawer);
    }

    /** The text the screen's page view shows once its fetch is in. */
    static String page(Fragment screen, String expected) {
        // Each public page is shown in a WebView with the id contactweb. Robolectric records the
        // WebView's last loadData call instead of rendering it.
        WebView web = screen.getView().findViewById(R.id.contactweb);
        // An earlier load that lacks the phrase does not end the wait; only content that contains
        // expected does.
        waitFor(() -> shadowOf(web).getLastLoadData() != null && shadowOf(web).getLastLoadData().data.contains(expected));
        return shadowOf(web).getLastLoadData().data;
    }

    @Test
    public void theDrawerOpensOnTheSchoolHomePage() throws Exception {
        AccountsActivity drawer = publicDrawer("9123456780");
        // While the home page is shown, the action bar title is the school name from the string
        // resources.
        assertEquals(drawer.getString(R.string.college_name), drawer.getSupportActionBar().getTitle());
        assertTrue(page(shown(drawer), "founded in 1998").contains("45 teachers"));
    }

    @Test
    public void admissionInformation() throws Exception {
        // Each page test waits on one phrase and then checks for a second phrase in the same
        // fetched HTML.
        assertTrue(page(open(publicDrawer("9123456780"), "Admission Information"), "open in January").contains("birth certificate"));
    }

    @Test
    public void academicActivities() throws Exception {
        assertTrue(page(open(publicDrawer("9123456780"), "Academic Activities"), "drama clubs").contains("sports day"));
    }

    @Test
    public void facilities() throws Exception {
        assertTrue(page(open(publicDrawer("9123456780"), "Facilities"), "computer lab").contains("eight routes"));
    }

    @Test
    public void achievements() throws Exception {
        assertTrue(page(open(publicDrawer("9123456780"), "Achievements"), "science fair").contains("football"));
    }

    @Test
    public void rulesAndRegulations() throws Exception {
        assertTrue(page(open(publicDrawer("9123456780"), "Rules & Regulations"), "ten minutes").contains("uniform"));
    }

    @Test
    public void photoGalleryShowsTheSchoolsPhotosAndEnlargesOne() throws Exception {
        Fragment gallery = open(publicDrawer("9123456780"), "Photo Gallery");
        AdapterView<?> strip = gallery.getView().findViewById(R.id.gallery_s);
        // The strip is filled from fetched gallery data, and the wait needs exactly three items.
        waitFor(() -> strip.getCount() == 3);
        assertTrue(visibleTexts(strip).contains("Sports Day"));
        // Tapping the second photo loads it into the large view. The wait ends only when a
        // BitmapDrawable 64 pixels wide is in place.
        strip.performItemClick(null, 1, 1);
        ImageView big = gallery.getView().findViewById(R.id.selected_imageview_s);
        waitFor(() -> big.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void videoGalleryPlaysTheTappedVideoOnYouTube() throws Exception {
        AccountsActivity drawer = publicDrawer("9123456780");
        AdapterView<?> grid = open(drawer, "Video Gallery").getView().findViewById(R.id.gridview_video);
        waitFor(() -> grid.getCount() == 2);
        // Tapping the second video starts a view intent whose data is the YouTube watch address
        // for that video's id.
        grid.performItemClick(null, 1, 1);
        assertEquals("https://www.youtube.com/watch?v=HealthCamp4", nextStarted(drawer).getDataString());
    }

    @Test
    public void reachUsShowsTheAddressAndOpensItInMaps() throws Exception {
        AccountsActivity drawer = publicDrawer("9123456780");
        Fragment contact = open(drawer, "Reach Us");
        assertTrue(page(contact, "Admission Office").contains("12 Lake Road"));
        // Tapping the location control starts an intent limited to the maps app package, which
        // queries the URL-encoded address shown on the page.
        contact.getView().findViewById(R.id.school_loc).performClick();
        Intent map = nextStarted(drawer);
        assertEquals("com.google.android.apps.maps", map.getPackage());
        assertTrue(map.getDataString().startsWith("geo:0,0?q=12%20Lake%20Road"));
    }

    @Test
    public void studentDashboardEntryOpensThatChildsDashboard() throws Exception {
        AccountsActivity drawer = publicDrawer("9123456780");
        // This entry starts the student drawer instead of replacing the fragment, so the test
        // launches the started intent itself.
        open(drawer, "Student Dashboard");
        AccountStudent student = launch(nextStarted(drawer));
        waitFor(() -> student.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Activity_Students_new);
        // The child's id, carried as arguments, reaches the dashboard fragment.
        assertEquals("103", student.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                .getArguments().getString("USER_ID"));
        // toolbar_title is a static field of MaterialNavigationDrawer, so this reads the value
        // from whichever drawer set it last.
        assertEquals("Kabir Mehta", MaterialNavigationDrawer.toolbar_title.getText().toString());
    }

    @Test
    public void parentsLoginEntryOpensLoginForAGuestAfterALogout() throws Exception {
        AccountsActivity drawer = publicDrawer("9123456780");
        // Logging out from the notification screen starts the landing activity, whose dialog
        // offers a guest entry.
        open(drawer, "Notification Hub").getView().findViewById(R.id.log_out).performClick();
        MainActivity landing = launch(nextStarted(drawer));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_guest).performClick();
        GuestActivity guest = launch(nextStarted(landing));
        Spinner standard = guest.findViewById(R.id.spn_standard);
        // The standard spinner is filled from the server, so the form is filled in only after the
        // spinner has more than one entry.
        waitFor(() -> standard.getCount() > 1);
        ((EditText) guest.findViewById(R.id.editTextname)).setText("Riya Desai");
        ((EditText) guest.findViewById(R.id.editTextmobile)).setText("9988776655");
        ((EditText) guest.findViewById(R.id.edit_current_study)).setText("City School");
        ((Spinner) guest.findViewById(R.id.spn_board)).setSelection(1);
        ((Spinner) guest.findViewById(R.id.spn_medium)).setSelection(2);
        standard.setSelection(3);
        waitFor(() -> true);
        guest.findViewById(R.id.btn_submit).performClick();
        // The OTP row becomes visible only after the submit has gone through.
        waitFor(() -> guest.findViewById(R.id.lnr_otp).getVisibility() == View.VISIBLE);
        ((EditText) guest.findViewById(R.id.editTextotp)).setText(server.table("guests").getJSONObject(0).getString("OTP"));
        // The OTP is read from the first row of the server's guests table. Confirming it starts
        // the guest drawer.
        guest.findViewById(R.id.otp).performClick();
        AccountsActivity guestDrawer = launch(nextStarted(guest));
        open(guestDrawer, "Parents Login");
        // For a guest, the Parents Login entry starts the login activity.
        assertEquals(Login.class.getName(), nextStarted(guestDrawer).getComponent().getClassName());
    }

    @Test
    public void backOnTheHomePageAsksAndExits() throws Exception {
        AccountsActivity drawer = publicDrawer("9123456780");
        // Back on the home page shows an exit dialog instead of finishing the activity.
        back(drawer);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.exit_msg);
        assertEquals("Are you sure you want to Exit?", msg.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_no).performClick();
        // Choosing no closes the dialog and leaves the drawer running.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !drawer.isFinishing());
        back(drawer);
        // Choosing yes finishes the drawer and starts the exit activity with
        // FLAG_ACTIVITY_CLEAR_TASK, so the whole task is cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        Intent exit = nextStarted(drawer);
        assertEquals(Exiter.class.getName(), exit.getComponent().getClassName());
        assertTrue(drawer.isFinishing() && (exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
