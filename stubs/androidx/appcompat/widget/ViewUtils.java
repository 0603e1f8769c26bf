// Stand-in for AppCompat's view helper: whether a view lays out right to left.
package androidx.appcompat.widget;

import android.view.View;

public final class ViewUtils {
    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
