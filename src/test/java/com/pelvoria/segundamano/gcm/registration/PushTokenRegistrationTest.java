package com.pelvoria.segundamano.gcm.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.stubs.PushStub;
import com.pelvoria.stubs.PushTestSupport;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTokenRegistrationTest {

    @Test
    public void pushTokenIsScheduledAndRegisteredAtTheAccountApi() throws Exception {
        Application app = PushTestSupport.start();
        Constants.configure("PRO");
        VibboAuthSession.getVibboAuthSession(app).setToken("auth-1");

        RegistrationJobService.startRegistration(app, "push-1");
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals("push-1", jobs.get(0).getExtras().getString("EXTRA_TOKEN"));

        RegistrationLegacyIntentService service = Robolectric.buildService(RegistrationLegacyIntentService.class).create().get();
        service.onHandleWork(RegistrationLegacyIntentService.createIntent(app, "push-1"));
        for (int i = 0; i < 400 && !PushStub.deviceTokens.containsKey("auth-1"); i++) Thread.sleep(100);
        assertEquals(List.of("push-1"), PushStub.deviceTokens.get("auth-1"));

        boolean confirmed = false;
        for (int i = 0; i < 50 && !confirmed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            confirmed = app.getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE)
                    .getBoolean("hasRegistrationIdInRedis", false);
            Thread.sleep(50);
        }
        assertTrue(confirmed);
    }
}
