/*
 * Runs the splash screen against a local HTTP server serving a version CSV set per test. Each
 * check lets the splash's own portal check end in MainActivity, consumes that start, clears the
 * finishing flag, then runs UpdateChecker on the local file and waits for a dialog or for the
 * splash to finish. Update tests then go through the all-files access screen, the DownloadManager
 * request and the completion broadcast.
 */
package com.team.goldenmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.update.UpdateChecker;

/**
 * Installs Host.Downloads as a shadow for every test here; finishDownload sets its status field
 * before each completion broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Downloads.class)
public class SplashActivityTest {
    private static final String HEADER = "version_code,version_name,download_url,notes,size,date,server_m_mode\n";
    private HttpServer server;
    private String csv;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which check reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.csv", exchange -> {
            byte[] body = csv.getBytes(StandardCharsets.UTF_8);
            // csv always starts with HEADER, so the length is never 0, which sendResponseHeaders
            // would take as a chunked body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ShadowEnvironment.addExternalDir("sdcard");
        // Every test starts with all-files access refused, so an update first opens the settings
        // screen for it.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
    }

    private static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    // Starts the splash (whose check of the unreachable portal goes on to MainActivity), then checks the test's CSV
    private SplashActivity check(String lines) throws Exception {
        csv = HEADER + lines;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.await(splash::isFinishing);
        // getNextStartedActivity consumes the intent, so later asserts about started activities do
        // not see this first MainActivity start.
        assertOpened(MainActivity.class, splash);
        // Clears the finishing flag left by the first redirect, so the next wait and later checks
        // see only what the update check does.
        shadowOf(splash).resetIsFinishing();
        new UpdateChecker(splash).execute(new String[]{"http://127.0.0.1:" + server.getAddress().getPort() + "/version.csv"});
        // A dialog left from an earlier check in the same test would satisfy this at once, which
        // is why tests reset ShadowAlertDialog between checks.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || splash.isFinishing());
        return splash;
    }

    private static void assertOpened(Class<?> activity, Activity from) {
        assertEquals(activity.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static AlertDialog dialog(String title) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void noNewerVersionGoesOnToMainActivity() throws Exception {
        // Version code 1 is expected to count as no update: no dialog, and MainActivity started
        // again by the checker.
        SplashActivity splash = check("1,1.0,https://portal.example/app.apk,Nothing new,,,off\n");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertOpened(MainActivity.class, splash);
    }

    // Update without storage access: all-files access is asked for, and once given the update downloads
    private SplashActivity startUpdate() throws Exception {
        SplashActivity splash = check("2,2.0,https://portal.example/app.apk,Faster pages,,,off\n");
        AlertDialog dialog = dialog("Update Available");
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Version 2.0 is available.\n\nWhat's new:\nFaster pages"));
        Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent access = shadowOf(splash).getNextStartedActivity();
        // Because access is refused, the positive button opens the all-files access settings
        // instead of downloading.
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", access.getAction());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Access is allowed before the OK result arrives; with it, the splash enqueues a download
        // of download_url under downloadId.
        shadowOf(splash).receiveResult(access, Activity.RESULT_OK, null);
        DownloadManager downloads = splash.getSystemService(DownloadManager.class);
        assertEquals("https://portal.example/app.apk", shadowOf(shadowOf(downloads).getRequest(splash.downloadId)).getUri().toString());
        return splash;
    }

    private static void finishDownload(SplashActivity splash, int status) throws Exception {
        Host.Downloads.status = status;
        // The status is set on Host.Downloads before the broadcast, and the id is the downloadId
        // under which the splash enqueued its request.
        splash.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, splash.downloadId));
        Host.idle();
    }

    @Test
    public void finishedUpdateDownloadStartsTheInstaller() throws Exception {
        SplashActivity splash = startUpdate();
        finishDownload(splash, DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void failedUpdateDownloadGoesOnToMainActivity() throws Exception {
        SplashActivity splash = startUpdate();
        finishDownload(splash, DownloadManager.STATUS_FAILED);
        assertEquals("Update download failed", ShadowToast.getTextOfLatestToast());
        assertOpened(MainActivity.class, splash);
    }

    @Test
    public void refusedStorageAccessGoesOnToMainActivity() throws Exception {
        SplashActivity splash = check("2,2.0,https://portal.example/app.apk,Faster pages,,,off\n");
        Host.press(dialog("Update Available"), DialogInterface.BUTTON_POSITIVE);
        // Cancelling the settings screen, with access still refused from serve, sends the user on
        // to MainActivity.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertOpened(MainActivity.class, splash);
    }

    @Test
    public void closeOnUpdateOrMaintenanceLeavesTheApp() throws Exception {
        String[] lines = {"2,2.0,https://portal.example/app.apk,Faster pages,,,off\n", "1,1.0,https://portal.example/app.apk,,,,active\n"};
        String[] titles = {"Update Available", "Maintenance Mode"};
        for (int i = 0; i < 2; i++) {
            SplashActivity splash = check(lines[i]);
            AlertDialog dialog = dialog(titles[i]);
            // Line two offers no update but sets server_m_mode to active; its close button is the
            // positive one, the update dialog's the negative one.
            Host.press(dialog, i == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
            assertTrue(splash.isFinishing());
            // Null only because check already consumed the first start.
            assertNull(shadowOf(splash).getNextStartedActivity());
            // Without the reset, the next check's wait would be met by this dialog at once.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void shortLinesAreSkippedAndBadVersionCodesIgnored() throws Exception {
        // The first line has six columns and is skipped, so version 3 from the second line is
        // offered rather than 9.
        check("9,9.0,https://portal.example/app.apk,Too short,,\n3,3.0,https://portal.example/app.apk,Seven columns,,,off\n");
        assertTrue(shadowOf(dialog("Update Available")).getMessage().toString().startsWith("Version 3.0 "));
        ShadowAlertDialog.reset();
        // A non-numeric version code is ignored like an older one.
        SplashActivity splash = check("x,3.0,https://portal.example/app.apk,Not a number,,,off\n");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertOpened(MainActivity.class, splash);
    }
}
