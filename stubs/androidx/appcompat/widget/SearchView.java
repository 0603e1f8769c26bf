// Stand-in for AppCompat's SearchView: holds the views that size its suggestion drop-down (the row it
// hangs from, the search plate, the query) and whether an icon takes room in the query.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View mDropDownAnchor;
    public View mSearchPlate;
    public boolean mIconifiedByDefault;
    public AutoCompleteTextView mSearchSrcTextView;

    public SearchView(Context context) {
        super(context);
    }
}
