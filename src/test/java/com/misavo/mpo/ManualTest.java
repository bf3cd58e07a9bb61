/*
 * Checks home's chapter grid, a chapter's sections and pages, and how a single page is shown, by
 * driving MainActivity through the Ui helpers after Host.cms and Host.launch. openLyseTumorale is
 * the path that both page tests share: it checks home's tiles, opens the first chapter, checks its
 * two sections and their pages, taps the second page of the first section and returns the pager.
 * The online test then expects the page's WebView to load AppConstant.WS_NEW_FICHE followed by the
 * page's slug. The offline test calls Ui.offline before opening and expects HTML loaded with the
 * asset base URL instead of any URL. The last test checks that a recreated activity keeps the
 * chapter screen.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.misavo.mpo.fragments.FragmentDataList;
import com.misavo.mpo.fragments.FragmentFichePage;
import com.misavo.mpo.fragments.FragmentViewPagerPages;
import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.models.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 3: home's grid of chapters (the favourites chapter among them), a chapter's sections and
 * pages, and a page shown online (the fiche URL) and offline (HTML built from the stored row).
 */
@RunWith(RobolectricTestRunner.class)
public class ManualTest {

    /** Taps home's first chapter and, in its first section, the second page. */
    private static FragmentViewPagerPages openLyseTumorale(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.listview_manuel);
        assertEquals("Urgences oncologiques", ((TextView) grid.getChildAt(0).findViewById(R.id.cellule_manuel_text)).getText().toString());
        // Index 3 is the fourth tile, the favourites chapter, and its label is expected in
        // capitals, hence the toUpperCase on the expected text.
        assertEquals("Favoris".toUpperCase(), ((TextView) grid.getChildAt(3).findViewById(R.id.cellule_manuel_text)).getText().toString());
        Ui.tap(grid, 0);

        FragmentDataList chapter = (FragmentDataList) Ui.shown(main);
        assertEquals("Urgences oncologiques", ((TextView) chapter.getView().findViewById(R.id.text_title)).getText().toString());
        ExpandableListView sections = chapter.getView().findViewById(R.id.expandableList);
        ExpandableListAdapter adapter = sections.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Urgences métaboliques", adapter.getGroup(0));
        assertEquals("Urgences infectieuses", adapter.getGroup(1));
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("Hypercalcémie maligne", ((Pages) adapter.getChild(0, 0)).page_name);
        assertEquals("Syndrome de lyse tumorale", ((Pages) adapter.getChild(0, 1)).page_name);
        assertEquals("Neutropénie fébrile", ((Pages) adapter.getChild(1, 0)).page_name);

        // Group 0, child 1 is "Syndrome de lyse tumorale", the second page of "Urgences
        // métaboliques".
        Ui.tapChild(sections, 0, 1);
        FragmentViewPagerPages pages = (FragmentViewPagerPages) Ui.shown(main);
        ViewPager pager = Ui.pager(pages);
        // The pager holds every page of the tapped section, 2 here, and starts on the tapped one:
        // child 1 gives current item 1, not 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        return pages;
    }

    @Test
    public void onlineAPageShowsItsFicheUrl() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        FragmentFichePage page = Ui.currentPage(openLyseTumorale(main));
        // 102 is the id the page fragment received under the "current" argument.
        assertEquals(102, page.getArguments().getInt("current"));
        assertEquals(AppConstant.WS_NEW_FICHE + "syndrome-de-lyse-tumorale", shadowOf(Ui.webView(page)).getLastLoadedUrl());
    }

    @Test
    public void offlineAPageShowsItsStoredContent() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        // Called before the page opens, so the page decides offline when it loads and must build
        // its HTML from the stored row.
        Ui.offline(main);
        FragmentFichePage page = Ui.currentPage(openLyseTumorale(main));
        assertEquals(102, page.getArguments().getInt("current"));
        // A null last URL proves no URL load happened at all, not merely that a different one came
        // last.
        assertNull(shadowOf(Ui.webView(page)).getLastLoadedUrl());
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(Ui.webView(page)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/html/", shown.baseUrl);
        assertTrue(shown.data.contains("<h5 class=\"pageContentTitle\">Syndrome de lyse tumorale</h5>"));
        assertTrue(shown.data.contains("<p>Kaliémie, phosphorémie, uricémie et créatininémie toutes les 6 heures.</p>"));
    }

    @Test
    public void aChapterKeepsItsTitleAndSectionsWhenTheScreenIsRecreated() throws Exception {
        Host.cms();
        Host.launch();
        // Host.launch has run the launcher first; a fresh MainActivity is then built here so the
        // test holds the ActivityController that recreate needs.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.tap(screen.get().findViewById(R.id.listview_manuel), 0);
        // recreate destroys and rebuilds the activity, so the title and the 2 groups read next
        // must come from restored state.
        screen.recreate();
        Fragment chapter = Ui.shown(screen.get());
        assertEquals("Urgences oncologiques", ((TextView) chapter.getView().findViewById(R.id.text_title)).getText().toString());
        ExpandableListView sections = chapter.getView().findViewById(R.id.expandableList);
        assertEquals(2, sections.getExpandableListAdapter().getGroupCount());
    }
}
