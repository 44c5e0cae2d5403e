/*
 * Robolectric tests for the About Us section: the page loads into the WebView, is shown again
 * offline with a connection toast, and is kept for offline visits after a failed refresh. They
 * drive the drawer through AppTestBase helpers and read what the WebView was last given.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AboutUsTest extends AppTestBase {

    /**
     * Returns only once the loaded data contains "1998", so every test waits for the school's page
     * rather than an empty load.
     */
    private static String page(AccountStudent drawer) {
        WebView web = drawer.findViewById(R.id.contactweb);
        waitFor(() -> shadowOf(web).getLastLoadData() != null && shadowOf(web).getLastLoadData().data.contains("1998"));
        return shadowOf(web).getLastLoadData().data;
    }

    @Test
    public void aboutUsShowsTheSchoolsPage() throws Exception {
        String page = page(openSection("9123456780", "About Us"));
        assertTrue(page.contains("<h3>Mount Literazee School</h3>") && page.contains("45 teachers"));
    }

    @Test
    public void offlineTheLastPageReadIsShownWithAWarning() throws Exception {
        AccountStudent drawer = openSection("9123456780", "About Us");
        page(drawer);
        offline();
        // Switching to Fees and back makes the section load again, this time while offline.
        choose(drawer, "Fees");
        choose(drawer, "About Us");
        assertTrue(page(drawer).contains("45 teachers"));
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRefreshKeepsTheLastPageForOfflineVisits() throws Exception {
        AccountStudent drawer = openSection("9123456780", "About Us");
        page(drawer);
        choose(drawer, "Fees");
        String address = splash.MainIp;
        // The next fetch fails at this address, as the visible retry view confirms. finally
        // restores MainIp so later requests and tests reach the usual server.
        splash.MainIp = server.baseUrl() + "mobile_app_path.php?";
        try {
            choose(drawer, "About Us");
            View retry = drawer.findViewById(R.id.retry);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            splash.MainIp = address;
        }
        offline();
        choose(drawer, "Fees");
        choose(drawer, "About Us");
        assertTrue(page(drawer).contains("45 teachers"));
    }
}
