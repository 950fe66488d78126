/*
 * Builds a slash-separated device identifier from Build fields plus a caller-supplied memory
 * value, logs it and returns it.
 */
package com.calrero.sdk;

import android.os.Build;
import android.util.Log;

// Device Class
public class Device {
    public static final String TAG = "Calrero";

    /**
     * Build fields are joined in fixed order, so with systemMemory 4096 the string ends in /4096.
     */
    public static String getCustomIdentifier(int systemMemory) {
        // Build Identifier
        String identifier = String.format("%s/%s/%s/%s/%s/%d",
                Build.MANUFACTURER,
                Build.MODEL,
                Build.PRODUCT,
                Build.DEVICE,
                Build.BOOTLOADER,
                systemMemory);
        // Log Identifier
        Log.d(TAG,"CustomIdentifier : " + identifier);
        // return identifier
        return identifier;
    }
}
