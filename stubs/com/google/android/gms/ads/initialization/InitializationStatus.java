// Stand-in for AdMob's com.google.android.gms.ads.initialization.InitializationStatus (no ad adapters exist here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
