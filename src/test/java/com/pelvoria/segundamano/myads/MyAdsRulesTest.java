/*
 * Checks the my-ads and deletion-survey presenters built through MyAdsObjectLocator against the
 * stub server, using a proxy view from SignedInFixture that records each call and its first
 * argument. Each test first signs in through SignedInFixture.logIn, which resets UserStub,
 * MyAdsStub and the process caches. The presenter tests then assert on both the recorded view
 * calls and MyAdsStub's maps, so a rule must show up in the Ui and on the server side. A last test
 * checks a date helper with no presenter involved.
 */
package com.pelvoria.segundamano.myads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.deletionsurvey.DeletionSurveyPresenter;
import com.pelvoria.segundamano.deletionsurvey.DeletionSurveyView;
import com.pelvoria.stubs.MyAdsStub;
import com.renvivan.vibbo.deletionsurvey.Reason;
import com.renvivan.vibbo.myads.MyAd;
import com.renvivan.vibbo.myads.MyAdsModule;
import com.renvivan.vibbo.myads.MyAdsModuleConfig;
import com.renvivan.vibbo.user.auth.ActionUnderscoreTokenPlusDeviceIdQueryInterceptor;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Renewing only what the server marks renewable, and the deletion survey's reasons, against the
 * stand-ins, through the locator as DaggerAppComponent builds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class MyAdsRulesTest {

    /**
     * One recorder for the whole test, so calls pile up across steps: count("showAdRenewed") == 1
     * after the second renew proves that renew was not reported as a success.
     */
    private final SignedInFixture fixture = new SignedInFixture();
    private VibboAuthSession session;

    @Before
    public void setUp() throws Exception {
        // Must run before the session is read, because logIn clears the auth session and signs in
        // again.
        SignedInFixture.logIn();
        session = VibboAuthSession.getVibboAuthSession(RuntimeEnvironment.getApplication());
    }

    private MyAdsObjectLocator locator() {
        MyAdsModule module = new MyAdsModule();
        // The first interceptor only passes each request on unchanged, and the other two take the
        // session, so the session has to be set before locator() is called.
        MyAdsModuleConfig config = new MyAdsModuleConfig(chain -> chain.proceed(chain.request()),
                new ActionUnderscoreTokenPlusDeviceIdQueryInterceptor(session), new ApiGatewayInterceptor(session),
                Constants.api2Url + Constants.pathPrefix, Constants.apiGatewayUrl, "53");
        OkHttpClient http = new OkHttpClient();
        // The same OkHttpClient goes to the locator and to both APIs the agent is built from.
        return new MyAdsObjectLocator(http, module.provideMyAdsAgent(config, module.provideMyAdsApi(config, http),
                module.provideAdvertisementsApi(config, http)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyAnAdTheServerMarksRenewableIsRenewed() throws Exception {
        MyAdsPresenter presenter = locator().createMyAdsPresenter();
        presenter.setView(fixture.ui(MyAdsViewInterface.class));
        presenter.loadFirstPage(true);
        // awaitCall runs the main looper until the first showAds call arrives and returns its
        // first argument; the proxy stores it as Object, hence the cast.
        List<MyAd> ads = (List<MyAd>) fixture.awaitCall("showAds", 1);
        MyAd renewable = null;
        // If several ads share the id, the last one wins.
        for (MyAd ad : ads) if ("9001".equals(ad.getListId())) renewable = ad;
        assertNotNull(renewable);
        assertTrue(renewable.isRenewable());

        presenter.renewAd(renewable);
        assertEquals(renewable, fixture.awaitCall("showAdRenewed", 1));
        assertFalse(MyAdsStub.ads.get("5001").get("renewable").getAsBoolean());

        // Renewing the same ad a second time must fail with a page error.
        presenter.renewAd(renewable);
        fixture.awaitCall("showPageError", 1);
        assertEquals(1, fixture.count("showAdRenewed"));
    }

    @Test
    public void surveyReasonsDeleteTheAdOnceOrWaitForTheBuyerChoice() throws Exception {
        DeletionSurveyPresenter presenter = locator().createDeletionSurveyPresenter(RuntimeEnvironment.getApplication());
        presenter.setView(fixture.ui(DeletionSurveyView.class));
        // These setters feed the presenter the ad and session values the delete request needs,
        // taking the names as they stand.
        presenter.setPrice("5002");
        presenter.setDate(session.getToken());
        presenter.setSource(session.getDeviceId());
        presenter.setAdId("1001");

        // The first reason deletes ad 5002 on the stub and records a survey whose
        // user_delete_reason must be "3".
        presenter.submitAnotherReason(Reason.CHANGED_MY_MIND);
        assertEquals("5002", fixture.awaitCall("showSuccess", 1));
        assertNull(MyAdsStub.ads.get("5002"));
        assertEquals("3", MyAdsStub.surveys.get(0).get("user_delete_reason").getAsString());

        // A second reason for the ad that was already deleted must report it as already deleted
        // and not delete it again.
        presenter.submitAnotherReason(Reason.ANOTHER);
        fixture.awaitCall("showAdAlreadyDeleted", 1);

        // Pointing the presenter at 5001 and reporting it sold on site must ask for the buyer, and
        // the ad must stay on the stub.
        presenter.setPrice("5001");
        presenter.submitSoldOnSite();
        fixture.awaitCall("showHasInterlocutors", 1);
        assertNotNull("an ad with contacts is not deleted before the buyer is chosen", MyAdsStub.ads.get("5001"));
    }

    @Test
    public void aListDateInAnotherFormShowsNoDateInsteadOfStoppingTheList() {
        // A date string in a form the helper does not parse must give an empty string, not an
        // exception.
        assertEquals("", com.pelvoria.segundamano.utils.Utilidades.getAdDateFormatted("01/05/2024"));
    }
}
