/*
 * Wraps the app's private SharedPreferences file, named after the package, for plain strings and a
 * JSON-encoded list of package names. saveClickedApp reads the list through getClickedAppsHistory,
 * appends to it and writes it back as a Gson array under one key.
 */
package com.obmeren.camscanner;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PrefManager {
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public Context context;
    public static String KEY_CLICKED_APPS_FROM_STORE = "clickedAppsFromStore";

    public PrefManager(Context context) {
        this.context = context;

        if (pref == null)
            pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // All writes share one editor, and commit() writes to disk synchronously.
        editor = pref.edit();
    }

    public void saveClickedApp(String appPackage) {
        ArrayList<String> appsList = getClickedAppsHistory();
        // For example, with ["a"] stored, saving "b" gives ["a","b"]. Saving "a" again leaves the
        // list unchanged, though it is still rewritten.
        if (appsList != null && !appsList.contains(appPackage))
            appsList.add(appPackage);
        String data = new Gson().toJson(appsList);
        editor.putString(KEY_CLICKED_APPS_FROM_STORE, data);
        editor.commit();
    }

    public ArrayList<String> getClickedAppsHistory() {
        String data = pref.getString(KEY_CLICKED_APPS_FROM_STORE, "");
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> appsList = new ArrayList<>();
        // The default empty string makes Gson return null, which is replaced by an empty list, so
        // callers never receive null.
        appsList = gson.fromJson(data, listType);
        if (appsList == null)
            appsList = new ArrayList<>();
        return appsList;
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
}
