/*
 * Checks that submitting a form the ad server rejects makes CreateAdRepository fail with a
 * FieldsBadFilledException that carries a per-field error map. setUp starts the stub server,
 * configures Constants and swaps the RxJava IO scheduler for trampoline, so the submit runs on the
 * test thread. tearDown resets the plugins so that later tests get the normal schedulers.
 */
package com.pelvoria.segundamano.adInsertion;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.exception.FieldsBadFilledException;
import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adEdition.repository.PublishEditAdRequestHeader;
import com.pelvoria.segundamano.adInsertion.repository.CreateAdRepository;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.stubs.StubServer;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A 400 from the ad server becomes field errors (posting itself: PostAdJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdInsertionFormTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Configured before the test builds RetrofitRestProvider from Constants.adInsertionUrl.
        Constants.configure("PRO");
        // With trampoline, blockingGet below runs the whole request on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aRejectedAdBecomesFieldErrors() {
        // A form with no fields, which the server is expected to reject with a title error among
        // others.
        Form form = new Form("vibbo-insert-misc", "insertionform", "simple", "", java.util.Collections.emptyList(),
                java.util.Collections.emptyList(), "");
        CreateAdRepository repository = new CreateAdRepository(RuntimeEnvironment.getApplication(),
                new RetrofitRestProvider(Constants.adInsertionUrl, new PublishEditAdRequestHeader("1")).create(CreateAdApiRest.class),
                "1", new TrackingAgent(new ExceptionTrackingImpl()));
        // Signed in, as the insertion screen is only reached (the device gives its id).
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        new com.renvivan.vibbo.user.auth.AuthObjectLocator(RuntimeEnvironment.getApplication(), Constants.apiGatewayUrl)
                .getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();
        Throwable error = null;
        try {
            // RxJava's blockingGet wraps checked exceptions in a RuntimeException, hence getCause.
            // If the call succeeds, error stays null and the instanceof check fails.
            repository.submitForm(form).blockingGet();
        } catch (RuntimeException e) {
            error = e.getCause();
        }
        assertTrue(error instanceof FieldsBadFilledException);
        assertTrue(((FieldsBadFilledException) error).getErrors().containsKey("title"));
    }
}
