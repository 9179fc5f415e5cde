/*
 * Shows two three-column grids of promoted apps, "New" and "Hot", built from a JSON list. onCreate
 * first fills the grids from the JSON cached in PrefManager, or from the built-in default when no
 * cache exists. It then starts a Remote Config fetch. On success the fetched JSON is cached and
 * the grids are rebuilt; on failure the current list is rebuilt as is. Every rebuild drops
 * installed packages, splits the rest by trend, shuffles both groups and sets fresh adapters.
 * Tapping an app opens its store page and records the package, which hides that app's trend label.
 * The back key does nothing; only the two buttons leave the screen.
 */
package com.obmeren.camscanner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class CustomAdsActivity extends AppCompatActivity {

    /**
     * Shared Remote Config singleton; it is read in setUpRemoteConfig and again in checkForUpdate
     * after activation.
     */
    public FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    public HashMap<String, Object> firebaseDefaultMap;
    /**
     * One key serves both as the Remote Config parameter and as the PrefManager cache entry.
     */
    public static final String STORE_ADS_KEY = "Store_Ads_Update";
    public String customAppsString = "";
    /**
     * Master list that each parse refills. refreshAppLists removes installed apps from it in
     * place.
     */
    public ArrayList<CustomAds> storeAppsLists = new ArrayList<>();
    public ArrayList<CustomAds> newAppsLists = new ArrayList<>();
    public ArrayList<CustomAds> popularAppsLists = new ArrayList<>();
    public RecyclerView recyclerNewApps, recyclerPopularApps;
    /**
     * Package names tapped in the past, loaded from PrefManager and extended on every tap. An app
     * in this list shows no trend label.
     */
    public final ArrayList<String> alreadyClickedAppsList = new ArrayList<>();
    public PrefManager prefManager;
    public Button mNo, mYes;

    /**
     * An empty-string default means getString returns "" until a fetched value is activated.
     */
    private void setUpRemoteConfig() {
        firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put(STORE_ADS_KEY, "");
        mFirebaseRemoteConfig.setDefaults(firebaseDefaultMap);
        mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
        customAppsString = mFirebaseRemoteConfig.getString(STORE_ADS_KEY);
        // On success the fetched value is activated, then cached and the lists are rebuilt. On failure the list
        // already loaded is filtered and shown again.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation must finish before checkForUpdate reads the key; reading earlier
                    // would return the old or default value.
                    mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> activated) {
                            checkForUpdate();
                        }
                    });
                } else {
                    refreshAppLists();
                }
            }
        });
    }

    public void getCustAdsList() {
        // A missing or blank cache falls back to getDefaultStoreAds(). Malformed JSON, or a parsed
        // result without a "list" array, leaves the current lists and grids unchanged.
        String jsonResponse = prefManager.getString(STORE_ADS_KEY);
        if (jsonResponse == null || jsonResponse.trim().isEmpty()) {
            jsonResponse = getDefaultStoreAds();
        }
        Gson gson = new Gson();
        CustomAdsList appsListResponse;
        try {
            appsListResponse = gson.fromJson(jsonResponse, CustomAdsList.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        // clear() before addAll() replaces the list, so the two parses in one session (cache, then
        // fetched) never duplicate entries.
        if (appsListResponse != null && appsListResponse.getCustomAdsList() != null) {
            storeAppsLists.clear();
            storeAppsLists.addAll(appsListResponse.getCustomAdsList());
            refreshAppLists();
        }
    }

    /**
     * Left empty so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ads);
        prefManager = new PrefManager(this);
        try {
            mNo = findViewById(R.id.no);
            mYes = findViewById(R.id.yes);
            recyclerNewApps = findViewById(R.id.recycler_newApps);
            recyclerPopularApps = findViewById(R.id.recycler_popularApps);

            // The recycler views must be found before this call, because refreshAppLists sets
            // their adapters. The cached list is shown before the network fetch begins.
            getCustAdsList();
            setUpRemoteConfig();

            // The history is loaded after the adapters are set, but the adapters read this list
            // only when rows are bound.
            alreadyClickedAppsList.clear();
            alreadyClickedAppsList.addAll(prefManager.getClickedAppsHistory());

            // "No" opens MainActivity and closes this screen; "Yes" only closes it.
            mNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(CustomAdsActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the fetched value even when it is empty. getCustAdsList then treats an empty cache as
     * missing, so an empty parameter shows the built-in default list.
     */
    private void checkForUpdate() {
        String latestAppsStr = mFirebaseRemoteConfig.getString(STORE_ADS_KEY);
        Log.e("===", "latestAppsStr: " + latestAppsStr);
        if (prefManager != null) {
            Log.e("=11==", "latestAppsStr: " + latestAppsStr);
            prefManager.setString(STORE_ADS_KEY, latestAppsStr);
        }
        getCustAdsList();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * catch is the "not installed" result.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Built-in fallback list of three apps: two with trend "New" and one with "Hot". With none
     * installed, the new grid gets two tiles and the popular grid gets one.
     */
    public static String getDefaultStoreAds() {
        return "{\n" +
                "  \"sort_type\": \"desc\",\n" +
                "  \"list\": [\n" +
                "    {\n" +
                "      \"id\": 1,\n" +
                "      \"name\": \"Filmize\u2122- 3D Photo Video Maker\",\n" +
                "      \"pkg\": \"com.filmize.threedvideoeditor\",\n" +
                "      \"logo_url\": \"https://lh3.googleusercontent.com/fZkPFjy59brxs7O2iqPFmJyru-Q_VJO8OLLC-eQwWntqo9laLZrTIgeByAP7FxbwM_8=s180-rw\",\n" +
                "      \"trend\": \"New\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 2,\n" +
                "      \"name\": \"Learn to Draw\",\n" +
                "      \"pkg\": \"com.freekidspainting.glowcoloringapp\",\n" +
                "      \"logo_url\": \"https://lh3.googleusercontent.com/x4_JzJz8MbGi5FOoUkzBkjtjXlK719Md8lbpc-WoCp5JD9XselK7BCBtpQrTUpK69DU=s180-rw\",\n" +
                "      \"trend\": \"New\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 3,\n" +
                "      \"name\": \"Brain Test\",\n" +
                "      \"pkg\": \"com.mindpuzzle.braintest.quiz\",\n" +
                "      \"logo_url\": \"https://lh3.googleusercontent.com/JZnV_YG8qET3S5AtegjXPmTh53KUOw5uMOGCZSUqv5R31eRUp8PwRKNFtMAyAP1aT6Y=s180-rw\",\n" +
                "      \"trend\": \"Hot\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";
    }

    /**
     * Tries the market: scheme first. A blank or null package returns without starting anything.
     */
    public static void openStorePage(Context ctx, String packageName) {
        try {
            if (packageName == null || packageName.trim().isEmpty()) return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store screen out of the back stack. NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                ctx.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // no store app installed, fall back to the web page
                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception e) {
                // Other failures of the market intent are only logged. If the web fallback itself
                // throws, the outer catch logs it.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAppLists() {
        // drop apps that are already installed
        for (int i = 0; i < storeAppsLists.size(); i++) {
            if (isPackageInstalled(this, storeAppsLists.get(i).getPkg())) {
                storeAppsLists.remove(storeAppsLists.get(i));
                // Steps back after a removal so the element shifted into slot i is still checked.
                // Example: with [A,B,C] and A installed, removing A gives [B,C], and i returns to
                // 0 so B is checked next.
                i--;
            }
        }

        // Both groups are rebuilt from scratch on every refresh, which happens once per parse or
        // once after a failed fetch.
        newAppsLists.clear();
        popularAppsLists.clear();

        for (int i = 0; i < storeAppsLists.size(); i++) {
            // Trend matching ignores case. Apps whose trend is neither "new" nor "hot", or missing,
            // appear in no grid.
            if ("new".equalsIgnoreCase(storeAppsLists.get(i).getTrend())) {
                newAppsLists.add(storeAppsLists.get(i));
            } else if ("hot".equalsIgnoreCase(storeAppsLists.get(i).getTrend())) {
                popularAppsLists.add(storeAppsLists.get(i));
            }
        }
        // Reshuffled on every refresh, so tile order differs between the cached and the fetched
        // display.
        Collections.shuffle(newAppsLists, new Random());
        Collections.shuffle(popularAppsLists, new Random());

        // New adapters replace the old ones, which share the same two list objects.
        setNewApps();
        setPopularApps();
    }

    private void setNewApps() {
        recyclerNewApps.setLayoutManager(new GridLayoutManager(this, 3));
        AppsAdapter appsAdapter = new AppsAdapter(this, newAppsLists);
        recyclerNewApps.setAdapter(appsAdapter);
    }

    private void setPopularApps() {
        recyclerPopularApps.setLayoutManager(new GridLayoutManager(this, 3));
        AppsAdapter appsAdapter = new AppsAdapter(this, popularAppsLists);
        recyclerPopularApps.setAdapter(appsAdapter);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so it shows whatever that list
     * holds when rows are bound.
     */
    public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
        public Context mContext;
        public ArrayList<CustomAds> appsList;
        /**
         * One timestamp per adapter, so the one-second tap guard covers every row in the same
         * grid, not each row on its own.
         */
        public long mLastClickTime = 0;

        public AppsAdapter(Context context, ArrayList<CustomAds> appsList) {
            mContext = context;
            this.appsList = appsList;
        }

        @Override
        public int getItemCount() {
            return appsList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_layout, parent, false);
            return new AppsAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AppsAdapter.ViewHolder holder, int position) {
            try {
                final CustomAds model = appsList.get(position);
                if (model != null) {
                    holder.tv_title.setText("" + model.getName());
                    // Glide shows the placeholder drawable until the logo URL loads, and keeps it
                    // if the load fails.
                    Glide.with(mContext).load(model.getLogo_url())
                            .apply(new RequestOptions()).placeholder(R.drawable.ic_logo_mp)
                            .into(holder.iv_logo);

                    // The trend text is shown only when it is non-blank and the package has never
                    // been tapped; otherwise the label is removed from layout.
                    if (model.getTrend() != null && !model.getTrend().trim().isEmpty()) {
                        if (alreadyClickedAppsList == null || alreadyClickedAppsList.size() <= 0 || !alreadyClickedAppsList.contains(model.getPkg())) {
                            holder.tv_lblAd.setVisibility(View.VISIBLE);
                            holder.tv_lblAd.setText("" + model.getTrend());
                        } else {
                            holder.tv_lblAd.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_lblAd.setVisibility(View.GONE);
                    }

                    holder.lnr_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ignore taps within one second of the previous one
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            // The tap is recorded only when prefManager exists. Adding the package
                            // to the in-memory list and calling notifyDataSetChanged rebinds the
                            // rows, so this tile's label disappears at once.
                            openStorePage(CustomAdsActivity.this, model.getPkg());
                            if (prefManager != null) {
                                prefManager.saveClickedApp(model.getPkg());
                                alreadyClickedAppsList.add(model.getPkg());
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the row's four views once per inflated row, so recycled rows skip the
         * findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lnr_main;
            public RoundedImageView iv_logo;
            public TextView tv_title, tv_lblAd;

            public ViewHolder(View itemView) {
                super(itemView);
                lnr_main = itemView.findViewById(R.id.lnr_main);
                iv_logo = itemView.findViewById(R.id.iv_logo);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_lblAd = itemView.findViewById(R.id.tv_lblAd);
            }
        }
    }
}
