// Stand-in for AdMob's com.google.android.gms.ads.AdRequest: a request carries no targeting here.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code every load reports: there is no ad service, so no ad fills a request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
