/*
 * Builds the login, registration and change-password presenters on a UserInteractor taken from
 * AuthObjectLocator. Each presenter gets a view that is a dynamic proxy recording every call, and
 * the tests check which view methods were called and what UserStub's accounts now hold. setUp
 * swaps the Rx IO and main-thread schedulers for Schedulers.immediate, so each presenter call
 * finishes before it returns and the assertions can follow right after. tearDown puts the
 * schedulers back.
 */
package com.pelvoria.segundamano.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.user.changePassword.ChangePasswordPresenter;
import com.pelvoria.segundamano.user.changePassword.ChangePasswordViewInterface;
import com.pelvoria.segundamano.user.signInOrRegister.login.LogInPresenter;
import com.pelvoria.segundamano.user.signInOrRegister.login.LogInViewInterface;
import com.pelvoria.segundamano.user.signInOrRegister.register.RegisterPresenter;
import com.pelvoria.segundamano.user.signInOrRegister.register.RegisterViewInterface;
import com.pelvoria.stubs.StubServer;
import com.pelvoria.stubs.UserStub;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.UserInteractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The sign-in, registration and password screens' presenters, as their fragments build them, against the user API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInPresentersTest {

    /**
     * Names of the view methods called, in call order; each name is at the same index as its
     * arguments in args.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Argument arrays of the recorded calls, at the same index as their names in calls.
     */
    private final List<Object[]> args = new ArrayList<>();
    private UserInteractor interactor;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Restores UserStub's starting state, which also clears any failed-login count left by
        // another test.
        UserStub.reset();
        // A fixed ANDROID_ID, so anything read from it is the same in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // The plugin and AndroidSchedulers are reset before the hook is registered, because
        // AndroidSchedulers keeps the main-thread scheduler it first made and would otherwise
        // ignore the hook.
        RxAndroidPlugins.getInstance().reset();
        rx.android.schedulers.AndroidSchedulers.reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override public rx.Scheduler getMainThreadScheduler() { return Schedulers.immediate(); }
        });
        AuthObjectLocator locator = new AuthObjectLocator(RuntimeEnvironment.getApplication(), Constants.apiGatewayUrl);
        interactor = locator.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);
        // Clears any stored session so each test starts signed out.
        locator.getVibboAuthSession().clear();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        // The main-thread scheduler is kept once made: the next tests get the looper's again.
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName());
            args.add(a);
            return null;
        });
    }

    private Object[] argsOf(String call) {
        // Returns the arguments of the latest call with that name. lastIndexOf gives -1 for a call
        // never made, and get(-1) then throws.
        return args.get(calls.lastIndexOf(call));
    }

    @Test
    public void emailLoginRoutesEachOutcomeToTheScreen() throws Exception {
        LogInPresenter presenter = new LogInPresenter(interactor, null);
        presenter.setView(recorder(LogInViewInterface.class));

        // An address without @ is rejected as an invalid email.
        presenter.logIn("ana.example.com", "secret123");
        assertTrue(calls.contains("showInvalidEmailError"));
        presenter.logIn("ana@example.com", "nope");
        // A wrong password comes back as a map of field errors keyed by field name.
        assertTrue(((Map<?, ?>) argsOf("showValidationErrors")[0]).containsKey("password"));
        // Repeats the wrong password until UserStub.MAX_FAILED_LOGINS failures in total, counting
        // the one above. After that even the right password gets showTooManyRequests.
        for (int i = 1; i < UserStub.MAX_FAILED_LOGINS; i++) presenter.logIn("ana@example.com", "nope");
        presenter.logIn("ana@example.com", "secret123");
        assertEquals(2, argsOf("showTooManyRequests")[0]);
        assertTrue(calls.contains("hideLoading"));

        // Resetting UserStub lifts the block, so the same credentials now log in.
        UserStub.reset();
        presenter.logIn("ana@example.com", "secret123");
        assertTrue(calls.contains("onUserLoggedIn"));
        presenter.recoverPassword("ana@example.com");
        assertTrue(calls.contains("showPasswordRecoverySent"));
    }

    @Test
    public void registrationCreatesTheAccountOrShowsTheFieldErrors() {
        RegisterPresenter presenter = new RegisterPresenter(interactor, null);
        presenter.attachView(recorder(RegisterViewInterface.class));

        // An address that already has an account, with a three-letter password, gives field errors
        // instead of an account.
        presenter.register("Marta", "ana@example.com", "abc", true);
        assertTrue(calls.contains("onValidationErrors"));
        presenter.register("Marta", "marta@example.com", "martapass", true);
        assertTrue(calls.contains("onRegisterSuccess"));
        assertTrue(calls.contains("onRegisterFinished"));
        // The new account is found in UserStub by its email.
        assertTrue(UserStub.accounts.values().stream().anyMatch(a -> "marta@example.com".equals(a.get("email").getAsString())));
    }

    @Test
    public void changePasswordShowsTheWrongOldPasswordThenChangesIt() {
        // Logs in directly through the interactor and blocks until done, so the presenter finds a
        // session on attach and does not call loginRequired.
        interactor.logIn("ana@example.com", "secret123").toBlocking().single();
        // This presenter takes its scheduler as an argument; immediate keeps its calls synchronous
        // too.
        ChangePasswordPresenter presenter = new ChangePasswordPresenter(interactor, Schedulers.immediate());
        presenter.attach(recorder(ChangePasswordViewInterface.class));
        assertTrue(!calls.contains("loginRequired"));

        presenter.changePassword("wrong", "another1", "another1");
        assertTrue(calls.contains("showOldPasswordError"));
        presenter.changePassword("secret123", "another1", "another1");
        assertTrue(calls.contains("showPasswordChanged"));
        // Account 1001 is the one signed in above; its stored password must now be the new one.
        assertEquals("another1", UserStub.accounts.get("1001").get("password").getAsString());
    }
}
