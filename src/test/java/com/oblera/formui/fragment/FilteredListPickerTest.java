/*
 * Drives a picker field end to end. A bare fragment is attached to a host activity so
 * DefaultOpenActivitiesManager has something to launch from, and the recorded start intent is
 * replayed into a real FilteredListActivity. The filter box is then typed into and submitted
 * through a simulated keyboard connection, and the list's result is read back. The computation
 * scheduler is swapped for a trampoline during the test, and tearDown puts RxJava's defaults back.
 */
package com.oblera.formui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formui.R;
import com.oblera.formui.view.extras.filteredlist.FilteredListActivity;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A picker field opens the filtered list; typing narrows it, accent-blind, and the keyboard's Done
 * returns the one item left with the field's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilteredListPickerTest {

    @After
    public void tearDown() {
        // Removes the scheduler handler the test installed; without this, later tests in the same
        // process would keep running computation work synchronously.
        RxJavaPlugins.reset();
    }

    @Test
    public void pickerFieldOpensTheFilteredListAndGetsTheItemLeft() {
        // The trampoline runs the filtering on the calling thread, so idling the main looper is
        // enough for the narrowed list to be ready before the action key is pressed.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it is already added when the manager
        // starts an activity from it.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "form").commitNow();
        // Of the three items only "Café y té" matches "cafe" once accents are ignored, so the
        // single item left is id "1"; "Coches" and "Casas" drop out.
        PickerField field = new PickerField("category", "FILTER", "Categoría", "", "",
                Arrays.asList(new DataItem("1", "Café y té"), new DataItem("2", "Coches"), new DataItem("3", "Casas")),
                Collections.emptyList(), null, false, false, false);

        new DefaultOpenActivitiesManager().onOpenActivity(fragment, field);
        // Robolectric records activities started for result instead of launching them; the
        // recorded intent carries the field's data into the list built next.
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(FilteredListActivity.class.getName(), opened.getComponent().getClassName());

        FilteredListActivity list = Robolectric.buildActivity(FilteredListActivity.class, opened).setup().get();
        EditText filter = list.findViewById(R.id.filter_text);
        filter.setText("cafe");
        // Runs queued main-thread work, such as posting the filtered items to the list.
        shadowOf(Looper.getMainLooper()).idle();
        // The keyboard shows the box's action key (a box of many lines gets a new-line key instead).
        EditorInfo keyboard = new EditorInfo();
        // onCreateInputConnection fills keyboard.imeOptions with what the box advertises to an
        // input method.
        android.view.inputmethod.InputConnection input = filter.onCreateInputConnection(keyboard);
        // Zero means the no-enter-action flag is absent, so the box really offers its action key.
        assertEquals(0, keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // Masking with IME_MASK_ACTION keeps only the action id the box declared, so the test
        // presses whatever action the layout set rather than a hard-coded one.
        input.performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);

        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("1", shadowOf(list).getResultIntent().getStringExtra(FilteredListActivity.SELECTED_DATA_ITEM_KEY));
        assertEquals("category", shadowOf(list).getResultIntent().getStringExtra(FilteredListActivity.FIELD_ID_KEY));
    }
}
