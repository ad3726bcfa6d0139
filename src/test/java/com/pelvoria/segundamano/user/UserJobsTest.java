/*
 * Walks the account flows end to end in Robolectric: MainActivity's bottom bar, the sign-in hub,
 * registration, Facebook sign-up, the account, privacy and notification settings, password change,
 * the terms gate, the public user gallery and the profile photo upload. Each screen is built by
 * hand from the intent its predecessor started, and results are handed back with receiveResult.
 * Tests check what was saved by reading UserStub's accounts, and await polls with the main looper
 * idled. settle drains late answers after each test, and signedIn logs in through
 * AuthObjectLocator before any screen opens.
 */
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

import org.junit.After;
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
        // The stored session is cleared so a login left by an earlier test does not skip the
        // sign-in screens.
        VibboAuthSession.getVibboAuthSession(RuntimeEnvironment.getApplication()).clear();
    }

    @After
    public void settle() throws InterruptedException {
        // Answers still on their way post to the main thread: let them land in this test, not in the next one's start.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms, about a second in all.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Up to 1500 polls 20 ms apart, about 30 seconds. The looper is idled before each check, so
     * the first check already sees posted work. An interrupt becomes an AssertionError because
     * callers are not declared to throw.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * The ids name TextInputLayouts, and the text goes into the EditText each one wraps.
     */
    static void type(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void profileTabAsksForLoginAndEmailLoginReturnsToIt() {
        // The controller is kept so the activity can be paused and resumed around the result
        // below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.tab_profile);
        // Selecting the profile tab while signed out starts the sign-in hub for a result with
        // request code 406.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(406, login.requestCode);

        SignInRegisterActivity signIn = Robolectric.buildActivity(SignInRegisterActivity.class, login.intent).setup().get();
        // The first click on login_button opens the login form; the later clicks, after typing,
        // submit it.
        signIn.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(signIn, R.id.login_email_parent, "ana@example.com");
        // A wrong password goes first, to see the server's field error.
        type(signIn, R.id.login_password, "secret12");
        signIn.findViewById(R.id.login_button).performClick();
        // The server's field error reads as a message under the password.
        await(() -> "La contraseña no es correcta".equals(String.valueOf(((TextInputLayout) signIn.findViewById(R.id.login_password)).getError())));
        type(signIn, R.id.login_password, "secret123");
        signIn.findViewById(R.id.login_button).performClick();
        await(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertTrue(VibboAuthSession.getVibboAuthSession(signIn).isLogged());

        // The result is delivered between pause and resume, the order in which Android delivers an
        // activity result.
        controller.pause();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        controller.resume();
        // The follow-up request, which the test names terms, reuses request code 406.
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

    /**
     * Idles the looper after the click, so whatever the click posted runs before the next step.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordRecoveryForAnUnknownAddressSaysTheAddressIsNotValid() {
        SignInRegisterActivity signIn = signInFromMain();
        click(signIn, R.id.login_button);
        type(signIn, R.id.login_email_parent, "nadie@example.com");
        // remember_pass asks for password recovery for the typed address; an unknown address comes
        // back as an error on the email field.
        click(signIn, R.id.remember_pass);
        TextInputLayout email = signIn.findViewById(R.id.login_email_parent);
        await(() -> email.getError() != null);
        assertEquals(signIn.getString(R.string.login_email_not_valid_error), email.getError().toString());
    }

    @Test
    public void registrationWalksItsFourStepsAndSignsIn() {
        SignInRegisterActivity signIn = signInFromMain();
        // The steps are name, email and password, each advanced with register_next, then the
        // terms, submitted with register_done.
        click(signIn, R.id.register_button);
        type(signIn, R.id.register_name, "Marta");
        click(signIn, R.id.register_next);
        type(signIn, R.id.register_email_parent, "marta@example.com");
        click(signIn, R.id.register_next);
        // The password field only shows after a wait, so its visibility is awaited before typing.
        await(() -> signIn.findViewById(R.id.register_password).getVisibility() == android.view.View.VISIBLE);
        type(signIn, R.id.register_password, "martapass");
        click(signIn, R.id.register_next);
        click(signIn, R.id.terms_and_conditions_checkbox);
        click(signIn, R.id.register_done);
        await(signIn::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // The user id stored in the session is the key of the new account in UserStub.accounts.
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
        // The Facebook SDK's login request travels in the started intent's bundle and is needed to
        // build a matching result.
        Object request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token with value FB-88 for user 88, granting public_profile and email.
        com.facebook.AccessToken token = new com.facebook.AccessToken("FB-88", com.facebook.FacebookSdk.getApplicationId(), "88",
                java.util.Arrays.asList("public_profile", "email"), null, null, null, null, null, null);
        // LoginClient.Result.createTokenResult is not public, so it is reached by reflection and
        // made accessible.
        java.lang.reflect.Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), com.facebook.AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, request, token));
        // The result is delivered as the answer of the SDK's login activity, so the sign-in screen
        // handles it like a real login.
        shadowOf(signIn).receiveResult(facebook.intent, Activity.RESULT_OK, data);
        // The account creation button may not be inflated yet, hence the null check before
        // isShown.
        await(() -> signIn.findViewById(R.id.facebook_create_account_button) != null
                && signIn.findViewById(R.id.facebook_create_account_button).isShown());

        // The conditions are accepted before the account is created.
        click(signIn, R.id.terms_and_conditions_checkbox);
        click(signIn, R.id.facebook_create_account_button);
        await(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // The new account must hold the Facebook token that came in.
        assertEquals("FB-88", UserStub.accounts.get(VibboAuthSession.getVibboAuthSession(signIn).getUserId()).get("facebook").getAsString());
    }

    @Test
    public void firstStageClosingTurnsFacebookAndRegistrationIntoNotices() throws Exception {
        // The finally block calls remoteFlagsOn again even when an assertion fails, so later tests
        // do not run with this flag still on.
        try {
            // With is_first_stage_closing on, Facebook login shows a notice, which is closed next,
            // and the register button starts an outside page instead of the form.
            com.pelvoria.segundamano.ads.BrowseJobsTest.remoteFlagsOn("is_first_stage_closing");
            SignInRegisterActivity signIn = signInFromMain();
            click(signIn, R.id.facebook_login_button);
            com.pelvoria.segundamano.ads.BrowseJobsTest.closeNotice();
            click(signIn, R.id.register_button);
            assertEquals("https://news.example/", shadowOf(signIn).getNextStartedActivity().getDataString());
        } finally {
            com.pelvoria.segundamano.ads.BrowseJobsTest.remoteFlagsOn();
        }
    }

    /** Signs in through the program's own session facade, with the terms already accepted. */
    private static void signedIn(String email, String password) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Logs in through the same AuthObjectLocator the program uses and blocks until done, so
        // the stored session is in place before any activity starts.
        new com.renvivan.vibbo.user.auth.AuthObjectLocator(app, com.pelvoria.segundamano.Constants.apiGatewayUrl)
                .getUserInteractor(com.pelvoria.segundamano.Constants.apiUrl + com.pelvoria.segundamano.Constants.pathPrefix,
                        com.pelvoria.segundamano.Constants.userApiUrl)
                .logIn(email, password).toBlocking().single();
        // Marks the terms as accepted in the local cache, so the test does not stop at the terms
        // gate.
        com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache.get(app).setAcceptTermsAndConditions(true);
    }

    /** The account settings as the profile header's edit button opens them. */
    private static Activity settingsFromProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.tab_profile);
        // The edit action only appears after a wait, so its presence is awaited before the click.
        await(() -> main.findViewById(R.id.action_edit) != null);
        main.findViewById(R.id.action_edit).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(com.pelvoria.segundamano.user.accountManagement.AccountManagementActivity.class.getName(), settings.getComponent().getClassName());
        Activity account = Robolectric.buildActivity(com.pelvoria.segundamano.user.accountManagement.AccountManagementActivity.class, settings).setup().visible().get();
        // The screen counts as ready once the stored name shows, which also proves the profile was
        // fetched.
        await(() -> "Ana".equals(((TextView) account.findViewById(R.id.user_settings_name)).getText().toString()));
        return account;
    }

    /**
     * Builds whatever activity class the last started intent names, so a test can move to the next
     * screen without naming it.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // visible attaches the views to a window, so clicks and isShown behave as on a device.
            return Robolectric.buildActivity(type, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void accountSettingsSaveNameAndPhoneThenLogOut() throws Exception {
        signedIn("ana@example.com", "secret123");
        Activity account = settingsFromProfile();
        ((TextView) account.findViewById(R.id.user_settings_name)).setText("Ana María");
        ((TextView) account.findViewById(R.id.user_settings_phone)).setText("600 99.88,77");
        // Saves through the options menu. The phone typed with spaces, a dot and a comma is stored
        // as digits only, so "600 99.88,77" becomes 600998877.
        shadowOf(account).clickMenuItem(R.id.action_save);
        await(() -> "Ana María".equals(UserStub.accounts.get("1001").get("name").getAsString()));
        assertEquals("600998877", UserStub.accounts.get("1001").get("phone").getAsString());

        // Logging out asks for confirmation; the positive button of that dialog confirms it.
        click(account, R.id.user_settings_logout);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !VibboAuthSession.getVibboAuthSession(account).isLogged() && account.isFinishing());
        // The server's sessions are gone as well as the local one.
        assertTrue(UserStub.sessions.isEmpty());
        // The settings close and the program goes back to the ads list.
        Intent main = shadowOf(account).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A missing extra reads as the default 0 and fails this check.
        assertEquals(1, main.getIntExtra("fragmentTo", 0));
    }

    @Test
    public void privacySettingsLogOutEndsTheSessionAndClosesThem() {
        signedIn("ana@example.com", "secret123");
        Activity privacy = privacyFromSettings();
        click(privacy, R.id.privacy_settings_logout_button);
        await(() -> !VibboAuthSession.getVibboAuthSession(privacy).isLogged() && privacy.isFinishing());
        assertTrue(UserStub.sessions.isEmpty());
    }

    @Test
    public void changePasswordFromTheSettings() {
        signedIn("ana@example.com", "secret123");
        Activity account = settingsFromProfile();
        // This click starts the screen that next builds and the test then fills in as the password
        // change.
        click(account, R.id.user_settings_birthdate_label);
        Activity change = next(account);
        type(change, R.id.password, "secret123");
        type(change, R.id.new_password, "another1");
        type(change, R.id.new_password_confirm, "another1");
        // The change is sent from the options menu action.
        shadowOf(change).clickMenuItem(R.id.action_change_password);
        await(() -> "another1".equals(UserStub.accounts.get("1001").get("password").getAsString()));
    }

    @Test
    public void aPasswordChangeLeftRunningWhileTheUserIsAwayEndsAndClosesItsDialog() {
        signedIn("ana@example.com", "secret123");
        Activity account = settingsFromProfile();
        click(account, R.id.user_settings_birthdate_label);
        ActivityController<com.pelvoria.segundamano.user.changePassword.ChangePasswordActivity> controller = Robolectric.buildActivity(
                com.pelvoria.segundamano.user.changePassword.ChangePasswordActivity.class, shadowOf(account).getNextStartedActivity()).setup().visible();
        Activity change = controller.get();
        type(change, R.id.password, "secret123");
        type(change, R.id.new_password, "another1");
        type(change, R.id.new_password_confirm, "another1");
        shadowOf(change).clickMenuItem(R.id.action_change_password);
        // The dialog shown when the request starts is kept so the test can check later that it
        // closed.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Stopping while the request runs and then coming back is the case under test: the answer
        // must still land and the dialog must be closed.
        controller.pause().stop();
        controller.restart().resume();
        await(() -> "another1".equals(UserStub.accounts.get("1001").get("password").getAsString()) && !progress.isShowing());
    }

    @Test
    public void notificationConsentsAreLoadedAndSaved() {
        signedIn("ana@example.com", "secret123");
        Activity account = settingsFromProfile();
        click(account, R.id.user_settings_about);
        Activity notifications = next(account);
        // The content layout shows once the consents have loaded.
        await(() -> notifications.findViewById(R.id.settings_notifications_content_layout).isShown());
        // The loaded value is on, so toggling it must save accept_ad_stats as false.
        assertTrue(((android.widget.CompoundButton) notifications.findViewById(R.id.settings_notifications_statistics_switch)).isChecked());
        click(notifications, R.id.settings_notifications_statistics_switch);
        await(() -> !consents("1001").get("accept_ad_stats").getAsBoolean());
    }

    @Test
    public void privacySettingsSavePromotionsAndClaimTheDataExport() {
        signedIn("ana@example.com", "secret123");
        Activity privacy = privacyFromSettings();
        click(privacy, R.id.privacy_settings_promotions_switch);
        // Toggling the promotions switch saves accept_segmented_promotions as true.
        await(() -> consents("1001").get("accept_segmented_promotions").getAsBoolean());
        click(privacy, R.id.privacy_settings_delete_button);
        // Claiming the export marks the account with export_claimed.
        await(() -> UserStub.accounts.get("1001").has("export_claimed"));
        click(privacy, R.id.privacy_settings_deactivate_button);
        // Deactivating removes the account from UserStub and ends the local session.
        await(() -> !UserStub.accounts.containsKey("1001") && !VibboAuthSession.getVibboAuthSession(privacy).isLogged());
    }

    /** The privacy settings as the account settings open them. */
    private static Activity privacyFromSettings() {
        Activity account = settingsFromProfile();
        click(account, R.id.user_settings_phone_layout_error);
        Activity privacy = next(account);
        // The content shows once the privacy data has loaded.
        await(() -> privacy.findViewById(R.id.privacy_settings_content_layout).isShown());
        return privacy;
    }

    private static com.google.gson.JsonObject consents(String id) {
        // Consents are stored as a nested object inside the account's JSON.
        return UserStub.accounts.get(id).getAsJsonObject("consents");
    }

    @Test
    public void newTermsAreAcceptedBeforeTheProfile() {
        // A second account, 1002 below, is signed in and then has its terms cleared, so the
        // profile tab must go through the terms gate.
        signedIn("luis@example.com", "luispass");
        com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache.get(RuntimeEnvironment.getApplication()).clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.tab_profile);
        ShadowActivity.IntentForResult terms = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(406, terms.requestCode);
        Activity gate = Robolectric.buildActivity(com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsActivity.class, terms.intent).setup().get();
        await(() -> gate.findViewById(R.id.new_terms_and_conditions_layout).isShown());
        click(gate, R.id.new_terms_and_conditions_checkbox);
        click(gate, R.id.new_terms_and_conditions_accept_button);
        await(gate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        // Accepting stores general_conditions as true on that account.
        assertTrue(UserStub.accounts.get("1002").get("general_conditions").getAsBoolean());
    }

    @Test
    public void userGalleryShowsThePublicProfileFromTheGateway() {
        // As messaging's routing opens it: the user id alone.
        Intent intent = com.pelvoria.segundamano.userGallery.UserGalleryListActivity.createIntent(RuntimeEnvironment.getApplication(), "1001", null, null);
        // Only the user id is given, so the screen fetches the name and the ads itself.
        Activity gallery = Robolectric.buildActivity(com.pelvoria.segundamano.userGallery.UserGalleryListActivity.class, intent).setup().get();
        await(() -> "Ana".equals(((TextView) gallery.findViewById(R.id.userName)).getText().toString()));
        // It lists her two ads alone.
        androidx.recyclerview.widget.RecyclerView ads = gallery.findViewById(R.id.ads_gridview);
        await(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() == 2);

        // A link's pid must be all digits, else the screen closes.
        Activity link = Robolectric.buildActivity(com.pelvoria.segundamano.userGallery.UserGalleryListActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.marketplace.example/usuario?pid=12a"))).create().get();
        // Only create is run, because finishing is already decided there.
        assertTrue(link.isFinishing());
    }

    /** What the device gives: the permissions granted and an app that answers the action. */
    private static void deviceApp(String action, String type, String... permissions) throws Exception {
        // Grants the given permissions plus both location permissions. It then registers an
        // activity in another package whose filter matches the action, and the MIME type when one
        // is given, so the intent resolves to a handler.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The activity name is built from the action, so each action gets its own handler.
        android.content.ComponentName handler = new android.content.ComponentName("com.example.app", "com.example.app." + action);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** Taps the avatar, then the source button; answers the permission helper; returns the request to the picture app. */
    private static ShadowActivity.IntentForResult photoRequest(Activity account, int source, int requestCode) {
        click(account, R.id.drawer_avatar_change);
        click(account, source);
        ShadowActivity.IntentForResult request;
        // Takes started activities until one has the expected request code. Any DexterActivity met
        // on the way is built, so the permission request is answered from the granted permissions.
        while ((request = shadowOf(account).getNextStartedActivityForResult()).requestCode != requestCode) {
            if (com.karumi.dexter.DexterActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
                Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, request.intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return request;
    }

    private static void writeImage(java.io.OutputStream out) throws java.io.IOException {
        // try-with-resources closes the given stream, so the image is fully written before it is
        // read.
        try (java.io.OutputStream image = out) {
            // An 8 by 8 PNG, so the upload carries a real decodable image.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, image);
        }
    }

    @Test
    public void profilePhotoFromTheGalleryIsUploaded() throws Exception {
        deviceApp(Intent.ACTION_GET_CONTENT, "image/*", android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedIn("ana@example.com", "secret123");
        Activity account = settingsFromProfile();
        // The gallery pick is the request started with code 213.
        ShadowActivity.IntentForResult gallery = photoRequest(account, R.id.uploadPicFromGallery, 213);
        java.io.File image = new java.io.File(account.getCacheDir(), "picked.png");
        writeImage(new java.io.FileOutputStream(image));
        // The picked file's Uri is returned as the result data, as a gallery app would return it.
        shadowOf(account).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(image)));
        uploaded(account);
    }

    /** The picture is uploaded as it is from the edit dialog; the upload reached the server and its answer reached the app (the test ends with nothing in flight). */
    private static void uploaded(Activity account) {
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits until the server has stored a picture URL and the local user holds the same URL.
        await(() -> UserStub.accounts.get("1001").has("picture_url")
                && UserStub.accounts.get("1001").get("picture_url").getAsString().equals(com.renvivan.vibbo.user.auth.User.getUser(account).getProfilePictureUrl()));
    }

    @Test
    public void profilePhotoFromTheCameraIsUploaded() throws Exception {
        deviceApp(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null, android.Manifest.permission.CAMERA);
        signedIn("ana@example.com", "secret123");
        Activity account = settingsFromProfile();
        // The camera request is the one started with code 212.
        ShadowActivity.IntentForResult camera = photoRequest(account, R.id.uploadPicFromCamera, 212);
        // The camera app writes the picture where the intent says, and answers with no data.
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The image is written through the content resolver to the Uri in EXTRA_OUTPUT, as a
        // camera app would write it.
        writeImage(account.getContentResolver().openOutputStream(output));
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);
        uploaded(account);
    }
}
