package com.team.goldenmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private static String open(String link) {
        Intent intent = link == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void userLinkQueuesTheProfileRequestAndOpensTheProfile() throws Exception {
        assertEquals("https://portal.example/profile/42", open("portalapp://user?id=42"));
        assertEquals("User ID: 42", ShadowToast.getTextOfLatestToast());
        // The request goes through the cache and network dispatchers; portal.example does not resolve here
        Host.await(() -> ShadowLog.getLogsForTag("ProfileActivity").stream()
                .anyMatch(log -> log.msg.startsWith("Profile request failed: java.")));
    }

    @Test
    public void otherLinksOpenThePortal() {
        assertEquals("https://portal.example", open("portalapp://user"));
        assertEquals("https://portal.example", open("portalapp://open?id=42"));
        assertEquals("https://portal.example", open(null));
        assertEquals("No Deep Link detected!", ShadowToast.getTextOfLatestToast());
    }
}
