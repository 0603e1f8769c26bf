/*
 * Runs on the UI thread after BlobDownloadBridge saves a file. It toasts the file name, then tries
 * to open the saved content with an ACTION_VIEW intent for its MIME type.
 */
package app.update;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class OpenFileRunnable implements Runnable {
    public final BlobDownloadBridge bridge;
    public final String fileName;
    public final Uri uri;
    public final String mimeType;

    public OpenFileRunnable(BlobDownloadBridge blobDownloadBridge, String fileName, Uri uri, String mimeType) {
        this.bridge = blobDownloadBridge;
        this.fileName = fileName;
        this.uri = uri;
        this.mimeType = mimeType;
    }

    @Override
    public final void run() {
        BlobDownloadBridge blobDownloadBridge = this.bridge;
        Toast.makeText(blobDownloadBridge.activity, "Downloaded: " + fileName, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(this.uri, this.mimeType);
        // The read grant lets the receiving app open the MediaStore or FileProvider content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            blobDownloadBridge.activity.startActivity(intent);
        } catch (Exception unused) {
            Toast.makeText(blobDownloadBridge.activity, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
