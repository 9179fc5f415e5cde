package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import download.font.DialogUtils;

/**
 * Loads a banner into a placeholder frame. The frame stays hidden until a banner has loaded, so a
 * failed load leaves it empty and out of the way.
 */
public class AdLoader {

    public static void loadBanner(Activity activity, final FrameLayout frame) {
        frame.setVisibility(View.GONE);
        if (DialogUtils.isEmpty(AdGate.bannerAdId) || !DialogUtils.isNetworkAvailable(activity)) {
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdGate.bannerAdId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frame.removeAllViews();
                frame.addView(adView);
                frame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                frame.removeAllViews();
                frame.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
