package com.pelvoria.segundamano.adInsertion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.StringFormIdentifier;
import com.oblera.formbuilder.exception.FieldsBadFilledException;
import com.oblera.formbuilder.views.FormViewInterface;
import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adInsertion.locator.AdInsertionFormObjectLocator;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.adEdition.repository.PublishEditAdRequestHeader;
import com.pelvoria.segundamano.adInsertion.repository.CreateAdRepository;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.stubs.BrowseStub;
import com.pelvoria.stubs.FormsStub;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;
import com.pelvoria.stubs.StubServer;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Posting an ad through the presenter the insertion screens build: the misc form loads from the
 * form-builder stand-in, its values are posted to POST /ads and the created ad comes back; a 400
 * from the ad server becomes field errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdInsertionFormTest {

    private Throwable unsubmitted;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Robolectric.setupContentProvider(ChuckContentProvider.class, "com.pelvoria.segundamano.chuck.provider");
        Constants.configure("PRO");
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void postsTheMiscFormAndKeepsTheAd() throws Exception {
        AdInsertionPresenter presenter = new AdInsertionFormObjectLocator(RuntimeEnvironment.getApplication(),
                "vibbo-insert-misc", "insertionform").createPresenter();
        AdCreated[] created = new AdCreated[1];
        presenter.setView(new FormViewInterface.NullView() {
            @Override public FormIdentifier getFormIdentifier() { return new StringFormIdentifier("vibbo-insert-misc"); }
            @Override public void onFormUnsubmitted(Throwable throwable) { unsubmitted = throwable; }
        });
        presenter.setAdView(new FormCreateAdViewInterface.NullCreateAdView() {
            @Override public void onAdCreated(AdCreated adCreated) { created[0] = adCreated; }
        });
        presenter.start();
        presenter.startForm();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(presenter.getForm().getFieldsMap().containsKey("title"));

        presenter.setValueField("category", "6000");
        presenter.setValueField("title", "Bicicleta de montaña");
        presenter.setValueField("body", "Poco uso");
        presenter.setFieldValue("location", new LocationMap(40.41, -3.70, "Madrid"));
        // Values are set on the presenter's own queue thread.
        for (int i = 0; i < 100 && !"Poco uso".equals(presenter.getForm().getFormValues().get("body")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.onSubmit();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, unsubmitted == null ? null : ((FieldsBadFilledException) unsubmitted).getErrors());
        assertNotNull(created[0]);
        Map<String, String> ad = FormsStub.ADS.get(FormsStub.ADS.size() - 1);
        assertEquals("Bicicleta de montaña", ad.get("title"));
        assertEquals("6000", ad.get("category"));
        // The search stand-in lists the new ad.
        String page = new OkHttpClient().newCall(new Request.Builder()
                .url("https://" + BrowseStub.GATEWAY_HOST + "/ads?q=montaña&category=6000").build()).execute().body().string();
        assertTrue(page.contains("\"subject\":\"Bicicleta de montaña\""));
    }

    @Test
    public void aRejectedAdBecomesFieldErrors() {
        Form form = new Form("vibbo-insert-misc", "insertionform", "simple", "", java.util.Collections.emptyList(),
                java.util.Collections.emptyList(), "");
        CreateAdRepository repository = new CreateAdRepository(RuntimeEnvironment.getApplication(),
                new RetrofitRestProvider(Constants.adInsertionUrl, new PublishEditAdRequestHeader("1")).create(CreateAdApiRest.class),
                "1", new TrackingAgent(new ExceptionTrackingImpl()));
        Throwable error = null;
        try {
            repository.submitForm(form).blockingGet();
        } catch (RuntimeException e) {
            error = e.getCause();
        }
        assertTrue(error instanceof FieldsBadFilledException);
        assertTrue(((FieldsBadFilledException) error).getErrors().containsKey("title"));
    }
}
