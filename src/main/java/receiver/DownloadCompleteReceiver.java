/*
 * Waits for the splash's update download to finish. Broadcasts for other ids are skipped, and a
 * matching one unregisters the receiver before the download's row is queried. A successful
 * download goes to the package installer as a content Uri. Any other outcome shows a toast and
 * moves on to MainActivity through continueStartup.
 */
package receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.team.goldenmatka.SplashActivity;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final int kind;
    public final SplashActivity activity;

    public DownloadCompleteReceiver(int kind, SplashActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SplashActivity activity = this.activity;
        // A broadcast without the extra yields -1.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        if (id != activity.downloadId) {
            return;
        }
        // Unregistering first means a repeated broadcast for this id cannot start a second
        // install.
        activity.unregisterReceiver(this);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
            // A null cursor, an empty one, or any status other than successful falls through to
            // the failure toast.
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(downloadManager.getUriForDownloadedFile(id), "application/vnd.android.package-archive");
                // The installer reads the file through this Uri, so it needs the read grant.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(install);
                return;
            }
        }
        Toast.makeText(activity, "Update download failed", Toast.LENGTH_SHORT).show();
        activity.continueStartup();
    }
}
