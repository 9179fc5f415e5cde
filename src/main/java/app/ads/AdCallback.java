package app.ads;

/**
 * Told how an interstitial ended: closed by the user, or not shown because none could be loaded.
 * Callers continue their navigation from either method.
 */
public interface AdCallback {
    void onAdClosed();

    void onAdFailedToLoad();
}
