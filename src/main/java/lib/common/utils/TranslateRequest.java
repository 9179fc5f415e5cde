/*
 * Sends from, to and text as URL-encoded query parameters in a default GET to the configured
 * endpoint, on a new thread. It reads the whole response body and posts it to the callback on the
 * main looper. Only a 200 reply counts as success. Any other status or an IOException becomes
 * onFailure, carrying the error body, a status text or the exception text.
 */
package lib.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One translation request. The constructor starts it on a worker thread; the answer goes to
 * callback on the main thread, so callback may be set right after construction. The endpoint is
 * the system property "scanner.translate.url".
 */
public class TranslateRequest {
    public TranslateCallback callback;

    public interface TranslateCallback {
        void onSuccess(String translation);

        void onFailure(String errorMsg);
    }

    public TranslateRequest(final String from, final String to, final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                boolean ok;
                try {
                    String query = "from=" + URLEncoder.encode(from, "UTF-8")
                            + "&to=" + URLEncoder.encode(to, "UTF-8")
                            + "&text=" + URLEncoder.encode(text, "UTF-8");
                    // When the system property is unset, System.getProperty falls back to the
                    // built-in default given here.
                    URL url = new URL(System.getProperty("scanner.translate.url", "http://localhost:8765/translate") + "?" + query);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    // On a non-200 reply the error stream is read instead, and it can be null.
                    InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
                    // With no stream the failure text is the status alone, e.g. "HTTP 503".
                    body = in == null ? "HTTP " + connection.getResponseCode() : read(in);
                    connection.disconnect();
                } catch (IOException e) {
                    ok = false;
                    body = e.toString();
                }
                deliver(ok, body);
            }
        }).start();
    }

    private void deliver(final boolean ok, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // callback is read on the main thread when the post runs, not when the request
                // starts. A callback assigned before then still gets the answer, and a null one
                // drops it silently.
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(body);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decodes the bytes as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
