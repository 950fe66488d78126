/*
 * Checks, under Robolectric, what each plug-in entry point writes to logcat: the logger's three
 * levels, the device identifier, the advertising ID, and the referrer result sent to Unity. The
 * referrer tests first register a store package and service through installStore. They then read
 * the outcome from the last line logged under the "Unity" tag, so each assertion depends on that
 * result being the most recent message. fetch idles the main looper so the bind callbacks have run
 * before that line is read.
 */
package com.calrero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CalreroTest {
    /**
     * The referrer service the library binds to; installStore registers it, and the disconnect
     * test acts on its connection.
     */
    private static final ComponentName STORE =
            new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Prefixes each message with its priority number, in logging order; with Log.DEBUG being 3,
     * logMessage("started") becomes "3started".
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.type + l.msg).collect(Collectors.toList());
    }

    @Test
    public void logsEachLevelUnderCalrero() {
        CalreroLoggerPlugin.logMessage("started");
        CalreroLoggerPlugin.logWarning("slow");
        CalreroLoggerPlugin.logError("crashed");
        assertEquals(List.of(Log.DEBUG + "started", Log.WARN + "slow", Log.ERROR + "crashed"), logs(Calrero.TAG));
    }

    @Test
    public void customIdentifierJoinsBuildFieldsAndMemory() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("A1");
        ShadowBuild.setProduct("a1prod");
        ShadowBuild.setDevice("a1dev");
        // BOOTLOADER is set by reflection; the expected identifier carries it in fifth place.
        ReflectionHelpers.setStaticField(Build.class, "BOOTLOADER", "boot7");
        // The fields join with slashes in this order: manufacturer, model, product, device,
        // bootloader, then the memory argument.
        assertEquals("Acme/A1/a1prod/a1dev/boot7/4096", Device.getCustomIdentifier(4096));
        assertEquals(List.of(Log.DEBUG + "CustomIdentifier : Acme/A1/a1prod/a1dev/boot7/4096"), logs(Calrero.TAG));
    }

    @Test
    public void advertisingIdIsNullWhenZeroedOrUnavailable() {
        // AdvertisingIdClient.id is static and outlives this method; the test leaves it null.
        AdvertisingIdClient.id = "38400000-8cf0-11bd-b23e-10b96e40000d";
        assertEquals(AdvertisingIdClient.id, CalreroAdvertisingPlugin.getAdvertisingId(app));
        // An all-zero ID is reported as null rather than passed on.
        AdvertisingIdClient.id = "00000000-0000-0000-0000-000000000000";
        assertNull(CalreroAdvertisingPlugin.getAdvertisingId(app));
        // A null id makes getAdvertisingIdInfo throw IOException, which getAdvertisingId turns
        // into null instead of letting it escape.
        AdvertisingIdClient.id = null;
        assertNull(CalreroAdvertisingPlugin.getAdvertisingId(app));
    }

    // Stands in for the Play Store as the library finds it: its referrer service answers referrer, or
    // throws RemoteException when that is null.
    private void installStore(String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = STORE.getPackageName();
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(STORE);
        // The intent filter carries the bind action, so the library's bind resolves to STORE.
        shadowOf(app.getPackageManager()).addIntentFilterForService(STORE,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding STORE hands this binder to the connection, and the library's request reaches c.
        shadowOf(app).setComponentNameAndServiceForBindService(STORE, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) throws RemoteException {
                if (referrer == null) throw new RemoteException("store crashed");
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
        // An unbind then no longer runs onServiceDisconnected, which the last test shows is
        // reported as DISCONNECTED.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    private String fetch() {
        CalreroReferrerPlugin.fetchReferrer(app, "Game");
        // Binding finishes through posts to the main looper; until it idles, no result has been
        // logged.
        shadowOf(Looper.getMainLooper()).idle();
        return lastSent();
    }

    private static String lastSent() {
        List<String> sent = logs("Unity");
        // Throws if nothing has been sent to Unity yet.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void sendsReferrerThatTheStoreHolds() {
        installStore("utm_source=ads");
        assertEquals(Log.INFO + "Game.OnReferrerReceived(utm_source=ads)", fetch());
    }

    @Test
    public void sendsReasonWhenTheStoreIsMissingOrUnbindable() {
        // With no store package installed, the reason is FEATURE_NOT_SUPPORTED.
        assertEquals(Log.INFO + "Game.OnReferrerFailed(FEATURE_NOT_SUPPORTED)", fetch());
        installStore("utm_source=ads");
        // The store is present but refuses the bind, which gives SERVICE_UNAVAILABLE.
        shadowOf(app).declareComponentUnbindable(STORE);
        assertEquals(Log.INFO + "Game.OnReferrerFailed(SERVICE_UNAVAILABLE)", fetch());
    }

    @Test
    public void sendsDisconnectErrorOrExceptionFromTheStore() {
        installStore(null);
        // The looper is not idled, so the connection stays registered without finishing setup, and
        // the test drives its callbacks by hand.
        CalreroReferrerPlugin.fetchReferrer(app, "Game");
        // Reads the listener held in the mListener field of the first bound connection.
        InstallReferrerStateListener listener =
                ReflectionHelpers.getField(shadowOf(app).getBoundServiceConnections().get(0), "mListener");
        listener.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR);
        // DEVELOPER_ERROR has the value 3, so the response is reported by its number.
        assertEquals(Log.INFO + "Game.OnReferrerFailed(RESPONSE_CODE : 3)", lastSent());
        CalreroReferrerPlugin.fetchReferrer(app, "Game");
        // Acts as if the store dropped the connection.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(STORE);
        assertEquals(Log.INFO + "Game.OnReferrerFailed(DISCONNECTED)", lastSent());
        // This time the bind completes and c throws, so the exception message follows "EXCEPTION :
        // ".
        assertEquals(Log.INFO + "Game.OnReferrerFailed(EXCEPTION : store crashed)", fetch());
    }
}
