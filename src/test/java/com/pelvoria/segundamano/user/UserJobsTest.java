package com.pelvoria.segundamano.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.stubs.StubServer;
import com.pelvoria.stubs.UserStub;
import com.renvivan.vibbo.user.auth.VibboAuthSession;
import com.roughike.bottombar.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** The account jobs as the program reaches them from MainActivity, against the user API and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class UserJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        UserStub.reset();
        VibboAuthSession.getVibboAuthSession(RuntimeEnvironment.getApplication()).clear();
    }

    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("condition not reached");
    }

    static void type(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void profileTabAsksForLoginAndEmailLoginReturnsToIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.tab_profile);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(406, login.requestCode);

        SignInRegisterActivity signIn = Robolectric.buildActivity(SignInRegisterActivity.class, login.intent).setup().get();
        signIn.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(signIn, R.id.login_email_parent, "ana@example.com");
        type(signIn, R.id.login_password, "secret123");
        signIn.findViewById(R.id.login_button).performClick();
        await(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertTrue(VibboAuthSession.getVibboAuthSession(signIn).isLogged());

        controller.pause();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        controller.resume();
        ShadowActivity.IntentForResult terms = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(406, terms.requestCode);
    }

    /** The sign-in hub as MainActivity starts it before a protected action. */
    private SignInRegisterActivity signInFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.tab_msg);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SignInRegisterActivity.class, login).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationWalksItsFourStepsAndSignsIn() {
        SignInRegisterActivity signIn = signInFromMain();
        click(signIn, R.id.register_button);
        type(signIn, R.id.register_name, "Marta");
        click(signIn, R.id.register_next);
        type(signIn, R.id.register_email_parent, "marta@example.com");
        click(signIn, R.id.register_next);
        await(() -> signIn.findViewById(R.id.register_password).getVisibility() == android.view.View.VISIBLE);
        type(signIn, R.id.register_password, "martapass");
        click(signIn, R.id.register_next);
        click(signIn, R.id.terms_and_conditions_checkbox);
        click(signIn, R.id.register_done);
        await(signIn::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        String id = VibboAuthSession.getVibboAuthSession(signIn).getUserId();
        assertEquals("marta@example.com", UserStub.accounts.get(id).get("email").getAsString());
        assertEquals("Marta", UserStub.accounts.get(id).get("name").getAsString());
    }

    @Test
    public void facebookSignUpAsksForTheConditionsAndStoresTheSession() throws Exception {
        SignInRegisterActivity signIn = signInFromMain();
        click(signIn, R.id.facebook_login_button);
        // The SDK's own login activity answers with a token.
        ShadowActivity.IntentForResult facebook = shadowOf(signIn).getNextStartedActivityForResult();
        Object request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        com.facebook.AccessToken token = new com.facebook.AccessToken("FB-88", com.facebook.FacebookSdk.getApplicationId(), "88",
                java.util.Arrays.asList("public_profile", "email"), null, null, null, null, null, null);
        java.lang.reflect.Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), com.facebook.AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(signIn).receiveResult(facebook.intent, Activity.RESULT_OK, data);
        await(() -> signIn.findViewById(R.id.facebook_create_account_button) != null
                && signIn.findViewById(R.id.facebook_create_account_button).isShown());

        click(signIn, R.id.terms_and_conditions_checkbox);
        click(signIn, R.id.facebook_create_account_button);
        await(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("FB-88", UserStub.accounts.get(VibboAuthSession.getVibboAuthSession(signIn).getUserId()).get("facebook").getAsString());
    }
}
