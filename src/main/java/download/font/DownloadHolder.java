/*
 * Adapts FontDownloadTask's two-method DownloadListener to a single DownloadCallback. A successful
 * download runs the callback, and a failed one shows a toast without reaching the callback at all.
 */
package download.font;

import android.content.Context;
import android.widget.TextView;

import com.obmeren.utils.CustomHorizontalProgresNoNum;

/**
 * FontDownloadTask with a one-method completion callback. FontDownloadTask holds its listener
 * weakly, so the adapter is kept here in a strong field for as long as the task lives.
 */
public class DownloadHolder extends FontDownloadTask {

    public interface DownloadCallback {
        void onDownloadComplete();
    }

    public final CallbackListener listener;

    public DownloadHolder(CustomHorizontalProgresNoNum progressBar, TextView tvSpeed, DownloadCallback callback, Context context) {
        // Building the listener inside the this(...) call lets one instance go both to super and
        // to the field. A constructor cannot keep a local of its own before super runs.
        this(progressBar, tvSpeed, new CallbackListener(callback, context), context);
    }

    private DownloadHolder(CustomHorizontalProgresNoNum progressBar, TextView tvSpeed, CallbackListener listener, Context context) {
        super(progressBar, tvSpeed, listener, context);
        this.listener = listener;
    }

    /**
     * Keeps the context only to show the failure toast.
     */
    public static class CallbackListener implements DownloadListener {
        public final DownloadCallback callback;
        public final Context context;

        public CallbackListener(DownloadCallback callback, Context context) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onDownloadFontComplete() {
            callback.onDownloadComplete();
        }

        @Override
        public void onDownloadFontFailed() {
            // The callback never hears of a failure, so callers learn of it only through this
            // toast.
            DialogUtils.showMessage(context, "Download failed!");
        }
    }
}
