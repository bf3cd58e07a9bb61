/*
 * Robolectric tests of drawer item 2, an expandable list with pathologies as groups and their
 * linked pages as children. Tapping a child shows FragmentViewPagerPathologies, whose current
 * FragmentFichePage loads content-api/<slug> from the CMS stub. The second test walks every
 * pathology and every position of its pager, checking that the pages follow the pathology's order
 * of linked ids. openList() is called again for each group because the previous tap replaced the
 * list with a pager.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.misavo.mpo.fragments.FragmentFichePage;
import com.misavo.mpo.fragments.FragmentViewPagerPathologies;
import com.misavo.mpo.stubs.cms.CmsStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 6: the pathologies of drawer item 2 and their linked pages. */
@RunWith(RobolectricTestRunner.class)
public class PathologiesTest {

    @Test
    public void aPathologysPageOpensInThePathologyPager() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();

        ExpandableListView list = openList(main);
        assertEquals("Cancer du sein", list.getExpandableListAdapter().getGroup(0));
        assertEquals("Cancer du poumon", list.getExpandableListAdapter().getGroup(1));
        list.expandGroup(0);
        // Child 1 of group 0 is built straight from the adapter to read its label; it is the
        // second linked page, "Sein : hormonothérapie".
        TextView row = list.getExpandableListAdapter().getChildView(0, 1, false, null, list)
                .findViewById(R.id.libelle_cellule_pathologie);
        assertEquals("Sein : hormonothérapie", row.getText().toString());
        Ui.tapChild(list, 0, 1);

        Fragment pager = Ui.shown(main);
        assertTrue(pager instanceof FragmentViewPagerPathologies);
        assertTrue(Ui.<Fragment>currentPage(pager) instanceof FragmentFichePage);
        assertEquals(cms.url() + "/content-api/sein-hormonotherapie", shownUrl(pager));
    }

    /** Linked pages "501;502" and "503": the pager holds those pages, in order. */
    @Test
    public void eachPathologysPagerHoldsItsLinkedPagesInOrder() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();
        // Expected slugs, by group and by position in the pager: breast has two pages, lung has
        // one.
        String[][] slugs = {{"sein-bilan-initial", "sein-hormonotherapie"}, {"poumon-immunotherapie"}};

        // Each turn reopens the list, because the previous tap left the pager on screen.
        for (int group = 0; group < slugs.length; group++) {
            ExpandableListView list = openList(main);
            list.expandGroup(group);
            Ui.tapChild(list, group, 0);
            Fragment pager = Ui.shown(main);
            ViewPager viewPager = pager.getView().findViewById(R.id.viewpager);
            // The page count must equal the number of linked pages, 2 for group 0 and 1 for group
            // 1.
            assertEquals(slugs[group].length, viewPager.getAdapter().getCount());
            for (int i = 0; i < slugs[group].length; i++) {
                viewPager.setCurrentItem(i);
                // Idling after setCurrentItem lets the newly selected page load before its URL is
                // read.
                ShadowLooper.idleMainLooper();
                assertEquals(cms.url() + "/content-api/" + slugs[group][i], shownUrl(pager));
            }
        }
    }

    private static ExpandableListView openList(MainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        return Ui.shown(main).getView().findViewById(R.id.expandableList);
    }


    private static String shownUrl(Fragment pager) {
        WebView web = Ui.<Fragment>currentPage(pager).getView().findViewById(R.id.fragment_page_webview);
        // The URL of the last loadUrl call on the current page's WebView.
        return shadowOf(web).getLastLoadedUrl();
    }
}
