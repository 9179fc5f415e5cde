/*
 * Drives SplashActivity under Robolectric, starting from the package's launcher intent, and checks
 * what the application and the splash set up before they hand over to MainActivity. The first test
 * checks the ad values loaded from the config defaults. It then lets three seconds of main-looper
 * time pass and inspects the intent the splash started. The second test swaps the shared
 * FirebaseRemoteConfig instance for one that returns a non-numeric counter, and puts the real one
 * back afterward.
 */
package com.obmeren.camscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ads.AdGate;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The app's start as a launcher does it; also the README's start command, which prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsConfigAndOpensMain() {
        // Built from the package manager's launcher entry; the printed start line takes its short
        // class name from this intent's component.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertEquals(MyApplication.singleton, RuntimeEnvironment.getApplication());
        // the app-open manager watches the screens: the splash is the one started
        assertEquals(1, MyApplication.appOpenManager.startedActivities);
        // res/xml/remote_config_defaults, read into AdGate at once
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdGate.fullAdId);
        assertEquals("ca-app-pub-3940256099942544/3419835294", AdGate.openAdId);
        assertEquals("ca-app-pub-3940256099942544/6300978111", AdGate.bannerAdId);
        assertEquals("ca-app-pub-3940256099942544/2247696110", AdGate.nativeAdId);
        assertEquals(3, AdGate.adInterval);
        // so the splash tries the interstitial, whose load fails (stand-in), before going on
        assertEquals(true, AdGate.shouldShowAd(splash.get()));

        // Three seconds of main-looper time let the splash's posted and delayed work run, so a
        // next activity has been started by the time it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("Started: " + MyApplication.class.getSimpleName() + " -> " + launch.getComponent().getShortClassName()
                + " -> " + next.getComponent().getShortClassName());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the three flags compares only those bits, so other flags the splash may add
        // do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertEquals(true, splash.get().isFinishing());
        // The counter ends equal to the interval read from the defaults, which is 3 in this run.
        assertEquals(AdGate.adInterval, AdGate.adCounter);
    }

    @Test
    public void splashGoesOnPastANonNumericCounter() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Replaces the static field that getInstance returns, so config lookups during this test
        // reach the subclass. Only "middle_counter" is overridden, and every other key falls
        // through to the real lookup.
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", new FirebaseRemoteConfig() {
            @Override
            public String getString(String key) {
                return key.equals("middle_counter") ? "three" : super.getString(key);
            }
        });
        // Set to -1 first, so the later check shows that the non-numeric value left the interval
        // as it was.
        AdGate.adInterval = -1;
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(-1, AdGate.adInterval);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restored in finally, so a failed assertion cannot leave the overriding instance in
            // place for later tests.
            ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", config);
        }
    }
}
