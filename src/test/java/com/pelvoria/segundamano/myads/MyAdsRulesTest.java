package com.pelvoria.segundamano.myads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.deletionsurvey.DeletionSurveyPresenter;
import com.pelvoria.segundamano.deletionsurvey.DeletionSurveyView;
import com.pelvoria.stubs.MyAdsStub;
import com.pelvoria.stubs.StubServer;
import com.pelvoria.stubs.UserStub;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;
import com.renvivan.vibbo.deletionsurvey.Reason;
import com.renvivan.vibbo.myads.MyAd;
import com.renvivan.vibbo.myads.MyAdsModule;
import com.renvivan.vibbo.myads.MyAdsModuleConfig;
import com.renvivan.vibbo.user.auth.ActionUnderscoreTokenPlusDeviceIdQueryInterceptor;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Renewing only what the server marks renewable, and the deletion survey's reasons, against the
 * stand-ins. The locator is built as DaggerAppComponent builds it (the component needs the start
 * closure, not built yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAdsRulesTest {

    private StubServer server;
    private VibboAuthSession session;
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        UserStub.reset();
        MyAdsStub.reset();
        Robolectric.setupContentProvider(ChuckContentProvider.class, "com.pelvoria.segundamano.chuck.provider");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AuthObjectLocator auth = new AuthObjectLocator(app, Constants.apiGatewayUrl);
        session = auth.getVibboAuthSession();
        session.clear();
        auth.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();
    }

    private MyAdsObjectLocator locator() {
        MyAdsModule module = new MyAdsModule();
        MyAdsModuleConfig config = new MyAdsModuleConfig(chain -> chain.proceed(chain.request()),
                new ActionUnderscoreTokenPlusDeviceIdQueryInterceptor(session), new ApiGatewayInterceptor(session),
                Constants.api2Url + Constants.pathPrefix, Constants.apiGatewayUrl, "53");
        OkHttpClient http = new OkHttpClient();
        return new MyAdsObjectLocator(http, module.provideMyAdsAgent(config, module.provideMyAdsApi(config, http),
                module.provideAdvertisementsApi(config, http)));
    }

    @SuppressWarnings("unchecked")
    private <T> T ui(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(new Object[] {method.getName(), args == null ? null : args[0]});
            return null;
        });
    }

    private Object await(String name, int count) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Object> args = new ArrayList<>();
            for (Object[] c : calls) if (c[0].equals(name)) args.add(c[1]);
            if (args.size() >= count) return args.get(count - 1);
            Thread.sleep(20);
        }
        StringBuilder got = new StringBuilder();
        for (Object[] c : calls) got.append(' ').append(c[0]);
        throw new AssertionError(name + " not called " + count + " times; got" + got);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyAnAdTheServerMarksRenewableIsRenewed() throws Exception {
        MyAdsPresenter presenter = locator().createMyAdsPresenter();
        presenter.setView(ui(MyAdsViewInterface.class));
        presenter.loadFirstPage(true);
        List<MyAd> ads = (List<MyAd>) await("showAds", 1);
        MyAd renewable = null;
        for (MyAd ad : ads) if ("9001".equals(ad.getListId())) renewable = ad;
        assertNotNull(renewable);
        assertTrue(renewable.isRenewable());

        presenter.renewAd(renewable);
        assertEquals(renewable, await("showAdRenewed", 1));
        assertFalse(MyAdsStub.ads.get("5001").get("renewable").getAsBoolean());

        presenter.renewAd(renewable);
        await("showPageError", 1);
        assertEquals(1, calls.stream().filter(c -> c[0].equals("showAdRenewed")).count());
    }

    @Test
    public void surveyReasonsDeleteTheAdOnceOrWaitForTheBuyerChoice() throws Exception {
        // The legacy command is AES/PKCS7-padded, which Android's platform provider offers.
        Security.addProvider(new BouncyCastleProvider());
        Constants.configure("PRO"); // as SgmApplication does at start: sets the command URL
        DeletionSurveyPresenter presenter = locator().createDeletionSurveyPresenter(RuntimeEnvironment.getApplication());
        presenter.setView(ui(DeletionSurveyView.class));
        presenter.setPrice("5002");
        presenter.setDate(session.getToken());
        presenter.setSource(session.getDeviceId());
        presenter.setAdId("1001");

        presenter.submitAnotherReason(Reason.CHANGED_MY_MIND);
        assertEquals("5002", await("showSuccess", 1));
        assertNull(MyAdsStub.ads.get("5002"));
        assertEquals("3", MyAdsStub.surveys.get(0).get("user_delete_reason").getAsString());

        presenter.submitAnotherReason(Reason.ANOTHER);
        await("showAdAlreadyDeleted", 1);

        presenter.setPrice("5001");
        presenter.submitSoldOnSite();
        await("showHasInterlocutors", 1);
        assertNotNull("an ad with contacts is not deleted before the buyer is chosen", MyAdsStub.ads.get("5001"));
    }
}
