/*
 * Drives the search filters screen in Robolectric. MainActivity.openFilters starts
 * FiltersActivity, which each test builds from the started intent, fills in through its
 * RecyclerView of form fields, and submits. The intent it starts back to MainActivity is then
 * built into a fresh MainActivity, whose search is checked by the requests StubServer recorded or
 * by the ads list it shows. Every wait goes through until, which idles the main looper between
 * polls so posted answers get delivered. The last test binds a RangeSelectableFieldView on its own
 * and records, through a dynamic proxy of FieldActions, the values it sends.
 */
package com.pelvoria.segundamano.searches.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.RangeField;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.R;
import com.oblera.formui.view.range.RangeSelectableFieldView;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.stubs.StubServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The search filters from the ads list: the filters form loads from the stand-in, a chosen category
 * and order go back to MainActivity as its filtered search, and the ads list searches with them,
 * cheapest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class SearchFiltersJobTest {

    @Test
    public void filtersFormSearchesTheAdsList() throws Exception {
        // StubServer.start returns a handle whose received(host, path) lists the requests it saw,
        // each with its query map; the first and third tests check searches through it.
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted before MainActivity starts, so its startup has no
        // permission request to stop on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openFilters();
        // Robolectric does not launch started activities; the intent is read from the shadow and
        // built by hand below.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), opened.getComponent().getClassName());

        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, opened).setup().visible().get();
        RecyclerView fields = filters.findViewById(R.id.RecView);
        // The form has four fields. Waiting for four child views as well makes sure their view
        // holders exist, since findViewHolderForAdapterPosition returns null for a position with
        // no view yet.
        until(() -> fields.getAdapter().getItemCount() == 4 && fields.getChildCount() == 4);
        ((Spinner) fields.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.drop_down)).setSelection(2);
        ((android.widget.RadioGroup) fields.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.radio_button)).getChildAt(1).performClick();
        // Lets the spinner's selection and the radio click reach the form before it is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        filters.findViewById(R.id.actionButton).performClick();
        // isFinishing turns true once the action button has handed the search back and closed the
        // screen.
        until(filters::isFinishing);

        Intent home = shadowOf(filters).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity searched = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Checks the search that was actually sent rather than the screen: the chosen spinner item
        // and radio button must show up together in one /ads request, as category 2000 and order
        // price.
        until(() -> server.received("api-gateway.services.example", "/ads").stream()
                .anyMatch(search -> "2000".equals(search.query.get("category")) && "price".equals(search.query.get("order"))));
        // The cars come cheapest first.
        RecyclerView ads = searched.findViewById(com.pelvoria.segundamano.R.id.ads_gridview);
        // At least four ads are needed because four prices are compared below.
        until(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() >= 4);
        // A RecyclerView in a Robolectric test has no real window, so it is measured and laid out
        // by hand at 1080 by 1920 to create the view holders read below.
        ads.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        ads.layout(0, 0, 1080, 1920);
        int[] prices = new int[4];
        for (int i = 0; i < 4; i++) {
            android.widget.TextView price = ads.findViewHolderForAdapterPosition(i).itemView.findViewById(com.pelvoria.segundamano.R.id.ListadoPrecio);
            // Every non-digit is stripped, so a label such as "1.250 €" parses as 1250 whatever
            // currency sign or separators the text uses.
            prices[i] = Integer.parseInt(price.getText().toString().replaceAll("\\D", ""));
        }
        // Non-decreasing order, so ties pass: 300, 300, 450, 900 is accepted. On failure the
        // message shows the whole array.
        for (int i = 1; i < 4; i++) assertTrue(java.util.Arrays.toString(prices), prices[i - 1] <= prices[i]);
    }

    /** A category picked in the filters finds the listed ads of that category: the form's ids are the ads'. */
    @Test
    public void aCategoryPickedInTheFiltersFindsItsListedAds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openFilters();
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        RecyclerView fields = filters.findViewById(R.id.RecView);
        until(() -> fields.getAdapter() != null && fields.getAdapter().getItemCount() == 4 && fields.getChildCount() == 4);
        Spinner category = fields.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.drop_down);
        // Position 4 of the category spinner. The assertion below pins it to the label it must
        // show, so a reordered list fails here rather than at the ads count.
        category.setSelection(4);
        assertEquals("Electrónica", category.getSelectedItem().toString());
        filters.findViewById(R.id.actionButton).performClick();
        until(filters::isFinishing);

        MainActivity searched = Robolectric.buildActivity(MainActivity.class, shadowOf(filters).getNextStartedActivity()).setup().get();
        RecyclerView ads = searched.findViewById(com.pelvoria.segundamano.R.id.ads_gridview);
        // The eight electronics listed.
        until(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() == 8);
    }

    @Test
    public void aWordTypedInTheSearchBoxSearchesTheAdsList() throws Exception {
        StubServer server = StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openFilters();
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        RecyclerView fields = filters.findViewById(R.id.RecView);
        // Only the item count is awaited here, because this test types in the search box and does
        // not touch the field views.
        until(() -> fields.getAdapter() != null && fields.getAdapter().getItemCount() == 4);
        android.widget.EditText box = filters.findViewById(com.pelvoria.segundamano.R.id.filters_query);
        box.setText("bicicleta");
        // Sending IME_ACTION_SEARCH acts as the keyboard's search key; the screen finishes on it
        // without the action button being pressed.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        until(filters::isFinishing);

        // Only setup is needed: building MainActivity from the returned intent is what fires the
        // search.
        Robolectric.buildActivity(MainActivity.class, shadowOf(filters).getNextStartedActivity()).setup();
        // The typed word must reach /ads as the q parameter.
        until(() -> server.received("api-gateway.services.example", "/ads").stream()
                .anyMatch(search -> "bicicleta".equals(search.query.get("q"))));
    }

    /** A range whose stored ends are no longer among the items (the items were replaced) still opens its box. */
    @Test
    public void aRangeWithValuesNoLongerListedStillOpensAndTakesANewMinimum() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The view is built on a plain AppCompatActivity host, outside any form, so only its own
        // binding and dialog take part.
        RangeSelectableFieldView view = new RangeSelectableFieldView(host);
        // The stored value "100,500" has ends that are not among the two items 10 and 20, which is
        // the case under test.
        RangeField price = new RangeField("price", "SELECTABLE", "Precio", "", "100,500",
                Arrays.asList(new DataItem("10", "10 €"), new DataItem("20", "20 €")),
                Collections.emptyList(), null, false, false, false);
        List<String> sent = new ArrayList<>();
        // The proxy records the second argument of each setValueField call made for this field;
        // every other call is ignored and answered with null.
        view.bindField(price, (FieldActions) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FieldActions.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setValueField") && args[0] == price) sent.add((String) args[1]);
                    return null;
                }));

        // Clicking the from box opens an AlertDialog listing the items;
        // ShadowDialog.getLatestDialog returns it.
        view.findViewById(R.id.box_selectable_from).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks item 0, the 10 € entry.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first end is replaced. 10 joined with the kept 500 gives "10,500", and it must
        // be sent exactly once.
        assertEquals(List.of("10,500"), sent);
    }

    /**
     * Polls up to 1500 times with 20 ms sleeps, about 30 seconds, and idles the main looper each
     * round so posted callbacks run. It fails with a plain assertion if the condition never holds.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
