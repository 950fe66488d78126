/*
 * Holds the logcat tag shared by the SDK's plugin classes.
 */
package com.calrero.sdk;

public class Calrero{
    public static final String TAG = "Calrero";

}
