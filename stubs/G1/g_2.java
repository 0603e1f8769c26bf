// Stand-in for the push client's start-up: the push service can't be reached here, so there is nothing to start.
package G1;

import android.content.Context;

public final class g_2 {
    public static void e(Context context) {
    }
}
