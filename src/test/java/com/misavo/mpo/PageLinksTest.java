package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.misavo.mpo.fragments.FragmentFichePage;
import com.misavo.mpo.fragments.FragmentFichePageSaved;
import com.misavo.mpo.fragments.FragmentMediaImages;
import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.helpers.MyDatabase;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.stubs.cms.CmsStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 12: a page's share button and the links in its offline HTML. */
@RunWith(RobolectricTestRunner.class)
public class PageLinksTest {

    @Test
    public void shareButtonSendsTheLinkOfThePage() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();

        Fragment page = openPathologyPage(main);
        // The main floating button is clicked before its share button, in that order, as a user
        // would.
        page.getView().findViewById(R.id.fab).performClick();
        page.getView().findViewById(R.id.fabfloat_share).performClick();
        Intent send = chosen(main, Intent.ACTION_SEND);
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains(cms.url() + "/content-api/sein-bilan-initial"));
    }

    @Test
    public void onlineAnInternalLinkOpensItsPage() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        WebView web = openPathologyPage(main).getView().findViewById(R.id.fragment_page_webview);
        // A true return means the client handled the link itself instead of letting the WebView
        // load it; the braces around 301 are part of the link as written.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mpo://goto/fiche?fiche={301}"));
        // Idling commits the fragment replacement that the link started.
        ShadowLooper.idleMainLooper();
        Fragment other = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The new screen's "current" argument carries the id taken from fiche={301}.
        assertEquals(301, other.getArguments().getInt("current"));
    }

    @Test
    public void olderPageOpensInternalLinksAndSendsOtherSitesOut() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        // Built by hand with "current" set to 102, then shown through goToFragment, so the test
        // needs no list to reach this page.
        FragmentFichePageSaved older = new FragmentFichePageSaved();
        Bundle args = new Bundle();
        args.putInt("current", 102);
        older.setArguments(args);
        main.goToFragment(older);
        ShadowLooper.idleMainLooper();
        WebView web = older.getView().findViewById(R.id.fragment_page_webview);
        WebViewClient links = shadowOf(web).getWebViewClient();

        assertTrue(links.shouldOverrideUrlLoading(web, "https://www.example.org/etude"));
        assertEquals(Uri.parse("https://www.example.org/etude"), shadowOf(main).getNextStartedActivity().getData());
        // The WebView's last load is still this page's own address, WS_NEW_FICHE plus the slug of
        // page 102, so the outside link was not loaded inside it.
        assertEquals(AppConstant.WS_NEW_FICHE + "syndrome-de-lyse-tumorale", shadowOf(web).getLastLoadedUrl());

        assertTrue(links.shouldOverrideUrlLoading(web, "mpo://goto/fiche?fiche={301}"));
        ShadowLooper.idleMainLooper();
        // Here the page id is read from the fragment shown in the content frame.
        assertEquals(301, Ui.shown(main).getArguments().getInt("current"));
    }

    @Test
    public void offlinePageLinksOpenPagesImagesMailAndBrowser() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();
        // With no active network the page loads its stored HTML, and the links below are the ones
        // written into that HTML.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        WebView web = openPathologyPage(main).getView().findViewById(R.id.fragment_page_webview);
        WebViewClient links = shadowOf(web).getWebViewClient();

        assertTrue(links.shouldOverrideUrlLoading(web, "https://www.example.org/etude"));
        // getNextStartedActivity removes the intent from the queue, so each check reads the intent
        // of the link handled just before it.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.example.org/etude"), view.getData());

        assertTrue(links.shouldOverrideUrlLoading(web, "mailto:contact@example.org"));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:contact@example.org"), mail.getData());

        assertTrue(links.shouldOverrideUrlLoading(web, "mpo://share"));
        assertTrue(chosen(main, Intent.ACTION_SEND).getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Lien Google Play"));

        // mpo://goto opens page 301, shown from its row
        assertTrue(links.shouldOverrideUrlLoading(web, "mpo://goto/fiche?fiche={301}"));
        ShadowLooper.idleMainLooper();
        Fragment other = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(other instanceof FragmentFichePage);
        web = other.getView().findViewById(R.id.fragment_page_webview);
        // Offline, the opened page shows stored HTML, so its content is checked instead of a
        // loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Paliers antalgiques de l'OMS"));
        // The client is read again from the new WebView; the previous one belongs to the replaced
        // page.
        links = shadowOf(web).getWebViewClient();

        // mpo://mail sends the page's share text, its illustration named by its address
        assertTrue(links.shouldOverrideUrlLoading(web, "mpo://mail"));
        Intent page = chosen(main, Intent.ACTION_SEND);
        assertTrue(page.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": Paliers antalgiques de l'OMS"));
        assertTrue(page.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(
                "échelle visuelle analogique : Voir l'illustration : " + cms.url() + "/sites/default/files/pictures/echelle-eva.png Palier 1"));

        // foo:// opens the picture
        String picture = cms.url() + "/sites/default/files/pictures/echelle-eva.png";
        assertTrue(links.shouldOverrideUrlLoading(web, "foo://" + picture));
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentMediaImages);
    }

    /** MyDatabase.insertPages: each <img> of the content becomes "Voir l'illustration : <src>" in the share text. */
    @Test
    public void storedShareTextNamesEachIllustration() {
        MyDatabase db = MPO.getInstance().db;
        // The tag has an empty alt, a src with a query string and a width, so the test shows that
        // the whole tag goes and only src survives.
        String img = "<img alt=\"\" src=\"https://cms.example/styles/large/eva.png?itok=x1Y\" width=\"300\">";
        Pages page = new Pages();
        page.page_id = 777;
        page.page_name = "Échelle";
        page.page_content = "<p>" + img + "</p>";
        // The share text surrounds the tag with plain text, to show that the text around it is
        // kept.
        page.page_share = "Échelle : " + img + " fin";
        db.insertPages(page);
        // Trace: "Échelle : <img … src=\"…eva.png?itok=x1Y\" …> fin" becomes "Échelle : Voir
        // l'illustration : …eva.png?itok=x1Y fin", with the query kept.
        assertEquals("Échelle : Voir l'illustration : https://cms.example/styles/large/eva.png?itok=x1Y fin",
                db.getPage(777).page_share);
    }

    /** Drawer item 2, first pathology, its first page: returns the page on screen. */
    private static Fragment openPathologyPage(MainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer item 2 is the pathologies list; the click passes no view, only position and id 2.
        drawer.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        // Group 0, child 0: the first pathology's first linked page.
        Ui.tapChild(Ui.shown(main).getView().findViewById(R.id.expandableList), 0, 0);
        return Ui.currentPage(Ui.shown(main));
    }

    /** The intent offered through the chooser that the page started. */
    private static Intent chosen(MainActivity main, String action) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT, and that intent's action is checked
        // against the one expected.
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }
}
