/*
 * Reacts to each broadcast it receives by checking the active network. When connected, and
 * AdManager is not yet initialized, it starts initAds with no callback, so the Remote Config fetch
 * is tried as soon as connectivity is back. Either state is logged.
 */
package net.ixrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import ads.admob.AdManager;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnected();

        } catch (NullPointerException e) {
            e.printStackTrace();

        }
        try {
            if (connected) {
                // The flag stays false until a fetch succeeds, so each connected broadcast before
                // then starts another attempt.
                if (!AdManager.initialized) {
                    AdManager.initAds(context, null);
                }
                Log.e("Receiver", "Online Connect Internet");
            } else {
                Log.e("Receiver", "Conectivity Failure !!! ");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
