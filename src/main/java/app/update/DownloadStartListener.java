package app.update;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.team.goldenmatka.MainActivity;

import java.io.File;

import util.JsScriptBuilder;
import compat.PermissionRequester;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j10) {
        int i = MainActivity.defaultFlag;
        MainActivity mainActivity = this.activity;
        if (!mainActivity.hasStoragePermission()) {
            if (Build.VERSION.SDK_INT < 29) {
                PermissionRequester.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            } else {
                Toast.makeText(mainActivity, "Storage access granted", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String guessFileName = URLUtil.guessFileName(str, str3, str4);
        if (str.startsWith("blob:")) {
            // Blob URLs are fetched inside the page and handed back as base64 through the JS bridge
            String build = JsScriptBuilder.build("javascript:(function() {var xhr = new XMLHttpRequest();xhr.open('GET', '", str, "', true);xhr.responseType = 'blob';xhr.onload = function() {if (this.status === 200) {var reader = new FileReader();reader.onloadend = function() {window.HTMLOUT.processBase64(reader.result);};reader.onerror = function() {window.HTMLOUT.processBase64('error');};reader.readAsDataURL(this.response);} else {window.HTMLOUT.processBase64('error');}};xhr.onerror = function() {window.HTMLOUT.processBase64('error');};xhr.send();})()");
            mainActivity.webView.evaluateJavascript(build, null);
            return;
        }
        String lowerCase = guessFileName.toLowerCase();
        boolean z = true;
        if (str4 == null || str4.isEmpty()) {
            z = lowerCase.matches(".*\\.(pdf|xls|xlsx|csv)$");
        } else {
            String lowerCase2 = str4.toLowerCase();
            if (!lowerCase2.equals("application/pdf") && !lowerCase2.contains("excel") && !lowerCase2.contains("spreadsheetml.sheet") && !lowerCase2.contains("csv")) {
                z = false;
            }
        }
        if (!z) {
            Toast.makeText(mainActivity, "Unsupported file type", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str));
            request.setMimeType(str4);
            request.addRequestHeader("User-Agent", str2);
            request.setTitle(guessFileName);
            request.setDescription("Downloading...");
            request.setNotificationVisibility(1);
            DownloadManager downloadManager = (DownloadManager) mainActivity.getSystemService("download");
            if (downloadManager != null) {
                if (Build.VERSION.SDK_INT >= 29) {
                    mainActivity.pendingDownloadId = downloadManager.enqueue(request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, guessFileName));
                } else {
                    File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(externalStoragePublicDirectory, MainActivity.uniqueFileName(externalStoragePublicDirectory, guessFileName));
                    request.setDestinationUri(Uri.fromFile(file));
                    request.allowScanningByMediaScanner();
                    mainActivity.pendingDownloadId = downloadManager.enqueue(request);
                }
                Toast.makeText(mainActivity, "Download started", Toast.LENGTH_SHORT).show();
                return;
            }
            throw new IllegalStateException("DownloadManager not available");
        } catch (Exception e) {
            String str5 = "MainActivity";
            Log.e(str5, "Download failed: " + e.getMessage(), e);
            Toast.makeText(mainActivity, "Download failed: " + e.getMessage(), 1).show();
        }
    }
}
