package com.calrero.sdk;

import android.util.Log;

/**
 * Logger Plugin
 */
public class CalreroLoggerPlugin {

    /**
     * Log Message
     *
     * @param message Message
     */
    public static void logMessage(String message) {
        // All three levels use Calrero.TAG so the SDK's output can be filtered by one logcat tag.
        Log.d(Calrero.TAG, message);
    }

    /**
     * Log Warning
     *
     * @param message Message
     */
    public static void logWarning(String message) {
        Log.w(Calrero.TAG, message);
    }

    /**
     * Log Error
     *
     * @param message Message
     */
    public static void logError(String message) {
        Log.e(Calrero.TAG, message);
    }
}
