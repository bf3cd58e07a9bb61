/*
 * Fills the database through RuleContent and marks five favourites, manual pages and pathology
 * pages mixed. It then shows FragmentDataList in FAVORIS mode offline and checks three groups,
 * their titles and their children. Next it taps each favourite in turn. Each time it checks that
 * FragmentViewPagerPages opens on all five favourites with the tapped one current, that its
 * current argument holds the page id, and that the loaded HTML carries its title. It goes back to
 * the list after each tap.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.misavo.mpo.fragments.FragmentDataList;
import com.misavo.mpo.fragments.FragmentFichePage;
import com.misavo.mpo.fragments.FragmentViewPagerPages;
import com.misavo.mpo.helpers.MyDatabase;
import com.misavo.mpo.helpers.Utils;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.PagesPathologies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * FragmentDataList's favourites: groups "chapter > section" or the pathology's name, in the order
 * of their first favourite, and each favourite opening the pager on the whole list at its place,
 * a pathology's page among the manual's pages included.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesListRulesTest {

    @Test
    public void groupsAndTheTappedFavouriteOpensAtItsOwnPlace() {
        MyDatabase db = RuleContent.fill();
        // The insertion order sets the group order: 101 opens the first group, 501 the second, 201
        // the third. 102 and 502 join groups already opened, so there are 3 groups.
        RuleContent.favourite(db, 101, "Pages");
        RuleContent.favourite(db, 501, "PagesPathologies");
        RuleContent.favourite(db, 201, "Pages");
        RuleContent.favourite(db, 102, "Pages");
        RuleContent.favourite(db, 502, "PagesPathologies");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.offline(main);

        FragmentDataList favourites = new FragmentDataList();
        favourites.setDataType(Utils.DataTypes.FAVORIS);
        main.goToFragment(favourites);
        Ui.shown(main);
        ExpandableListView list = favourites.getView().findViewById(R.id.expandableList);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        assertEquals("Urgences oncologiques > Urgences métaboliques", groups.getGroup(0));
        assertEquals("Cancer du sein", groups.getGroup(1));
        assertEquals("Chimiothérapie > Protocoles", groups.getGroup(2));
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals("Hypercalcémie maligne", ((Pages) groups.getChild(0, 0)).page_name);
        assertEquals("Syndrome de lyse tumorale", ((Pages) groups.getChild(0, 1)).page_name);
        assertEquals("Sein : bilan initial", ((PagesPathologies) groups.getChild(1, 0)).page_name);
        assertEquals("Sein : hormonothérapie", ((PagesPathologies) groups.getChild(1, 1)).page_name);
        assertEquals("Protocole FOLFOX", ((Pages) groups.getChild(2, 0)).page_name);

        // {group, child, place in the pager's list, page id, title}
        Object[][] favs = {
                {0, 0, 0, 101, "Hypercalcémie maligne"},
                {0, 1, 1, 102, "Syndrome de lyse tumorale"},
                {1, 0, 2, 501, "Sein : bilan initial"},
                {1, 1, 3, 502, "Sein : hormonothérapie"},
                {2, 0, 4, 201, "Protocole FOLFOX"},
        };
        // Pager places run 0 to 4 in group-then-child order, so the pager's list is the favourites
        // list flattened. For example, 501 (group 1, child 0) sits at place 2, after group 0's two
        // pages.
        for (Object[] f : favs) {
            // Read again from the fragment shown after the last back press rather than kept from
            // the previous pass.
            list = Ui.shown(main).getView().findViewById(R.id.expandableList);
            Ui.tapChild(list, (int) f[0], (int) f[1]);
            FragmentViewPagerPages pager = (FragmentViewPagerPages) Ui.shown(main);
            // Every favourite opens the pager over all five, whichever group it is in, so a
            // pathology page is swiped among the manual's pages.
            assertEquals(5, Ui.pager(pager).getAdapter().getCount());
            assertEquals(f[2], Ui.pager(pager).getCurrentItem());
            FragmentFichePage page = Ui.currentPage(pager);
            // The current argument holds the page id, which differs from the pager place, e.g. 501
            // at place 2.
            assertEquals(f[3], page.getArguments().getInt("current"));
            String shown = shadowOf(Ui.webView(page)).getLastLoadDataWithBaseURL().data;
            assertEquals(true, shown.contains("<h5 class=\"pageContentTitle\">" + f[4] + "</h5>"));

            // Back pops the pager, leaving the favourites list shown for the next tap.
            main.onBackPressed();
            Ui.shown(main);
        }
    }
}
