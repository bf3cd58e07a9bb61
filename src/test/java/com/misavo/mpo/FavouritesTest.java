package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.misavo.mpo.fragments.FragmentDataList;
import com.misavo.mpo.fragments.FragmentFichePage;
import com.misavo.mpo.fragments.FragmentViewPagerPages;
import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.helpers.MyDatabase;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.PagesPathologies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 10: the page's favourite button adds the page, the active one removes it; the favourites
 * chapter lists them by "chapter > section" or by pathology and opens the pager on the whole
 * favourites list at the tapped page.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** Opens the page's action buttons and taps one of them. */
    private static void tapAction(Fragment page, int id) {
        page.getView().findViewById(R.id.fab).performClick();
        View button = page.getView().findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    private static ExpandableListView list(Fragment dataList) {
        return dataList.getView().findViewById(R.id.expandableList);
    }

    @Test
    public void favouriteButtonsAndTheFavouritesChapter() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        MyDatabase db = MPO.getInstance().db;

        // a manual page: add, remove, add again
        RecyclerView grid = main.findViewById(R.id.listview_manuel);
        Ui.tap(grid, 0);
        Ui.tapChild(list(Ui.shown(main)), 0, 0);
        FragmentFichePage hypercalcemie = Ui.currentPage(Ui.shown(main));
        assertEquals(101, hypercalcemie.getArguments().getInt("current"));
        assertFalse(db.isFavori(101));
        tapAction(hypercalcemie, R.id.fabfloat_fav);
        assertTrue(db.isFavori(101));
        tapAction(hypercalcemie, R.id.fabfloat_fav_active);
        assertFalse(db.isFavori(101));
        assertEquals(View.GONE, hypercalcemie.getView().findViewById(R.id.fabfloat_fav_active).getVisibility());
        tapAction(hypercalcemie, R.id.fabfloat_fav);
        assertTrue(db.isFavori(101));
        // the overlay closes the buttons, and the main button stays to open them again
        View fab = hypercalcemie.getView().findViewById(R.id.fab);
        fab.performClick();
        hypercalcemie.getView().findViewById(R.id.layoutFromFab).performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());

        // a pathology's page (drawer item 2)
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        Ui.tapChild(list(Ui.shown(main)), 0, 0);
        FragmentFichePage bilan = Ui.currentPage(Ui.shown(main));
        assertEquals(501, bilan.getArguments().getInt("current"));
        tapAction(bilan, R.id.fabfloat_fav);
        assertTrue(db.isFavori(501));

        // the favourites chapter, last tile of home
        main.findViewById(R.id.uiLogo).performClick();
        Ui.shown(main);
        grid = main.findViewById(R.id.listview_manuel);
        Ui.tap(grid, 3);
        Fragment favourites = Ui.shown(main);
        assertTrue(favourites instanceof FragmentDataList);
        ExpandableListAdapter groups = list(favourites).getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals("Urgences oncologiques > Urgences métaboliques", groups.getGroup(0));
        assertEquals("Hypercalcémie maligne", ((Pages) groups.getChild(0, 0)).page_name);
        assertEquals("Cancer du sein", groups.getGroup(1));
        assertEquals("Sein : bilan initial", ((PagesPathologies) groups.getChild(1, 0)).page_name);

        // the pathology page opens the pager on both favourites, at its own place
        Ui.tapChild(list(favourites), 1, 0);
        FragmentViewPagerPages pager = (FragmentViewPagerPages) Ui.shown(main);
        assertEquals(2, Ui.pager(pager).getAdapter().getCount());
        assertEquals(1, Ui.pager(pager).getCurrentItem());
        FragmentFichePage shown = Ui.currentPage(pager);
        assertEquals(501, shown.getArguments().getInt("current"));
        assertEquals(AppConstant.WS_NEW_FICHE + "sein-bilan-initial", shadowOf(Ui.webView(shown)).getLastLoadedUrl());
        // its favourite button is the active one, and removes it
        tapAction(shown, R.id.fabfloat_fav_active);
        assertFalse(db.isFavori(501));
        assertTrue(db.isFavori(101));
    }
}
