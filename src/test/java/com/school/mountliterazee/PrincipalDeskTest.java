/*
 * Opens Principal's Desk and polls the WebView's last loadData until its HTML contains Principal,
 * then checks that the text meant for the child's English medium is shown.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

public class PrincipalDeskTest extends AppTestBase {

    @Test
    public void thePrincipalsMessageForTheChildsMediumIsShown() throws Exception {
        Fragment desk = openSection("Principal's Desk");
        WebView page = desk.getView().findViewById(R.id.contactweb);
        waitFor(() -> shadowOf(page).getLastLoadData() != null
                && shadowOf(page).getLastLoadData().data.contains("Principal"));
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Dear parents of our English-medium classes"));
    }
}
