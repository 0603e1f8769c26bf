/*
 * Drives MainActivity under Robolectric, with Host faking the network, permission answers,
 * main-thread time and the download provider. Each test starts a fresh activity and reads back
 * what it did through shadows: the WebView's last loaded URL, started intents, toasts and dialogs.
 * The tests cover startup online and offline, pull-to-refresh and connectivity broadcasts, deep
 * links, outside links, document and blob downloads, retry from the error page, the file chooser's
 * camera prompt, page permission requests, and Back. Host.Downloads.status is static and set by
 * each test that relies on it.
 */
package com.team.goldenmatka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.update.BlobDownloadBridge;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Downloads.class)
public class MainActivityTest {
    private static final String HOME = "https://portal.example/app/login.php";
    private static final String ERROR_PAGE = "file:///android_asset/error_page.html";

    private static MainActivity start(boolean online, Intent intent) {
        Host.setOnline(online);
        // Granted before creation, so a startup check for it finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity start(boolean online) {
        return start(online, new Intent(Intent.ACTION_MAIN));
    }

    private static String url(MainActivity activity) {
        // This is the shadow's record of loadUrl, not a real page load.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void startLoadsHomeOnlineAndTheErrorPageOffline() {
        MainActivity online = start(true);
        assertEquals(HOME, url(online));
        assertTrue(online.webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, online.webView.getSettings().getCacheMode());
        assertNotNull(online.getSystemService(NotificationManager.class).getNotificationChannel("default_channel"));
        // Offline, startup loads the bundled error page instead of HOME.
        assertEquals(ERROR_PAGE, url(start(false)));
    }

    private static void pull(MainActivity activity) {
        // All three events share one timestamp.
        long now = SystemClock.uptimeMillis();
        // A drag from y 10 to y 400 at x 100 moves 390 px down the refresh layout, which is enough
        // to trigger a refresh.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            activity.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
    }

    @Test
    public void swipeAndConnectivityChangesReloadOrShowTheErrorPage() throws Exception {
        MainActivity activity = start(false);
        // Going online before the pull means the refresh loads HOME even though the activity
        // started offline.
        Host.setOnline(true);
        pull(activity);
        assertEquals(HOME, url(activity));
        Host.setOnline(false);
        pull(activity);
        assertEquals(ERROR_PAGE, url(activity));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        Host.setOnline(true);
        // HOME is loaded directly, so the broadcast below starts from a known URL.
        activity.webView.loadUrl(HOME);
        Host.setOnline(false);
        // The handling may be queued, so Host.await runs the main queue until the URL changes, for
        // up to 20 seconds.
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Host.await(() -> ERROR_PAGE.equals(url(activity)));
        Host.setOnline(true);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Host.await(() -> HOME.equals(url(activity)));
        assertEquals("Internet connected", ShadowToast.getTextOfLatestToast());
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void deepLinksOpenPortalPagesOnly() {
        // A portalapp link loads its path parameter when that path is on the portal.
        MainActivity activity = start(true, view("portalapp://open?path=https://portal.example/x"));
        assertEquals("https://portal.example/x", url(activity));
        activity.onNewIntent(view("https://portal.example/y"));
        assertEquals("https://portal.example/y", url(activity));
        // A path on another host is not followed, and HOME loads instead.
        activity.onNewIntent(view("portalapp://open?path=https://elsewhere.example/z"));
        assertEquals(HOME, url(activity));
        activity.onNewIntent(view("portalapp://open?action=reload"));
        // action=reload reloads the current page instead of loading a URL, and it does so exactly
        // once.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    private static boolean click(MainActivity activity, String link) {
        // A main-frame GET with a gesture, as a user's tap would produce.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // True means the client took the link over and the WebView will not load it.
        return shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, request);
    }

    @Test
    public void outsideLinksOpenTheirAppsAndOthersLoadInThePage() {
        MainActivity activity = start(true);
        // Each row gives a link, the package the opened intent must target (null means no package
        // is set), and the toast shown when no app can open it.
        String[][] links = {
                {"https://www.google.com/maps/place/x", "com.google.android.apps.maps", "Google Maps app not installed."},
                {"mailto:help@portal.example", null, "No email app installed."},
                {"https://wa.me/123", "com.whatsapp", "WhatsApp app not installed."},
                {"whatsapp://send?text=hi", "com.whatsapp", "WhatsApp app not installed."},
                {"tel:123", null, "No dialer app installed."},
                {"https://instagram.com/portal", "com.instagram.android", "Instagram app not installed."},
                {"https://youtu.be/v", "com.google.android.youtube", "YouTube app not installed."},
                {"https://facebook.com/portal", "com.facebook.katana", "Facebook app not installed."},
                {"https://twitter.com/portal", "com.twitter.android", "Twitter app not installed."}};
        for (String[] link : links) {
            assertTrue(click(activity, link[0]));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[0], opened.getDataString());
            assertEquals(link[1], opened.getPackage());
        }
        // From here on, startActivity throws when nothing resolves the intent, so every link takes
        // its not-installed path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String[] link : links) {
            click(activity, link[0]);
            assertEquals(link[2], ShadowToast.getTextOfLatestToast());
        }
        // The queue is cleared, so the null check below shows the portal link started nothing.
        shadowOf(activity).clearNextStartedActivities();
        click(activity, "https://portal.example/news");
        assertEquals("https://portal.example/news", url(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadsStartForDocumentsOnlyAndOpenWhenDone() throws Exception {
        MainActivity activity = start(true);
        // An image is refused, and no download is queued.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://portal.example/logo.png", "UA", null, "image/png", 10);
        assertEquals("Unsupported file type", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://portal.example/sheet.xlsx", "UA", null,
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 10);
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        // The xlsx toast has the same text, so the reset stops it from satisfying the next check.
        ShadowToast.reset();
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://portal.example/report.pdf", "UA", null, "application/pdf", 10);
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // pendingDownloadId, kept by the activity, finds the queued request in the shadow
        // DownloadManager.
        DownloadManager.Request request = shadowOf(downloads).getRequest(activity.pendingDownloadId);
        assertEquals("https://portal.example/report.pdf", shadowOf(request).getUri().toString());
        // The download provider takes file destinations only
        assertEquals("file", shadowOf(request).getDestination().getScheme());
        // The file name comes from the last segment of the URL.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/report.pdf"));

        // The shadow now reports success for whatever id is queried.
        Host.Downloads.status = DownloadManager.STATUS_SUCCESSFUL;
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.pendingDownloadId));
        Host.await(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        // Another app gets a content Uri it may read, not the file's path
        assertEquals("content://downloads/all_downloads/" + activity.pendingDownloadId, opened.getDataString());

        Host.Downloads.status = DownloadManager.STATUS_FAILED;
        // Calls the status check directly, without a broadcast.
        activity.checkDownloadStatus(activity.pendingDownloadId);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    // The system's MediaStore: each inserted item is a file in a temporary folder
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the test sets it before the provider is created.
         */
        static File folder;

        public boolean onCreate() { return true; }
        /**
         * No row is stored, and the returned Uri just gains the display name as its last segment.
         */
        public Uri insert(Uri uri, ContentValues values) { return uri.buildUpon().appendPath(values.getAsString("_display_name")).build(); }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Writes to an inserted Uri land in a file of that name inside the folder.
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * The remaining operations are stubs that return null or 0.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void blobDownloadsAreFetchedByThePageAndSavedToDownloads() throws Exception {
        MainActivity activity = start(true);
        // A blob URL is fetched inside the page, so the listener evaluates a script that reads it
        // with XHR and passes the result to HTMLOUT.processBase64.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("blob:https://portal.example/1", "UA", null, "application/pdf", 5);
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script.contains("xhr.open('GET', 'blob:https://portal.example/1', true)"));
        assertTrue(script.contains("window.HTMLOUT.processBase64(reader.result)"));

        MediaStoreProvider.folder = Files.createTempDirectory("media").toFile();
        // Registered under the authority "media", so MediaStore Uris resolve to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        BlobDownloadBridge bridge = (BlobDownloadBridge) shadowOf(activity.webView).getJavascriptInterface("HTMLOUT");
        // The payload must reach the file decoded, as the five bytes checked below.
        bridge.processBase64("data:application/pdf;base64,JVBERi0=");
        Host.idle();
        // The saved item's display name starts with download_.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Downloaded: download_"));
        File[] saved = MediaStoreProvider.folder.listFiles();
        assertEquals("%PDF-", new String(Files.readAllBytes(saved[0].toPath())));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(saved[0].getName(), opened.getData().getLastPathSegment());
        assertEquals("application/pdf", opened.getType());

        // A value that is not a data URL gives the failure toast.
        bridge.processBase64("error");
        Host.idle();
        assertEquals("Failed to download blob", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retryFromTheErrorPageLoadsHomeOnlyOnline() throws Exception {
        MainActivity activity = start(false);
        BlobDownloadBridge bridge = (BlobDownloadBridge) shadowOf(activity.webView).getJavascriptInterface("HTMLOUT");
        bridge.retryConnection();
        // The bridge's work is queued on the main thread, so idling runs it.
        Host.idle();
        assertEquals("Still no internet", ShadowToast.getTextOfLatestToast());
        Host.setOnline(true);
        bridge.retryConnection();
        Host.idle();
        assertEquals(HOME, url(activity));
    }

    private static Uri[] chooseFile(MainActivity activity, boolean granted) {
        // Uri.EMPTY marks that the callback never ran, which keeps it apart from a delivered null.
        Uri[][] result = {{Uri.EMPTY}};
        ValueCallback<Uri[]> callback = uris -> result[0] = uris;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
        // True means the chrome client took ownership of the callback.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, params));
        // The camera is requested before any chooser opens.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Host.answerPermissions(activity, granted);
        if (granted) {
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
            // Request code 101 delivers the picked image back to the pending callback.
            activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
        }
        // When access is denied, the callback has been given null.
        return result[0];
    }

    @Test
    public void fileChooserAsksForTheCameraFirst() throws Exception {
        MainActivity activity = start(true);
        // Denies the request pending from startup, so the next answer goes to the chooser's own
        // request.
        Host.answerPermissions(activity, false);
        assertNull(chooseFile(activity, false));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Required", shadowOf(dialog).getTitle().toString());
        // The positive button opens this app's details screen in system settings.
        Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.team.goldenmatka", settings.getDataString());
        chooseFile(activity, false);
        // Dismissing the second prompt with the negative button ends in a toast.
        Host.press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals("content://photos/1", chooseFile(activity, true)[0].toString());
    }

    private static String pageAsks(MainActivity activity, String resource) {
        // "none" means the page's request was left pending, neither granted nor denied.
        String[] answer = {"none"};
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://portal.example"); }
            public String[] getResources() { return new String[]{resource}; }
            public void grant(String[] resources) { answer[0] = "granted"; }
            public void deny() { answer[0] = "denied"; }
        };
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(request);
        return answer[0];
    }

    @Test
    public void pagesGetTheCameraWithPermissionOnly() {
        MainActivity activity = start(true);
        Host.answerPermissions(activity, false);
        // Audio capture is refused outright.
        assertEquals("denied", pageAsks(activity, PermissionRequest.RESOURCE_AUDIO_CAPTURE));
        assertEquals("none", pageAsks(activity, PermissionRequest.RESOURCE_VIDEO_CAPTURE));
        // Video without the camera permission is held while the activity asks with request code 3.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        Host.answerPermissions(activity, true);
        // Granting clears the stored page request.
        assertNull(activity.pendingPermissionRequest);
        // With the camera now held, the page is granted at once.
        assertEquals("granted", pageAsks(activity, PermissionRequest.RESOURCE_VIDEO_CAPTURE));
    }

    @Test
    public void backGoesBackInThePageOrAsksToExit() {
        MainActivity activity = start(true);
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        // When the page has history, Back steps back in it exactly once.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Application", shadowOf(dialog).getTitle().toString());
        // The negative button dismisses the dialog and keeps the activity open.
        Host.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The positive button closes the activity.
        Host.press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
