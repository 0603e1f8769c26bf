/*
 * Fetches a CSV version manifest over HTTP on a background thread and, back on the UI thread,
 * shows a maintenance dialog, offers an update, or lets the splash screen continue. doInBackground
 * writes the parsed version name, download URL, notes and maintenance flag straight into shared
 * SplashActivity fields. onPostExecute then reads those same fields together with the Boolean
 * result, so it relies on doInBackground having run first. Dialog buttons are wired to
 * UpdateDialogListener with a mode number that picks the action.
 */
package app.update;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.team.goldenmatka.SplashActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Raw AsyncTask whose first execute argument is the manifest address; every path through
 * doInBackground returns a Boolean.
 */
public final class UpdateChecker extends AsyncTask {
    public final SplashActivity activity;

    public UpdateChecker(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        String[] urls = (String[]) params;
        SplashActivity splashActivity = this.activity;
        HttpURLConnection httpURLConnection = null;
        try {
            // Only urls[0] is used, and both timeouts are 5000 ms, so a stalled server throws into
            // the outer catch and yields FALSE.
            httpURLConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            boolean isHeader = true;
            while (true) {
                String line = bufferedReader.readLine();
                // Reaching end of stream without a usable data row, such as an empty body or a
                // header only, means no update.
                if (line == null) {
                    bufferedReader.close();
                    httpURLConnection.disconnect();
                    return Boolean.FALSE;
                }
                // The first CSV line is the header
                if (isHeader) {
                    isHeader = false;
                } else {
                    // The -1 limit keeps trailing empty fields, so "1,a,b,c,,," splits into 7
                    // entries and still passes the column check.
                    String[] columns = line.split(",", -1);
                    // Short rows are logged and the loop reads the next line, so only the first
                    // row with at least seven columns decides the result.
                    if (columns.length < 7) {
                        Log.w("SplashActivity", "Insufficient CSV columns: " + line);
                    } else {
                        try {
                            // Parsing comes before any activity field is written, so a bad version
                            // code leaves those fields untouched.
                            long serverVersionCode = Long.parseLong(columns[0].trim());
                            splashActivity.versionName = columns[1].trim();
                            splashActivity.downloadUrl = columns[2].trim();
                            splashActivity.updateNotes = columns[3].trim();
                            // The seventh column is the maintenance flag; only the exact trimmed
                            // text active turns it on, so Active or ACTIVE do not.
                            String maintenanceValue = columns[6].trim();
                            Log.d("SplashActivity", "server_m_mode value: '" + maintenanceValue + "'");
                            if ("active".equals(maintenanceValue)) {
                                splashActivity.maintenanceMode = true;
                                Log.d("SplashActivity", "Maintenance mode is ACTIVE.");
                                // Returns before the version comparison; onPostExecute checks
                                // maintenanceMode first, so this false result is not what decides
                                // the dialog.
                                return Boolean.FALSE;
                            }
                            Log.d("SplashActivity", "Parsed CSV - Server version code: " + serverVersionCode + ", Version name: " + splashActivity.versionName + ", Download URL: " + splashActivity.downloadUrl + ", Update notes: " + splashActivity.updateNotes);
                            // Example: a server code of 12 against an installed versionCode of 10
                            // gives true, while 10 against 10 gives false.
                            return serverVersionCode > splashActivity.versionCode;
                        } catch (NumberFormatException e) {
                            Log.e("SplashActivity", "Invalid version code in CSV: " + columns[0], e);
                            return Boolean.FALSE;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SplashActivity", "Error checking update: " + e.getMessage(), e);
            return Boolean.FALSE;
        } finally {
            // Runs on every return path, so the connection is released even on the early returns
            // inside the loop.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        Boolean updateAvailable = (Boolean) result;
        SplashActivity splashActivity = this.activity;
        // Maintenance takes precedence over any update result.
        if (splashActivity.maintenanceMode) {
            Log.d("SplashActivity", "Showing maintenance dialog now.");
            new AlertDialog.Builder(splashActivity).setTitle("Maintenance Mode").setMessage("Application is temporarily unavailable because the developers are performing updates, bug fixes, or other necessary maintenance tasks.").setPositiveButton("Close", new UpdateDialogListener(splashActivity, 0)).setCancelable(false).show();
        } else if (updateAvailable && splashActivity.downloadUrl != null && !splashActivity.downloadUrl.isEmpty() && splashActivity.downloadUrl.startsWith("http")) {
            // Not cancelable, so the user must pick Update (mode 1) or Close (mode 2).
            new AlertDialog.Builder(splashActivity).setTitle("Update Available").setMessage("Version " + splashActivity.versionName + " is available.\n\nWhat's new:\n" + splashActivity.updateNotes).setPositiveButton("Update", new UpdateDialogListener(splashActivity, 1)).setNegativeButton("Close", new UpdateDialogListener(splashActivity, 2)).setCancelable(false).show();
        } else {
            Log.d("SplashActivity", "No update available.");
            splashActivity.continueStartup();
        }
    }
}
