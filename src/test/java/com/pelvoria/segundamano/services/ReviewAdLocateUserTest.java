/*
 * Checks what MainActivity does when the ad edition screen's result arrives. A dialog fragment
 * tagged ReviewingAdDialogFragment is added, and a job with id 1588 is left pending on the
 * JobScheduler. That job's service must be LocateUserJobService, which the manifest must guard
 * with BIND_JOB_SERVICE. The second test runs that service directly with the scheduled job's id
 * and extras and expects it to finish without asking for a reschedule.
 */
package com.pelvoria.segundamano.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.myads.SignedInFixture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An edited ad comes back to MainActivity: the review dialog shows and the job that locates the
 * user is scheduled, on a service the manifest declares for the job scheduler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class ReviewAdLocateUserTest {

    @Test
    public void editedAdShowsTheReviewDialogAndSchedulesLocatingTheUser() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result the ad edition screen returns when the edited ad is saved.
        main.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("adEdited", new AdCreated()));
        // The fragment transaction and the scheduling are posted, so the looper runs them before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The lookup uses the framework fragment manager, so the dialog is expected to be added
        // there.
        assertNotNull(main.getFragmentManager().findFragmentByTag("ReviewingAdDialogFragment"));
        JobScheduler scheduler = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getPendingJob returns null when no job with that id is scheduled, so a missing job fails
        // on the next line.
        JobInfo job = scheduler.getPendingJob(1588);
        ComponentName service = new ComponentName(main, LocateUserJobService.class);
        assertEquals(service, job.getService());
        String permission = null;
        // Scans the services the package declares for the one matching the job's class. The
        // permission stays null when that service is not declared, which fails the check below.
        for (ServiceInfo declared : main.getPackageManager()
                .getPackageInfo(main.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (declared.name.equals(service.getClassName())) {
                permission = declared.permission;
            }
        }
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, permission);
    }

    /** Ana already has her location: the job the edited ad scheduled locates nobody and finishes, not to run again. */
    @Test
    public void theLocateJobFinishesForAUserWhoAlreadyHasALocation() throws Exception {
        SignedInFixture.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("adEdited", new AdCreated()));
        JobInfo job = ((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1588);

        LocateUserJobService service = Robolectric.buildService(LocateUserJobService.class).create().get();
        // JobParameters is built by hand with the pending job's id and extras; every other
        // argument is left null, zero or false.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        // onStartJob may hand the work off, so the test waits on the shadow's finished flag rather
        // than on the call's return.
        SignedInFixture.await(() -> shadowOf(service).getIsJobFinished());
        // A false reschedule flag means jobFinished was called without asking for a retry.
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }
}
