package com.pelvoria.segundamano.gcm.registration;

import static com.pelvoria.segundamano.gcm.registration.PushTokenRegistrationTest.runScheduledJob;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.oblera.knocker.android.KnockerMessagingService;
import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.stubs.MessagingStub;
import com.pelvoria.stubs.StubServer;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A class of its own: the auth session is created once a process, at its start, so only the
 * process's first test meets it as a device does, created before Firebase hands the token in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class PushTokenSignInTest {

    /** Firebase hands the token in after the start, before the user signs in: sign-in keeps it and hands it on. */
    @Test
    public void aTokenGivenBeforeSignInReachesTheSignedInAccountAndMessaging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessagingStub.reset();
        Robolectric.buildService(KnockerMessagingService.class).create().get().onNewToken("push-3");
        runScheduledJob(app);
        new AuthObjectLocator(app, Constants.apiGatewayUrl).getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();

        assertEquals("push-3", app.getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE).getString("registrationId", null));
        for (int i = 0; i < 600 && MessagingStub.devices.get("1001") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Set.of("push-3"), MessagingStub.devices.get("1001").keySet());
        // The account learns the device's token at sign-in.
        assertEquals(List.of("push-3"), StubServer.start().received.stream()
                .filter(r -> r.path.equals("/v1/login")).map(r -> r.header("device-token")).toList());
    }
}
