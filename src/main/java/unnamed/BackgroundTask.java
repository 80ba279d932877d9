/*
 * Runs one unit of work off the main thread and then delivers its result on that thread. cancel
 * only suppresses the delivery step.
 */
package unnamed;

import android.app.Activity;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the activity's main thread,
 * unless the task was cancelled or the activity is finishing by then.
 */
public abstract class BackgroundTask {
    private final Activity activity;
    /**
     * Declared volatile so that a write from any thread is seen by the check that runs on the main
     * thread.
     */
    private volatile boolean cancelled;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void start() {
        // Each call starts a new thread, so calling start twice runs the work twice.
        new Thread(() -> {
            doInBackground();
            activity.runOnUiThread(() -> {
                // Cancelling does not interrupt doInBackground; it only skips onPostExecute if the
                // flag is set before this runnable runs.
                if (!cancelled && !activity.isFinishing()) {
                    onPostExecute();
                }
            });
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }
}
