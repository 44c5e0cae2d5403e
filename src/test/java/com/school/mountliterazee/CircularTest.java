/*
 * Checks the Circular & Events section for user 103. The events tab shows first, the circular tab
 * lists only the circulars meant for him, and each attachment opens in the viewer for its file
 * kind. An offline load can be retried once the device is back online. openCirculars must run
 * before the other helpers, which use the drawer and inner fields it sets.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Kabir (103) is in Standard 5: he gets the circulars and events of Standard 5 and of all standards. */
public class CircularTest extends AppTestBase {

    /**
     * Set by openCirculars; attachment waits on it for the next started intent.
     */
    AccountStudent drawer;
    /**
     * Root view of the fragment inside event_frame; the tabs, lists and retry are looked up here,
     * not in the drawer.
     */
    View inner;

    private void openCirculars() throws Exception {
        drawer = openSection("9123456780", "Circular & Events");
        // The assignment inside the condition re-reads the inner fragment's view on each pass
        // until it exists and shows the events.
        waitFor(() -> (inner = drawer.getSupportFragmentManager().findFragmentById(R.id.event_frame).getView()) != null
                && visibleTexts(inner).contains("Inter-house quiz"));
    }

    private void showCircularTab() {
        inner.findViewById(R.id.circular_text).performClick();
        // "Picnic" appears only in the circular list, so its presence means the tab switch is
        // done.
        waitFor(() -> visibleTexts(inner).contains("Picnic"));
    }

    /**
     * Clicks the attachment icon of each laid-out row whose text contains the given text, then
     * returns the next intent the drawer starts. Rows not laid out are not searched.
     */
    private Intent attachment(String text) {
        ListView list = inner.findViewById(R.id.list_circular);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(R.id.img_attach).performClick();
            }
        }
        return nextStarted(drawer);
    }

    @Test
    public void theCircularTabListsTheStudentsCircularsAndTheEventsTabItsEvents() throws Exception {
        openCirculars();
        // Before the tab switch, the circulars are not on screen.
        assertFalse(visibleTexts(inner).contains("Picnic"));
        showCircularTab();
        String circulars = visibleTexts(inner);
        assertTrue(circulars.contains("Annual Day rehearsals start on Monday.")
                && circulars.contains("Picnic to the science city for Standard 5.")
                && circulars.contains("Fee for the second term is due this month."));
        // Neither the Olympiad item nor the quiz event may appear on the circular tab.
        assertFalse(circulars.contains("Olympiad") || circulars.contains("Inter-house quiz"));
    }

    @Test
    public void attachmentsOpenInTheViewerOfTheirKind() throws Exception {
        openCirculars();
        // A .docx attachment opens in BookPlan's web view. The view loads the Google Docs viewer,
        // with the file URL encoded as its url parameter.
        Intent document = attachment("Inter-house quiz");
        String file = server.baseUrl() + "mlzserp/Products/cms/uploads/circular/";
        WebView web = ((BookPlan) launch(document)).findViewById(R.id.fb_feeds);
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(file + "quiz_rules.docx"), shadowOf(web).getLastLoadedUrl());

        showCircularTab();
        // A PDF attachment starts an intent that wraps the view intent in EXTRA_INTENT; that inner
        // intent carries the file URL and the PDF type.
        Intent pdf = attachment("Annual Day").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file + "annual_day.pdf", pdf.getDataString());
        assertEquals("application/pdf", pdf.getType());

        // An image attachment opens in FullImage, which hides its loading view and shows the
        // picture once loaded; the URL it was given is in the url extra.
        FullImage image = launch(attachment("Picnic"));
        waitFor(() -> image.findViewById(R.id.home_assign).getVisibility() == View.VISIBLE
                && image.findViewById(R.id.loading_ha).getVisibility() == View.GONE);
        assertEquals(file + "picnic.png", image.getIntent().getStringExtra("url"));
    }

    @Test
    public void withoutAConnectionOrAnythingSavedARetryLoadsTheListOnceOnline() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        // Going offline before choosing the section makes the first load fail and leaves the retry
        // text on screen.
        NetworkInfo connection = offline();
        choose(drawer, "Circular & Events");
        waitFor(() -> (inner = drawer.getSupportFragmentManager().findFragmentById(R.id.event_frame).getView()) != null);
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
        assertTrue(visibleTexts(inner).contains("Could not load. Tap to retry."));
        online(connection);
        // Tapping retry after the connection is back loads the list, and the retry text
        // disappears.
        inner.findViewById(R.id.retry_event).performClick();
        waitFor(() -> visibleTexts(inner).contains("Inter-house quiz"));
        assertFalse(visibleTexts(inner).contains("Could not load. Tap to retry."));
    }
}
