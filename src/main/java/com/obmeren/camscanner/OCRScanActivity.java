/*
 * Shows OCR text passed in the launching intent in an editable field and lets the user copy,
 * share, translate or save it. onCreate reads the "OCR_DATA" extra, and if the field ends up empty
 * a dialog closes the screen. Every click goes through one onClick switch. Saving may first pass
 * an interstitial ad gate before writeStringAsFile, which writes a timestamped text file, finishes
 * ScanActivity and CameraActivity if they are live, asks MainActivity to refresh its folders and
 * closes this screen. A static reference to the running instance is set in onCreate and cleared in
 * onDestroy.
 */
package com.obmeren.camscanner;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;
import app.ads.AdLoader;
import lib.common.dialogs.TranslateDialog;
import download.font.DialogUtils;
import download.font.FileStorage;
import lib.common.utils.TranslateRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OCRScanActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Refers to the live instance from onCreate until onDestroy and is null otherwise; getInstance
     * hands it to other classes, so they must check for null.
     */
    public static OCRScanActivity activity;

    /**
     * Starts as the intent extra, then is overwritten with the trimmed field text by the share
     * action and by translateLanguage.
     */
    public String OCR_Result;

    public ImageView imgBack, mImgSave;
    public EditText textresult;
    public TextView mTvCopy, mTvShare, mTvTranslate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_scan);
        FrameLayout frAds = findViewById(R.id.fl_adplaceholdersmall);
        AdLoader.loadBanner(this, frAds);

        OCRScanActivity.activity = this;
        try {
            imgBack = findViewById(R.id.imgBack);
            mImgSave = findViewById(R.id.mImgSave);
            textresult = findViewById(R.id.textresult);
            mTvCopy = findViewById(R.id.mTvCopy);
            mTvShare = findViewById(R.id.mTvShare);
            mTvTranslate = findViewById(R.id.mTvTranslate);

            mTvCopy.setOnClickListener(this);
            mTvShare.setOnClickListener(this);
            mTvTranslate.setOnClickListener(this);
            imgBack.setOnClickListener(this);
            mImgSave.setOnClickListener(this);

            OCR_Result = getIntent().getStringExtra("OCR_DATA");
            // A missing or whitespace-only extra leaves the field with its layout text, so the
            // check below decides whether anything is shown.
            if (OCR_Result != null && !OCR_Result.trim().isEmpty()) {
                textresult.setText(OCR_Result);
            }

            // setCancelable(false) keeps back presses and outside taps from dismissing the dialog,
            // so its OK button, which finishes the activity, is the only way out.
            if (textresult.getText().toString().equals("")) {
                try {
                    String text = "try again! Select Valid Document for OCR Detection";

                    AlertDialog alertDialog = new AlertDialog.Builder(OCRScanActivity.this).create();
                    alertDialog.setMessage(text);
                    alertDialog.setButton(Html.fromHtml("<font color='#1CD1BB'>OK</font>"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OCRScanActivity getInstance() {
        return activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        System.gc();
        // After this, getInstance returns null, which the null checks in writeStringAsFile-style
        // callers rely on.
        OCRScanActivity.activity = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvCopy:
                try {
                    // Text is trimmed first, so empty or whitespace-only content copies nothing
                    // and shows no toast.
                    String text = textresult.getText().toString().trim();
                    if (DialogUtils.isEmpty(text)) {
                        return;
                    }
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = android.content.ClipData.newPlainText("label", text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(this, "Text Copied!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.mImgSave:
                if (AdGate.shouldShowAd(this)) {
                    // an interstitial is shown once every adInterval saves
                    if (AdGate.adCounter == AdGate.adInterval) {
                        AdHelper.getInstance().showInterstitial(OCRScanActivity.this, new AdCallback() {
                            @Override
                            public void onAdClosed() {
                                writeStringAsFile(textresult.getText().toString().trim());
                            }

                            @Override
                            public void onAdFailedToLoad() {
                                writeStringAsFile(textresult.getText().toString().trim());
                            }
                        });
                        // The counter resets only when the ad path is taken. For example, with
                        // adInterval 3 and the counter at 0, three saves go straight to the file
                        // and raise it to 3. The fourth save shows the ad, resets the counter and
                        // saves once the ad closes or fails to load.
                        AdGate.adCounter = 0;
                    } else {
                        AdGate.adCounter++;
                        writeStringAsFile(textresult.getText().toString().trim());
                    }
                } else {
                    writeStringAsFile(textresult.getText().toString().trim());
                }
                break;

            case R.id.mTvTranslate:
                try {
                    TranslateDialog translateDialog = new TranslateDialog();
                    translateDialog.show(getSupportFragmentManager(), translateDialog.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.mTvShare:
                try {
                    // The edited text replaces OCR_Result. Empty text returns before any chooser
                    // opens, and the same text is sent as both subject and body.
                    OCR_Result = textresult.getText().toString().trim();
                    if (DialogUtils.isEmpty(OCR_Result)) {
                        return;
                    }
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, OCR_Result);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, OCR_Result);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                // Of the registered views, only imgBack falls through to here, so the back icon
                // closes the screen.
                finish();
                break;
        }
    }

    /**
     * Returns silently for empty text. Any failure is only printed, and on failure the screen
     * stays open.
     */
    public void writeStringAsFile(final String ocrText) {
        try {
            if (DialogUtils.isEmpty(ocrText))
                return;

            File ocrImageDir = FileStorage.getStorageDir("OCR");
            // The name has one-second resolution, so two saves within the same second produce the
            // same file name, and FileWriter replaces the earlier file.
            String fileName = "OCR_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".txt";
            try {
                File file = new File(ocrImageDir, fileName);
                try (FileWriter filewriter = new FileWriter(file)) {
                    filewriter.write(ocrText);
                }
                DialogUtils.showMessage(OCRScanActivity.this, "Saved!");
                // These steps run only after the write succeeds; an IOException skips them, along
                // with the message and finish().
                if (ScanActivity.getInstance() != null)
                    ScanActivity.getInstance().finish();
                if (CameraActivity.getInstance() != null)
                    CameraActivity.getInstance().finish();
                if (MainActivity.getInstance() != null)
                    MainActivity.getInstance().getScannedFolders();

                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a request from auto-detected language to translateLanguage using the trimmed field
     * text. On success the callback replaces the field text with the translation; on failure it
     * logs the error and shows a message, leaving the text as it was.
     */
    public void translateLanguage(final String translateLanguage) {
        OCR_Result = textresult.getText().toString().trim();
        new TranslateRequest("auto", translateLanguage, OCR_Result).callback =
                new TranslateRequest.TranslateCallback() {
                    @Override
                    public void onSuccess(String translation) {
                        textresult.setText(translation);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Log.e("TAG", "onFailure: " + errorMsg);
                        DialogUtils.showMessage(OCRScanActivity.this, "Unable to translate!");
                    }
                };
    }
}
