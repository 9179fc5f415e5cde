/*
 * Fetches ad unit IDs and an interstitial interval from Firebase Remote Config once the device has
 * an active connection, keeps them in static fields and writes them to PrefManager. initAds is the
 * single entry point. The static initialized flag turns later calls into no-ops, but it is set
 * only after a fetch succeeds, so a failed or skipped attempt can be repeated. Results arrive
 * later in a completion listener, which then reports to the optional AdCallback.
 */
package ads.admob;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obmeren.camscanner.PrefManager;

import download.font.DialogUtils;
import d.d.b.b.i.a.AppUtils;

import java.util.HashMap;

public class AdManager {


    /**
     * Set true only inside a successful fetch listener and never reset here, so once true the
     * static IDs and prefs hold fetched values.
     */
    public static boolean initialized = false;

    /**
     * Each ID keeps its initial value until a fetch succeeds. After that it holds the Remote
     * Config string of the matching Admob_ or FB_ key.
     */
    public static String appId = "";
    public static String bannerId = "";
    public static String nativeId = "";
    public static String fullId = "";
    public static String fbFullId = "";


    public static PrefManager prefs;
    /**
     * Obtained when the class loads, so the default FirebaseApp must already exist by the first
     * use of AdManager.
     */
    public static FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * Returns at once when already initialized, and does nothing without an active connection.
     */
    public static void initAds(Context context, AdManager.AdCallback callback) {
        try {

            // In this case, and when offline, the callback is never called, so callers must not
            // wait on it.
            if (initialized) {
                return;
            }
            // A new PrefManager replaces any earlier one on every call that gets past the flag.
            prefs = new PrefManager(context);
            boolean connected = false;
            if (context != null) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
                        connected = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (connected) {
                try {


                    settings = new HashMap<>();
                    settings.put("intrestritial_interval", "");
                    settings.put("Splash", "");
                    remoteConfig.setDefaultsAsync(settings);
                    FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
                    // Fetched values older than one second are fetched again, and a fetch gives up
                    // after five seconds.
                    configBuilder.setMinimumFetchIntervalInSeconds(1L);
                    configBuilder.setFetchTimeoutInSeconds(5L);

                    FirebaseRemoteConfigSettings configSettings = configBuilder.build();
                    // apply the settings on the remote config executor
                    remoteConfig.setConfigSettingsAsync(configSettings);
                    remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            // The listener runs later, so it rebuilds prefs from the captured
                            // context if the static was cleared in the meantime.
                            if (prefs == null)
                                prefs = new PrefManager(context);

                            // A non-numeric interval or Splash value is skipped, so prefs are still
                            // written and the callback still runs.
                            String intrestritialInterval = remoteConfig.getString("intrestritial_interval");
                            String splash = remoteConfig.getString("Splash");

                            appId = remoteConfig.getString("Admob_App_Id");
                            nativeId = remoteConfig.getString("Admob_Native");
                            bannerId = remoteConfig.getString("Admob_Banner");
                            fullId = remoteConfig.getString("Admob_Full");
                            fbFullId = remoteConfig.getString("FB_Full");
                            // -1 is what gets stored when no numeric interval arrives.
                            int interval = -1;
                            try {
                                if (!DialogUtils.isEmpty(intrestritialInterval))
                                    interval = Integer.parseInt(intrestritialInterval);
                                if (!DialogUtils.isEmpty(splash))
                                    Integer.parseInt(splash);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // Keys match the Remote Config parameter names, and each put is
                            // committed on its own before the next one.
                            if (prefs != null) {
                                prefs.editor.putInt("intrestritial_interval", interval);
                                prefs.editor.commit();

                                prefs.editor.putString("Admob_App_Id", appId);
                                prefs.editor.commit();
                                prefs.editor.putString("Admob_Banner", bannerId);
                                prefs.editor.commit();
                                prefs.editor.putString("Admob_Native", nativeId);
                                prefs.editor.commit();
                                prefs.editor.putString("Admob_Full", fullId);
                                prefs.editor.commit();
                                prefs.editor.putString("FB_Full", fbFullId);
                                prefs.editor.commit();

                            }

                            // Only this path marks the manager ready. The else branch leaves the
                            // flag false, so NetworkReceiver's next connected broadcast tries
                            // again.
                            initialized = true;

                            // The callback is optional, and NetworkReceiver passes null.
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess follows a successful fetch, after the values are stored. onFailure follows a
     * failed fetch task.
     */
    public interface AdCallback {
        public void onSuccess();

        public void onFailure();
    }

    /**
     * Defaults map, rebuilt with empty values for the two numeric keys on every connected call.
     */
    public static HashMap<String, Object> settings;

}
