package com.team.goldenmatka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The host's part, as a device would play it: launch the manifest's MAIN / LAUNCHER activity,
// start each activity it starts in turn, and print the one in front with the URL its WebView loaded.
// Run: mvn -q test -Dtest=AppLauncher
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.team.goldenmatka");
        Activity front = start(intent);
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                front = start(next);
            } else if (front.isFinishing() || next != null) {
                Thread.sleep(50);
            } else {
                break;
            }
        }
        WebView webView = front.findViewById(R.id.webView);
        System.out.println("Activity in front: " + front.getClass().getName());
        System.out.println("WebView URL: " + (webView == null ? "(none)" : webView.getUrl()));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
