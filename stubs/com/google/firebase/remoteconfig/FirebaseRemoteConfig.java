// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config) FirebaseRemoteConfig: there is no
// Remote Config server, so the in-app defaults it is given are its active values. Its tasks are real
// play-services-tasks Tasks that complete successfully; a fetch brings nothing new, so activating reports false.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private Map<String, Object> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Replaces the defaults, as the library does. */
    public void setDefaults(Map<String, Object> defaults) {
        this.defaults = new HashMap<>(defaults);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        setDefaults(defaults);
        return Tasks.forResult(null);
    }

    /** Kept as given; with no server to fetch from they limit nothing. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** The active value of the key as a string, or "" when the key has none. */
    public String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** A fetch brings nothing here, so this is activate's outcome. */
    public Task<Boolean> fetchAndActivate() {
        return activate();
    }
}
