/*
 * Keeps a SearchView's suggestion drop-down lined up with its anchor view whenever layout changes.
 * For any kind other than 0, it reads the anchor width, the search plate's left padding, the
 * drop-down background's padding and an optional icon allowance. From these it sets the horizontal
 * offset and width of the drop-down on the search text field.
 */
package app.search;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.widget.ViewUtils;

import com.team.goldenmatka.R;

public final class DropDownWidthUpdater implements View.OnLayoutChangeListener {
    /**
     * Selects the branch in onLayoutChange; only values other than 0 reach the sizing code, which
     * casts target to SearchView.
     */
    public final int kind;
    public final Object target;

    public DropDownWidthUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                throw null;
            default:
                SearchView searchView = (SearchView) target;
                View row = searchView.mDropDownAnchor;
                // A width of 0 or 1 means the anchor is not laid out yet, so nothing changes until
                // a later layout pass.
                if (row.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.mSearchPlate.getPaddingLeft();
                    Rect rect = new Rect();
                    boolean isRtl = ViewUtils.isLayoutRtl(searchView);
                    // Extra horizontal offset taken by the icon when the flag is set
                    int iconOffset = 0;
                    // When iconified by default, rows reserve room for an icon plus its text
                    // padding, and that amount shifts both the offset and the width.
                    if (searchView.mIconifiedByDefault) {
                        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width);
                        iconOffset = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left) + dimensionPixelSize;
                    }
                    AutoCompleteTextView autoCompleteTextView = searchView.mSearchSrcTextView;
                    Drawable dropDownBackground = autoCompleteTextView.getDropDownBackground();
                    dropDownBackground.getPadding(rect);
                    // Left-to-right example: plate padding 16, background left padding 8 and no
                    // icon give 16 - (8 + 0) = 8; right-to-left uses just -8.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + iconOffset));
                    // Width example: anchor 300, background paddings 8 and 8, icon 0, plate
                    // padding 16 give 300 + 8 + 8 + 0 - 16 = 300.
                    autoCompleteTextView.setDropDownWidth((row.getWidth() + rect.left + rect.right + iconOffset) - paddingLeft);
                }
                break;
        }
    }
}
