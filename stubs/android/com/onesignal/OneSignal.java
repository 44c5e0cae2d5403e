/*
 * Stand-in for the OneSignal push SDK (com.onesignal), which no package registry here serves.
 * Only what the app calls: idsAvailable hands over a user id and a push token. Both are made
 * once per process (random UUIDs) and stay the same for every later call.
 */
package com.onesignal;

import java.util.UUID;

public class OneSignal {

    private static String userId;
    private static String pushToken;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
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
}
