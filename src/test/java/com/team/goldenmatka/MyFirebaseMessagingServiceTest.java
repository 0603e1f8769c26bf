/*
 * Plays the push service against the messaging service under Robolectric: receive packs key and
 * value pairs into a Bundle, hands it to onMessageReceived as a RemoteMessage and returns what the
 * shadow NotificationManager holds. assertShown then expects exactly one notification on
 * default_channel with the given title and text extras.
 */
package com.team.goldenmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.google.firebase.messaging.RemoteMessage;

// The test plays the push service: it creates the service and hands it messages
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    // A message as the push service delivers it: notification fields under gcm.n., data keys as they are
    private static List<Notification> receive(String... fields) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        // Arguments come in key, value pairs; an odd count makes fields[i + 1] run past the array.
        for (int i = 0; i < fields.length; i += 2) {
            message.putString(fields[i], fields[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(message));
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static void assertShown(List<Notification> shown, String title, String body) {
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("default_channel", notification.getChannelId());
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(body, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notificationPayloadIsShownAndOpensTheApp() {
        // gcm.n.e set to 1 marks the bundle as a notification message, so its gcm.n.title and
        // gcm.n.body are expected as the notification's title and body.
        List<Notification> shown = receive("gcm.n.e", "1", "gcm.n.title", "Results", "gcm.n.body", "Round 3 is out");
        assertShown(shown, "Results", "Round 3 is out");
        Notification notification = shown.get(0);
        // Auto-cancel must be set, so tapping the notification dismisses it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The tap must open MainActivity: the component of the intent saved in the content
        // PendingIntent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataPayloadWithBothKeysIsShown() {
        assertShown(receive("key1", "Offer", "key2", "Ends tonight"), "Offer", "Ends tonight");
    }

    @Test
    public void incompleteOrEmptyMessagesShowNothing() {
        // key1 without key2 must post nothing, just as a bundle with no keys at all.
        assertTrue(receive("key1", "Offer").isEmpty());
        assertTrue(receive().isEmpty());
    }

    @Test
    public void newTokenIsOnlyLogged() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        // get(0) expects this message to be the first one logged under the tag in this test.
        assertEquals("Refreshed FCM Token received", ShadowLog.getLogsForTag("MyFirebaseMsgService").get(0).msg);
        assertTrue(shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
