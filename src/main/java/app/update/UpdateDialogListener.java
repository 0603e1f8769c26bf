/*
 * Handles button presses from the update and maintenance dialogs, with the mode given at
 * construction choosing the action. Mode 0 and any other mode besides 1, including 2, close the
 * app's task stack via finishAffinity. Mode 1 first ensures storage access, then hands the
 * download URL stored on SplashActivity to the system DownloadManager. It registers a completion
 * receiver and writes the download id and receiver back onto the activity.
 */
package app.update;

import receiver.DownloadCompleteReceiver;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.team.goldenmatka.SplashActivity;

public final class UpdateDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 is the maintenance Close, 1 is Update and 2 is the update dialog's Close, as assigned by
     * UpdateChecker.
     */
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
                activity.finishAffinity();
                return;
            case 1:
                String downloadUrl = activity.downloadUrl;
                // Storage access is needed before the update can be saved to Downloads
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? !Environment.isExternalStorageManager() : ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            // Each permission path returns without downloading, and the result
                            // reaches the activity under REQUEST_CODE_STORAGE.
                            activity.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION").setData(Uri.parse("package:" + activity.getPackageName())), SplashActivity.REQUEST_CODE_STORAGE);
                            return;
                        } catch (Exception e) {
                            // If the per-app settings screen cannot be opened, this falls back to
                            // the general all-files access screen.
                            activity.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), SplashActivity.REQUEST_CODE_STORAGE);
                            return;
                        }
                    }
                    // Reached only below R, since both R branches return.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, SplashActivity.REQUEST_CODE_STORAGE);
                    return;
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setTitle("App Update");
                request.setDescription("Downloading update...");
                // Saves to the public Downloads folder under a fixed file name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "app-release.apk");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // getSystemService can return null; then the user is told and startup continues
                // instead of the app closing.
                if (downloadManager != null) {
                    activity.downloadId = downloadManager.enqueue(request);
                    Log.d("SplashActivity", "Download started with ID: " + activity.downloadId);
                    // Both the download id and the receiver are kept on the activity, so other
                    // activity code can reach them.
                    activity.downloadReceiver = new DownloadCompleteReceiver(2, activity);
                    IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    activity.registerReceiver(activity.downloadReceiver, intentFilter);
                    return;
                }
                Log.e("SplashActivity", "DownloadManager not available");
                Toast.makeText(activity, "Unable to download update", Toast.LENGTH_SHORT).show();
                activity.continueStartup();
                return;
            default:
                // Covers mode 2, so declining the update exits the app rather than continuing
                // startup.
                activity.finishAffinity();
                return;
        }
    }
}
