/*
 * Reports a failed blob download as a long toast on the bridge's activity. Toast needs a Looper
 * thread, so this runs on the main thread. A message-less exception shows as "Download failed:
 * null".
 */
package tasks;

import android.widget.Toast;

import app.update.BlobDownloadBridge;

public final class BlobErrorRunnable implements Runnable {
    public final BlobDownloadBridge bridge;
    public final int kind;
    public final Exception exception;

    public BlobErrorRunnable(BlobDownloadBridge bridge, int kind, Exception exception) {
        this.bridge = bridge;
        this.kind = kind;
        this.exception = exception;
    }

    @Override
    public final void run() {
        Toast.makeText(bridge.activity, "Download failed: " + exception.getMessage(), Toast.LENGTH_LONG).show();
    }
}
