// Stand-in for the push client's message: its notification payload, or null, and its data map.
package d2;

import java.util.Map;

import l.k_2;

public final class u_2 {
    public static final class Notification {
        public final String a;
        public final String b;

        public Notification(String title, String body) {
            this.a = title;
            this.b = body;
        }
    }

    private final Notification notification;
    private final k_2 data;

    public u_2(Notification notification, k_2 data) {
        this.notification = notification;
        this.data = data;
    }

    public Notification c() {
        return notification;
    }

    public Map<String, String> b() {
        return data;
    }
}
