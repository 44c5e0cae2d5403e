/*
 * Keeps at most one static wake lock. acquire releases any lock it holds, then creates and
 * acquires a full wake lock that also wakes the screen. release frees the lock and clears the
 * reference, so calling it twice is harmless.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
private static PowerManager.WakeLock wakeLock;
public static void acquire(Context paramContext)
{
  if (wakeLock != null) {
    wakeLock.release();
  }
  wakeLock = ((PowerManager)paramContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
    PowerManager.FULL_WAKE_LOCK | 
    PowerManager.ACQUIRE_CAUSES_WAKEUP | 
    PowerManager.ON_AFTER_RELEASE, "WakeLock");
  wakeLock.acquire();
}
public static void release()
{
  if (wakeLock != null) {
    wakeLock.release();
  }
  wakeLock = null;
}
}
