// Stand-in for app-compat's layout helper: whether a view lays out right to left.
package widget;

import android.view.View;

public final class SearchViewUtils {
    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
