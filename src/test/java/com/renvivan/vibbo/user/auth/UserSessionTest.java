/*
 * Builds UserInteractor and VibboAuthSession through AuthObjectLocator with the app's API
 * constants. UserStub is reset and the session cleared before each test. The tests cover login,
 * logout, registration, Facebook sign-in, password change and terms acceptance against StubServer.
 * They check server.received for what was sent, UserStub's maps for what the server stored, and
 * the session and User for what the app kept. loginError turns a failed blocking login into the
 * error the interactor raised.
 */
package com.renvivan.vibbo.user.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.fewlaps.quitnowemailsuggester.exception.InvalidEmailException;
import com.pelvoria.segundamano.Constants;
import com.pelvoria.stubs.StubServer;
import com.pelvoria.stubs.UserStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The session facade as MainActivity builds it, against the user API and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSessionTest {

    private StubServer server;
    private UserInteractor interactor;
    private VibboAuthSession session;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        UserStub.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The locator gets the gateway URL, and the interactor gets the main API path and the user
        // API URL.
        AuthObjectLocator locator = new AuthObjectLocator(RuntimeEnvironment.getApplication(), Constants.apiGatewayUrl);
        interactor = locator.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);
        session = locator.getVibboAuthSession();
        session.clear();
    }

    /**
     * The blocking call rethrows failures as RuntimeException and wraps checked errors in one, so
     * the cause is unwrapped. ValidationException and TooManyRequestsException are returned as
     * they are. A successful login fails the test.
     */
    private Throwable loginError(String email, String password) {
        try {
            interactor.logIn(email, password).toBlocking().single();
        } catch (RuntimeException e) {
            return e.getCause() != null && !(e instanceof ValidationException) && !(e instanceof TooManyRequestsException) ? e.getCause() : e;
        }
        throw new AssertionError("login passed");
    }

    @Test
    public void loginKeepsSessionFetchesProfileWithSessionHeadersAndLogoutClearsIt() {
        int before = server.received.size();
        // The trimmed address still ends in ".con", and the request carries it corrected to
        // ".com".
        interactor.logIn(" ana@example.con".trim(), "secret123").toBlocking().single();

        assertTrue(session.isLogged());
        assertEquals("1001", session.getUserId());
        // The saved token must be one UserStub.sessions maps to user 1001.
        assertEquals("1001", session.getToken().isEmpty() ? "" : UserStub.sessions.get(session.getToken()));
        User user = User.getUser(RuntimeEnvironment.getApplication());
        assertEquals("Ana", user.getName());
        assertEquals("600111222", user.getPhone());

        // Only the requests made by this login are looked at: the login first, then the profile
        // fetch.
        List<StubServer.Request> sent = server.received.subList(before, server.received.size());
        StubServer.Request login = sent.get(0);
        assertEquals("/v1/login", login.path);
        assertEquals("ana@example.com", login.json().getAsJsonObject().get("email").getAsString());
        assertTrue(login.header("Device-Id") != null && "PL002".equals(login.header("User-Agent")));
        StubServer.Request profile = sent.get(1);
        assertEquals("/users/1001", profile.path);
        // The profile request authenticates with "Token", the session token, "::" and the action
        // token UserStub issued for that session.
        assertEquals("Token " + session.getToken() + "::" + UserStub.actionTokens.get(session.getToken()), profile.header("Authorization"));

        String token = session.getToken();
        // Logout ends the session on the server as well, and it empties the locally kept profile.
        interactor.logOut().await();
        assertFalse(session.isLogged());
        assertFalse(UserStub.sessions.containsKey(token));
        assertEquals("", user.getName());
    }

    @Test
    public void loginErrorsMapToFieldsAndTooManyRequests() {
        // A wrong password comes back as a field error keyed "password".
        Throwable wrong = loginError("ana@example.com", "nope");
        assertTrue(((ValidationException) wrong).getErrors().containsKey("password"));
        assertFalse(session.isLogged());

        // One failure has already happened, so the loop brings the total to MAX_FAILED_LOGINS.
        // After that even the right password is blocked, with 2 minutes to wait.
        for (int i = 1; i < UserStub.MAX_FAILED_LOGINS; i++) loginError("ana@example.com", "nope");
        TooManyRequestsException blocked = (TooManyRequestsException) loginError("ana@example.com", "secret123");
        assertEquals(Integer.valueOf(2), blocked.getRemainingMinutes());
    }

    @Test
    public void emailIsCheckedBeforeAnyRequest() {
        int before = server.received.size();
        // A malformed address and a "+" alias are both rejected before anything is sent, so the
        // request count stays the same.
        assertTrue(loginError("ana.example.com", "secret123") instanceof InvalidEmailException);
        assertTrue(loginError("ana+shop@example.com", "secret123") instanceof InvalidAliasEmailException);
        assertEquals(before, server.received.size());
        assertEquals("ana@gmail.com", interactor.checkValidEmail("ana@gmial.con").toBlocking().single());
    }

    @Test
    public void rejectedSessionIsClearedOn401() {
        interactor.logIn("ana@example.com", "secret123").toBlocking().single();
        // Dropping every server session makes the next authenticated call come back 401.
        UserStub.sessions.clear();
        try {
            interactor.changeUserPassword("secret123", "another1", "another1").toBlocking().single();
            throw new AssertionError("password changed without a session");
        } catch (LoginException expected) {
            assertFalse(session.isLogged());
        }
    }

    @Test
    public void registrationSendsNameAndPasswordInTheirPlaces() {
        // The arguments are name, email, password and a true flag. The stored account has each
        // value under its own key.
        interactor.register("Marta", "marta@example.com", "martapass", true).toBlocking().single();

        assertTrue(session.isLogged());
        com.google.gson.JsonObject account = UserStub.accounts.get(session.getUserId());
        assertEquals("Marta", account.get("name").getAsString());
        assertEquals("martapass", account.get("password").getAsString());
        assertEquals("Marta", User.getUser(RuntimeEnvironment.getApplication()).getName());
    }

    @Test
    public void facebookSignUpAsksForConditionsThenSignsIn() {
        try {
            // A new Facebook id with no conditions answer fails with
            // NewUserMustAcceptGeneralConditions as the cause.
            interactor.loginOrRegisterFacebook(null, "FB-77", null).toBlocking().single();
            throw new AssertionError("new Facebook user signed up without the conditions");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof com.oblera.domain.session.repository.sources.networkAPI.SessionDataSourceApi.FacebookError.NewUserMustAcceptGeneralConditions);
        }
        android.net.Uri photo = android.net.Uri.parse("https://graph.example/fb-77.jpg");
        // Accepting the conditions signs the user up, with second true. A later sign-in with the
        // same id gives second false.
        assertTrue(interactor.loginOrRegisterFacebook(true, "FB-77", photo).toBlocking().single().second);
        assertTrue(session.isLogged());
        assertEquals(photo.toString(), User.getUser(RuntimeEnvironment.getApplication()).getProfilePictureUrl());
        session.clear();
        assertFalse(interactor.loginOrRegisterFacebook(null, "FB-77", photo).toBlocking().single().second);
    }

    @Test
    public void termsAreRecheckedAfterSevenDays() {
        // This account starts with the general conditions not accepted.
        interactor.logIn("luis@example.com", "luispass").toBlocking().single();
        UserModule module = new UserModule();
        UserModuleConfig config = new UserModuleConfig(Constants.apiGatewayUrl, Constants.apiUrl, Constants.userApiUrl);
        com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache cache = module.provideTermsAndConditionsCache(RuntimeEnvironment.getApplication());
        cache.clear();
        // The agent is wired by hand from UserModule's providers. It shares one cache with the
        // helper, so what the agent saves is what the helper reads.
        com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsAgent agent = new com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsAgent(
                module.provideTermsAndConditionsApi(module.provideRestBuilder(config, new okhttp3.OkHttpClient(), new DeviceInterceptor(session))),
                User.getUser(RuntimeEnvironment.getApplication()), session, cache);
        com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsHelper helper = new com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsHelper(cache);

        assertTrue(helper.needsAcceptance());
        assertFalse(agent.getAcceptTermsAndConditions().blockingGet());
        agent.setAcceptTermsAndConditions(true).blockingAwait();
        assertTrue(UserStub.accounts.get("1002").get("general_conditions").getAsBoolean());
        assertFalse(helper.needsAcceptance());

        // Backdating the saved time by 8 days puts it past the seven-day window, so acceptance is
        // needed again.
        cache.getSharedPreferences().edit().putLong("TermsAndConditionsAcceptedSaveTime", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        assertTrue(helper.needsAcceptance());
        // skipNextCheck holds for a single check only: the next call returns false and the one
        // after returns true.
        helper.skipNextCheck();
        assertFalse(helper.needsAcceptance());
        assertTrue(helper.needsAcceptance());
    }
}
