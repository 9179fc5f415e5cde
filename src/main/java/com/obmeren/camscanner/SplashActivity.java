/*
 * Shows a splash screen that loads ad settings into the static fields of AdGate and, two seconds
 * later, tries to show a full-screen interstitial ad before moving on to MainActivity. loadConfig
 * seeds Firebase Remote Config with defaults parsed from an XML resource, copies the non-empty
 * values into AdGate, and starts a fetch whose callback overwrites them. A delayed runnable posted
 * in initView calls loadSplashAd, which reads AdGate.fullAdId at that moment. Each outcome of
 * loadSplashAd (ad skipped, not loaded, failed to show, or dismissed) ends in findNextActivity.
 */
package com.obmeren.camscanner;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import d.d.b.b.i.a.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import app.ads.AdGate;
import app.files.base.BaseActivity;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashActivity extends BaseActivity {
    /**
     * Holds the loaded ad from onAdLoaded until it is dismissed or fails to show; every failure
     * and dismissal path resets it to null.
     */
    public InterstitialAd mSplashInterstitialAd;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;


    /**
     * AdGate is filled twice: at once from the bundled XML defaults, and again in the completion
     * callback of the task returned by mFirebaseRemoteConfig.fetchAndActivate(). Until that
     * callback runs, the default values apply.
     */
    private void loadConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Fetches may repeat after one second, and a fetch gives up after five seconds.
        configSettings.setMinimumFetchIntervalInSeconds(1);
        configSettings.setFetchTimeoutInSeconds(5);
        FirebaseRemoteConfigSettings config = configSettings.build();
        // settings are applied on the remote config's executor
        mFirebaseRemoteConfig.setConfigSettingsAsync(config);

        // in-app defaults are read from res/xml/remote_config_defaults
        Context context = getApplicationContext();
        // Remote Config accepts Object values, but this parser only ever stores String text.
        HashMap<String, Object> defaults = new HashMap<>();
        XmlResourceParser xml = null;
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                // tag remembers the element whose text is being read; it is cleared at every end
                // tag, so whitespace text between elements never overwrites key or value.
                String tag = null;
                String key = null;
                String value = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // An entry is stored only when both its key and value text were seen, then
                        // both are reset. For example, entry with key k and value v gives k→v,
                        // while an entry with an empty or missing value element adds nothing. A
                        // repeated key replaces the earlier one in the map.
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            }
                            key = null;
                            value = null;
                        }
                        tag = null;
                    } else if (eventType == XmlPullParser.TEXT && tag != null) {
                        // Text directly inside any other element, such as entry itself, falls
                        // through the switch and is ignored.
                        switch (tag) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                        }
                    }
                    eventType = xml.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        } finally {
            // Closing in finally releases the parser whether the loop ended normally or by an
            // exception.
            if (xml != null) xml.close();
        }
        mFirebaseRemoteConfig.setDefaultsAsync(defaults);

        // Each AdGate field is replaced only by a non-empty value and otherwise keeps its
        // compiled-in value; a middle_counter that parseInt rejects leaves both counters as they are.
        if (!mFirebaseRemoteConfig.getString("Admob_App_Id").isEmpty()) {
            String admob_app_id = mFirebaseRemoteConfig.getString("Admob_App_Id");
        }
        if (!mFirebaseRemoteConfig.getString("Admob_Native").isEmpty()) {
            AdGate.nativeAdId = mFirebaseRemoteConfig.getString("Admob_Native");
        }
        if (!mFirebaseRemoteConfig.getString("Admob_Banner").isEmpty()) {
            AdGate.bannerAdId = mFirebaseRemoteConfig.getString("Admob_Banner");
        }
        if (!mFirebaseRemoteConfig.getString("Admob_Full").isEmpty()) {
            AdGate.fullAdId = mFirebaseRemoteConfig.getString("Admob_Full");
        }
        if (!mFirebaseRemoteConfig.getString("Admob_Full").isEmpty()) {
            // fullAdIdAlt receives the same Admob_Full value as fullAdId.
            AdGate.fullAdIdAlt = mFirebaseRemoteConfig.getString("Admob_Full");
        }
        if (!mFirebaseRemoteConfig.getString("Admob_Open").isEmpty()) {
            AdGate.openAdId = mFirebaseRemoteConfig.getString("Admob_Open");
        }
        try {
            if (!mFirebaseRemoteConfig.getString("middle_counter").isEmpty()) {
                // A middle_counter of "5" sets both adCounter and adInterval to 5.
                AdGate.adCounter = Integer.parseInt(mFirebaseRemoteConfig.getString("middle_counter"));
            }
            if (!mFirebaseRemoteConfig.getString("middle_counter").isEmpty()) {
                AdGate.adInterval = Integer.parseInt(mFirebaseRemoteConfig.getString("middle_counter"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Passing this activity ties the listener to its lifecycle, so the listener is removed if
        // the activity stops before the fetch completes.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                mFirebaseRemoteConfig.fetchAndActivate();
                try {
                    // Unlike the first pass, values here are assigned without an emptiness check,
                    // so an empty string replaces the field. The ids are assigned before the
                    // counters, so a middle_counter that parseInt rejects still leaves the new ids
                    // in place while both counters keep their old values.
                    String admob_app_id = mFirebaseRemoteConfig.getString("Admob_App_Id");
                    AdGate.nativeAdId = mFirebaseRemoteConfig.getString("Admob_Native");
                    AdGate.bannerAdId = mFirebaseRemoteConfig.getString("Admob_Banner");
                    AdGate.fullAdId = mFirebaseRemoteConfig.getString("Admob_Full");
                    AdGate.fullAdIdAlt = mFirebaseRemoteConfig.getString("Admob_Full");
                    AdGate.openAdId = mFirebaseRemoteConfig.getString("Admob_Open");
                    AdGate.adCounter = Integer.parseInt(mFirebaseRemoteConfig.getString("middle_counter"));
                    AdGate.adInterval = Integer.parseInt(mFirebaseRemoteConfig.getString("middle_counter"));
                } catch (Exception e) {
                    // Any exception here is only logged; the delayed ad load does not depend on
                    // this callback having run.
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    public void initView() {
        // loadConfig runs first so that AdGate already holds the default-based ad ids when the
        // delayed load starts.
        loadConfig();
        // fullAdId is read when this runs, two seconds after loadConfig. If the completion
        // callback has not run by then, the value taken from the defaults is used.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the splash is already finishing when the delay ends, neither the ad nor the
                // next activity is opened.
                if (!isFinishing())
                    loadSplashAd();
            }
        }, 2000);

    }

    public void loadSplashAd() {
        // When AdGate says no ad should be shown, the splash moves on at once without sending a
        // request.
        if (AdGate.shouldShowAd(getApplicationContext())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, AdGate.fullAdId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mSplashInterstitialAd = interstitialAd;
                            if (mSplashInterstitialAd != null) {
                                // The content callback is set before show, so the dismissal and
                                // show-failure events, which both lead to findNextActivity, are
                                // not missed.
                                mSplashInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        mSplashInterstitialAd = null;
                                        findNextActivity();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        mSplashInterstitialAd = null;
                                        findNextActivity();
                                    }
                                });
                                mSplashInterstitialAd.show(SplashActivity.this);
                            } else {
                                findNextActivity();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A load failure moves on straight away, so a missing network or an
                            // unknown fullAdId still lets the splash end.
                            mSplashInterstitialAd = null;
                            findNextActivity();
                        }

                    });
        } else {
            findNextActivity();
        }

    }

    /**
     * Single exit from the splash for every ad outcome; opens MainActivity through the inherited
     * openTopActivity.
     */
    public void findNextActivity() {
        openTopActivity(MainActivity.class);
    }
}
