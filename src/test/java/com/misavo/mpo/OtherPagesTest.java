/*
 * Robolectric tests of drawer item 4, whose list holds two stored pages: "Mentions légales" in row
 * 0 and "À propos" in row 1. open() taps the drawer, checks the rows, taps one and returns the
 * current page of the FragmentViewPagerOtherPages that comes up. Online, that page's WebView loads
 * a content-api URL built from the page's name. Offline, it loads the page's stored HTML instead.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.misavo.mpo.fragments.FragmentFicheOtherPage;
import com.misavo.mpo.fragments.FragmentViewPagerOtherPages;
import com.misavo.mpo.stubs.cms.CmsStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 8: the other pages of drawer item 4. */
@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest {

    @Test
    public void anOtherPageOpensTheFicheNamedAfterIt() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();

        // Row 1 is "À propos": lower case, accent dropped and space turned to a hyphen gives
        // "a-propos".
        Fragment page = open(main, 1);
        // online: the URL is the slug of the page's name, accents dropped
        assertEquals(cms.url() + "/content-api/a-propos",
                shadowOf((WebView) page.getView().findViewById(R.id.fragment_otherpage_webview)).getLastLoadedUrl());
    }

    @Test
    public void offlineAnOtherPageShowsItsStoredText() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        // With no active network the app takes the offline path, so the WebView receives
        // loadDataWithBaseURL rather than a URL.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Fragment page = open(main, 0);
        // The data passed to the last loadDataWithBaseURL call is the stored HTML the page
        // rendered.
        String html = shadowOf((WebView) page.getView().findViewById(R.id.fragment_otherpage_webview))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Mentions légales</h5>"));
        assertTrue(html.contains("Application éditée à titre d'exemple. Contenu fictif."));
    }

    /** Drawer item 4, then the row: returns the pager's page on screen. */
    private static Fragment open(MainActivity main, int row) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Position and id are both 4 and no row view is passed; only the position and id identify
        // the item.
        drawer.performItemClick(null, 4, 4);
        // Idling commits the fragment transaction started by the click before the list is looked
        // up.
        ShadowLooper.idleMainLooper();
        ListView list = Ui.shown(main).getView().findViewById(R.id.listView);
        // Exactly two rows; the check on the next lines also fixes their order.
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(row, null, list).findViewById(R.id.libelle_cellule_pathologie);
        assertEquals(row == 0 ? "Mentions légales" : "À propos", name.getText().toString());
        // The same position is used for the click and for the name check just above, so the page
        // opened is the one whose name was verified.
        list.performItemClick(null, row, row);
        // A second idle commits the pager fragment before it is read back.
        ShadowLooper.idleMainLooper();

        Fragment pager = Ui.shown(main);
        assertTrue(pager instanceof FragmentViewPagerOtherPages);
        Fragment page = Ui.currentPage(pager);
        assertTrue(page instanceof FragmentFicheOtherPage);
        return page;
    }
}
