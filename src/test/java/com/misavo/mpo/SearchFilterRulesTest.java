/*
 * Fills the database with RuleContent, launches MainActivity with Robolectric, opens the toolbar
 * search and types into its field. The test checks the adapter's count, and it reads
 * MainActivity's page_ids field by reflection to see whether any ids were handed over. Filter
 * results arrive later, so the test waits until the popup shows. It then clicks a suggestion row
 * and checks the pager it opens.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.misavo.mpo.adapters.PathologiePagesAdapter;
import com.misavo.mpo.fragments.FragmentViewPagerPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * PathologiePagesAdapter's filter in the toolbar's search field: under 3 characters nothing is
 * searched; from 3 the matching pages are suggested and their ids handed to MainActivity, in the
 * order of the suggestions, which the pager keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterRulesTest {

    @Test
    public void fromThreeCharactersTheMatchingPagesAndTheirIds() {
        RuleContent.fill();
        // The activity is built after fill(), so it starts with the rule content already stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.inFront(main);
        main.findViewById(R.id.uiMenuSearch).performClick();
        AutoCompleteTextView field = main.findViewById(R.id.uiAutoCompleteSearch);
        PathologiePagesAdapter suggestions = (PathologiePagesAdapter) field.getAdapter();

        field.setText("su");
        ShadowLooper.idleMainLooper();
        assertEquals(0, suggestions.getCount());
        // Below three characters no ids are handed over, so the field is still null.
        assertNull(ReflectionHelpers.getField(main, "page_ids"));

        field.setText("sur");
        // Filtering publishes its results later, so the test waits until the popup is up.
        Host.idleUntil(field::isPopupShowing);
        // "sur" matches pages 101, 201 and 102; page 104 also contains "Surveillance" but is left
        // out, since its section 99 is missing.
        assertEquals(3, suggestions.getCount());
        assertEquals("Hypercalcémie maligne", suggestions.getItem(0).page_name);
        assertEquals("Protocole FOLFOX", suggestions.getItem(1).page_name);
        assertEquals("Syndrome de lyse tumorale", suggestions.getItem(2).page_name);
        // Each suggestion carries the name of its section, here section 11 for page 101.
        assertEquals("Urgences métaboliques", suggestions.getItem(0).section_name);

        // the second suggestion opens the pager of the three at the second
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        Ui.laidOut(rows);
        // Row 1 is clicked with its own child view and adapter id, as a real tap would pass them.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        FragmentViewPagerPages pager = (FragmentViewPagerPages) Ui.shown(main);
        assertEquals(3, Ui.pager(pager).getAdapter().getCount());
        assertEquals(1, Ui.pager(pager).getCurrentItem());
        // Position 1 is FOLFOX, page 201, so the pager keeps the order of the suggestions.
        assertEquals(201, Ui.currentPage(pager).getArguments().getInt("current"));
    }
}
