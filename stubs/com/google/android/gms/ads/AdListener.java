// Stand-in for AdMob's com.google.android.gms.ads.AdListener (banner load events).
package com.google.android.gms.ads;

public abstract class AdListener {
    public abstract void onAdLoaded();

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
