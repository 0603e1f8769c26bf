/*
 * Reacts to download-complete broadcasts by looking up the finished download's row in the system
 * DownloadManager and reporting its status as a toast and a log line. The ID from the intent extra
 * drives a one-row query. The status column picks the message, and for failures the reason column
 * refines it. When the download succeeded and the context is a MainActivity, the activity's
 * checkDownloadStatus handles the report instead. Exceptions during the lookup are logged and
 * shown in a long toast.
 */
package com.team.goldenmatka;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadCompleteReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both are needed for the service lookup and the toasts, so a null for either ends
        // handling with only a warning.
        if (context == null || intent == null) {
            Log.w(TAG, "Received null context or intent");
            return;
        }

        String action = intent.getAction();
        // Other actions return silently; only completed downloads are processed.
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            return;
        }

        // -1 is the default when the extra is absent, and it serves as the no-ID marker checked
        // next.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId == -1) {
            Log.w(TAG, "Invalid download ID received");
            return;
        }

        try {
            // Get DownloadManager instance
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                Log.e(TAG, "DownloadManager service unavailable");
                Toast.makeText(context, "Download service unavailable", Toast.LENGTH_SHORT).show();
                return;
            }

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);

            // A null cursor is allowed here, since try-with-resources skips closing a null
            // resource; any non-null cursor is closed on every exit, including the early returns.
            try (Cursor cursor = dm.query(query)) {
                // The filter names one ID, so at most one row is read; no row means nothing is
                // known for this ID.
                if (cursor == null || !cursor.moveToFirst()) {
                    Log.w(TAG, "Empty or null cursor for download ID: " + downloadId);
                    Toast.makeText(context, "Download status unavailable", Toast.LENGTH_SHORT).show();
                    return;
                }

                // getColumnIndex returns -1 instead of throwing when the column is absent, hence
                // the explicit check.
                int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (statusIndex == -1) {
                    Log.e(TAG, "Status column not found in cursor");
                    return;
                }

                int status = cursor.getInt(statusIndex);
                String message;

                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // Shown only when the context is not a MainActivity; otherwise the early
                        // return below skips the toast and the log line.
                        message = "Download completed successfully";
                        if (context instanceof MainActivity) {
                            // The activity reports the result itself
                            ((MainActivity) context).checkDownloadStatus(downloadId);
                            return;
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                        // Stays Unknown error when the reason column is missing or its code
                        // matches none of the five cases below.
                        String reasonText = "Unknown error";
                        if (reasonIndex != -1) {
                            int reason = cursor.getInt(reasonIndex);
                            switch (reason) {
                                case DownloadManager.ERROR_FILE_ERROR:
                                    reasonText = "File error";
                                    break;
                                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                    reasonText = "HTTP data error";
                                    break;
                                case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                    reasonText = "Too many redirects";
                                    break;
                                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                    reasonText = "Insufficient space";
                                    break;
                                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                    reasonText = "Unhandled HTTP code";
                                    break;
                            }
                        }
                        // For example, ERROR_INSUFFICIENT_SPACE gives the message Download failed:
                        // Insufficient space.
                        message = "Download failed: ".concat(reasonText);
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        message = "Download in progress";
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        message = "Download paused";
                        break;
                    case DownloadManager.STATUS_PENDING:
                        message = "Download pending";
                        break;
                    default:
                        // Any status outside the five constants above is shown with its raw
                        // number.
                        message = "Unknown download status: " + status;
                }

                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "Download ID " + downloadId + ": " + message);
            }
        } catch (Exception ex) {
            // Failures from the service lookup, the query or the handoff to the activity are
            // logged with the stack trace and shown in a long toast.
            Log.e(TAG, "Error processing download completion: " + ex.getMessage(), ex);
            Toast.makeText(context, "Download error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
