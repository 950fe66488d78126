// Stand-in for Google Play services' advertising ID client: id is the ID that the device's Play services
// hold; while it is unset the device answers as one without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static String id;

    /**
     * Unlike Play services, this stub has no main-thread check.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (id == null) throw new IOException("Google Play services not available");
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
