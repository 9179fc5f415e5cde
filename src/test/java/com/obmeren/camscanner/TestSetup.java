package com.obmeren.camscanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.ads.AdGate;
import app.ads.AdHelper;
import butterknife.internal.DebouncingOnClickListener;
import download.font.AppPaths;
import download.font.DialogUtils;
import download.font.FileStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What every test starts from: permissions granted, this test's storage, and the app's statics as at launch. */
final class TestSetup {
    private TestSetup() {
    }

    static void reset() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's external storage root is not the parent of its public folders, as it is on a device, and
        // FileProvider keeps the roots of the first test it served: join the two and give the provider this test's roots.
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        ShadowEnvironment.setExternalStorageDirectory(docs.getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider(app.getPackageName() + ".provider", PackageManager.GET_META_DATA));
        AppPaths.rootFolder = new File(docs, "DocScanner").getPath();
        AppPaths.cacheFolder = new File(docs, ".DocScannerTemp").getPath();
        // The click guards keep times and flags across tests; Robolectric's clock starts again with each test.
        ReflectionHelpers.setStaticField(DialogUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        FileStorage.folderName = "";
        ScanActivity.cameraTab = 0;
        AdGate.fullAdId = "";
        AdGate.adInterval = -1;
        AdGate.adCounter = 0;
        AdGate.openCount = 0;
        AdHelper.getInstance().callback = null;
        AdHelper.getInstance().interstitialAd = null;
    }

    /** Waits for background work, running what it posts to the main thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
