/*
 * UI-thread work posted by BlobDownloadBridge, chosen by kind. Kind 0 reports a failed blob
 * download. Any other value reloads the portal login page when the network is available, or
 * otherwise shows a toast.
 */
package app.update;

import android.widget.Toast;

import com.team.goldenmatka.MainActivity;

public final class RetryRunnable implements Runnable {
    public final int kind;
    public final BlobDownloadBridge bridge;

    public RetryRunnable(BlobDownloadBridge blobDownloadBridge, int kind) {
        this.kind = kind;
        this.bridge = blobDownloadBridge;
    }

    @Override
    public final void run() {
        BlobDownloadBridge blobDownloadBridge = this.bridge;
        switch (kind) {
            case 0:
                Toast.makeText(blobDownloadBridge.activity, "Failed to download blob", Toast.LENGTH_LONG).show();
                return;
            default:
                MainActivity mainActivity = blobDownloadBridge.activity;
                if (mainActivity.isNetworkAvailable()) {
                    // The fixed login URL is loaded instead of the last page, so a retry always
                    // starts at login.
                    mainActivity.webView.loadUrl("https://portal.example/app/login.php");
                    return;
                } else {
                    Toast.makeText(mainActivity, "Still no internet", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
