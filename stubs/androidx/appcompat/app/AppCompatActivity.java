// Stand-in for AppCompat's activity that MainActivity extends: a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
