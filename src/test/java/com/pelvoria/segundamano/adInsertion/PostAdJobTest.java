/*
 * Walks the ad posting flows from MainActivity. The fragmentTo extra picks the insertion screen,
 * which is then built from the Intent MainActivity starts. Form rows are reached by adapter
 * position in the form RecyclerView, and each picker is simulated by delivering its result back to
 * the screen. The misc flow covers errors on an empty submit, then category, text, photos and
 * place. It reads the created record from FormsStub.ADS and a gateway search, and feeds the result
 * back to MainActivity. loggedIn prepares the session, field scrolls a row into view before it is
 * read, and until polls while draining the main looper.
 */
package com.pelvoria.segundamano.adInsertion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formui.R;
import com.oblera.formui.view.extras.filteredlist.FilteredListActivity;
import com.oblera.ui.gallerypicker.GalleryPickerActivity;
import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.ads.BrowseJobsTest;
import com.pelvoria.segundamano.adInsertion.activity.MiscAdInsertionActivity;
import com.pelvoria.segundamano.adInsertion.activity.MotorAdInsertionActivity;
import com.pelvoria.segundamano.adInsertion.activity.RealestateAdInsertionActivity;
import com.pelvoria.segundamano.myads.SignedInFixture;
import com.pelvoria.segundamano.myads.views.MyAdsFragment;
import com.pelvoria.stubs.BrowseStub;
import com.pelvoria.stubs.DetailStub;
import com.pelvoria.stubs.FormsStub;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;
import com.schibstedspain.leku.LocationPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Posting an ad from the program's start: logged in with the terms accepted, MainActivity on the
 * misc insertion position starts the insertion screen; its form loads from the stand-in, refuses an
 * empty submit with the field errors, takes a category from the filtered list, typed text, two
 * photos from the gallery picker (one taken off again) and a place from the location picker, and
 * the ad is created under an id of its own; back in MainActivity the review dialog shows and the
 * profile tab lists the new ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class PostAdJobTest {

    @Test
    public void postsAMiscAdFromTheInsertionPosition() throws Exception {
        Application app = loggedIn();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 256L << 20 is 268435456 bytes.
        memory.threshold = 256L << 20; // a device's low-memory threshold (Robolectric gives 0)
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // fragmentTo 3 is the misc insertion position; MainActivity starts that screen for a
        // result during setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragmentTo", 3)).setup().get();
        Intent insertion = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MiscAdInsertionActivity.class.getName(), insertion.getComponent().getClassName());

        MiscAdInsertionActivity screen = Robolectric.buildActivity(MiscAdInsertionActivity.class, insertion)
                .setup().visible().get();
        RecyclerView fields = screen.findViewById(R.id.RecView);
        // Seven rows; those used below are category 0, title 1, body 2, price 3, photos 5 and
        // place 6.
        until(() -> fields.getAdapter().getItemCount() == 7 && fields.getChildCount() > 0);

        screen.findViewById(R.id.actionButton).performClick();
        // An empty submit must show the form's title message under row 1.
        until(() -> "Escribe un título".contentEquals(((TextView) field(fields, 1).findViewById(R.id.error)).getText()));

        // Tapping the category row starts FilteredListActivity for a result.
        field(fields, 0).findViewById(R.id.field_row).performClick();
        Intent listIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        FilteredListActivity list = Robolectric.buildActivity(FilteredListActivity.class, listIntent).setup().get();
        EditText filter = list.findViewById(R.id.filter_text);
        // This filter is expected to leave one item, which the done action then picks as the
        // list's result.
        filter.setText("electr");
        RecyclerView items = list.findViewById(R.id.filtered_list);
        until(() -> items.getAdapter().getItemCount() == 1);
        filter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Hands the list's result back to the insertion screen as if the list had returned.
        shadowOf(screen).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        ((EditText) field(fields, 1).findViewById(R.id.value)).setText("Bicicleta de paseo");
        ((EditText) field(fields, 2).findViewById(R.id.value)).setText("Poco uso");

        field(fields, 5).findViewById(R.id.add).performClick();
        Intent galleryIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(GalleryPickerActivity.class.getName(), galleryIntent.getComponent().getClassName());
        ArrayList<Uri> picked = new ArrayList<>();
        // Two small 40x30 JPEGs are written to the cache dir so that their file Uris point at real
        // images.
        for (String name : new String[] {"bici.jpg", "sillin.jpg"}) {
            File photo = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            }
            picked.add(Uri.fromFile(photo));
        }
        shadowOf(screen).receiveResult(galleryIntent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(GalleryPickerActivity.IMAGE_URIS, picked));
        RecyclerView photos = field(fields, 5).findViewById(R.id.images);
        // Waits for both thumbnails and for the first one's loading indicator to hide; its reload
        // control must stay hidden.
        until(() -> photos.getChildCount() == 2 && photos.getChildAt(0).findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, photos.getChildAt(0).findViewById(R.id.reload).getVisibility());
        // The second photo is taken off again with its own "Borrar".
        SignedInFixture.button(photos.getChildAt(1), "Borrar").performClick();
        // Removing the second photo leaves only the first.
        until(() -> photos.getChildCount() == 1);

        field(fields, 6).findViewById(R.id.field_row).performClick();
        Intent placeIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LocationPickerActivity.class.getName(), placeIntent.getComponent().getClassName());
        // A simulated location-picker result: coordinates plus an address text, which the place
        // row is expected to show.
        shadowOf(screen).receiveResult(placeIntent, Activity.RESULT_OK, new Intent()
                .putExtra("latitude", 40.41).putExtra("longitude", -3.70).putExtra(LocationPickerActivity.LOCATION_ADDRESS, "Madrid"));
        until(() -> "Madrid".contentEquals(((TextView) field(fields, 6).findViewById(R.id.value_text)).getText()));

        // The count before the submit is taken so the new record is found at index before; the ids
        // DetailStub holds are copied so the new id can be checked as unused.
        int before = FormsStub.ADS.size();
        java.util.Set<String> held = new java.util.HashSet<>(DetailStub.ads.keySet());
        screen.findViewById(R.id.actionButton).performClick();
        until(screen::isFinishing);
        Map<String, String> ad = FormsStub.ADS.get(before);
        assertEquals("Bicicleta de paseo", ad.get("title"));
        assertFalse("a new ad takes an id no ad holds", held.contains(ad.get("id")));
        assertEquals("6000", ad.get("category"));
        // The picked local files are expected to reach the record as https URLs, not as file Uris.
        assertTrue(ad.get("images").startsWith("https://"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A search on both text and category must return the ad with category 6000 named
        // "Electrónica".
        String page = new OkHttpClient().newCall(new Request.Builder()
                .url("https://" + BrowseStub.GATEWAY_HOST + "/ads?q=paseo&category=6000").build()).execute().body().string();
        assertTrue(page.contains("\"subject\":\"Bicicleta de paseo\""));
        assertTrue(page, page.contains("\"category\":{\"id\":6000,\"name\":\"Electrónica\"}"));

        shadowOf(main).receiveResult(insertion, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getFragmentManager().findFragmentByTag("ReviewingAdDialogFragment"));
        // The profile tab that the result opens lists it after Ana's three ads.
        RecyclerView mine = ((MyAdsFragment) main.getSupportFragmentManager().findFragmentByTag("MyAdsFragment"))
                .getView().findViewById(com.pelvoria.segundamano.R.id.list);
        // After the new ad the profile list is expected to hold four items.
        until(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 4);
        // The list scrolls first and is then laid out, so that a view holder exists at position 3.
        mine.scrollToPosition(3);
        SignedInFixture.layout(main);
        assertTrue(SignedInFixture.texts(mine.findViewHolderForAdapterPosition(3).itemView).contains("Bicicleta de paseo"));
        // Closed, the dialog opens the profile; the new ad counted down to the rate prompt, which
        // leaving the app now opens.
        ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("ReviewingAdDialogFragment")).getDialog()
                .findViewById(com.pelvoria.segundamano.R.id.closeButton).performClick();
        BrowseJobsTest.main(BrowseJobsTest.started(MainActivity.class)).onBackPressed();
        BrowseJobsTest.started(com.pelvoria.segundamano.rate.activities.RateMyAppActivity.class);
    }

    /**
     * The motor and real estate positions open their screens, whose forms show every field type
     * they hold; the motor form's year is picked with its stepper.
     */
    @Test
    public void motorAndRealestatePositionsLoadTheirForms() throws Exception {
        Application app = loggedIn();
        // Parallel arrays: position 5 opens the motor screen with 10 rows, and position 4 opens
        // real estate with 9.
        int[] positions = { 5, 4 };
        int[] sizes = { 10, 9 };
        List<Class<? extends Activity>> screens = List.of(MotorAdInsertionActivity.class, RealestateAdInsertionActivity.class);
        for (int i = 0; i < 2; i++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtra("fragmentTo", positions[i])).setup().get();
            Intent insertion = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(screens.get(i).getName(), insertion.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens.get(i), insertion).setup().visible().get();
            RecyclerView fields = screen.findViewById(R.id.RecView);
            int size = sizes[i];
            until(() -> fields.getAdapter().getItemCount() == size);
            // field scrolls to each row and reads its holder, so any row that cannot be bound
            // makes the test throw.
            for (int f = 0; f < size; f++) {
                assertNotNull(field(fields, f));
            }
            // Only the motor form (index 0) has the year stepper at row 6.
            if (i == 0) {
                // The year's stepper shows its label and its arrows; the next one steps to the first year.
                View year = field(fields, 6);
                assertEquals("Año", ((TextView) year.findViewById(R.id.label_text)).getText().toString());
                assertNotNull(((android.widget.ImageView) year.findViewById(R.id.next_element)).getDrawable());
                year.findViewById(R.id.next_element).performClick();
                // One press on next is expected to step to "2015", the first year.
                until(() -> "2015".contentEquals(((TextView) field(fields, 6).findViewById(R.id.value_text)).getText()));
            }
        }
    }

    /** The description's keyboard starts sentences in capitals, and a digit typed over the selected price replaces it. */
    @Test
    public void descriptionKeyboardCapitalisesAndADigitTypedOverThePriceReplacesIt() throws Exception {
        Application app = loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragmentTo", 3)).setup().get();
        MiscAdInsertionActivity screen = Robolectric.buildActivity(MiscAdInsertionActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().visible().get();
        RecyclerView fields = screen.findViewById(R.id.RecView);
        until(() -> fields.getAdapter().getItemCount() == 7 && fields.getChildCount() > 0);

        EditText body = field(fields, 2).findViewById(R.id.value);
        // The three flags are combined with bitwise OR, and equality requires exactly these three
        // and no others.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                body.getInputType());
        EditText price = field(fields, 3).findViewById(R.id.value);
        price.setText("123456789");
        // Replacing the whole range mimics typing over a selection; only "5" may remain, so
        // nothing in the field may keep the old digits.
        price.getText().replace(0, price.length(), "5");
        assertEquals("5", price.getText().toString());
    }

    /**
     * The shared preparation for the tests: it signs in, marks the terms accepted in
     * TermsAndConditionsCache and grants fine location permission.
     */
    private static Application loggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        new AuthObjectLocator(app, Constants.apiGatewayUrl)
                .getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();
        TermsAndConditionsCache.get(app).setAcceptTermsAndConditions(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return app;
    }

    /**
     * Scrolls the row into view and idles so the RecyclerView binds it;
     * findViewHolderForAdapterPosition returns null for an unbound row, and reading itemView would
     * then throw.
     */
    private static View field(RecyclerView fields, int position) {
        fields.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return fields.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Polls at most 1500 times at 20 ms, about 30 seconds in all, idling the main looper after
     * each sleep; it fails on the final assertion if the condition never held.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
