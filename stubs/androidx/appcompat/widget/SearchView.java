// Stand-in for app-compat's SearchView: holds the views that size its suggestion drop-down
// (x the row it hangs from, r the search plate, p the query) and whether an icon takes room in the query (M).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View x;
    public View r;
    public boolean M;
    public AutoCompleteTextView p;

    public SearchView(Context context) {
        super(context);
    }
}
