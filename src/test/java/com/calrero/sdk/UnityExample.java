/*
 * Runs each plug-in call once, in the order a game's scripts might, with logcat echoed to standard
 * output so the messages are read rather than asserted.
 */
package com.calrero.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// Does Unity's part: calls each job once, as a game's scripts would, and prints logcat.
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        CalreroLoggerPlugin.logMessage("Game started");
        CalreroLoggerPlugin.logWarning("Low frame rate");
        CalreroLoggerPlugin.logError("Save failed");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        context.getSystemService(ActivityManager.class).getMemoryInfo(memory);
        // totalMem is in bytes; dividing by 1024 * 1024 gives whole MiB, so 4294967296 bytes
        // becomes 4096.
        Device.getCustomIdentifier((int) (memory.totalMem / (1024 * 1024)));
        // Play services' ID lookup must not run on the main thread; join waits for the line to
        // print.
        Thread background = new Thread(() ->
                System.out.println("Advertising ID: " + CalreroAdvertisingPlugin.getAdvertisingId(context)));
        background.start();
        background.join();
        CalreroReferrerPlugin.fetchReferrer(context.getApplicationContext(), "GameManager");
        // Runs the queued bind callbacks so the referrer result is logged before the method ends;
        // with no store set up, that result is a failure.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
