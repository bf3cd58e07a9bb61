/*
 * Drives MainActivity's toolbar search the way a user would: open the search field, type a query,
 * wait for the autocomplete popup, then tap each suggestion in turn. A two-letter query must leave
 * the PathologiePagesAdapter empty and the popup hidden. The query "tion" must fill the adapter
 * with seven pages. Each tap must replace the content frame with a FragmentViewPagerPages that
 * holds all seven matches, positioned on the tapped one, whose FragmentFichePage loads
 * WS_NEW_FICHE plus that page's slug. After each tap the search is reopened and retyped, because
 * the tap brings back the home toolbar.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.misavo.mpo.adapters.PathologiePagesAdapter;
import com.misavo.mpo.fragments.FragmentFichePage;
import com.misavo.mpo.fragments.FragmentViewPagerPages;
import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.models.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 11: the toolbar's search field suggests pages from 3 characters, and a suggestion opens the
 * pager on the matching pages at that page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Taps the suggestion's row in the field's drop-down list. */
    private static void tapSuggestion(AutoCompleteTextView field, int position) {
        // The popup's ListView is only reachable through AutoCompleteTextView's private mPopup
        // field. Ui.laidOut then measures and lays out its root so the list has rows, since
        // Robolectric never attaches popup windows.
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        Ui.laidOut(rows);
        // Confirms that the list shows the field's own adapter, so that row position i is the same
        // suggestion as getItem(i) in the test.
        assertEquals(field.getAdapter(), rows.getAdapter());
        // getChildAt counts only visible children, so the first visible position is subtracted.
        // With every row laid out, that position is 0 and child i is row i.
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
    }

    @Test
    public void suggestionsFromThreeCharactersOpenTheMatchingPages() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        // Without a visible, focused window, AutoCompleteTextView never shows its popup, and the
        // later waits on isPopupShowing would time out.
        Ui.inFront(main);
        main.findViewById(R.id.uiMenuSearch).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutToolbarSearch).getVisibility());
        AutoCompleteTextView field = main.findViewById(R.id.uiAutoCompleteSearch);
        assertTrue(field.hasFocus());
        PathologiePagesAdapter suggestions = (PathologiePagesAdapter) field.getAdapter();

        field.setText("ti");
        // Running the main looper lets the adapter's filtering finish. Two characters are below
        // the three-character threshold checked here, so there are no rows and no popup.
        ShadowLooper.idleMainLooper();
        assertFalse(field.isPopupShowing());
        assertEquals(0, suggestions.getCount());

        // "tion" is in a page of every section but "Urgences infectieuses" and in the names of
        // the three pages in "Toxicités", "Urgences infectieuses" and "Nutrition"
        field.setText("tion");
        // Filtering finishes asynchronously, so the count is read only once the popup is up.
        Host.idleUntil(field::isPopupShowing);
        assertEquals(7, suggestions.getCount());

        for (int i = 0; i < suggestions.getCount(); i++) {
            // The tapped page is captured before the tap, because the tap changes the screen and
            // the later retype refills the adapter.
            Pages tapped = suggestions.getItem(i);
            tapSuggestion(field, i);

            FragmentViewPagerPages pager = (FragmentViewPagerPages) Ui.shown(main);
            assertEquals(View.VISIBLE, main.findViewById(R.id.layoutToolbarHome).getVisibility());
            assertEquals(7, Ui.pager(pager).getAdapter().getCount());
            // The pager lists the matches in suggestion order, so tapping suggestion i must land
            // on pager item i.
            assertEquals(i, Ui.pager(pager).getCurrentItem());
            FragmentFichePage page = Ui.currentPage(pager);
            // The page fragment's "current" argument carries the tapped page's page_id.
            assertEquals(tapped.page_id, page.getArguments().getInt("current"));
            assertEquals(AppConstant.WS_NEW_FICHE + tapped.page_slug, shadowOf(Ui.webView(page)).getLastLoadedUrl());

            // The tap leaves the home toolbar in place of the search field, so search is reopened
            // and "tion" retyped to refill the seven suggestions for the next index.
            main.findViewById(R.id.uiMenuSearch).performClick();
            field.setText("tion");
            Host.idleUntil(field::isPopupShowing);
        }
    }
}
