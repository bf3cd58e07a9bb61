/*
 * Exercises the picture, video and document screens of drawer item 3. Every step goes through
 * open, which clicks the drawer item, expands one group of R.array.media, clicks a child and
 * returns the fragment then shown. The first test checks what each viewer loads and reads the
 * share chooser through sharedText, which consumes the started intents in order. The offline test
 * removes the active network and expects a new offline dialog and nothing loaded for each group.
 * The last test recreates the activity after each viewer, including the FragmentFicheImage screen
 * opened with setIMG and goToFragment, and expects the content to come back.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.misavo.mpo.fragments.FragmentFicheImage;
import com.misavo.mpo.fragments.FragmentMediaDocuments;
import com.misavo.mpo.fragments.FragmentMediaImages;
import com.misavo.mpo.fragments.FragmentMediaVideos;
import com.misavo.mpo.stubs.cms.CmsStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

/** Job 7: the pictures, videos and documents of drawer item 3. */
@RunWith(RobolectricTestRunner.class)
public class MediasTest {

    @Test
    public void eachMediaOpensItsViewerAndSharesItsLink() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();

        Fragment picture = open(main, 0, 1);
        assertTrue(picture instanceof FragmentMediaImages);
        ImageView image = picture.getView().findViewById(R.id.activity_image_image);
        // The image arrives from the CMS on another thread, so the main looper is run until the
        // drawable is set, for up to 30 seconds.
        Host.idleUntil(() -> image.getDrawable() != null);
        picture.getView().findViewById(R.id.btnShare).performClick();
        // The shared text is the media title, a space, then the absolute URL built from cms.url().
        assertEquals("Chambre implantable " + cms.url() + "/sites/default/files/pictures/chambre-implantable.png",
                sharedText(main));

        Fragment video = open(main, 1, 0);
        assertTrue(video instanceof FragmentMediaVideos);
        String videoUrl = cms.url() + "/content/videos/aiguille-de-huber";
        assertEquals(videoUrl, shadowOf((WebView) video.getView().findViewById(R.id.uiWebViewVideo)).getLastLoadedUrl());
        video.getView().findViewById(R.id.btnShare).performClick();
        assertEquals("Pose d'une aiguille de Huber " + videoUrl, sharedText(main));

        Fragment document = open(main, 2, 1);
        assertTrue(document instanceof FragmentMediaDocuments);
        String documentUrl = cms.url() + "/sites/default/files/pdf/conseils-chimiotherapie.pdf";
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(documentUrl, "UTF-8") + "&rm=minimal",
                shadowOf((WebView) document.getView().findViewById(R.id.uiWebViewDocument)).getLastLoadedUrl());
        // the overlay closes the menu, and the main button opens it again
        View fab = document.getView().findViewById(R.id.fab);
        // Opening the menu, then tapping its overlay, must close it while the main button stays
        // visible; it is then opened again so the share button can be tapped.
        fab.performClick();
        document.getView().findViewById(R.id.layoutFromFab).performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        document.getView().findViewById(R.id.fabfloat_share).performClick();
        assertEquals("Conseils aux patients sous chimiothérapie " + documentUrl, sharedText(main));
    }

    @Test
    public void offlineEachMediaShowsTheOfflineDialogInstead() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        // With a null active network the app's connectivity check sees no connection for every
        // media opened after this.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        AlertDialog previous = null;
        for (int group = 0; group < 3; group++) {
            Fragment media = open(main, group, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // assertNotSame shows that each group opened a dialog of its own rather than leaving
            // the earlier one as the latest.
            assertNotSame(previous, dialog);
            assertTrue(dialog.isShowing());
            assertEquals(main.getString(R.string.fiche_hors_ligne_title), shadowOf(dialog).getTitle().toString());
            assertEquals(main.getString(R.string.fiche_hors_ligne_content1), shadowOf(dialog).getMessage().toString());
            // The positive button dismisses the dialog, and idling the looper lets the dismissal
            // run before the view is checked.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            previous = dialog;
            // Group 0 is the picture viewer, checked for no drawable; groups 1 and 2 use a
            // WebView, checked for no loaded URL.
            if (group == 0)
                assertNull(((ImageView) media.getView().findViewById(R.id.activity_image_image)).getDrawable());
            else
                assertNull(shadowOf((WebView) media.getView().findViewById(
                        group == 1 ? R.id.uiWebViewVideo : R.id.uiWebViewDocument)).getLastLoadedUrl());
        }
    }

    @Test
    public void eachMediaKeepsWhatItShowsWhenTheScreenIsRecreated() throws Exception {
        CmsStub cms = Host.cms();
        Host.launch();
        // As in ManualTest, the test builds its own MainActivity to hold the controller that
        // recreate needs.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        open(screen.get(), 0, 1);
        screen.recreate();
        // The image view is read from the fragment restored after recreate, which must fetch the
        // picture again.
        ImageView image = Ui.shown(screen.get()).getView().findViewById(R.id.activity_image_image);
        Host.idleUntil(() -> image.getDrawable() != null);
        open(screen.get(), 1, 0);
        screen.recreate();
        assertEquals(cms.url() + "/content/videos/aiguille-de-huber", shadowOf((WebView) Ui.shown(screen.get())
                .getView().findViewById(R.id.uiWebViewVideo)).getLastLoadedUrl());
        open(screen.get(), 2, 1);
        screen.recreate();
        // Only the end of the URL is checked, the encoded document URL plus "&rm=minimal", which
        // is the part built from the CMS address.
        assertTrue(shadowOf((WebView) Ui.shown(screen.get()).getView().findViewById(R.id.uiWebViewDocument))
                .getLastLoadedUrl().endsWith(URLEncoder.encode(cms.url() + "/sites/default/files/pdf/conseils-chimiotherapie.pdf", "UTF-8") + "&rm=minimal"));

        // the older image screen
        FragmentFicheImage older = new FragmentFicheImage();
        // The image URL is set before the fragment is shown, and recreate then checks that it
        // survives in the restored fragment.
        older.setIMG(cms.url() + "/sites/default/files/pictures/chambre-implantable.png");
        screen.get().goToFragment(older);
        ShadowLooper.idleMainLooper();
        screen.recreate();
        // This older screen shows its picture in uiImage, not in the media viewer's
        // activity_image_image.
        ImageView olderImage = Ui.shown(screen.get()).getView().findViewById(R.id.uiImage);
        Host.idleUntil(() -> olderImage.getDrawable() != null);
    }

    /** Drawer item 3, then the child of the group (R.array.media: pictures, videos, documents). */
    private static Fragment open(MainActivity main, int group, int child) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // No row view is passed; position 3 and id 3 select the media item.
        drawer.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        ExpandableListView list = Ui.shown(main).getView().findViewById(R.id.expandableList);
        // Guards the index mapping: group 0, 1 and 2 must be the R.array.media entries for
        // pictures, videos and documents.
        assertEquals(main.getResources().getStringArray(R.array.media)[group], list.getExpandableListAdapter().getGroup(group));
        // The group is expanded first because a child only has a flat list position when its group
        // is open; with only group 1 expanded, child 0 of group 1 is at flat position 2, after the
        // two group rows 0 and 1.
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        ShadowLooper.idleMainLooper();
        return Ui.shown(main);
    }

    private static String sharedText(MainActivity main) {
        // The share is expected as ACTION_CHOOSER wrapping an ACTION_SEND in EXTRA_INTENT, and
        // reading it removes it, so the next call sees the next share.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
