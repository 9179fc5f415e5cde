// Stand-in for AdMob's com.google.android.gms.ads.AdSize: the banner size the app asks for (320 x 50 dp).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
