/*
 * Reads the app's own version code, then starts an UpdateChecker on the version CSV with this
 * activity as its context. The public fields hold the update's state on the activity, and
 * downloadId is the value DownloadCompleteReceiver matches incoming broadcasts against.
 * continueStartup opens MainActivity and closes the splash. Storage access can come back as a
 * runtime permission answer or from the all-files-access settings screen, and both paths meet in
 * onStorageAccess under REQUEST_CODE_STORAGE.
 */
package com.team.goldenmatka;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import app.update.UpdateChecker;
import app.update.UpdateDialogListener;

public class SplashActivity extends Activity {
    private static final String UPDATE_URL = "https://portal.example/app/version.csv";
    public static final int REQUEST_CODE_STORAGE = 100;

    public String versionName;
    public String downloadUrl;
    public String updateNotes;
    public boolean maintenanceMode;
    public long versionCode;
    /**
     * -1 marks that no download is queued yet.
     */
    public long downloadId = -1;
    public BroadcastReceiver downloadReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the lookup fails, versionCode keeps its default of 0.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SplashActivity", "Own package not found", e);
        }
        new UpdateChecker(this).execute(new String[]{UPDATE_URL});
    }

    public final void continueStartup() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the splash means Back from MainActivity does not return to it.
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE) {
            // An empty result array, as when the request is cancelled, counts as a denial.
            onStorageAccess(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_STORAGE) {
            // The settings screen's result code is ignored, and the grant is read from
            // Environment.isExternalStorageManager instead.
            onStorageAccess(Environment.isExternalStorageManager());
        }
    }

    // The Update button asked for storage access and returned: with it, the update runs again
    private void onStorageAccess(boolean granted) {
        if (granted) {
            // Replays the Update button's click with no dialog, so the update resumes now that
            // storage is usable.
            new UpdateDialogListener(this, 1).onClick(null, 0);
        } else {
            continueStartup();
        }
    }
}
