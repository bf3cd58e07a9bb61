/*
 * Robolectric tests of the PDF buttons. On a page, the PDF button makes a request to the CMS stub
 * at /api/pages/<slug>/pdf and then queues a DownloadManager request for WS_STRAPI_PDF + slug +
 * ".pdf". The test then acts as the download manager: it copies the file to the request's
 * destination and sets the status, which leads the app to show a dialog that offers to open the
 * PDF. A failing or unreachable CMS only hides the spinner, and offline the app shows a dialog
 * without calling the CMS. A document's PDF is saved straight into the public Downloads folder.
 * Workers run on a separate daemon thread, so the tests wait with Host.idleUntil rather than a
 * single idle.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.misavo.mpo.fragments.FragmentViewPagerPages;
import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.stubs.cms.CmsStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PagePdfTest {
    /**
     * Slug of the page openFirstPage shows; both the generate path and the download URL are built
     * from it.
     */
    private static final String SLUG = "hypercalcemie-maligne";

    /** WorkManager as work-testing would set it up, but the workers run on their own (daemon) thread. */
    @Before
    public void initWorkManager() {
        Executor direct = Runnable::run;
        // A single daemon thread runs the workers away from the test thread, so the main looper
        // can be idled while they work, and the thread does not keep the JVM running after the
        // tests.
        Configuration config = new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }))
                .setTaskExecutor(direct).setMinimumLoggingLevel(Log.DEBUG).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(direct), true));
        // as on a device, the public Downloads folder lies inside external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    @Test
    public void pagePdfButtonGeneratesDownloadsAndOffersToOpenThePdf() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();
        View page = openFirstPage(main);
        clickPdfButton(page);

        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is queued from the worker thread, so the test polls instead of idling once.
        Host.idleUntil(() -> shadowOf(dm).getRequestCount() == 1);
        assertTrue(cms.hasPdf(SLUG));
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        Uri uri = shadowOf(request).getUri();
        assertEquals(AppConstant.WS_STRAPI_PDF + SLUG + ".pdf", uri.toString());
        // the download manager's part: the file lands where the request says
        File pdf = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(uri.toString()).openStream()) {
            Files.copy(in, pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // A successful status is what leads the app on to its "downloaded" dialog, which the next
        // line waits for.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        Host.idleUntil(() -> showing(main.getString(R.string.fiche_pdf_downloaded)));
        shadowOf(main).clearNextStartedActivities(); // the notification permission request
        // The positive button is the choice that opens the PDF.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is handed over as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertEquals("com.misavo.mpo.provider", view.getData().getAuthority());

        // a download that fails says the PDF could not be had
        page.findViewById(R.id.fabfloat_pdf).performClick();
        // The second request is at index 1, because the first request stays in the shadow's list.
        Host.idleUntil(() -> shadowOf(dm).getRequestCount() == 2);
        shadowOf(shadowOf(dm).getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        Host.idleUntil(() -> showing(main.getString(R.string.fiche_pdf_downloaded_error)));
    }

    @Test
    public void pagePdfButtonOnCmsFailureOrOfflineDownloadsNothing() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();
        View page = openFirstPage(main);
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);

        String generate = "/api/pages/" + SLUG + "/pdf";
        // With the CMS failing, the spinner shows at once and must be gone once the failure has
        // been handled.
        cms.setFailing(true);
        clickPdfButton(page);
        View loading = page.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, loading.getVisibility());
        Host.idleUntil(() -> loading.getVisibility() == View.GONE);
        // unreachable, the failure carries no body: the spinner goes all the same
        cms.setFailing(false);
        cms.setUnreachable(true);
        page.findViewById(R.id.fabfloat_pdf).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        Host.idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        // Baseline number of generate calls, so the offline click below can be shown to add none.
        int generated = Collections.frequency(cms.requests(), generate);

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.fabfloat_pdf).performClick();
        assertTrue(showing(main.getString(R.string.fiche_hors_ligne_content)));
        // An unchanged count proves the offline click made no request.
        assertEquals("offline, no call is made", generated, Collections.frequency(cms.requests(), generate));

        // a download broadcast without a file says the PDF could not be had
        main.showDIalogPdfDownloaded("");
        shadowOf(main).clearNextStartedActivities();
        assertTrue(showing(main.getString(R.string.fiche_pdf_downloaded_error)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the error dialog, OK starts no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void documentPdfButtonSavesTheDocumentInDownloads() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer item 3, clicked with a real row view from the adapter.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        ShadowLooper.idleMainLooper();
        ExpandableListView medias = main.findViewById(R.id.expandableList);
        medias.expandGroup(2); // documents
        // The flat position of group 2, child 0 is computed only after the group is expanded; the
        // id passed is 0.
        medias.performItemClick(null, medias.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        ShadowLooper.idleMainLooper();

        // The document screen has its PDF buttons in the content frame.
        clickPdfButton(main.findViewById(R.id.content_frame));
        Host.idleUntil(() -> showing(main.getString(R.string.document_pdf_downloaded)));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "protocole-neutropenie-febrile.pdf");
        // ISO-8859-1 maps each byte to one character, so the first four bytes can be compared with
        // the PDF signature "%PDF".
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // OK offers the Downloads folder; with no app for it, the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // a download that fails says so
        cms.setFailing(true);
        main.findViewById(R.id.fabfloat_pdf).performClick();
        Host.idleUntil(() -> main.getString(R.string.document_pdf_downloaded_error).equals(ShadowToast.getTextOfLatestToast()));
        // A failed document download reports through a toast, and no dialog is left showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Home's chapter 1, section 11, first page, as FragmentDataList opens it. */
    private static View openFirstPage(MainActivity main) {
        FragmentViewPagerPages pager = new FragmentViewPagerPages();
        // Pager state is set before goToFragment: position 0, chapter 1 and section 11, as the
        // list screen would set it.
        pager.setCurrentPosition(0);
        pager.setChapterName("Urgences oncologiques");
        pager.setChapterId(1);
        pager.setSectionId(11);
        main.goToFragment(pager);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the pager lays out its pages
        // The first child fragment is the page at position 0, whose view holds the buttons.
        return pager.getChildFragmentManager().getFragments().get(0).getView();
    }

    private static void clickPdfButton(View screen) {
        screen.findViewById(R.id.fab).performClick();
        screen.findViewById(R.id.fabfloat_pdf).performClick();
    }

    private static boolean showing(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // True only if the latest dialog is showing and its message matches exactly; a dismissed
        // dialog with the same text does not count.
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
    }
}
