package com.team.goldenmatka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import d2.u_2;
import l.k_2;

// The test plays the push service: it creates the service and hands it messages
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private static List<Notification> receive(u_2.Notification notification, String... data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        k_2 map = new k_2();
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        service.c(new u_2(notification, map));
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
        List<Notification> shown = receive(new u_2.Notification("Results", "Round 3 is out"));
        assertShown(shown, "Results", "Round 3 is out");
        Notification notification = shown.get(0);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataPayloadWithBothKeysIsShown() {
        assertShown(receive(null, "key1", "Offer", "key2", "Ends tonight"), "Offer", "Ends tonight");
    }

    @Test
    public void incompleteOrEmptyMessagesShowNothing() {
        assertTrue(receive(null, "key1", "Offer").isEmpty());
        assertTrue(receive(null).isEmpty());
    }

    @Test
    public void newTokenIsOnlyLogged() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.d("token-1");
        assertEquals("Refreshed FCM Token received", ShadowLog.getLogsForTag("MyFirebaseMsgService").get(0).msg);
        assertTrue(shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
