/*
 * Reads the Google advertising ID for a context and returns it only when it is present and not the
 * all-zero value, otherwise null, logging each outcome under the SDK's shared tag.
 */
package com.calrero.sdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * GAID Plugin
 */
public class CalreroAdvertisingPlugin {

    // Get Advertising ID, or null if it is missing, zeroed or unavailable
    public static String getAdvertisingId(Context context) {
        // Get Info
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String advertisingId = adInfo.getId();
            if (advertisingId == null || advertisingId.equals("00000000-0000-0000-0000-000000000000")) {
                Log.e(Calrero.TAG, "Invalid Advertising ID Received!");
                return null;
            }
            Log.d(Calrero.TAG, "Advertising ID Received...");
            return advertisingId;
        } catch (Exception e) {
            Log.e(Calrero.TAG, "Failed to get Advertising ID!");
            e.printStackTrace();
            return null;
        }
    }
}
