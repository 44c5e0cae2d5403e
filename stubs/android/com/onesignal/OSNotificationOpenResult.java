/*
 * Stand-in for OneSignal's OSNotificationOpenResult: what OneSignal.NotificationOpenedHandler is
 * handed when the user taps a push. The app reads nothing from it.
 */
package com.onesignal;

public class OSNotificationOpenResult {
}
