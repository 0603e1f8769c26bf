package app.search;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import widget.SearchViewUtils;

public final class DropDownWidthUpdater implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public DropDownWidthUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17) {
        switch (kind) {
            case 0:
                throw null;
            default:
                SearchView searchView = (SearchView) target;
                View row = searchView.x;
                if (row.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.r.getPaddingLeft();
                    Rect rect = new Rect();
                    boolean isRtl = SearchViewUtils.isRtl(searchView);
                    // Extra horizontal offset taken by the icon when the flag is set
                    int i = 0;
                    if (searchView.M) {
                        int dimensionPixelSize = resources.getDimensionPixelSize(2131099689);
                        i = resources.getDimensionPixelSize(2131099690) + dimensionPixelSize;
                    }
                    AutoCompleteTextView autoCompleteTextView = searchView.p;
                    Drawable dropDownBackground = autoCompleteTextView.getDropDownBackground();
                    dropDownBackground.getPadding(rect);
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + i));
                    autoCompleteTextView.setDropDownWidth((row.getWidth() + rect.left + rect.right + i) - paddingLeft);
                }
                break;
        }
    }
}
