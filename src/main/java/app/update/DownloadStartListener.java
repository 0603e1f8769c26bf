/*
 * Handles downloads that the WebView starts. After a storage permission check, blob: URLs are
 * fetched by injected JavaScript and returned to BlobDownloadBridge.processBase64 as a data URL.
 * Other URLs are limited to PDF, Excel and CSV types and queued with the system DownloadManager.
 * The queued id is stored in the activity's pendingDownloadId, and any failure becomes a log entry
 * plus a long toast.
 */
package app.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.team.goldenmatka.MainActivity;

import java.io.File;

import util.JsScriptBuilder;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        MainActivity mainActivity = this.activity;
        // A download without permission is dropped: below Q a permission request is made, and on Q
        // and later only a toast appears.
        if (!mainActivity.hasStoragePermission()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MainActivity.REQUEST_CODE_DOWNLOAD);
                return;
            } else {
                Toast.makeText(mainActivity, "Storage access granted", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String guessFileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        if (url.startsWith("blob:")) {
            // Blob URLs are fetched inside the page and handed back as base64 through the JS bridge
            String script = JsScriptBuilder.build("javascript:(function() {var xhr = new XMLHttpRequest();xhr.open('GET', '", url, "', true);xhr.responseType = 'blob';xhr.onload = function() {if (this.status === 200) {var reader = new FileReader();reader.onloadend = function() {window.HTMLOUT.processBase64(reader.result);};reader.onerror = function() {window.HTMLOUT.processBase64('error');};reader.readAsDataURL(this.response);} else {window.HTMLOUT.processBase64('error');}};xhr.onerror = function() {window.HTMLOUT.processBase64('error');};xhr.send();})()");
            // The script runs in the current page, which can read the blob URL; success, a non-200
            // status and read errors all end in a processBase64 call.
            mainActivity.webView.evaluateJavascript(script, null);
            return;
        }
        // Without a MIME type the guessed name decides: report.PDF lowercases to report.pdf and
        // matches, while photo.png does not.
        String lowerCase = guessFileName.toLowerCase();
        boolean supported = true;
        if (mimetype == null || mimetype.isEmpty()) {
            supported = lowerCase.matches(".*\\.(pdf|xls|xlsx|csv)$");
        } else {
            String lowerCaseMimetype = mimetype.toLowerCase();
            // Accepted types are exactly application/pdf, or any type containing excel,
            // spreadsheetml.sheet or csv; text/csv and application/vnd.ms-excel pass, image/png
            // fails.
            if (!lowerCaseMimetype.equals("application/pdf") && !lowerCaseMimetype.contains("excel") && !lowerCaseMimetype.contains("spreadsheetml.sheet") && !lowerCaseMimetype.contains("csv")) {
                supported = false;
            }
        }
        if (!supported) {
            Toast.makeText(mainActivity, "Unsupported file type", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimetype);
            // Sends the same user agent the WebView reported for this download.
            request.addRequestHeader("User-Agent", userAgent);
            request.setTitle(guessFileName);
            request.setDescription("Downloading...");
            // The notification stays visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager downloadManager = (DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q and later the guessed name is used unchanged in public Downloads, and
                    // the returned id is kept in pendingDownloadId.
                    mainActivity.pendingDownloadId = downloadManager.enqueue(request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, guessFileName));
                } else {
                    // Before Q the target file is built directly, with uniqueFileName choosing the
                    // name, and the download is marked for media scanning.
                    File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(externalStoragePublicDirectory, MainActivity.uniqueFileName(externalStoragePublicDirectory, guessFileName));
                    request.setDestinationUri(Uri.fromFile(file));
                    request.allowScanningByMediaScanner();
                    mainActivity.pendingDownloadId = downloadManager.enqueue(request);
                }
                Toast.makeText(mainActivity, "Download started", Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing DownloadManager is turned into an exception so it reaches the same log and
            // toast as other failures.
            throw new IllegalStateException("DownloadManager not available");
        } catch (Exception e) {
            Log.e("MainActivity", "Download failed: " + e.getMessage(), e);
            Toast.makeText(mainActivity, "Download failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
