// Stand-in for AdMob's com.google.android.gms.ads.LoadAdError: what every ad load reports, as no ad service is built here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
