/*
 * Tests the signature pad, the watermark screen that receives the pad's bitmap, and the
 * anti-counterfeit grid; the first two tests reach these from PreviewActivity through
 * MarkSheetTest's helpers. Drawn output is read back by rendering views into bitmaps. ink and
 * darkest turn those bitmaps into numbers: a stroke's colour and thickness, or the lowest red
 * channel as a measure of how dark the overlay is. Saving from an editor reached from the preview
 * is expected to finish that chain of screens and write over the preview's page file, which the
 * tests then decode.
 */
package com.obmeren.camscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import download.font.AppPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The signature pad and its watermark step, and the anti-counterfeit grid. */
@RunWith(RobolectricTestRunner.class)
public class SignatureAntiCounterfeitTest {

    @Before
    public void setUp() throws Exception {
        // Reuses MarkSheetTest's setup: a state reset, folderName "Docs" and the static activity
        // references cleared.
        new MarkSheetTest().setUp();
    }

    static void idle() {
        // Runs main-looper work due within the next 600 ms, so posted and delayed UI updates have
        // happened before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static PreviewActivity preview() throws Exception {
        // A white page lets ink and grid marks stand out in the colour checks.
        File scan = MarkSheetTest.page("in", "scan.jpg", Color.WHITE);
        return Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("scannedResult", Uri.fromFile(scan))).setup().get();
    }

    /** A stroke at row y from x 40, 10 pixels a step. */
    static void stroke(View pad, float y, int steps) {
        // Each step moves 10 px and 20 ms, so 20 steps draw from x 40 to 240 and 2 steps draw a
        // short mark from 40 to 60. All events share one down time, so the pad reads them as one
        // gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= steps; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, 40 + i * 10, y, 0));
        }
    }

    /** The ink's colour at x near row y, and how many of rows y-15..y+15 it covers there (its thickness). */
    static int[] ink(Bitmap bmp, int x, int y) {
        // Column x is scanned over 30 rows, y-15 to y+14. A row counts when its alpha exceeds 128,
        // and color keeps the last counted pixel, forced opaque. An untouched column gives colour
        // 0 and 0 rows.
        int top = y - 15, rows = 0, color = 0;
        for (int r = top; r < y + 15; r++) {
            if (Color.alpha(bmp.getPixel(x, r)) > 128) {
                rows++;
                color = bmp.getPixel(x, r) | 0xFF000000;
            }
        }
        return new int[]{color, rows};
    }

    static Bitmap shown(View view) {
        // The bitmap has the view's current size, so the view must already be laid out with a
        // nonzero width and height.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    @Test
    public void signatureStrokesGoOnThePageThroughTheWatermarkScreen() throws Exception {
        PreviewActivity preview = preview();
        File pageFile = new File(PreviewActivity.currentFilePath);
        preview.findViewById(R.id.mLLMark).performClick();
        SignatureActivity sig = Robolectric.buildActivity(SignatureActivity.class,
                MarkSheetTest.choose(preview, R.id.mLLSignature)).setup().get();
        idle();
        // The hint is visible while the pad is empty and is hidden after the first stroke.
        assertEquals(View.VISIBLE, sig.mTvHint.getVisibility());

        stroke(sig.signaturePad, 60, 20);
        assertEquals(View.GONE, sig.mTvHint.getVisibility());
        // x 120 lies inside the stroke, which runs from 40 to 240.
        int[] thin = ink(shown(sig.signaturePad), 120, 60);
        assertEquals(Color.BLACK, thin[0]);
        // a wider bar and a palette colour change the next stroke only
        sig.seekbarWidth.setProgress(20);
        sig.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        stroke(sig.signaturePad, 140, 20);
        Bitmap pad = shown(sig.signaturePad);
        int[] wide = ink(pad, 120, 140);
        MarkSheetTest.assertNear(WaterMarkTest.RED, wide[0]);
        // The wide stroke must cover more than four rows beyond the thin one.
        assertTrue(thin[1] + 4 < wide[1]);
        assertArrayEquals(thin, ink(pad, 120, 60));

        sig.findViewById(R.id.iv_clear).performClick();
        idle();
        assertEquals(View.VISIBLE, sig.mTvHint.getVisibility());
        // After clearing, the pad gives a null transparent bitmap and no ink is drawn.
        assertNull(sig.signaturePad.getTransparentSignatureBitmap());
        assertEquals(0, ink(shown(sig.signaturePad), 120, 140)[1]);

        stroke(sig.signaturePad, 140, 20);
        // and a dot below the stroke's start, so that a turned signature shows
        stroke(sig.signaturePad, 180, 2);
        sig.findViewById(R.id.iv_save).performClick();
        // Saving the pad starts the watermark screen with isFromSignature. That screen titles
        // itself Add Signature and holds SignatureActivity.signatureBitmap as its current sticker.
        Intent next = shadowOf(sig).getNextStartedActivity();
        assertEquals(WaterMarkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSignature", false));
        WaterMarkActivity wm = Robolectric.buildActivity(WaterMarkActivity.class, next).setup().get();
        idle();
        assertEquals("Add Signature", wm.mTvToolbarTitle.getText().toString());
        Rect palette = new Rect(), opacity = new Rect();
        assertTrue(wm.recyclerView.getGlobalVisibleRect(palette) && wm.llAlpha.getGlobalVisibleRect(opacity));
        // The palette and the opacity row must not overlap on screen.
        assertFalse(Rect.intersects(palette, opacity));
        Sticker sticker = wm.mStickerView.getCurrentSticker();
        assertEquals(SignatureActivity.signatureBitmap, ((BitmapDrawable) ((DrawableSticker) sticker).getDrawable()).getBitmap());

        // a palette colour recolours the signature where it stands: the same shape, the same way up
        Bitmap red = shown(wm.mStickerView);
        // Palette position 7 is expected to give BLUE. Each pixel near red before the click is
        // compared with whether it is near blue after. The check needs more than 1000 inked pixels
        // and fewer than one in twenty changed; for example, 2000 inked allows at most 99
        // mismatches.
        wm.recyclerView.findViewHolderForAdapterPosition(7).itemView.performClick();
        idle();
        Bitmap blue = shown(wm.mStickerView);
        int inked = 0, moved = 0;
        for (int y = 0; y < red.getHeight(); y++) {
            for (int x = 0; x < red.getWidth(); x++) {
                boolean wasRed = AdjustPreviewTest.near(red.getPixel(x, y), WaterMarkTest.RED);
                inked += wasRed ? 1 : 0;
                moved += wasRed != AdjustPreviewTest.near(blue.getPixel(x, y), BLUE) ? 1 : 0;
            }
        }
        assertTrue(inked > 1000 && moved * 20 < inked);

        wm.findViewById(R.id.iv_save).performClick();
        idle();
        // Saving finishes the watermark screen, the pad and the preview together, and writes onto
        // the preview's page file.
        assertTrue(wm.isFinishing() && sig.isFinishing() && preview.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(pageFile.getPath());
        // The code uses c[1] and c[7] as the sticker's top and bottom y, and c[0] and c[6] as its
        // left and right x. The check crops a 60 px strip centred on the sticker across its top
        // third and needs WaterMarkTest.ink's first result for BLUE there to exceed 200.
        float[] c = sticker.getMappedCorners();
        // the stroke runs along the top third of the signature
        int third = (int) (c[7] - c[1]) / 3;
        assertTrue(WaterMarkTest.ink(Bitmap.createBitmap(saved, (int) (c[0] + c[6]) / 2 - 30, (int) c[1], 60, third),
                BLUE, 0, third)[0] > 200);
    }

    /**
     * The colour expected from palette position 7.
     */
    static final int BLUE = 0xFF2196F3;

    /**
     * Returns the lowest red channel over every pixel. On a white page a lower number means darker
     * ink or grid, and 255 means nothing dark is drawn.
     */
    static int darkest(Bitmap bmp) {
        int min = 255;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                min = Math.min(min, Color.red(bmp.getPixel(x, y)));
            }
        }
        return min;
    }

    @Test
    public void antiCounterfeitGridFollowsOpacityAndTextAndIsSavedThroughPreview() throws Exception {
        PreviewActivity preview = preview();
        File pageFile = new File(PreviewActivity.currentFilePath);
        preview.findViewById(R.id.mLLMark).performClick();
        AntiCounterFeitActivity ac = Robolectric.buildActivity(AntiCounterFeitActivity.class,
                MarkSheetTest.choose(preview, R.id.mLLAntiCounterFeit)).setup().get();
        idle();
        // previewBitmap is kept to compare the grid before and after a text change; mFinalBitmap
        // is the bitmap the image view shows.
        Bitmap grid = ac.previewBitmap;
        assertEquals(ac.mFinalBitmap, ((BitmapDrawable) ac.mIvImage.getDrawable()).getBitmap());
        int half = darkest(ac.mFinalBitmap);
        // At the starting opacity the grid already darkens the page below 215.
        assertTrue(half < 215);
        ac.mSeekAlpha.setProgress(255);
        int full = darkest(ac.mFinalBitmap);
        ac.mSeekAlpha.setProgress(20);
        // Opacity 255 must be more than 30 darker than the start, and opacity 20 more than 30
        // lighter than it.
        assertTrue(full + 30 < half && half + 30 < darkest(ac.mFinalBitmap));

        ac.findViewById(R.id.mLLEditContent).performClick();
        idle();
        // The text panel opens with the app name as its text.
        assertEquals(ac.getString(R.string.app_name), ac.edtText.getText().toString());
        // blank text is ignored and the panel stays open
        ac.edtText.setText(" ");
        ac.findViewById(R.id.iv_textdone).performClick();
        idle();
        assertEquals(View.VISIBLE, ac.lnrText.getVisibility());
        assertTrue(grid.sameAs(ac.previewBitmap));
        ac.edtText.setText("WWWWWWWW");
        ac.findViewById(R.id.iv_textdone).performClick();
        idle();
        assertFalse(grid.sameAs(ac.previewBitmap));
        // Applying new text resets the opacity slider to 125.
        assertEquals(125, ac.mSeekAlpha.getProgress());
        assertTrue(darkest(ac.mFinalBitmap) < 215);
        // An immutable copy of the composite is kept to compare with the saved JPEG.
        Bitmap composite = ac.mFinalBitmap.copy(Bitmap.Config.ARGB_8888, false);

        ac.findViewById(R.id.iv_save).performClick();
        // Saving finishes the editor and the preview and writes the page file at its original
        // width of 120.
        assertTrue(ac.isFinishing() && preview.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(pageFile.getPath());
        assertEquals(120, saved.getWidth());
        MarkSheetTest.assertNear(composite.getPixel(60, 80), saved.getPixel(60, 80));
        assertTrue(darkest(saved) < 215);
    }

    @Test
    public void antiCounterfeitWithoutPreviewSavesItsOwnJpegAndSharesIt() throws Exception {
        // Opened straight from a file URI with no PreviewActivity, so the screen saves its own
        // JPEG in Docs, named from mFileName.
        File page = MarkSheetTest.page("Docs", "p.jpg", Color.WHITE);
        AntiCounterFeitActivity ac = Robolectric.buildActivity(AntiCounterFeitActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(page).toString())).setup().get();
        idle();
        // Share writes that JPEG and starts a chooser whose ACTION_SEND carries the FileProvider
        // content URI; the screen stays open.
        ac.findViewById(R.id.mLLShare).performClick();
        File jpeg = new File(AppPaths.rootFolder, "Docs/" + ac.mFileName + ".jpg");
        assertTrue(jpeg.exists());
        Intent send = shadowOf(ac).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.obmeren.camscanner.provider/external/Documents/DocScanner/Docs/" + jpeg.getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertFalse(ac.isFinishing());
        idle();
        // a new opacity is shared anew
        int first = darkest(BitmapFactory.decodeFile(jpeg.getPath()));
        ac.mSeekAlpha.setProgress(255);
        ac.findViewById(R.id.mLLShare).performClick();
        assertTrue(darkest(BitmapFactory.decodeFile(jpeg.getPath())) + 30 < first);
        idle();

        // save writes the same file again, says so and closes
        ac.findViewById(R.id.iv_save).performClick();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(ac.isFinishing());
        // Save rewrites the same file, so Docs holds just two entries: the source page and that
        // JPEG.
        assertEquals(2, jpeg.getParentFile().list().length);
        assertTrue(darkest(BitmapFactory.decodeFile(jpeg.getPath())) < 215);
    }
}
