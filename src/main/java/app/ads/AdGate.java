package app.ads;

import android.content.Context;

import download.font.DialogUtils;

/**
 * Ad unit ids and counters, filled from remote config by SplashActivity. Until then the ids are
 * empty and ads stay off.
 */
public class AdGate {
    public static int adCounter = 0;
    public static int adInterval = -1;
    public static int openCount = 0;
    public static String nativeAdId = "";
    public static String bannerAdId = "";
    public static String fullAdId = "";
    public static String fullAdIdAlt = "";
    public static String openAdId = "";

    /**
     * Ads are on when remote config gave an interstitial id and a non-negative interval, and the
     * device is online.
     */
    public static boolean shouldShowAd(Context context) {
        if (DialogUtils.isEmpty(fullAdId) || adInterval < 0) {
            return false;
        }
        return DialogUtils.isNetworkAvailable(context);
    }
}
