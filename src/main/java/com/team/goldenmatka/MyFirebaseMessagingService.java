/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications whose tap opens
 * MainActivity. A notification payload's title and body are shown as they arrive. A data payload
 * that carries both key1 and key2 produces a notification from those two values. Both paths use
 * showNotification with the fixed ID 1, so a message with both payloads posts twice and the second
 * replaces the first.
 */
package com.team.goldenmatka;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Log when the method is triggered
        Log.d("MyFirebaseMsgService", "onMessageReceived triggered");

        // Check for Notification payload
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();

            Log.d("MyFirebaseMsgService", "Notification Title: " + title);
            Log.d("MyFirebaseMsgService", "Notification Body: " + body);

            showNotification(title, body);
        }

        // Check for Data payload (optional)
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Data Payload: " + remoteMessage.getData().toString());
            // Optionally extract data and show a notification if needed
            String dataTitle = remoteMessage.getData().getOrDefault("key1", null);
            String dataBody = remoteMessage.getData().getOrDefault("key2", null);
            if (dataTitle != null && dataBody != null) {
                showNotification(dataTitle, dataBody);
            }
        }
    }

    @Override
    public final void onNewToken(@NonNull String token) {
        // Only logs the event; the token itself is neither logged nor stored here.
        Log.d("MyFirebaseMsgService", "Refreshed FCM Token received");
    }

    public final void showNotification(String title, String body) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair makes a tap start
        // MainActivity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 and an intent with no extras mean every notification shares one
        // PendingIntent; an immutability flag is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_channel");
        builder.setSmallIcon(android.R.drawable.ic_dialog_info);
        builder.setContentTitle(title);
        builder.setContentText(body);
        // Priority matters only on versions without channels; on later versions the channel
        // importance applies.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before each post so it exists even if MainActivity has not run;
        // repeat calls with the same ID do not add a second channel.
        NotificationChannel channel = new NotificationChannel("default_channel", "Default Channel", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Channel for general notifications");
        manager.createNotificationChannel(channel);
        manager.notify(1, builder.build());
    }
}
