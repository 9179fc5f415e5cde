/*
 * Shows a photo passed as the "IDPhotoURI" string extra and lets the user pick an ID photo size
 * and then a print page size. On creation the photo is decoded and the size dialog opens at once.
 * Tapping a size stores its FileInfo in the static sizeInfo and its text under "prevSize" in the
 * "MyPrefs" preferences. The ratio button opens the page-size dialog; picking a page may first
 * pass through an interstitial ad, then openThis starts PrintIDPhotoActivity with the photo URI as
 * data and the page text as the "sizeInfo" extra. The chosen photo size reaches other screens only
 * through the static field and preferences, never the intent.
 */
package com.obmeren.camscanner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;

import app.files.InfoExpandableAdapter;
import app.files.ItemListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import d.d.b.b.i.a.AppUtils;

import download.font.FileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class IDPhotoActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 99;
    public ImageView image;
    public ImageButton btn_ratio, btn_back;
    public int dialogHeight = 800;
    public int dialogWidth = 600;
    public static final String MyPREFERENCES = "MyPrefs" ;
    public SharedPreferences sharedpreferences;
    public ExpandableListAdapter expandableListAdapter;
    public ExpandableListView expandableListView;
    public LinkedHashMap<String, List<FileInfo>> expandableListDetail;
    public List<String> expandableListTitle;
    /**
     * Static, so other classes can read the last chosen size without it travelling in an intent;
     * it keeps its value across instances.
     */
    public static FileInfo sizeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_id_photo);
        try {
            image = this.findViewById(R.id.image);
            btn_ratio = this.findViewById(R.id.btn_ratio);
            btn_back = this.findViewById(R.id.btn_back);
            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            String stringExtra = getIntent().getStringExtra("IDPhotoURI");
            Bitmap bitmap = null;
            // Only IOException is caught here. Any other failure, such as a missing extra, falls
            // to the outer catch, which skips the dialog and both button listeners.
            try {
                bitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), Uri.parse(stringExtra));
                image.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The size dialog opens on every creation, before the user touches anything.
            showStandardRatioDialog();
            // Copied to a final local so the anonymous listener can capture it; it is parsed again
            // on each click.
            final String finalStringExtra = stringExtra;
            btn_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            btn_ratio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showPageSizeDialog(Uri.parse(finalStringExtra));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showStandardRatioDialog() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            // The no-title feature must be requested before setContentView, or the window rejects
            // it.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_country_ratio);
            RelativeLayout mRelMain = (RelativeLayout) dialog.findViewById(R.id.mRelMain);
            expandableListView = (ExpandableListView) dialog.findViewById(R.id.expandableListView);
            // The map is a LinkedHashMap, so the key list keeps the map's order and group
            // positions line up with the titles.
            expandableListDetail = AppUtils.getIdPhotoSizes(this);
            expandableListTitle = new ArrayList<>(expandableListDetail.keySet());
            expandableListAdapter = new InfoExpandableAdapter(this, expandableListTitle, expandableListDetail);
            expandableListView.setAdapter(expandableListAdapter);

            // Group positions 0 to 3 are fixed: groups 0 and 3 start open and 1 and 2 start
            // closed, which assumes the size map has at least four groups.
            expandableListView.expandGroup(0);
            expandableListView.collapseGroup(1);
            expandableListView.collapseGroup(2);
            expandableListView.expandGroup(3);

            dialog.findViewById(R.id.btn_collapse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        expandableListView.collapseGroup(0);
                        expandableListView.collapseGroup(1);
                        expandableListView.collapseGroup(2);
                        expandableListView.collapseGroup(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A tap on the dimmed backdrop outside the list closes the dialog, and so does the
            // footer.
            mRelMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.setCancelable(true);
            dialog.show();
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    try {
                        // The adapter's child is cast to FileInfo; commit writes synchronously, so
                        // the preference is stored before the dialog closes.
                        sizeInfo = (FileInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("prevSize",sizeInfo.toString());
                        editor.commit();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the click unconsumed, so the list's default
                    // child-click handling still runs.
                    return false;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPageSizeDialog(Uri uri) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_pages_ratio);
            RelativeLayout mRelMain = dialog.findViewById(R.id.mRelMain);
            ListView listview = dialog.findViewById(R.id.listview);
            final ItemListAdapter pagesSizeAdapter = new ItemListAdapter(this, AppUtils.getPrintPageSizes(this));
            listview.setAdapter(pagesSizeAdapter);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.setCancelable(true);
            dialog.show();
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    try {
                        // The dialog closes before any ad or navigation, so it never stays behind
                        // the next screen.
                        dialog.dismiss();
                        // When ads apply, one interstitial appears once adCounter reaches
                        // adInterval. For example, with an interval of 2 and a counter starting at
                        // 0, the first two picks raise the counter to 1 and then 2 and open
                        // directly, and the third pick shows the ad and resets the counter, so the
                        // cycle repeats every three picks.
                        if (AdGate.shouldShowAd(IDPhotoActivity.this)) {
                            if (AdGate.adCounter == AdGate.adInterval) {
                                AdHelper.getInstance().showInterstitial(IDPhotoActivity.this, new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        // Navigation waits until the ad closes or fails to load,
                                        // so the print screen opens exactly once either way.
                                        openThis(uri, pagesSizeAdapter.getItem(position).toString());
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        openThis(uri, pagesSizeAdapter.getItem(position).toString());
                                    }
                                });
                                // The counter resets as soon as the ad is requested, before the
                                // callback fires.
                                AdGate.adCounter = 0;
                            } else {
                                AdGate.adCounter++;
                                openThis(uri, pagesSizeAdapter.items.get(position).toString());
                            }
                        } else {
                            openThis(uri, pagesSizeAdapter.items.get(position).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mRelMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * trim carries the chosen page size text; the photo size itself is not added to the intent.
     */
    private void openThis(Uri uri, String trim) {
        Intent intent = new Intent(this,PrintIDPhotoActivity.class);
        intent.setData(uri);
        Bundle bundle = new Bundle();
        bundle.putString("sizeInfo", trim);
        //Add the Bundle to the intent.
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
