package app.update;

import receiver.DownloadCompleteReceiver;
import compat.PermissionRequester;
import content.PermissionChecker;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.team.goldenmatka.SplashActivity;

public final class UpdateDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SplashActivity activity;

    public UpdateDialogListener(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        SplashActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                int staticState = SplashActivity.staticState;
                activity.finishAffinity();
                return;
            case 1:
                String downloadUrl = activity.downloadUrl;
                int sdkInt = Build.VERSION.SDK_INT;
                // Storage access is needed before the update can be saved to Downloads
                if (sdkInt >= 30 ? !Environment.isExternalStorageManager() : PermissionChecker.checkPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    if (sdkInt >= 30) {
                        try {
                            activity.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION").setData(Uri.parse("package:" + activity.getPackageName())), 100);
                            return;
                        } catch (Exception e) {
                            activity.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 100);
                            return;
                        }
                    }
                    PermissionRequester.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                    return;
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setTitle("App Update");
                request.setDescription("Downloading update...");
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "app-release.apk");
                request.setNotificationVisibility(1);
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService("download");
                if (downloadManager != null) {
                    activity.downloadId = downloadManager.enqueue(request);
                    Log.d("SplashActivity", "Download started with ID: " + activity.downloadId);
                    activity.downloadReceiver = new DownloadCompleteReceiver(2, activity);
                    IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                    activity.registerReceiver(activity.downloadReceiver, intentFilter);
                    return;
                }
                Log.e("SplashActivity", "DownloadManager not available");
                Toast.makeText(activity, "Unable to download update", 0).show();
                activity.continueStartup();
                return;
            default:
                int defaultState = SplashActivity.staticState;
                activity.finishAffinity();
                return;
        }
    }
}
