/*
 * Applies a percent string to a DownloadHolder's progress bar and text: '42' sets progress 42 and
 * text '42%'. A non-numeric value is logged and leaves both views unchanged.
 */
package download.font;

public class ProgressRunnable implements Runnable {

    public final DownloadHolder task;
    public final String[] values;

    public ProgressRunnable(DownloadHolder task, String[] values) {
        this.task = task;
        this.values = values;
    }

    @Override
    public void run() {
        try {

            int progress = Integer.parseInt(values[0]);

            task.progressRef.get().setProgress(progress);

            task.sizeTextRef.get().setText(Integer.parseInt(values[0]) + "%");

        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
    }
}
