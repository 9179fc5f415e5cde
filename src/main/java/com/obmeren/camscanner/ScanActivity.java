package com.obmeren.camscanner;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import download.font.AppPaths;
import download.font.ColorPalette;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Crop screen. The page comes from selectContent (0 and 1: the ID card sides in frontBit and backBit,
 * 4: the camera's temp JPEG, 5: a gallery pick of one or more images) or, with isFromMultiScan,
 * from the "uri" extra. Four corner handles start at the page's corners; Done warps the
 * quadrilateral they span to a rectangle and sends it on by input and by cameraTab, the camera tab
 * the scan was started from. The screen stays open under the editor, OCR and ID-photo screens,
 * which finish it through getInstance().
 */
public class ScanActivity extends AppCompatActivity {
    public static final int PICK_REQUEST = 7;

    public static int cameraTab = 0;
    public static Bitmap frontBit;
    public static Bitmap backBit;
    public static ScanActivity activity;

    public int selectContent;
    public boolean isFromMultiScan;
    public Bitmap page;
    public ImageView ivPage;
    public CornerOverlay cornerOverlay;

    public static ScanActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        activity = this;
        ivPage = findViewById(R.id.iv_page);
        cornerOverlay = findViewById(R.id.corner_overlay);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        isFromMultiScan = getIntent().getBooleanExtra("isFromMultiScan", false);
        selectContent = getIntent().getIntExtra("selectContent", -1);
        try {
            if (isFromMultiScan) {
                showPage(ColorPalette.loadBitmap(this, Uri.parse(getIntent().getStringExtra("uri"))));
            } else if (selectContent == 0) {
                showPage(frontBit);
            } else if (selectContent == 1) {
                showPage(backBit);
            } else if (selectContent == 4) {
                showPage(BitmapFactory.decodeFile(AppPaths.cacheFolder + "/tempImg" + File.separator + ".temp.jpg"));
            } else if (selectContent == 5) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(pick, PICK_REQUEST);
            }
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * One picked image is cropped here. Several go, through IDCardActivity.mArrayUri, to
     * IDCardActivity on the ID card tab and to MultiScanDocumetsActivity otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        try {
            if (uris.size() == 1) {
                showPage(ColorPalette.loadBitmap(this, uris.get(0)));
            } else if (uris.size() > 1) {
                IDCardActivity.mArrayUri = uris;
                Intent intent = new Intent(this, cameraTab == 2 ? IDCardActivity.class : MultiScanDocumetsActivity.class);
                if (cameraTab == 2) {
                    intent.putExtra("PICKTYPE", 1);
                }
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void showPage(Bitmap bitmap) {
        if (bitmap == null) {
            finish();
            return;
        }
        page = bitmap;
        cornerOverlay.setPage(ivPage, bitmap);
    }

    /**
     * Warps the marked page and sends it on. ID card sides return to IDCardActivity with the
     * side in "flag"; a multi-scan edit goes through AdjustActivity, whose result is forwarded to
     * the screen that started this one. Otherwise cameraTab decides: 1 (OCR) reads the text, 3 (ID
     * photo) opens IDPhotoActivity, and every other tab opens AdjustActivity.
     */
    public void confirm() {
        try {
            if (page == null) {
                return;
            }
            Bitmap scanned = warp(page, cornerOverlay.corners);
            if (isFromMultiScan) {
                Intent intent = new Intent(this, AdjustActivity.class);
                intent.putExtra("scannedResult", "" + ColorPalette.saveBitmapToUri(this, scanned));
                intent.putExtra("isFromMultiScan", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            } else if (selectContent == 0 || selectContent == 1) {
                Intent result = new Intent();
                result.putExtra("scannedResult", ColorPalette.saveBitmapToUri(this, scanned));
                result.putExtra("flag", selectContent);
                setResult(RESULT_OK, result);
                finish();
            } else if (cameraTab == 1) {
                TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
                SparseArray<TextBlock> textBlocks = textRecognizer.detect(new Frame.Builder().setBitmap(scanned).build());
                // One line per block; no blocks gives "", which OCRScanActivity answers with its
                // "try again" dialog.
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < textBlocks.size(); i++) {
                    text.append(textBlocks.valueAt(i).getValue());
                    text.append("\n");
                }
                Intent intent = new Intent(this, OCRScanActivity.class);
                intent.putExtra("OCR_DATA", text.toString());
                startActivity(intent);
            } else if (cameraTab == 3) {
                Intent intent = new Intent(this, IDPhotoActivity.class);
                intent.putExtra("IDPhotoURI", "" + ColorPalette.saveBitmapToUri(this, scanned));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AdjustActivity.class);
                intent.putExtra("scannedResult", "" + ColorPalette.saveBitmapToUri(this, scanned));
                intent.putExtra("isFromMultiScan", false);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the quadrilateral (x,y pairs: top-left, top-right, bottom-right, bottom-left, in page
     * pixels) onto an upright rectangle as wide as its longer top or bottom edge and as high as
     * its longer left or right edge.
     */
    public static Bitmap warp(Bitmap source, float[] corners) {
        int width = Math.max(1, Math.round(Math.max(distance(corners, 0, 1), distance(corners, 3, 2))));
        int height = Math.max(1, Math.round(Math.max(distance(corners, 0, 3), distance(corners, 1, 2))));
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(corners, 0, new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static float distance(float[] corners, int a, int b) {
        return (float) Math.hypot(corners[2 * a] - corners[2 * b], corners[2 * a + 1] - corners[2 * b + 1]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Drawn over the page's ImageView: the quadrilateral and its four handles. corners holds the
     * handles in page pixels; the ImageView's matrix and padding place them on screen.
     */
    public static class CornerOverlay extends View {
        public float[] corners = new float[8];
        public ImageView image;
        private int pageWidth;
        private int pageHeight;
        private int dragged = -1;
        private final float handleRadius;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CornerOverlay(Context context, AttributeSet attrs) {
            super(context, attrs);
            float density = getResources().getDisplayMetrics().density;
            handleRadius = 12 * density;
            paint.setColor(Color.parseColor("#1CD1BB"));
            paint.setStrokeWidth(2 * density);
        }

        /**
         * Shows the page in image, with the handles on its corners.
         */
        public void setPage(ImageView image, Bitmap page) {
            this.image = image;
            image.setImageBitmap(page);
            pageWidth = page.getWidth();
            pageHeight = page.getHeight();
            corners = new float[]{0, 0, pageWidth, 0, pageWidth, pageHeight, 0, pageHeight};
            invalidate();
        }

        private float[] onScreen() {
            float[] points = corners.clone();
            image.getImageMatrix().mapPoints(points);
            for (int i = 0; i < 8; i += 2) {
                points[i] += image.getPaddingLeft();
                points[i + 1] += image.getPaddingTop();
            }
            return points;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (image == null) {
                return;
            }
            float[] points = onScreen();
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(points[2 * i], points[2 * i + 1], points[2 * next], points[2 * next + 1], paint);
            }
            for (int i = 0; i < 4; i++) {
                canvas.drawCircle(points[2 * i], points[2 * i + 1], handleRadius, paint);
            }
        }

        /**
         * A touch within three handle radii takes the nearest handle; moving drags it, kept
         * inside the page.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (image == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float[] points = onScreen();
                    float nearest = 3 * handleRadius;
                    dragged = -1;
                    for (int i = 0; i < 4; i++) {
                        float d = (float) Math.hypot(event.getX() - points[2 * i], event.getY() - points[2 * i + 1]);
                        if (d < nearest) {
                            nearest = d;
                            dragged = i;
                        }
                    }
                    return dragged != -1;
                case MotionEvent.ACTION_MOVE:
                    if (dragged != -1) {
                        Matrix inverse = new Matrix();
                        image.getImageMatrix().invert(inverse);
                        float[] point = {event.getX() - image.getPaddingLeft(), event.getY() - image.getPaddingTop()};
                        inverse.mapPoints(point);
                        corners[2 * dragged] = Math.max(0, Math.min(pageWidth, point[0]));
                        corners[2 * dragged + 1] = Math.max(0, Math.min(pageHeight, point[1]));
                        invalidate();
                    }
                    return true;
                default:
                    dragged = -1;
                    return true;
            }
        }
    }
}
