package app.update;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class OpenFileRunnable implements Runnable {
    public final BlobDownloadBridge bridge;
    public final String fileName;
    public final Uri uri;
    public final String mimeType;

    public OpenFileRunnable(BlobDownloadBridge blobDownloadBridge, String str, Uri uri2, String str2) {
        this.bridge = blobDownloadBridge;
        this.fileName = str;
        this.uri = uri2;
        this.mimeType = str2;
    }

    @Override
    public final void run() {
        BlobDownloadBridge blobDownloadBridge = this.bridge;
        blobDownloadBridge.getClass();
        String str = this.fileName;
        Toast.makeText(blobDownloadBridge.activity, "Downloaded: " + str, 0).show();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(this.uri, this.mimeType);
        intent.addFlags(1);
        try {
            blobDownloadBridge.activity.startActivity(intent);
        } catch (Exception unused) {
            Toast.makeText(blobDownloadBridge.activity, "No app found to open this file", 0).show();
        }
    }
}
