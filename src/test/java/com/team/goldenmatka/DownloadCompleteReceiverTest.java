/*
 * Sends download-complete broadcasts through the application, where the manifest's receiver
 * handles them, and returns the latest toast, or null if none was shown. The Host.Downloads shadow
 * answers every DownloadManager query with one row carrying the status and reason the test sets.
 * One test maps each status, and for failures each reason, to its message. The other checks that a
 * broadcast without an id, or one with a different action, produces no toast.
 */
package com.team.goldenmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Downloads.class)
public class DownloadCompleteReceiverTest {
    // The download service's broadcast, delivered to the receiver the manifest declares
    private static String toastFor(Intent broadcast) throws Exception {
        // The reset keeps an earlier call's toast from being read as this one's.
        ShadowToast.reset();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(broadcast);
        // Delivery is queued on the main looper, and idling runs it.
        Host.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String toastFor(int status, int reason) throws Exception {
        // These are static fields shared by every test that uses the shadow, so each call sets
        // both.
        Host.Downloads.status = status;
        Host.Downloads.reason = reason;
        // The id is arbitrary, because the shadow returns the same row for any id.
        return toastFor(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
    }

    @Test
    public void eachStatusHasItsMessage() throws Exception {
        assertEquals("Download completed successfully", toastFor(DownloadManager.STATUS_SUCCESSFUL, 0));
        assertEquals("Download failed: Insufficient space", toastFor(DownloadManager.STATUS_FAILED, DownloadManager.ERROR_INSUFFICIENT_SPACE));
        // 1000 matches no known reason, so it gets the generic text.
        assertEquals("Download failed: Unknown error", toastFor(DownloadManager.STATUS_FAILED, 1000));
        assertEquals("Download in progress", toastFor(DownloadManager.STATUS_RUNNING, 0));
        assertEquals("Download paused", toastFor(DownloadManager.STATUS_PAUSED, 0));
        assertEquals("Download pending", toastFor(DownloadManager.STATUS_PENDING, 0));
    }

    @Test
    public void broadcastsWithoutAnIdOrOfAnotherActionAreIgnored() throws Exception {
        assertNull(toastFor(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        // setAction replaces the action given to the constructor, so this broadcast carries the id
        // but the wrong action.
        assertNull(toastFor(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setClass(RuntimeEnvironment.getApplication(), DownloadCompleteReceiver.class)
                .setAction(DownloadManager.ACTION_NOTIFICATION_CLICKED).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L)));
    }
}
