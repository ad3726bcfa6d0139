/*
 * Shows the search filters form and turns its submission into a search callback on the host
 * activity. onCreate obtains a presenter from FiltersObjectLocator and takes the activity as
 * OnSearchInteractionListener when it implements that interface. onViewCreated binds the presenter
 * to this view and then reports that the filters are ready. The next and previous buttons close
 * the keyboard and page the form; moving forward first copies the host's query into a "q" field.
 * Both listeners fall back to no-op objects on detach and on stop, so later callbacks go nowhere
 * instead of to a stale host.
 */
package com.pelvoria.segundamano.searches.views;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.Utilidades;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.presenters.FormBuilderPresenter;
import com.oblera.formui.base.adapter.FieldViewSelector;
import com.oblera.formui.base.fragment.OpenActivitiesManager;
import com.oblera.formui.fragment.DefaultOpenActivitiesManager;
import com.oblera.formui.fragment.FormBuilderFragment;
import com.oblera.formui.map.adapter.MapFieldViewSelector;
import com.oblera.formui.map.handler.MapFieldPickerHandler;
import com.schibstedspain.leku.LocationPicker;

import java.util.Map;

public class FiltersFragment extends FormBuilderFragment {

    private FormBuilderPresenter formPresenter;
    /**
     * No-op listeners are kept as fields so the live listeners can be reset to them instead of to
     * null.
     */
    private OnSearchInteractionListener.NullListener nullSearchListener = new OnSearchInteractionListener.NullListener();
    private OnSearchInteractionListener searchListener = nullSearchListener;
    private FiltersFormListener.NullFormListener nullFormListener = new FiltersFormListener.NullFormListener();
    private FiltersFormListener formListener = nullFormListener;

    public interface OnSearchInteractionListener {

        String getQuery();

        void onSearchSubmitted(VibboFilteredSearch filteredSearch);

        void onFiltersReady();

        class NullListener implements OnSearchInteractionListener {

            @Override
            public String getQuery() {
                return "";
            }

            @Override
            public void onSearchSubmitted(VibboFilteredSearch filteredSearch) {
            }

            @Override
            public void onFiltersReady() {
            }
        }
    }

    /**
     * Needs formPresenter, so it is only valid after onCreate. Copies the host's query into the
     * form's "q" field, or an empty string when the no-op listener is in place.
     */
    private void fillQueryField() {
        if (searchListener == null) {
            return;
        }
        if (formPresenter.getForm().getFieldsMap().containsKey("q")) {
            Field qField = formPresenter.getForm().getFieldsMap().get("q");
            formPresenter.setValueField(qField, searchListener.getQuery());
        }
    }

    private void trackScreen() {
        Xiti.trackSearchBox();
    }

    /**
     * Installs the tracker on the LocationPicker singleton, replacing any previous one, so each
     * location-picker event is reported to Xiti as the matching page visit. Events without a case
     * are ignored.
     */
    private void setUpLocationTracking() {
        LocationPicker.INSTANCE.setTracker(event -> {
            switch (event) {
                case ON_LOAD_LOCATION_PICKER:
                    Xiti.trackVisit("search::edit_location::edit::search_edit_location");
                    break;
                case ON_SEARCH_LOCATIONS:
                    Xiti.trackVisit("search::edit_location::search::search_edit_location_search");
                    break;
                case ON_LOCALIZED_ME:
                    Xiti.trackVisit("search::edit_location::localize_me::search_edit_location_localize");
                    break;
                case ON_LOCALIZED_BY_POI:
                    Xiti.trackVisit("search::edit_location::poi::search_edit_location_poi");
                    break;
                case RESULT_OK:
                    Xiti.trackVisit("search::edit_location::confirmation::search_edit_location_confirmation");
                    break;
                case CANCEL:
                    Xiti.trackVisit("search::edit_location::error::search_edit_location_cancel");
                    break;
            }
        });
    }

    /**
     * Performs the action button's steps without closing the keyboard: copy the query, then load
     * the next page.
     */
    public void applyAndLoadNextPage() {
        fillQueryField();
        formPresenter.loadNextFormPage();
    }

    @Override
    protected void initializeUI(View view) {
        super.initializeUI(view);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Hides the keyboard when a touch starts on the list; returning false lets the
                // event still reach the rows.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    Utilidades.KeyboardHide(recyclerView.getContext(), recyclerView.getWindowToken());
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                //Empty (aun así, hacía falta "meterlo")
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                //Empty (aun así, hacía falta "meterlo")
            }
        });
    }

    @Override
    protected void initializeUIActionButtons(View view) {
        super.initializeUIActionButtons(view);
        // Either button may be absent from the layout, hence the null checks. Only moving forward
        // refreshes the query field.
        if (actionButton != null) {
            actionButton.setOnClickListener(
                    view1 -> {
                        closeKeyboard();
                        fillQueryField();
                        formPresenter.loadNextFormPage();
                    }
            );
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(
                    view12 -> {
                        closeKeyboard();
                        formPresenter.loadPreviousFormPage();
                    }
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FiltersObjectLocator locator = FiltersObjectLocator.getInstance(this.getActivity().getApplicationContext());
        // The presenter is stored in two places: here, typed for this class's calls, and in the
        // base class's presenter field.
        formPresenter = locator.createPresenter();
        presenter = formPresenter;
        // Hosts that do not implement the interface leave the no-op listener in place, so a
        // submitted search is dropped.
        if (getActivity() instanceof OnSearchInteractionListener) {
            searchListener = (OnSearchInteractionListener) getActivity();
        }
        setUpLocationTracking();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Prevents callbacks into a detached activity. The listener is only taken again in
        // onCreate.
        searchListener = nullSearchListener;
    }

    @Override
    public void onFormLoaded() {
        super.onFormLoaded();
        formListener.onFormLoaded();
    }

    @Override
    public void onFormSubmited(Object o, Form form) {
        super.onFormSubmited(o, form);
        closeKeyboard();
        // Only results of type VibboFilteredSearch are forwarded to the host.
        if (o instanceof VibboFilteredSearch) {
            VibboFilteredSearch filteredSearch = (VibboFilteredSearch) o;
            searchListener.onSearchSubmitted(filteredSearch);
        }
    }

    @Override
    public void onLoadForm() {
        super.onLoadForm();
        formListener.onFormLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows each time the fragment resumes, then logs the search-box screen view.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        trackScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The form listener is dropped on stop, so the host must call setFormListener again to
        // keep receiving load callbacks after a restart.
        formListener = nullFormListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is bound before onFiltersReady, so a host reacting to that callback can already
        // drive the presenter.
        formPresenter.setView(this);
        searchListener.onFiltersReady();
    }

    @Override
    protected FieldViewSelector provideFieldViewSelector(Bundle savedInstanceState) {
        FieldViewSelector fieldViewSelector = super.provideFieldViewSelector(savedInstanceState);
        // Restores the map field views saved under "fieldViews" when the bundle has them;
        // otherwise it starts an empty map selector.
        if (savedInstanceState != null && savedInstanceState.containsKey("fieldViews")) {
            Map fieldViewsMap = (Map) savedInstanceState.getSerializable("fieldViews");
            fieldViewSelector.addFieldViewSelectorDelegate(new MapFieldViewSelector(fieldViewsMap));
        } else {
            fieldViewSelector.addFieldViewSelectorDelegate(new MapFieldViewSelector());
        }
        return fieldViewSelector;
    }

    @Override
    protected OpenActivitiesManager provideOpenActivitiesManager() {
        // Registers the map picker handler so map fields can open their picker screen.
        MapFieldPickerHandler mapFieldPickerHandler = new MapFieldPickerHandler();
        DefaultOpenActivitiesManager openActivitiesManager = new DefaultOpenActivitiesManager();
        openActivitiesManager.addPickerHandler(mapFieldPickerHandler);
        return openActivitiesManager;
    }

    public void setFormListener(FiltersFormListener formListener) {
        this.formListener = formListener;
    }
}
