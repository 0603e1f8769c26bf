// Stand-in for the app-compat activity that MainActivity extends: a plain Activity.
package d;

import android.app.Activity;

public class g_2 extends Activity {
}
