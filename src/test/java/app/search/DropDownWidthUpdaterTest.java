/*
 * Builds a SearchView by hand and fills in its package-private parts: an anchor as wide as the
 * row, a search plate with 6 px of left padding, the iconified flag, and a query field whose
 * drop-down background has 3 px of left padding and 5 px of right padding. A DropDownWidthUpdater
 * is attached and the view is laid out so the listener fires. The tests then read back the query
 * field's drop-down offset and width, and the worked sums sit in the assertions.
 */
package app.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Also the example: the updater listens to the search view's layout and sizes its suggestions to the row
@RunWith(RobolectricTestRunner.class)
public class DropDownWidthUpdaterTest {
    private static SearchView searchView(int rowWidth, int direction) {
        Context context = RuntimeEnvironment.getApplication();
        SearchView searchView = new SearchView(context);
        searchView.setLayoutDirection(direction);
        // The anchor's width is the row width the updater reads.
        searchView.mDropDownAnchor = new View(context);
        searchView.mDropDownAnchor.layout(0, 0, rowWidth, 10);
        searchView.mSearchPlate = new FrameLayout(context);
        searchView.mSearchPlate.setPadding(6, 0, 0, 0);
        // With this set, the expected values include the 40 px icon allowance.
        searchView.mIconifiedByDefault = true;
        searchView.mSearchSrcTextView = new AutoCompleteTextView(context);
        ShapeDrawable background = new ShapeDrawable();
        background.setPadding(3, 0, 5, 0);
        searchView.mSearchSrcTextView.setDropDownBackgroundDrawable(background);
        // The listener goes on before layout, so the layout call below triggers it.
        searchView.addOnLayoutChangeListener(new DropDownWidthUpdater(1, searchView));
        // Going from no size to 300 by 50 counts as a layout change.
        searchView.layout(0, 0, 300, 50);
        return searchView;
    }

    @Test
    public void dropDownFollowsTheRowAndTheIcon() {
        // The icon takes 32dp + 8dp: 40 px at the default density
        AutoCompleteTextView query = searchView(200, View.LAYOUT_DIRECTION_LTR).mSearchSrcTextView;
        // With a row of 200 in LTR, the offset is 6 - 43 = -37.
        assertEquals(6 - (3 + 40), query.getDropDownHorizontalOffset());
        // The width is 200 + 8 + 40 - 6 = 242.
        assertEquals(200 + 3 + 5 + 40 - 6, query.getDropDownWidth());
        query = searchView(200, View.LAYOUT_DIRECTION_RTL).mSearchSrcTextView;
        // In RTL, only the background's left padding shifts the offset.
        assertEquals(-3, query.getDropDownHorizontalOffset());
        assertEquals(200 + 3 + 5 + 40 - 6, query.getDropDownWidth());
    }

    @Test
    public void aRowOfOnePixelChangesNothing() {
        AutoCompleteTextView query = searchView(1, View.LAYOUT_DIRECTION_LTR).mSearchSrcTextView;
        // With a 1 px row, the offset and width must stay at a fresh field's defaults.
        assertEquals(0, query.getDropDownHorizontalOffset());
        assertEquals(new AutoCompleteTextView(RuntimeEnvironment.getApplication()).getDropDownWidth(), query.getDropDownWidth());
    }
}
