// Stand-in for Google Mobile Vision's com.google.android.gms.vision.text.TextRecognizer: the frame's bitmap is written
// to a temporary PNG and read by Debian's tesseract (`tesseract <png> stdout`, packages tesseract-ocr and
// tesseract-ocr-eng); its output, split at blank lines, gives the text blocks.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {
    private final Context context;

    private TextRecognizer(Context context) {
        this.context = context;
    }

    /** True when a tesseract executable is on the PATH. */
    public boolean isOperational() {
        // Only the PATH is searched for a file named tesseract; Mobile Vision instead reports
        // whether its on-device recognition dependencies are ready.
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (new File(dir, "tesseract").canExecute()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Blocks in reading order, keyed 0, 1, 2, ... */
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        File png = null;
        try {
            png = File.createTempFile("ocr", ".png", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(png)) {
                frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ProcessBuilder builder = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout");
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
            Process process = builder.start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
            }
            int exit = process.waitFor();
            if (exit != 0) {
                throw new IllegalStateException("tesseract exited with " + exit);
            }
            // Blocks are tesseract's text split at blank lines and trimmed: "A\nB\n\n C\n" gives
            // key 0 "A\nB" and key 1 "C".
            for (String block : text.toString(StandardCharsets.UTF_8.name()).split("\\n\\s*\\n")) {
                if (!block.trim().isEmpty()) {
                    blocks.append(blocks.size(), new TextBlock(block.trim()));
                }
            }
            return blocks;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("tesseract failed", e);
        } finally {
            if (png != null) {
                png.delete();
            }
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public TextRecognizer build() {
            return new TextRecognizer(context);
        }
    }
}
