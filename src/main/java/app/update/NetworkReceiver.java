/*
 * Broadcast receiver with two roles picked by kind. With kind 0 it follows connectivity changes
 * and switches the activity between its home page and its error page. With any other kind it
 * forwards the download id from a DownloadManager broadcast to checkDownloadStatus.
 */
package app.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.team.goldenmatka.MainActivity;

public final class NetworkReceiver extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;

    public NetworkReceiver(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                if (mainActivity.isNetworkAvailable()) {
                    // isConnected ignores repeat broadcasts, so the home page reloads only on the
                    // change from offline to online.
                    if (mainActivity.isConnected) return;
                    mainActivity.isConnected = true;
                    Toast.makeText(context, "Internet connected", Toast.LENGTH_SHORT).show();
                    mainActivity.loadHomePage();
                    return;
                }
                // Offline broadcasts are not filtered, so each one shows the toast and the error
                // page again.
                mainActivity.isConnected = false;
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                mainActivity.showErrorPage();
                return;
            default:
                // -1 is passed when the intent carries no download id.
                mainActivity.checkDownloadStatus(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
                return;
        }
    }
}
