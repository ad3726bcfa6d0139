/*
 * Checks that every push token handed to KnockerMessagingService reaches the account API through
 * the job the app schedules for it. runScheduledJob stands in for the system: it takes the first
 * pending job from JobScheduler and runs RegistrationJobService on it directly, and
 * PushTokenSignInTest uses it too. awaitTokens and awaitRegistrationConfirmed then poll, idling
 * the main looper each round. They stop once PushStub holds the expected number of tokens for a
 * session, or once the preference hasRegistrationIdInRedis turns true.
 */
package com.pelvoria.segundamano.gcm.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.oblera.knocker.android.KnockerMessagingService;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.stubs.PushStub;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class PushTokenRegistrationTest {

    /** Runs the registration job the app scheduled, as the system does once the network is there. */
    static void runScheduledJob(Application app) throws Exception {
        // Only index 0 is run, so the registration job must be the first pending one; an empty
        // list throws here.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        RegistrationJobService service = Robolectric.buildService(RegistrationJobService.class).create().get();
        // The service is bound first, as the system does before it calls onStartJob.
        service.onBind(new Intent());
        // Only the job's id and extras are carried; every other argument is null, zero or false.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
    }

    private static List<String> awaitTokens(String session, int count) throws InterruptedException {
        // Polls up to 600 rounds of 50 ms, about 30 seconds, and then returns whatever is
        // recorded, so a timeout shows up as a failed list comparison; getOrDefault covers a
        // session that has no token yet.
        for (int i = 0; i < 600 && PushStub.deviceTokens.getOrDefault(session, List.of()).size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return PushStub.deviceTokens.get(session);
    }

    private static boolean awaitRegistrationConfirmed(Application app) throws InterruptedException {
        SharedPreferences preferences = app.getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
        // Same bound as awaitTokens; the final read gives the caller the flag's value even after a
        // timeout.
        for (int i = 0; i < 600 && !preferences.getBoolean("hasRegistrationIdInRedis", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return preferences.getBoolean("hasRegistrationIdInRedis", false);
    }

    @Test
    public void eachTokenFirebaseGivesIsRegisteredAtTheAccountApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VibboAuthSession.getVibboAuthSession(app).setToken("auth-token-job");
        KnockerMessagingService messaging = Robolectric.buildService(KnockerMessagingService.class).create().get();

        messaging.onNewToken("push-1");
        runScheduledJob(app);
        assertEquals(List.of("push-1"), awaitTokens("auth-token-job", 1));
        // The app keeps the answer, so the same token is not sent again at the next start.
        assertTrue(awaitRegistrationConfirmed(app));

        messaging.onNewToken("push-2");
        runScheduledJob(app);
        // Both tokens stay recorded in order, so the second registration adds to the session's
        // list rather than replacing it.
        assertEquals(List.of("push-1", "push-2"), awaitTokens("auth-token-job", 2));
    }

    @Test
    public void aTokenWhoseRegistrationFailedIsSentAgainAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VibboAuthSession session = VibboAuthSession.getVibboAuthSession(app);
        session.setToken("auth-token-retry");
        KnockerMessagingService messaging = Robolectric.buildService(KnockerMessagingService.class).create().get();
        messaging.onNewToken("push-a");
        runScheduledJob(app);
        assertEquals(List.of("push-a"), awaitTokens("auth-token-retry", 1));
        // Waited on so that the first registration has settled before the session is cleared; the
        // result is not asserted.
        awaitRegistrationConfirmed(app);

        // The new token comes while signed out, so the account API refuses it.
        session.clear();
        messaging.onNewToken("push-b");
        runScheduledJob(app);
        session.setToken("auth-token-retry");
        ((HostedSgmApplication) app).registerKnockerToken();
        runScheduledJob(app);
        // push-b appears only after this retry, which shows the refused token was kept and sent
        // again.
        assertEquals(List.of("push-a", "push-b"), awaitTokens("auth-token-retry", 2));
    }
}
