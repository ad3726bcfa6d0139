/*
 * Runs the ad edit flow end to end. It signs in, creates an ad by posting straight to the
 * insertion endpoint, has MainActivity edit that ad and changes its title in the edition form. It
 * then checks the record in FormsStub.ADS and a gateway search. Finally it hands the edition
 * result back to MainActivity and checks the review dialog and what its close button starts. until
 * polls while draining the main looper, because loading and submitting are asynchronous.
 */
package com.pelvoria.segundamano.adEdition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formui.R;
import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.ads.BrowseJobsTest;
import com.pelvoria.stubs.FormsStub;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Editing an ad as MainActivity opens it (editAd, from my ads and the detail): the edition form
 * loads with the ad's values from the stand-in, a changed title is sent back and kept (a search finds
 * the ad by it), and back in MainActivity the review dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class EditAdJobTest {

    @Test
    public void editsAnAdFromMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in fills the VibboAuthSession that is read below; toBlocking().single() waits
        // for the login to finish.
        new AuthObjectLocator(app, Constants.apiGatewayUrl)
                .getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 256L << 20 is 256 MiB, 268435456 bytes.
        memory.threshold = 256L << 20; // a device's low-memory threshold (Robolectric gives 0)
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        VibboAuthSession session = VibboAuthSession.getVibboAuthSession(app);
        // The Authorization header is the Base64 of "session_token=…&action_token=…", built from
        // the session's two tokens.
        String authorization = java.util.Base64.getEncoder().encodeToString(
                ("session_token=" + session.getToken() + "&action_token=" + session.getActionToken()).getBytes());
        // The ad is created over HTTP rather than through the UI, so the edit starts from a known
        // title and body; the response is only closed.
        new OkHttpClient().newCall(new Request.Builder().url(Constants.adInsertionUrl + "/ads?form_id=vibbo-insert-misc")
                .header("Authorization", authorization).post(new FormBody.Builder().add("category", "5000")
                        .add("title", "Mesa de roble").add("body", "Maciza").add("location", "40.41,-3.7").build()).build()).execute().close();
        // The new ad is the last record. The test reads this same map after the edit, so the edit
        // is expected to update it in place.
        Map<String, String> ad = FormsStub.ADS.get(FormsStub.ADS.size() - 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.editAd(ad.get("id"));
        // editAd starts AdEditionActivity for a result; this Intent is kept so the result can be
        // delivered back later.
        Intent edition = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AdEditionActivity.class.getName(), edition.getComponent().getClassName());

        AdEditionActivity screen = Robolectric.buildActivity(AdEditionActivity.class, edition).setup().visible().get();
        RecyclerView fields = screen.findViewById(R.id.RecView);
        // More than two children means the title row at adapter position 1 is bound.
        until(() -> fields.getChildCount() > 2);
        EditText title = fields.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.value);
        assertEquals("Mesa de roble", title.getText().toString());

        title.setText("Mesa de roble maciza");
        screen.findViewById(R.id.actionButton).performClick();
        until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Mesa de roble maciza", ad.get("title"));
        // Only the title changed, so the body sent at creation must survive.
        assertEquals("Maciza", ad.get("body"));
        // The ad's one record changed: a fresh search finds it by its new title.
        String page = new OkHttpClient().newCall(new Request.Builder()
                .url(Constants.apiGatewayUrl + "/ads?q=roble%20maciza").build()).execute().body().string();
        assertTrue(page, page.contains("\"subject\":\"Mesa de roble maciza\""));

        // Delivers the recorded result to MainActivity as if the edition screen had returned.
        shadowOf(main).receiveResult(edition, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentByTag("ReviewingAdDialogFragment") != null);
        // Closed, the dialog opens the profile; the edit counted down to the rate prompt, which
        // leaving the app now opens.
        ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("ReviewingAdDialogFragment")).getDialog()
                .findViewById(com.pelvoria.segundamano.R.id.closeButton).performClick();
        BrowseJobsTest.main(BrowseJobsTest.started(MainActivity.class)).onBackPressed();
        BrowseJobsTest.started(com.pelvoria.segundamano.rate.activities.RateMyAppActivity.class);
    }

    /** Left with the review dialog showing and come back to, its close button still opens the profile. */
    @Test
    public void theReviewDialogStillClosesAfterTheAppIsLeftAndReturnedTo() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Calls onActivityResult directly with request code 3 and an adEdited extra, skipping the
        // edition screen.
        main.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("adEdited", new AdCreated()));
        shadowOf(Looper.getMainLooper()).idle();
        // A full background and foreground cycle; afterwards the dialog fragment must still be
        // attached and its close button must still work.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("ReviewingAdDialogFragment")).getDialog()
                .findViewById(com.pelvoria.segundamano.R.id.closeButton).performClick();
        // Closing is expected to start MainActivity with fragmentTo 10; 0 is the default when the
        // extra is absent.
        assertEquals(10, BrowseJobsTest.started(MainActivity.class).getIntExtra("fragmentTo", 0));
    }

    /**
     * Polls at most 1500 times at 20 ms, about 30 seconds in all; it sleeps before each idle and
     * fails on the final assertion if the condition never held.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
