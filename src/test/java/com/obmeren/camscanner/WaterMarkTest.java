/*
 * Drives WaterMarkActivity through its sticker editor and font download under Robolectric, with
 * setUp reusing MarkSheetTest's setup. The helpers render a sticker's drawable into a bitmap,
 * count pixels close to a colour, find a sticker's centre from its mapped corners, and feed raw
 * touch events to the sticker view. The first test opens the screen from ImageViewerActivity and
 * judges each edit by the pixels the sticker draws, then judges saving by the pixels of the new
 * JPEG. The second opens the screen with a content URI, waits in real time for the font download,
 * then calls the download task's unzip and callbacks directly.
 */
package com.obmeren.camscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.files.FileListAdapter;
import app.files.FontAdapter;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import download.font.ColorPalette;
import download.font.FontDownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The watermark screen: text stickers, their style, fonts from the fonts server, and saving. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest {
    /**
     * The colour expected from palette position 3, which the colour step below picks.
     */
    static final int RED = 0xFFF44336;

    @Before
    public void setUp() throws Exception {
        new MarkSheetTest().setUp();
        // The font paths live in a static list, so they are cleared to give each test a start with
        // none.
        ColorPalette.fontPaths.clear();
    }

    static void click(WaterMarkActivity wm, int id) {
        wm.findViewById(id).performClick();
        // 600 ms of looper time lets delayed work posted by the click run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static Bitmap drawn(Sticker sticker) {
        // Draws only the sticker's own drawable at its size, without the view's transform, so the
        // x positions found are relative to the sticker.
        Bitmap bmp = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = (BitmapDrawable) ((DrawableSticker) sticker).getDrawable();
        drawable.setBounds(0, 0, sticker.getWidth(), sticker.getHeight());
        drawable.draw(new Canvas(bmp));
        return bmp;
    }

    /** How many opaque pixels near the colour lie in rows top..bottom, and the leftmost one's x in count[1]. */
    static int[] ink(Bitmap bmp, int color, int top, int bottom) {
        // count[1] starts at the width, so it stays there when no pixel matches.
        int[] count = {0, bmp.getWidth()};
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int p = bmp.getPixel(x, y);
                // A pixel counts when its alpha is above 200 and its summed RGB difference is
                // under 60. For black, that means r+g+b below 60.
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 60) {
                    count[0]++;
                    count[1] = Math.min(count[1], x);
                }
            }
        }
        return count;
    }

    /** The same over the upper half of what the sticker draws. */
    static int[] ink(Sticker s, int color) {
        // Only the upper half is scanned, so for the two-line sticker it measures mostly the first
        // line.
        return ink(drawn(s), color, 0, s.getHeight() / 2);
    }

    static float[] centre(Sticker s) {
        float[] c = s.getMappedCorners();
        // Averages the first and fourth x,y pairs of the mapped corners.
        return new float[]{(c[0] + c[6]) / 2, (c[1] + c[7]) / 2};
    }

    static void touch(WaterMarkActivity wm, long down, int action, float x, float y) {
        // The events of one gesture share its down time, and the main looper is idled after each
        // so the view's posted work runs.
        wm.mStickerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(WaterMarkActivity wm, float x, float y) {
        // Down and up share one down time, making a single tap; the text test sends two in a row
        // as a double tap.
        long down = SystemClock.uptimeMillis();
        touch(wm, down, MotionEvent.ACTION_DOWN, x, y);
        touch(wm, down, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void textStickersAreStyledMovedReplacedDeletedAndSavedIntoThePage() throws Exception {
        File page = MarkSheetTest.page("WM", "1.jpg", Color.WHITE);
        FileListAdapter.filePaths = new ArrayList<>();
        FileListAdapter.filePaths.add(page.getPath());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putExtra("Position", 0).putExtra("folName", "WM")).setup().get();
        viewer.findViewById(R.id.lnr_mark).performClick();
        WaterMarkActivity wm = Robolectric.buildActivity(WaterMarkActivity.class,
                MarkSheetTest.choose(viewer, R.id.mLLWaterMark)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page bitmap is shown at 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) wm.mIvImage.getDrawable()).getBitmap().getWidth());
        Sticker first = wm.mStickerView.getCurrentSticker();
        assertEquals("Double Tap  To Edit", first.info.text);

        // add text: blank text is refused, then a black two-line sticker
        click(wm, R.id.mLLAddNew);
        wm.edtText.setText("  ");
        click(wm, R.id.iv_textdone);
        // Whitespace-only text gives a toast and adds no sticker; the first sticker stays current.
        assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());
        assertEquals(first, wm.mStickerView.getCurrentSticker());
        wm.edtText.setText("Hi\nWatermark");
        click(wm, R.id.iv_textdone);
        Sticker s = wm.mStickerView.getCurrentSticker();
        assertEquals("Hi\nWatermark", s.info.text);
        int[] black = ink(s, Color.BLACK);
        // More than 50 black pixels show the text was drawn in black. black[1], the leftmost x,
        // serves as the left-aligned reference for alignment.
        assertTrue(black[0] > 50);

        // a palette colour (#F44336); closing the editor restores the style it opened with
        for (int i = 0; i < 2; i++) {
            click(wm, R.id.mLLColor);
            // Each pass opens the colour panel and picks position 3. On the first pass, closing
            // the editor brings black back; on the second, the red stays.
            wm.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
            assertEquals(0, ink(wm.mStickerView.getCurrentSticker(), Color.BLACK)[0]);
            assertTrue(ink(wm.mStickerView.getCurrentSticker(), RED)[0] > 50);
            if (i == 0) {
                click(wm, R.id.iv_closeEditor);
                assertEquals(0, ink(wm.mStickerView.getCurrentSticker(), RED)[0]);
            }
        }

        // alignment: the short first line moves right (centre, then right)
        click(wm, R.id.mLLAlignment);
        click(wm, R.id.iv_align_center);
        // The first line's leftmost red x must move by more than 20 pixels at each step, from left
        // to centre and then to right.
        int centreHi = ink(wm.mStickerView.getCurrentSticker(), RED)[1];
        click(wm, R.id.iv_align_right);
        assertTrue(black[1] + 20 < centreHi && centreHi + 20 < ink(wm.mStickerView.getCurrentSticker(), RED)[1]);

        // the style's letter spacing (no control sets it) widens the redrawn sticker
        s = wm.mStickerView.getCurrentSticker();
        int width = s.getWidth();
        // Set straight on the style; the left-align click then redraws with it, and the sticker
        // must widen by more than 30 pixels.
        s.info.letterSpacing = 3;
        click(wm, R.id.iv_align_left);
        assertTrue(wm.mStickerView.getCurrentSticker().getWidth() > width + 30);

        // opacity: the bar's 0..51 becomes the sticker's alpha
        click(wm, R.id.mLLOpacity);
        // 20 shows as 20%, and the drawn maximum alpha of 100 (within 2) is 20/51 of 255.
        wm.sbAlpha.setProgress(20);
        assertEquals("20%", wm.txtAlpha.getText().toString());
        Bitmap faded = drawn(wm.mStickerView.getCurrentSticker());
        int[] px = new int[faded.getWidth() * faded.getHeight()];
        faded.getPixels(px, 0, faded.getWidth(), 0, 0, faded.getWidth(), faded.getHeight());
        assertEquals(100, Arrays.stream(px).map(Color::alpha).max().getAsInt(), 2);

        // move it by (30, 60)
        s = wm.mStickerView.getCurrentSticker();
        float[] c = centre(s);
        long down = SystemClock.uptimeMillis();
        touch(wm, down, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // Two half-steps and then up at the final point; the centre must land 30 right and 60
        // down, within half a pixel.
        touch(wm, down, MotionEvent.ACTION_MOVE, c[0] + 15, c[1] + 30);
        touch(wm, down, MotionEvent.ACTION_MOVE, c[0] + 30, c[1] + 60);
        touch(wm, down, MotionEvent.ACTION_UP, c[0] + 30, c[1] + 60);
        c[0] += 30;
        c[1] += 60;
        assertArrayEquals(c, centre(s), 0.5f);

        // replace its text: double tap, edit, done; it takes over the old one's place
        float[] corner = s.getMappedCorners();
        tap(wm, c[0], c[1]);
        tap(wm, c[0], c[1]);
        // The double tap opens the editor with the sticker's current text.
        assertEquals("Hi\nWatermark", wm.edtText.getText().toString());
        wm.edtText.setText("Mine");
        click(wm, R.id.iv_textdone);
        Sticker mine = wm.mStickerView.getCurrentSticker();
        assertEquals("Mine", mine.info.text);
        // Only the first corner pair is compared, since the new text changes the size but must
        // keep that corner.
        assertArrayEquals(new float[]{corner[0], corner[1]}, Arrays.copyOf(mine.getMappedCorners(), 2), 0.5f);

        // delete the default sticker through its corner icon
        float[] f = centre(first);
        // A tap on its centre makes the default sticker current. A tap on its first corner then
        // removes it, leaving no sticker current.
        tap(wm, f[0], f[1]);
        assertEquals(first, wm.mStickerView.getCurrentSticker());
        tap(wm, first.getMappedCorners()[0], first.getMappedCorners()[1]);
        assertNull(wm.mStickerView.getCurrentSticker());

        // save: the page with the sticker baked in, as a new "<millis>.jpg" beside the page
        click(wm, R.id.iv_save);
        assertTrue(wm.isFinishing());
        File[] files = page.getParentFile().listFiles((dir, name) -> !name.equals("1.jpg"));
        assertEquals(1, files.length);
        // Thirteen digits, as a millisecond timestamp has.
        assertTrue(files[0].getName().matches("\\d{13}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // Saved at the sticker view's width, so view coordinates from centre() map straight onto
        // the saved image.
        assertEquals(wm.mStickerView.getWidth(), saved.getWidth());
        float[] m = centre(mine);
        // An 80x40 crop around the Mine sticker's centre must hold more than 20 red pixels.
        assertTrue(ink(Bitmap.createBitmap(saved, (int) m[0] - 40, (int) m[1] - 20, 80, 40), RED, 0, 40)[0] > 20);
        // the default sticker's place shows only the white page
        assertEquals(80 * 40, ink(Bitmap.createBitmap(saved, (int) f[0] - 40, (int) f[1] - 20, 80, 40), Color.WHITE, 0, 40)[0]);
    }

    @Test
    public void fontsDownloadOnFirstUseAndRestyleTheSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File page = MarkSheetTest.page("WF", "1.jpg", Color.WHITE);
        // The URI is built through the provider authority of the package name plus .provider.
        String uri = FileProvider.getUriForFile(app, "com.obmeren.camscanner.provider", page).toString();
        WaterMarkActivity wm = Robolectric.buildActivity(WaterMarkActivity.class, new Intent().putExtra("uri", uri)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap before = drawn(wm.mStickerView.getCurrentSticker());

        click(wm, R.id.mLLFont);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Download stylish Fonts", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // The button text changes at once when the download begins.
        assertEquals("Downloading...", ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());
        // Real time is waited, up to 60 seconds, because the download runs off the main thread.
        // The looper is idled between sleeps so posted updates apply, and the loop ends once the
        // list's adapter is a FontAdapter.
        long end = System.currentTimeMillis() + 60000;
        while (!(wm.recyclerView.getAdapter() instanceof FontAdapter) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Progress ends at 100 with a size in MB, and the dialog closes.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString().endsWith(" MB"));
        assertFalse(dialog.isShowing());
        // the stand-in server zips every DejaVu font of the machine
        int fonts = new File("/usr/share/fonts/truetype/dejavu").list((dir, name) -> name.endsWith(".ttf")).length;
        assertEquals(fonts, new File(app.getFilesDir(), "RawData/fonts").listFiles().length);
        assertEquals(fonts, wm.recyclerView.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idle();
        // Position 1's typeface is set on the current sticker, which then draws differently from
        // before.
        wm.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Sticker s = wm.mStickerView.getCurrentSticker();
        assertEquals(((FontAdapter) wm.recyclerView.getAdapter()).typefaces[1], s.info.typeface);
        assertFalse(before.sameAs(drawn(s)));

        // an archive entry that leaves the fonts' folder stops the unzip
        File zip = new File(app.getFilesDir(), "RawData/bad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name climbs two levels out of fonts. unzip returns false, and evil.ttf
            // does not appear in the files folder.
            out.putNextEntry(new ZipEntry("fonts/../../evil.ttf"));
            out.write(1);
        }
        assertFalse(new FontDownloadTask(null, null, wm, wm).unzip(zip.getPath()));
        assertFalse(new File(app.getFilesDir(), "evil.ttf").exists());
        // the listener hears of a failed unzip; a progress update after the views are gone is dropped
        boolean[] failed = {false};
        FontDownloadTask task = new FontDownloadTask(null, null, new FontDownloadTask.DownloadListener() {
            @Override
            public void onDownloadFontComplete() {
            }

            @Override
            public void onDownloadFontFailed() {
                failed[0] = true;
            }
        }, wm);
        // The task was given null views, so this update has nothing to show on and must pass
        // without effect.
        task.onProgressUpdate(new String[] {"5"});
        // Pointing the task at the bad archive makes onPostExecute(true) fail, which the
        // listener's flag records.
        task.filePath = zip.getPath();
        task.onPostExecute(true);
        assertTrue(failed[0]);
    }
}
