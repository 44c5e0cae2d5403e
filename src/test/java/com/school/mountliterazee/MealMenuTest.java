/*
 * Checks the meal menu in the student drawer in three cases: online, offline with a saved copy,
 * and offline with nothing saved. openMealMenu logs in, opens the section and waits for a row
 * containing Idli. It sets the drawer and menus fields that the first two tests then use.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Kabir (103) is in Standard 5: he gets the menus of all standards and of Standard 5. */
public class MealMenuTest extends AppTestBase {

    AccountStudent drawer;
    ListView menus;

    private void openMealMenu() throws Exception {
        drawer = openSection("9123456780", "Meal Menu");
        menus = drawer.findViewById(R.id.list_circular);
        // The wait ends once the menus have loaded, not merely when the list exists.
        waitFor(() -> rows(menus).contains("Idli"));
    }

    @Test
    public void theMealMenuListsTheStandardsMenusAndOpensTheAttachedMenu() throws Exception {
        openMealMenu();
        String shown = rows(menus);
        assertTrue(shown, shown.contains("Vegetable pulao, dal and salad") && shown.contains("Chapati, mixed vegetables and curd")
                && shown.contains("Idli, sambar and fruit"));
        // The count comes from the adapter, so rows not yet drawn are counted too.
        assertEquals(3, menus.getAdapter().getCount());
        menus.getChildAt(0).findViewById(R.id.img_attach).performClick();
        // The attachment tap starts an intent that wraps the viewer intent in EXTRA_INTENT.
        Intent pdf = nextStarted(drawer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "mlzserp/Products/cms/uploads/meal/menu.pdf", pdf.getDataString());
    }

    @Test
    public void offlineTheSavedMenuIsShownWithAWarning() throws Exception {
        openMealMenu();
        offline();
        // Leaving the section and opening it again makes it reload while offline. The menu then
        // comes from the copy saved by the first load, along with the toast.
        choose(drawer, "Exam Schedule");
        choose(drawer, "Meal Menu");
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(drawer.findViewById(R.id.list_circular)).contains("Idli, sambar and fruit"));
    }

    @Test
    public void withoutAConnectionOrAnythingSavedARetryLoadsTheMenusOnceOnline() throws Exception {
        // Nothing is opened before going offline here, so there is no saved copy to fall back on.
        drawer = launch(loginAs("9123456780"));
        NetworkInfo connection = offline();
        choose(drawer, "Meal Menu");
        View retry = drawer.findViewById(R.id.retry_event);
        assertTrue(retry.isShown());
        online(connection);
        retry.performClick();
        // The text is read from frame_container because the retry reloads the section's content.
        waitFor(() -> visibleTexts(drawer.findViewById(R.id.frame_container)).contains("Idli, sambar and fruit"));
        assertTrue(!retry.isShown());
    }
}
