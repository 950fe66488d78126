/*
 * Fetches the Play install referrer asynchronously and reports it to a Unity game object named by
 * objectName. fetchReferrer returns at once, and the listener later sends OnReferrerReceived with
 * the referrer string or OnReferrerFailed with a reason string through UnitySendMessage. Each call
 * builds its own client, uses it for one fetch and closes it after the setup callback.
 */
package com.calrero.sdk;

import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.unity3d.player.UnityPlayer;

/**
 * Referrer Plugin
 */
public class CalreroReferrerPlugin {

    /**
     * objectName must match a Unity scene object that defines OnReferrerReceived and
     * OnReferrerFailed, since UnitySendMessage addresses methods by name.
     */
    public static void fetchReferrer(Context context, final String objectName) {

        // Declared final so the anonymous listener can read it and close it after handling the
        // response.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any other response code is sent as OnReferrerFailed with the code itself.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.d(Calrero.TAG, "Referrer FEATURE_NOT_SUPPORTED");
                        UnityPlayer.UnitySendMessage(objectName,"OnReferrerFailed","FEATURE_NOT_SUPPORTED");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.d(Calrero.TAG, "Referrer SERVICE_UNAVAILABLE");
                        UnityPlayer.UnitySendMessage(objectName,"OnReferrerFailed","SERVICE_UNAVAILABLE");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // getInstallReferrer can throw on a remote failure, and the catch reports
                        // that as OnReferrerFailed with the message prefixed by EXCEPTION : .
                        try {
                            ReferrerDetails installReferrer = referrerClient.getInstallReferrer();
                            String referrerString = installReferrer.getInstallReferrer();
                            Log.d(Calrero.TAG, "Referrer Fetched: " + referrerString);
                            UnityPlayer.UnitySendMessage(objectName,"OnReferrerReceived",referrerString);
                        } catch (Exception e) {
                            Log.e(Calrero.TAG, "Referrer Exception: " + e.getMessage());
                            e.printStackTrace();
                            UnityPlayer.UnitySendMessage(objectName,"OnReferrerFailed","EXCEPTION : " + e.getMessage());
                        }
                        break;
                    default:
                        Log.d(Calrero.TAG, "Referrer response " + responseCode);
                        // An unlisted code, say 3, is sent as RESPONSE_CODE : 3, so the Unity side
                        // still sees which code arrived.
                        UnityPlayer.UnitySendMessage(objectName,"OnReferrerFailed","RESPONSE_CODE : " + responseCode);
                        break;
                }
                // Reached after every branch, so the connection closes whether the fetch succeeded
                // or failed, and a retry needs a new fetchReferrer call.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                UnityPlayer.UnitySendMessage(objectName,"OnReferrerFailed","DISCONNECTED");
                Log.d(Calrero.TAG, "Referrer: disconnected");
            }
        });
    }
}
