/*
 * Opens the profile screen with a view intent, or with none, and checks the URL its webView loads,
 * the toast and, after destroy, that the request queue's dispatcher threads have stopped.
 * controller runs the activity through create, start and resume; open keeps only the last loaded
 * URL.
 */
package com.team.goldenmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private static ActivityController<ProfileActivity> controller(String link) {
        // A null link gives a bare intent with no action or data.
        Intent intent = link == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup();
    }

    private static String open(String link) {
        return shadowOf(controller(link).get().webView).getLastLoadedUrl();
    }

    @Test
    public void userLinkQueuesTheProfileRequestAndOpensTheProfile() throws Exception {
        ActivityController<ProfileActivity> controller = controller("portalapp://user?id=42");
        ProfileActivity activity = controller.get();
        assertEquals("https://portal.example/profile/42", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("User ID: 42", ShadowToast.getTextOfLatestToast());
        // The request goes through the cache and network dispatchers; portal.example does not resolve here
        Host.await(() -> ShadowLog.getLogsForTag("ProfileActivity").stream()
                .anyMatch(log -> log.msg.startsWith("Profile request failed: java.")));

        // Leaving the screen ends the dispatcher threads
        controller.destroy();
        // join waits at most 5 seconds and does not throw if the thread still runs, so isAlive is
        // what fails when a dispatcher outlives destroy.
        activity.requestQueue.mCacheDispatcher.join(5000);
        assertFalse(activity.requestQueue.mCacheDispatcher.isAlive());
        for (Thread networkThread : activity.requestQueue.mDispatchers) {
            networkThread.join(5000);
            assertFalse(networkThread.isAlive());
        }
    }

    @Test
    public void otherLinksOpenThePortal() {
        assertEquals("https://portal.example", open("portalapp://user"));
        // Only the user host with an id reaches a profile; a missing id or another host falls back
        // to the portal home.
        assertEquals("https://portal.example", open("portalapp://open?id=42"));
        assertEquals("https://portal.example", open(null));
        // Checked after the last open, so this is the toast of the launch without a link.
        assertEquals("No Deep Link detected!", ShadowToast.getTextOfLatestToast());
    }
}
