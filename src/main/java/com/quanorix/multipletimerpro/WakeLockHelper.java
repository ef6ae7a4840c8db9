/*
 * Wakes the screen and keeps it bright for the minute that the alarm sounds, by holding a single
 * wake lock in a static field. Each call releases the lock from the previous call before acquiring
 * a new one.
 */
package com.quanorix.multipletimerpro;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper {
    static private PowerManager.WakeLock wakeLock;

    public static void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "");
        wakeLock.acquire(60000);
    }
}
