/*
 * Hosts the portal web app in a WebView. On creation it asks for the camera, storage and
 * notification permissions it lacks, configures the WebView and its helper clients, registers
 * connectivity and download-complete receivers, and loads a page chosen from the launch intent.
 * Navigation goes through loadHomePage, reloadPage and showErrorPage, which choose the portal URL
 * or the bundled error page according to isNetworkAvailable and stop the swipe-refresh spinner.
 * Shared fields carry state between asynchronous callbacks: pendingDownloadId ties completion to
 * checkDownloadStatus and openDownloadedFile, while filePathCallback and pendingPermissionRequest
 * wait for onRequestPermissionsResult or onActivityResult to answer the page.
 */
package com.team.goldenmatka;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;

import app.update.MainDialogClickListener;
import app.update.DismissDialogListener;
import app.update.DownloadStartListener;
import app.update.NetworkReceiver;
import app.update.MainWebChromeClient;
import app.update.MainWebViewClient;
import app.update.BlobDownloadBridge;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Request code of the image chooser started after camera permission; onActivityResult matches
     * it before answering filePathCallback.
     */
    public static final int FILE_REQ_CODE = 101;
    /**
     * Request code for the combined storage-and-camera request made below Android Q; the storage
     * permission comes first, so grantResults[0] is the storage decision.
     */
    public static final int REQUEST_CODE_DOWNLOAD = 1;
    /**
     * Request code for camera-only requests; its result either launches the image chooser and
     * grants the pending WebView request, or rejects both.
     */
    public static final int REQUEST_CODE_CAMERA = 3;
    /**
     * Bundled asset page shown when offline; reloadPage compares the current URL with it to decide
     * between reloading and going home.
     */
    private static final String ERROR_PAGE_URL = "file:///android_asset/error_page.html";
    private static final String HOME_PAGE_URL = "https://portal.example/app/login.php";

    public WebView webView;
    /**
     * Pending answer to a page's file request; each path here that answers it calls onReceiveValue
     * once and then clears the field so it is not answered twice.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * WebView permission request held until the camera permission result arrives; it is then
     * granted or denied and cleared.
     */
    public PermissionRequest pendingPermissionRequest;
    /**
     * -1 means no download is tracked; checkDownloadStatus ignores every ID that differs from this
     * value.
     */
    public long pendingDownloadId = -1;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The two receivers are told apart only by their int argument; this instance is registered for
     * connectivity changes and unregistered in onDestroy.
     */
    public final NetworkReceiver connectivityReceiver = new NetworkReceiver(this, 0);
    public NetworkReceiver downloadReceiver;
    public boolean isConnected = true;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseApp.initializeApp(this);

        // Request required permissions
        if (!hasStoragePermission() || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // From Android Q hasStoragePermission always returns true, so only a missing camera
            // grant gets here; below Q both permissions go out together under
            // REQUEST_CODE_DOWNLOAD, even if one is already granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        REQUEST_CODE_DOWNLOAD
                );
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // From Q on storage is never requested, so only the camera is asked for.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            }
        }

        // Initialize UI components
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        // Without a WebView in the layout the activity finishes, and the return keeps the rest of
        // setup from using the null field.
        webView = findViewById(R.id.webView);
        if (webView == null) {
            Log.e(TAG, "WebView initialization failed");
            Toast.makeText(this, "Error initializing WebView", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Configure WebView settings
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // File and content URL access are off; the bundled error page still loads because
        // android_asset URLs are not affected by this setting.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // http subresources are never loaded into https pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Remote WebView inspection is enabled only when the app is built debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setSafeBrowsingEnabled(true);

        // Set WebView clients
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainWebChromeClient(this));
        // Page scripts reach the bridge under the global name HTMLOUT.
        webView.addJavascriptInterface(new BlobDownloadBridge(this), "HTMLOUT");
        webView.setDownloadListener(new DownloadStartListener(this));

        // Set up swipe-to-refresh
        swipeRefreshLayout.setOnRefreshListener(this::reloadPage);

        // Register network change receiver
        IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered for the connectivity action string; the same instance is unregistered in
        // onDestroy.
        registerReceiver(connectivityReceiver, connectivityFilter);

        // Register download completion receiver
        downloadReceiver = new NetworkReceiver(this, 1);
        // The second receiver, built with argument 1, listens for completed downloads.
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From Android 13 the receiver is registered with the not-exported flag; older versions
        // use the two-argument form, which takes no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, downloadFilter);
        }

        // Handle incoming intent
        handleIntent(getIntent());

        // Create notification channel
        NotificationChannel channel = new NotificationChannel("default_channel", "Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
        // default_channel is the same channel ID MyFirebaseMessagingService posts its
        // notifications to.
        channel.setDescription("Channel for general notifications");
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        // Request notification permission for Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 is answered by the notification branch of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                String host = data.getHost();
                String path = data.getQueryParameter("path");
                String action = data.getQueryParameter("action");

                if ("portalapp".equalsIgnoreCase(scheme) && "open".equalsIgnoreCase(host)) {
                    // A rejected or missing path falls through to the action check rather than
                    // being loaded.
                    if (path != null && isPortalUrl(path)) {
                        webView.loadUrl(path);
                    } else if ("reload".equalsIgnoreCase(action)) {
                        reloadPage();
                    } else {
                        loadHomePage();
                    }
                } else if ("portal.example".equalsIgnoreCase(host)) {
                    webView.loadUrl(data.toString());
                } else {
                    loadHomePage();
                }
            } else {
                loadHomePage();
            }
        } else {
            loadHomePage();
        }
    }

    private static boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "portal.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Returns true only when the active network advertises the internet capability; a missing
     * manager, no active network or no capabilities all give false. This reflects the capability
     * flag, not whether the portal actually answers.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Loads the portal login page when online and the bundled error page otherwise, then stops the
     * refresh spinner in either case.
     */
    public final void loadHomePage() {
        if (isNetworkAvailable()) {
            webView.loadUrl(HOME_PAGE_URL);
        } else {
            showErrorPage();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * From the error page a plain reload would only show the error page again, so when online it
     * loads the home URL instead; any other page is reloaded. When offline it shows the error page
     * and a toast, and the spinner is always stopped.
     */
    public final void reloadPage() {
        String currentUrl = webView.getUrl();
        if (isNetworkAvailable()) {
            if (ERROR_PAGE_URL.equals(currentUrl)) {
                webView.loadUrl(HOME_PAGE_URL);
            } else {
                webView.reload();
            }
        } else {
            webView.loadUrl(ERROR_PAGE_URL);
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Loads the bundled error page and clears the refresh indicator; loadHomePage calls it when
     * offline.
     */
    public final void showErrorPage() {
        webView.loadUrl(ERROR_PAGE_URL);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Acts only on the download tracked in pendingDownloadId. It queries that row, shows Download
     * completed for STATUS_SUCCESSFUL and Download failed for every other status, and opens the
     * file only on success. getColumnIndexOrThrow throws if the status column is missing, and the
     * catch turns that into an error toast.
     */
    public final void checkDownloadStatus(long downloadId) {
        if (downloadId != pendingDownloadId) return;
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        if (dm == null) return;

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        try (Cursor cursor = dm.query(query)) {
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                String message = (status == DownloadManager.STATUS_SUCCESSFUL) ? "Download completed" : "Download failed";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "Download ID " + downloadId + ": " + message);

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    openDownloadedFile(downloadId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error checking download status: " + e.getMessage(), e);
            Toast.makeText(this, "Download error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a finished download in an app that handles its MIME type, re-querying the row so the
     * method can run on its own. From Android Q the URI comes from DownloadManager; before Q the
     * local path is wrapped through the app's FileProvider authority, and getUriForFile throws
     * when that authority does not cover the path, which lands in the outer catch. The
     * read-permission flag lets the receiving app read the URI. Rows that are not successful do
     * nothing.
     */
    public final void openDownloadedFile(long downloadId) {
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        if (dm == null) return;

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        try (Cursor cursor = dm.query(query)) {
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        fileUri = dm.getUriForDownloadedFile(downloadId);
                    } else {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
                        fileUri = FileProvider.getUriForFile(this, "com.team.goldenmatka.fileprovider", new File(path));
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        // With no app able to view the file, startActivity throws here and the
                        // user gets this toast instead of the generic error path.
                        Toast.makeText(this, "No app found to open this file", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error opening file: " + e.getMessage(), e);
            Toast.makeText(this, "Error opening file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes each permission result by its request code and checks only the first grant result.
     * For the download code, storage granted plus camera present rechecks a tracked download,
     * while a missing camera triggers a second request with the camera code. A granted camera
     * opens the image chooser for a waiting file request and grants video capture to a waiting
     * WebView request; a denial answers both with null or deny so the page is not left waiting. A
     * denial in any branch shows the settings dialog.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_DOWNLOAD:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // A tracked download is rechecked once both permissions are in place.
                        if (pendingDownloadId != -1) {
                            checkDownloadStatus(pendingDownloadId);
                        }
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
                    }
                } else {
                    showPermissionDialog("Storage permission is required to download files.");
                }
                break;
            case REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (filePathCallback != null) {
                        Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Intent selectImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        selectImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        selectImageIntent.setType("image/*");
                        Intent chooser = Intent.createChooser(selectImageIntent, "Select Image");
                        // The camera intent is offered alongside gallery picking only when some
                        // app can handle it; otherwise the chooser shows picking alone.
                        if (captureImageIntent.resolveActivity(getPackageManager()) != null) {
                            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureImageIntent});
                        }
                        try {
                            startActivityForResult(chooser, FILE_REQ_CODE);
                        } catch (Exception e) {
                            // If the chooser cannot start, onActivityResult will never run for it,
                            // so the page's callback is answered with null right away.
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }
                    if (pendingPermissionRequest != null) {
                        // Only video capture is granted, whatever resources the page asked for.
                        pendingPermissionRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                        pendingPermissionRequest = null;
                    }
                } else {
                    showPermissionDialog("Camera permission is required for capturing images/videos.");
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    if (pendingPermissionRequest != null) {
                        pendingPermissionRequest.deny();
                        pendingPermissionRequest = null;
                    }
                }
                break;
            // Request code 100 is the notification permission requested at the end of onCreate.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Notification permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    showPermissionDialog("Notification permission is required for receiving updates.");
                }
                break;
        }
    }

    /**
     * Hands the chooser's single picked URI to the waiting page callback; a cancel, a null intent
     * or a result without a data string sends null. The callback is cleared after this one answer,
     * and results for other request codes are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_REQ_CODE && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // If onCreate finished early, the receivers were never registered and unregisterReceiver
        // throws; the catch logs a warning. Because one try covers both calls, an exception from
        // the first skips the second.
        try {
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            Log.w(TAG, "Error unregistering receivers: " + e.getMessage());
        }
        // webView is null when onCreate finished for a missing WebView, so destroy is skipped
        // then.
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * From Android Q this always returns true, so storage is never requested there; below Q it
     * reports whether WRITE_EXTERNAL_STORAGE is granted.
     */
    public final boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Appends a fixed prompt line to the message; the two buttons get MainDialogClickListener
     * instances that differ only in their int argument.
     */
    public final void showPermissionDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Permission Required")
                .setMessage(message.concat("\nPlease grant the permission to continue."))
                .setPositiveButton("Settings", new MainDialogClickListener(this, 0))
                .setNegativeButton("Cancel", new MainDialogClickListener(this, 1))
                .show();
    }

    @Override
    public final void onBackPressed() {
        // Back first walks the WebView history; only when there is nothing to go back to does the
        // exit confirmation appear.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Exit Application")
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new MainDialogClickListener(this, 2))
                    .setNegativeButton("No", new DismissDialogListener())
                    .show();
        }
    }

    /**
     * Builds a view intent for the URI, pinned to packageName when one is given, and shows
     * toastMessage when starting it throws, for example when no installed app matches.
     */
    public static void openViewIntent(MainActivity activity, Uri uri, String packageName, String toastMessage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a name not yet present in folder by inserting (n) before the last dot, counting up
     * from 1. For example, with report.pdf and report(1).pdf present, report.pdf gives
     * report(2).pdf; archive.tar.gz gives archive.tar(1).gz; .env gives (1).env, because the dot
     * at index 0 leaves an empty base.
     */
    public static String uniqueFileName(File folder, String originalFileName) {
        // Names without an extension keep the whole name as base
        int dotIndex = originalFileName.lastIndexOf(".");
        String fileNameWithoutExtension = dotIndex == -1 ? originalFileName : originalFileName.substring(0, dotIndex);
        String fileExtension = dotIndex == -1 ? "" : originalFileName.substring(dotIndex);
        File outputFile = new File(folder, originalFileName);
        int counter = 1;
        while (outputFile.exists()) {
            outputFile = new File(folder, fileNameWithoutExtension + "(" + counter + ")" + fileExtension);
            counter++;
        }
        return outputFile.getName();
    }
}
