/*
 * Robolectric tests of the calculations list, opened from drawer row 1. The first opens a
 * calculation, checks its page heading, returns with the page's back arrow, then checks that only
 * the tapped row is checked and that its background fills the row. The second swipes the
 * calculation pager through every entry and checks each page heading against the calculs string
 * array. openList and shownHtml share the navigation and the read-back of the HTML handed to
 * loadDataWithBaseURL.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.misavo.mpo.fragments.FragmentViewPagerCalcul;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 5: the calculations of drawer item 1. */
@RunWith(RobolectricTestRunner.class)
public class CalculsTest {

    @Test
    public void aCalculationOpensItsPageAndIsCheckedBackInTheList() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        String[] calculs = main.getResources().getStringArray(R.array.calculs);

        ListView list = openList(main);
        assertEquals(calculs.length, list.getAdapter().getCount());
        // Position 2 is the third entry, Clairance de la créatinine, and it is the row expected to
        // be checked on return.
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();

        Fragment pager = Ui.shown(main);
        assertTrue(pager instanceof FragmentViewPagerCalcul);
        assertTrue(shownHtml(pager).contains("<h1>Clairance de la créatinine</h1>"));

        // the page's back arrow returns to the list, the tapped row checked
        Ui.<Fragment>currentPage(pager).getView().findViewById(R.id.uiHide).performClick();
        ShadowLooper.idleMainLooper();
        list = Ui.shown(main).getView().findViewById(R.id.listView);
        // Each row is built with a null convertView, so its check state comes from the adapter's
        // selected position alone, not from a recycled view.
        for (int i = 0; i < calculs.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(i == 2, ((Checkable) row.findViewById(R.id.cellule_calcul_fond)).isChecked());
            assertEquals(i == 2, ((Checkable) row.findViewById(R.id.cellule_calcul_text)).isChecked());
        }
        // a row's background covers the whole row, its text included
        View shown = list.getChildAt(0);
        assertTrue(shown.getHeight() > 0);
        assertEquals(shown.getHeight(), shown.findViewById(R.id.cellule_calcul_fond).getHeight());
    }

    /** Entries 0..6 show html/1.html..7.html, later ones skip 8: each page is titled by its entry. */
    @Test
    public void swipingThroughTheCalculationsShowsEachEntrysFile() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        String[] calculs = main.getResources().getStringArray(R.array.calculs);
        openList(main).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        Fragment pager = Ui.shown(main);
        ViewPager viewPager = pager.getView().findViewById(R.id.viewpager);
        // Each setCurrentItem, followed by idling the looper, makes the pager build that page; the
        // assertion message names the entry that failed.
        for (int i = 0; i < calculs.length; i++) {
            viewPager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
            assertTrue(calculs[i], shownHtml(pager).contains("<h1>" + calculs[i] + "</h1>"));
        }
    }

    private static ListView openList(MainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer row 1 is the calculations item.
        drawer.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        return Ui.shown(main).getView().findViewById(R.id.listView);
    }

    private static String shownHtml(Fragment pager) {
        WebView web = Ui.<Fragment>currentPage(pager).getView().findViewById(R.id.calculs_webview);
        // Reads the data string last given to loadDataWithBaseURL, as recorded by Robolectric's
        // WebView shadow.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
