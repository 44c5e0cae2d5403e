/*
 * Exercises screens that no other code path opens. Activities are started directly after a normal
 * splash run, and fragments are placed in a drawer's frame as a section would place them. start
 * and show are the two ways in, and webText reads what a page view last loaded. Each test then
 * checks texts, started intents or whether the screen is finishing.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screens nothing in the code opens: activities started as Android would, fragments hosted as a drawer hosts them. */
public class UnopenedScreensTest extends AppTestBase {

    /** After the app's start (which finds the server), the screen of the class, started with no extras. */
    static <T extends Activity> T start(Class<T> screen) throws Exception {
        // Splash runs first so the server address it finds is in place. Its next intent is taken
        // off the queue and not used.
        grantPermissions();
        nextStarted(Robolectric.buildActivity(splash.class).setup().get());
        // The intent carries no extras, so a screen that reads a student id gets none.
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Shows the fragment in the drawer's frame_container with the drawer's extras as arguments, as a section does; returns its texts once it shows the expected one. */
    static String show(MaterialNavigationDrawer drawer, Fragment fragment, String expected) {
        // When the drawer has no extras, the fragment keeps the arguments it already has.
        // Otherwise the extras are copied into a new Bundle.
        if (drawer.getIntent().getExtras() != null) {
            fragment.setArguments(new Bundle(drawer.getIntent().getExtras()));
        }
        // replace removes whatever section is in the frame. The commit runs asynchronously, so the
        // view exists only once the wait below passes.
        drawer.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        waitFor(() -> fragment.getView() != null && visibleTexts(fragment.getView()).contains(expected));
        return visibleTexts(fragment.getView());
    }

    static String webText(WebView web) {
        // Any load whose data contains a paragraph tag ends the wait.
        waitFor(() -> shadowOf(web).getLastLoadData() != null && shadowOf(web).getLastLoadData().data.contains("<p>"));
        return shadowOf(web).getLastLoadData().data;
    }

    @Test
    public void theHolidayListShowsTheSchoolsHolidays() throws Exception {
        // The holiday list is placed in the student drawer so it gets the child's extras as
        // arguments.
        String shown = show(launch(loginAs("9123456780")), new HolidayList1(), "Founders Day");
        assertTrue(shown, shown.contains("Festival Holiday") && shown.contains("Election Holiday") && !shown.contains("Sports Day"));
    }

    @Test
    public void schoolTimingsShowTheTimingPage() throws Exception {
        AccountsActivity drawer = start(AccountsActivity.class);
        College_Timing timing = new College_Timing();
        // The page content is awaited by webText on the next line, not by show.
        show(drawer, timing, "");
        assertTrue(webText(timing.getView().findViewById(R.id.contactweb)).contains("Monday to Friday: 08:00 to 13:30"));
    }

    @Test
    public void trustFacilitiesShowTheTrustsPage() throws Exception {
        // This activity loads its page itself, with no drawer around it.
        Facility_trust screen = start(Facility_trust.class);
        assertTrue(webText(screen.findViewById(R.id.contactweb)).contains("The trust runs a hostel"));
    }

    @Test
    public void theTrustGalleryShowsTheTrustsPhotos() throws Exception {
        String shown = show(start(AccountsActivity.class), new ImageCommActivity(), "Trust Building");
        // Only trust photos may appear, not the school's own gallery.
        assertTrue(shown, shown.contains("Health Camp") && !shown.contains("Annual Day"));
    }

    @Test
    public void theVideoGalleryShowsTheSchoolsVideos() throws Exception {
        AccountsActivity drawer = start(AccountsActivity.class);
        Video videos = new Video();
        String shown = show(drawer, videos, "Annual Day Dance");
        assertTrue(shown, shown.contains("Sports Day Relay") && !shown.contains("Trust Day Message"));
        GridView grid = videos.getView().findViewById(R.id.gridview_video);
        // Tapping the first video starts a view intent for that video's YouTube watch page.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("https://www.youtube.com/watch?v=AnnualDay01", shadowOf(drawer).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOlderFeesScreenShowsTheStudentsFees() throws Exception {
        // The fees screen is placed in the student drawer so it gets the child's extras as
        // arguments.
        String shown = show(launch(loginAs("9123456780")), new Fees(), "Rec. No.: R-1007");
        assertTrue(shown, shown.contains("Pending Fees\nJuly-September\n") && shown.contains("Final Amount : Rs.7000\nPAY"));
    }

    @Test
    public void theProspectusScreenOpensAndBackLeadsToTheLanding() throws Exception {
        College_Common screen = start(College_Common.class);
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("Mount Litera Zee School\nProspectus"));
        // Back from the prospectus starts the landing activity.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void theGuideClosesOnAnyTouch() throws Exception {
        Guide guide = start(Guide.class);
        assertTrue(visibleTexts(guide.getWindow().getDecorView()).contains("Touch anywhere to continue."));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at any point is enough to finish the guide.
        guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(guide.isFinishing());
    }
}
