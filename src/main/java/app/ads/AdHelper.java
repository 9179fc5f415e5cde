package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps one interstitial loaded. callback is read when the ad ends, so whoever set it last is
 * told. With isExitAd set, the next loaded ad is shown at once and a failed load is reported.
 */
public class AdHelper {
    private static AdHelper instance;

    public AdCallback callback;
    public boolean isExitAd = false;
    public InterstitialAd interstitialAd;

    public static AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public static void initialize(Activity activity) {
        MobileAds.initialize(activity);
    }

    /**
     * Shows the loaded interstitial. With none ready the callback hears onAdFailedToLoad at once,
     * so navigation goes on, and the next one is loaded.
     */
    public void showInterstitial(Activity activity, AdCallback adCallback) {
        callback = adCallback;
        isExitAd = false;
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            adCallback.onAdFailedToLoad();
            loadInterstitial(activity);
        }
    }

    public void loadInterstitial(final Activity activity) {
        InterstitialAd.load(activity, AdGate.fullAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // An interstitial shows once; the next one is loaded after this closes.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (callback != null) {
                            callback.onAdClosed();
                        }
                        if (!isExitAd) {
                            loadInterstitial(activity);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        if (callback != null) {
                            callback.onAdFailedToLoad();
                        }
                    }
                });
                if (isExitAd) {
                    ad.show(activity);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                if (isExitAd && callback != null) {
                    callback.onAdFailedToLoad();
                }
            }
        });
    }
}
