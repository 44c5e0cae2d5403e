/*
 * Stand-in for the OneSignal push SDK (com.onesignal), which no package registry here serves.
 * Only what the app calls: idsAvailable hands over a user id and a push token. Both are made
 * once per process (random UUIDs) and stay the same for every later call. startInit(..).init()
 * keeps the app's handler of opened notifications; a push the service delivers is shown in the
 * status bar, and tapping it hands it to that handler, as the SDK does.
 */
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

public class OneSignal {

    private static final String OPENED = "com.onesignal.NOTIFICATION_OPENED";

    private static String userId;
    private static String pushToken;
    private static NotificationOpenedHandler openedHandler;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /**
     * Calls the handler at once, on the calling thread.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        synchronized (OneSignal.class) {
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                pushToken = UUID.randomUUID().toString().replace("-", "");
            }
        }
        handler.idsAvailable(userId, pushToken);
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /** Listens for taps on the pushes shown by deliver. */
        public void init() {
            openedHandler = handler;
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (openedHandler != null) {
                        openedHandler.notificationOpened(new OSNotificationOpenResult());
                    }
                }
            }, new IntentFilter(OPENED));
        }
    }

    /** A push as the service delivers it: a notification whose tap is reported to the opened handler. */
    public static void deliver(Context context, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("onesignal", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent open = PendingIntent.getBroadcast(context, 0,
                new Intent(OPENED).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        manager.notify(message.hashCode(), new Notification.Builder(context, "onesignal").setContentTitle(title)
                .setContentText(message).setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentIntent(open).setAutoCancel(true).build());
    }
}
