package com.obmeren.Ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.obmeren.camscanner.SplashActivity;

import app.ads.AdGate;

/**
 * Shows an app-open ad when the app comes back to the foreground, that is when the first of its
 * screens starts again. The splash screen, which has its own ad, never gets one.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public int startedActivities = 0;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && !(activity instanceof SplashActivity) && AdGate.shouldShowAd(activity)) {
            AppOpenAd.load(activity, AdGate.openAdId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    if (!activity.isFinishing()) {
                        ad.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // No ad is shown; the screen simply carries on.
                }
            });
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
