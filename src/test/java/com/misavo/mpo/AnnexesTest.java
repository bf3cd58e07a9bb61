/*
 * Robolectric test of the annex icon. It launches MainActivity against the CMS stub, taps
 * uiMenuAnnexes, and checks a list of two annexes and the name of the second. It then taps that
 * annex and checks that the annex pager shows a FragmentFichePage loading the content-api URL for
 * it, with both favourite controls hidden.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.misavo.mpo.fragments.FragmentDataList;
import com.misavo.mpo.fragments.FragmentFichePage;
import com.misavo.mpo.fragments.FragmentViewPagerAnnexes;
import com.misavo.mpo.stubs.cms.CmsStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 9: the annexes behind the toolbar's annex icon. */
@RunWith(RobolectricTestRunner.class)
public class AnnexesTest {

    @Test
    public void annexIconListsTheAnnexesAndOpensOneWithoutFavouriteButton() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();

        main.findViewById(R.id.uiMenuAnnexes).performClick();
        // The tap only schedules fragment work on the main looper; idling runs it before Ui.shown
        // reads the displayed fragment.
        ShadowLooper.idleMainLooper();
        assertTrue(Ui.shown(main) instanceof FragmentDataList);
        ListView list = Ui.shown(main).getView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.libelle_cellule_pathologie);
        assertEquals("Surface corporelle", name.getText().toString());
        // Position and id 1 pick the second annex, Surface corporelle; the expected URL ends with
        // that name as Utils.slugify returns it.
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        Fragment pager = Ui.shown(main);
        assertTrue(pager instanceof FragmentViewPagerAnnexes);
        Fragment page = Ui.currentPage(pager);
        assertTrue(page instanceof FragmentFichePage);
        assertEquals(cms.url() + "/content-api/surface-corporelle",
                shadowOf((WebView) page.getView().findViewById(R.id.fragment_page_webview)).getLastLoadedUrl());
        // An annex page must show neither the floating favourite button nor the favourite layout.
        assertEquals(View.GONE, page.getView().findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.layoutFavorite).getVisibility());
    }
}
