// Stand-in for the support library's notification builder, built on the framework's Notification.Builder.
package w;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class q_2 {
    public final Notification s = new Notification();
    public CharSequence e;
    public CharSequence f;
    public int j;
    public PendingIntent g;
    private final Context context;
    private final String channelId;
    private boolean autoCancel;

    public q_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence b(CharSequence text) {
        return text;
    }

    public void c(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        return new Notification.Builder(context, channelId).setSmallIcon(s.icon).setContentTitle(e).setContentText(f)
                .setPriority(j).setAutoCancel(autoCancel).setContentIntent(g).build();
    }
}
