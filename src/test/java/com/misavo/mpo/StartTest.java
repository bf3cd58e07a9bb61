/*
 * Checks what a launch does with the CMS's content, using the app's SQLite database and CmsStub. A
 * first launch stores the CMS's last_update and opens FragmentManuel. If the CMS fails
 * mid-download, answers rows the app cannot read, fails at the last-update check, or the device
 * has no network, the launch still opens home on the stored chapters and the stored last_update is
 * unchanged. An unchanged last_update costs only one /api/update/last-update call. A newer one
 * downloads ten models and leaves every table with the same row counts. Changes to the stub's last
 * update are undone in finally blocks.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.misavo.mpo.fragments.FragmentManuel;
import com.misavo.mpo.helpers.SqliteHelper;
import com.misavo.mpo.stubs.cms.CmsStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchFillsEveryTableFromTheCmsAndOpensHome() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();

        // getLastUpdate returns a String while the stub holds an int, hence String.valueOf.
        assertEquals(String.valueOf(cms.lastUpdate()), MPO.getInstance().db.getLastUpdate());
        assertEquals(2, MPO.getInstance().db.getAnnexesObject().size());
        assertHomeShowsTheStoredChapters(main);
    }

    @Test
    public void failingOrUnreachableCmsOpensHomeOnTheStoredContent() throws Exception {
        CmsStub cms = Host.cms();
        Host.launch();
        // Captured after a successful launch; each failing case below must leave exactly this
        // value stored.
        String stored = MPO.getInstance().db.getLastUpdate();

        // the CMS has a newer update but fails while its models download
        int last = cms.lastUpdate();
        try {
            // One above the stored value makes the CMS look newer, so the splash goes on to
            // download the models.
            cms.setLastUpdate(last + 1);
            // The latest dialog is remembered so the loop can tell when DataUpdate shows a new
            // one, its progress dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
            // one main-thread task at a time until DataUpdate shows its progress: the CMS fails from then on
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Runs the main looper one task at a time, sleeping while it is idle so background
            // work can post. Failure is switched on right after the download has begun, not before
            // the last-update check. The loop gives up after 30 seconds.
            for (long end = System.currentTimeMillis() + 30000; ShadowDialog.getLatestDialog() == before
                    && System.currentTimeMillis() < end; ) {
                if (looper.isIdle()) Thread.sleep(10); else looper.runOneTask();
            }
            assertNotSame("the download has begun", before, ShadowDialog.getLatestDialog());
            cms.setFailing(true);
            Host.idleUntil(splash::isFinishing);
            assertFalse("the progress dialog goes", ShadowDialog.getLatestDialog().isShowing());
            // buildActivity does not follow the splash's startActivity, so its next started intent
            // is built into a MainActivity here.
            assertHomeShowsTheStoredChapters(Robolectric.buildActivity(MainActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get());
            // A download that fails must not record the newer last update.
            assertEquals(stored, MPO.getInstance().db.getLastUpdate());

            // the CMS answers with rows that the app cannot read: each table stays as it was
            cms.setFailing(false);
            // Rows without the element key around each one cannot be read, so the counts from
            // before and after the launch must match.
            cms.setUnwrapped(true);
            Map<String, Long> rows = rowCounts();
            assertHomeShowsTheStoredChapters(Host.launch());
            assertEquals(rows, rowCounts());
            assertEquals(stored, MPO.getInstance().db.getLastUpdate());
            cms.setUnwrapped(false);
            // Failing is left on so that the launch after the finally block fails at the
            // last-update check itself.
            cms.setFailing(true);
        } finally {
            // Restored even when an assertion above fails.
            cms.setLastUpdate(last);
        }

        // the CMS (still failing) fails at the last-update check
        assertHomeShowsTheStoredChapters(Host.launch());
        assertEquals(stored, MPO.getInstance().db.getLastUpdate());

        cms.setFailing(false);
        // With no active network at all, the CMS is not failing. Any call the app made would
        // succeed and be counted, so an unchanged count shows that none was made.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int asked = apiRequests(cms).size();
        assertHomeShowsTheStoredChapters(Host.launch());
        assertEquals("offline, the CMS is not asked", asked, apiRequests(cms).size());
    }

    @Test
    public void downloadsOnlyWhenTheCmsIsNewerAndThenReplacesEveryTable() throws Exception {
        CmsStub cms = Host.cms();
        int last = cms.lastUpdate();
        Host.launch();
        Map<String, Long> rows = rowCounts();

        int asked = apiRequests(cms).size();
        Host.launch();
        // An unchanged last update must cost only the last-update request; subList keeps the
        // requests made after the count was taken.
        assertEquals(List.of("/api/update/last-update"), apiRequests(cms).subList(asked, apiRequests(cms).size()));

        try {
            cms.setLastUpdate(last + 1);
            Host.launch();
            // one step per model, and the dialog goes after the last one
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Ten steps, one for each of the ten model paths the stub serves.
            assertEquals(10, progress.getMax());
            assertFalse(progress.isShowing());
            assertEquals(String.valueOf(last + 1), MPO.getInstance().db.getLastUpdate());
            // The same content gives the same counts, so each table is replaced rather than
            // appended to; appending would double the rows.
            assertEquals(rows, rowCounts());
        } finally {
            cms.setLastUpdate(last);
        }
    }

    private static void assertHomeShowsTheStoredChapters(MainActivity main) {
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentManuel);
        RecyclerView grid = main.findViewById(R.id.listview_manuel);
        // three chapters and the favourites chapter
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    /** The CMS's own calls (the pictures that Glide fetches from it are left out). */
    private static List<String> apiRequests(CmsStub cms) {
        return cms.requests().stream().filter(path -> path.startsWith("/api/")).collect(Collectors.toList());
    }

    private static Map<String, Long> rowCounts() {
        Map<String, Long> rows = new LinkedHashMap<>();
        // A separate read-only connection to the app's database file; it is closed before the
        // counts are returned.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(SqliteHelper.dbpath + SqliteHelper.dbname, null, SQLiteDatabase.OPEN_READONLY);
        for (String table : new String[]{"chapters", "sections", "pages", "pagespathologies", "annexes",
                "pathologies", "pictures", "videos", "files", "other_pages"})
            rows.put(table, DatabaseUtils.queryNumEntries(db, table));
        db.close();
        return rows;
    }
}
