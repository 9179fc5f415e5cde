package com.obmeren.camscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ads.AdGate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/** The app's start as a launcher does it; also the README's start command, which prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsConfigAndOpensMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertEquals(MyApplication.singleton, RuntimeEnvironment.getApplication());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("Started: " + MyApplication.class.getSimpleName() + " -> " + launch.getComponent().getShortClassName()
                + " -> " + next.getComponent().getShortClassName());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertEquals(true, splash.get().isFinishing());
        assertEquals(AdGate.adInterval, AdGate.adCounter);
    }
}
