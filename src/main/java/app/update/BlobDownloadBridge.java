/*
 * Receives page data from JavaScript and saves it to the public Downloads folder. The script built
 * in DownloadStartListener calls processBase64 with a data URL or the word error. The method
 * checks storage permission, splits off the MIME type and decodes the base64 body. It saves
 * through MediaStore on Android Q and later, or as a plain file followed by a media scan before
 * that. Results go back through runOnUiThread: OpenFileRunnable shows and opens the file,
 * RetryRunnable reports failure or reloads the login page, and BlobErrorRunnable handles
 * exceptions.
 */
package app.update;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.team.goldenmatka.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import tasks.BlobErrorRunnable;

public final class BlobDownloadBridge {
    public final MainActivity activity;

    public BlobDownloadBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * JavascriptInterface methods are not called on the UI thread, so UI results here are posted
     * with runOnUiThread.
     */
    @JavascriptInterface
    public void processBase64(String data) {
        FileOutputStream fileOutputStream;
        MainActivity mainActivity = this.activity;
        // The page script sends the literal error when the request fails, returns a non-200 status
        // or cannot be read; RetryRunnable kind 0 shows a failure toast.
        if (data.equals("error")) {
            mainActivity.runOnUiThread(new RetryRunnable(this, 0));
            return;
        }
        if (!mainActivity.hasStoragePermission()) {
            // Below Q the write permission is requested and the call returns with the data
            // dropped; on Q and later only a toast is shown and nothing is saved.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MainActivity.REQUEST_CODE_DOWNLOAD);
                return;
            } else {
                Toast.makeText(mainActivity, "Storage access granted", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            try {
                String mimeType = "application/octet-stream";
                // Data URLs carry their MIME type before the comma
                if (data.startsWith("data:")) {
                    String[] split = data.split(",");
                    // Example: data:application/pdf;base64,<payload> splits on the comma, then on
                    // the colon and semicolon, leaving application/pdf as the type and the payload
                    // as data.
                    mimeType = split[0].split(":")[1].split(";")[0];
                    data = split[1];
                }
                // Without a data: prefix the whole string is decoded with the generic type;
                // invalid base64 throws and reaches the catch below.
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                // When MimeTypeMap knows no extension for the type, tmp is used.
                if (extensionFromMimeType == null) {
                    extensionFromMimeType = "tmp";
                }
                // The millisecond timestamp keeps names apart, as in download_<millis>.pdf.
                String fileName = "download_" + System.currentTimeMillis() + "." + extensionFromMimeType;
                Uri uri = null;
                // On Q and later the file is created through MediaStore in Downloads, and the
                // returned content URI is what later gets opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", fileName);
                    contentValues.put("mime_type", mimeType);
                    contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS);
                    uri = mainActivity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                    // If insert returns null nothing is written, and uri stays null for the open
                    // step.
                    if (uri != null) {
                        fileOutputStream = (FileOutputStream) mainActivity.getContentResolver().openOutputStream(uri);
                        try {
                            fileOutputStream.write(bytes);
                        } catch (Throwable th) {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                            }
                            throw th;
                        }
                        fileOutputStream.close();
                    }
                } else {
                    File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // uniqueFileName receives the directory and the proposed name, and its result
                    // names the file in the legacy Downloads path.
                    File file = new File(externalStoragePublicDirectory, MainActivity.uniqueFileName(externalStoragePublicDirectory, fileName));
                    fileOutputStream = new FileOutputStream(file);
                    try {
                        fileOutputStream.write(bytes);
                    } catch (Throwable th) {
                        try {
                            fileOutputStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    fileOutputStream.close();
                    // The view intent uses a FileProvider content URI; getUriForFile throws if the
                    // authority does not match a declared provider.
                    uri = FileProvider.getUriForFile(mainActivity, "com.team.goldenmatka.fileprovider", file);
                    // The scan makes the new file visible to media listings on pre-Q devices.
                    MediaScannerConnection.scanFile(mainActivity, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
                }
                mainActivity.runOnUiThread(new OpenFileRunnable(this, fileName, uri, mimeType));
            } catch (Exception e) {
                Log.e("MainActivity", "Blob download failed: " + e.getMessage(), e);
                mainActivity.runOnUiThread(new BlobErrorRunnable(this, 7, e));
            }
        }
    }

    /**
     * Called from JavaScript; RetryRunnable kind 1 reloads the login page when the network is
     * back, or otherwise shows a toast.
     */
    @JavascriptInterface
    public void retryConnection() {
        this.activity.runOnUiThread(new RetryRunnable(this, 1));
    }
}
