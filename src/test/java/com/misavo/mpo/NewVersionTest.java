/*
 * Robolectric tests of what MainActivity does at launch about update checks. It asks for the
 * notification permission. Once that is granted, it enqueues unique work named
 * "check_update_worker", tagged with CheckUpdateWorker, that repeats every 48 hours and needs a
 * connected network. A refusal shows a toast and schedules nothing. Before each test the
 * WorkManager delegate is replaced by one whose executors run every task inline on the calling
 * thread, so the work an activity enqueues can be queried at once. Each test calls Host.cms()
 * before Host.launch().
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.misavo.mpo.fragments.FragmentManuel;
import com.misavo.mpo.helpers.CheckUpdateWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewVersionTest {
    /**
     * The one permission both tests hand back to onRequestPermissionsResult, in the same position
     * as the first permission the activity requested.
     */
    private static final String[] NOTIFICATIONS = {Manifest.permission.POST_NOTIFICATIONS};

    /** What work-testing's WorkManagerTestInitHelper does (see recipe/WorkerTest). */
    @Before
    public void initWorkManager() {
        // A direct executor runs each task on the thread that submits it, so enqueued work is
        // already in the WorkManager database when the test reads it.
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct)
                .setMinimumLoggingLevel(Log.DEBUG).build();
        // setDelegate makes WorkManager.getInstance return this instance for the rest of the test;
        // the true flag is the constructor's test-database switch.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(direct), true));
    }

    @Test
    public void homeAsksPlayAndAllowedNotificationsScheduleTheUpdateCheckEvery48Hours() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        // Idling the main looper runs what the launch posted, so the fragment and dialog checks
        // see the settled screen.
        ShadowLooper.idleMainLooper();
        // Play's AppUpdateManager answers here with an InstallException: home stays, no update dialog
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentManuel);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when there is no dialog at all or when the latest one is no longer showing.
        assertFalse(dialog != null && dialog.isShowing());

        // The request made at launch; its request code is echoed back so the activity's handler
        // sees the answer to its own request.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, NOTIFICATIONS, new int[]{PackageManager.PERMISSION_GRANTED});

        List<WorkInfo> work = updateChecks(main);
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains(CheckUpdateWorker.class.getName()));
        // WorkInfo does not expose the repeat interval or the constraints, so the WorkSpec is read
        // from the WorkManager database by the work's id.
        WorkSpec spec = WorkManagerImpl.getInstance(main).getWorkDatabase().workSpecDao().getWorkSpec(work.get(0).getId().toString());
        // 48 hours is 48 × 3,600,000 = 172,800,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(48), spec.intervalDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
    }

    @Test
    public void refusedNotificationsScheduleNothingAndGrantedOnesAreNotAskedAgain() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, NOTIFICATIONS, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission de notification refusée", ShadowToast.getTextOfLatestToast());
        assertTrue(updateChecks(main).isEmpty());

        // Granting at application level means the next launch finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFICATIONS);
        main = Host.launch();
        // Null means the second launch made no permission request at all.
        assertNull(shadowOf(main).getLastRequestedPermission());
        // After the refusal nothing was scheduled, so exactly one entry here comes from the second
        // launch alone.
        assertEquals(1, updateChecks(main).size());
    }

    /**
     * Queries by the unique work name, so only the update check is counted; get() waits on the
     * future, which is already done because every executor is direct.
     */
    private static List<WorkInfo> updateChecks(MainActivity main) throws Exception {
        return WorkManager.getInstance(main).getWorkInfosForUniqueWork("check_update_worker").get();
    }
}
