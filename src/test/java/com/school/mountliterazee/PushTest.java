/*
 * Checks two push flows. Opening the public drawer must report the device's OneSignal ids to the
 * server. Tapping a delivered notification must open the notification hub and empty the tray. Both
 * tests check server rows or notification state as well as the screens.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    @Test
    public void theSchoolDrawerRegistersTheDeviceForPushes() throws Exception {
        // Opening the public drawer is what triggers the registration; the test does not use the
        // drawer after that.
        PublicPagesTest.publicDrawer("9123456780");
        waitFor(() -> NotificationHubTest.stored("devices").length() > 0);
        JSONObject device = server.table("devices").getJSONObject(0);
        String[] ids = new String[2];
        // The ids are captured through the callback so the expected row can be built from them.
        // The five columns are joined with a bar and compared as one string, so a failure shows
        // every field at once.
        OneSignal.idsAvailable((userId, token) -> { ids[0] = userId; ids[1] = token; });
        assertEquals("|103|9123456780|" + ids[0] + "|" + ids[1],
                String.join("|", device.getString("imei_no"), device.getString("user_id"), device.getString("mobile"),
                        device.getString("regId"), device.getString("registration_id")));
    }

    @Test
    public void aTappedPushOpensTheNotificationHub() throws Exception {
        loginAs("9123456780");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        OneSignal.deliver(app, "Homework", "New Science homework for Standard 5");
        // Sending the first notification's content intent acts as the user's tap on it.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("openNotification", open.getStringExtra("openWindow"));
        // The openWindow extra makes the drawer show NotificationFragment first, instead of the
        // home page.
        AccountsActivity drawer = launch(open);
        waitFor(() -> PublicPagesTest.shown(drawer) instanceof NotificationFragment);
        assertEquals("Notification Hub", drawer.getSupportActionBar().getTitle());
        ListView list = PublicPagesTest.shown(drawer).getView().findViewById(R.id.notification_list);
        waitFor(() -> NotificationHubTest.row(list, "New Science homework") != null);
        // Once the hub is open, no notification is left in the tray.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
