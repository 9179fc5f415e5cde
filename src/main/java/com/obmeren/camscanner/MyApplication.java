/*
 * Records the running Application in a static singleton, initializes the Mobile Ads SDK and builds
 * an AppOpenManager kept in a static field. It also lets callers register a NetworkReceiver for
 * connectivity-change broadcasts and unregister it later. registerNetworkReceiver has to run
 * first, or unregisterNetworkChanges has nothing to remove.
 */
package com.obmeren.camscanner;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.obmeren.Ads.AppOpenManager;

import net.ixrino.NetworkReceiver;

public class MyApplication extends Application {
    public static MyApplication singleton;
    public static AppOpenManager appOpenManager;

    /**
     * Returns the instance that onCreate stored. If it is called before onCreate has run, it
     * builds a new instance outside the framework instead.
     */
    public static MyApplication getInstance() {
        if (singleton == null) {
            singleton = new MyApplication();
        }
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        singleton = this;
        MobileAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * Null until registerNetworkReceiver runs; each call replaces it with a new receiver.
     */
    public BroadcastReceiver mNetworkReceiver;

    public void registerNetworkReceiver() {
        try {
            mNetworkReceiver = new NetworkReceiver();
            registerNetworkBroadcastForNougat();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void registerNetworkBroadcastForNougat() {
        // Both branches register the same receiver with the same CONNECTIVITY_ACTION filter, so
        // the behaviour is the same at any SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }


    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example on a second call. That exception is caught and logged.
     */
    public void unregisterNetworkChanges() {
        try {
            if (mNetworkReceiver != null)
                unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }
}
