package com.school.mountliterazee;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * Starts OneSignal, whose ids AccountsActivity registers with the school. A tapped push opens
 * the Notification Hub: AccountsActivity with the "openWindow" extra it reads for that.
 */
public class SchoolApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenResult result) {
                Intent intent = new Intent(getApplicationContext(), AccountsActivity.class);
                intent.putExtra("openWindow", "openNotification");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }).init();
    }
}
