/*
 * Shows a form field's options as a filterable RecyclerView list and hands the chosen option back
 * to the form. The fragment observes the field interface from onViewCreated until onDestroy.
 * update() runs on the UI thread and either rebuilds the list from a JSONArray payload or switches
 * between the list and three indefinite snackbars, based on the field's options and position.
 * setFieldInterface and setFormInterface must be called before the fragment is created, because
 * creation tracking, adapter building, item selection and the snackbar retry actions all read
 * them. Without a field interface, the host activity is told the form is ready instead.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldComboViewInterface;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.views.form.Adapters.ComboItem;
import com.pelvoria.segundamano.views.form.Adapters.SMCategoryListViewAdapter;
import com.pelvoria.segundamano.views.form.Adapters.SMComboListViewAdapter;
import com.pelvoria.segundamano.views.form.interfaces.ActivityFormInterface;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.crashlytics.android.Crashlytics;
import com.renvivan.segundamano.user.User;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class SMListViewController extends Fragment implements Observer {

  /**
   * Rebuilt on every updateItems call, and also used as the lock for filtering. When the field
   * value is "category", a SMCategoryListViewAdapter is used; otherwise a SMComboListViewAdapter.
   */
  SMComboListViewAdapter adapter;
  RecyclerView recyclerView;
  private SMFormInterface formInterface;
  private SMFieldComboViewInterface fieldInterface;

  private Snackbar infoSnackbar;
  private Snackbar errorSnackbar;
  private Snackbar warningSnackbar;

  /**
   * Search bar row, shown only for fields that allow multiple values.
   */
  private LinearLayout container;
  private EditText searchField;
  ImageView clearButton;

  public void setFormInterface(SMFormInterface interface1) {
    formInterface = interface1;
  }

  public void setFieldInterface(SMFieldComboViewInterface interface1) {
    fieldInterface = interface1;
  }

  /**
   * Tracking runs here, so fieldInterface must already be set. Otherwise the call throws inside
   * trackPtaForm and is only logged.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackPtaForm();
  }

  /**
   * Tracks only when the arguments carry isPtaForm set to true; isEditMode set to true selects the
   * edit variant. Any exception, such as a missing field interface or activity, is caught and sent
   * to Crashlytics, but only when the Fabric.j() check passes.
   */
  private void trackPtaForm() {
    try {
      if (getArguments() != null
          && getArguments().containsKey("isPtaForm")
          && getArguments().getBoolean("isPtaForm")) {
        if (getArguments().containsKey("isEditMode")
            && getArguments().getBoolean("isEditMode")) {
          Xiti.trackPtaEditField(fieldInterface.getValue(),
              User.getInstance(getActivity().getApplicationContext()).getUserId());
        } else {
          Xiti.trackPtaField(fieldInterface.getValue(),
              User.getInstance(getActivity().getApplicationContext()).getUserId());
        }
      }
    } catch (Exception e) {
      if (Fabric.j()) {
        Crashlytics.logException(e);
      }
    }
  }

  @Override
  public void onDestroy() {
    // Unregistering stops the field from calling update() after destruction, since update() needs
    // getActivity(). The null check covers fragments that never received a field interface.
    if (fieldInterface != null) {
      fieldInterface.deleteObserver(this);
    }
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_sm_list_view_controller, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Paired with deleteObserver in onDestroy, so the fragment observes the field only while its
    // view lifecycle is active.
    if (fieldInterface != null) {
      fieldInterface.addObserver(this);
    }

    // True only when the "navigationOrigin" argument is exactly "search". The flag is passed to
    // getItems when the initial list is built.
    boolean showSearchIcon = getArguments() != null
        && getArguments().containsKey("navigationOrigin")
        && "search".equals(
        getArguments().getString("navigationOrigin"));

    if (fieldInterface != null) {
      ArrayList<String> itemsList = fieldInterface.getItems(showSearchIcon);
      if ("category".equals(fieldInterface.getValue())) {
        adapter = new SMCategoryListViewAdapter(getActivity(), itemsList);
      } else {
        adapter = new SMComboListViewAdapter(getActivity(), itemsList);
      }

      adapter.notifyDataSetChanged();
    }

    // When no field interface is set, adapter stays null here and only these views are configured.
    recyclerView = (RecyclerView) view.findViewById(R.id.list_view);

    container = (LinearLayout) view.findViewById(R.id.searchLayout);
    searchField = (EditText) view.findViewById(R.id.mainSearchField);
    clearButton = (ImageView) view.findViewById(R.id.clearButton);

    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(llm);
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    llm.setSmoothScrollbarEnabled(true);

    setHasOptionsMenu(true);

    // setup() dereferences fieldInterface, so without it the activity gets onFormReady instead.
    // The activity must implement ActivityFormInterface, or the cast throws.
    if (fieldInterface != null) {
      setup();
    } else {
      ((ActivityFormInterface) getActivity()).onFormReady();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Hides the forward action while this list is showing. The checks cover menus that lack that
    // item.
    if (menu != null && menu.findItem(R.id.action_forward) != null) {
      menu.findItem(R.id.action_forward).setVisible(false);
    }
  }

  private void setup() {

    setupViews();
  }

  private void setupViews() {

    int visibility = fieldInterface.isMultiple() ? View.VISIBLE : View.GONE;
    container.setVisibility(visibility);

    // Attaches only when no adapter is set yet. setupAdapter itself skips empty adapters, so an
    // empty initial list leaves the RecyclerView without an adapter until updateItems supplies
    // items.
    if (recyclerView.getAdapter() == null) {
      setupAdapter();
    }

    clearButton.setOnClickListener(this::clearSearch);

        /*
         * Apply filter to list as text changes
         */
    searchField.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The clear button is visible only while the search text is non-empty.
        clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

        // Reads the current adapter at each keystroke, so filtering targets whichever adapter
        // updateItems installed last.
        synchronized (adapter) {
          adapter.getFilter().filter(s);
          adapter.notifyDataSetChanged();
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               /* Do nothing */
      }

      @Override
      public synchronized void afterTextChanged(Editable s) {
               /* Do nothing */
      }
    });

    // Puts the caret after any text already in the field.
    searchField.setSelection(searchField.getText().length());
    searchField.setFocusable(true);
    searchField.setFocusableInTouchMode(true);
        /*
         * Hide keyboard on the Done editor action
         */
    searchField.setOnEditorActionListener(this::handleSearchAction);
  }

  /**
   * Setting empty text fires onTextChanged, which also resets the filter and hides the button.
   */
  private void clearSearch(View v) {
    searchField.setText("");
    clearButton.setVisibility(View.GONE);
  }

  /**
   * Consumes only the Done action. Any other action returns false so the default editor handling
   * still runs.
   */
  final boolean handleSearchAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      hideKeyboard();
      handled = true;
    }
    return handled;
  }

  /**
   * Only asks the field to hide itself; it does nothing when no field interface is set.
   */
  public void refresh() {

    if (fieldInterface != null) {
      fieldInterface.hide();
    }
  }

  /**
   * The listener is set even when the adapter is not attached, so a list attached later still
   * reports selections.
   */
  private void setupAdapter() {

    if (adapter.getItemCount() != 0) {
      recyclerView.setAdapter(adapter);
    }
    adapter.setOnComboItemSelectedListener(this::onComboItemSelected);
  }

  private void onComboItemSelected(ComboItem item) {
    // Headers are ignored unless they are marked searchable; searchable headers can be selected
    // like normal items.
    if (item.header && !item.searchable) {
      return;
    }
    hideKeyboard();
    // Sends the item's id and label to the form; formInterface must be set by then.
    formInterface.setValue(item.id, item.label);
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getActivity()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
  }

  /**
   * Builds a new adapter for the given strings, using the same category rule as onViewCreated. If
   * the new list is empty, setupAdapter leaves the previous adapter on screen.
   */
  public void updateItems(ArrayList<String> itemsList) {
    if ("category".equals(fieldInterface.getValue())) {
      adapter = new SMCategoryListViewAdapter(getActivity(), itemsList);
    } else {
      adapter = new SMComboListViewAdapter(getActivity(), itemsList);
    }

    adapter.notifyDataSetChanged();
    setupAdapter();
  }

  @Override
  public void update(Observable observable, @Nullable final Object data) {
    // A null payload causes no UI change at all.
    if (data != null) {
      // The views below are touched only on the UI thread, whichever thread notified.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (observable instanceof SMFieldViewInterface) {
            SMFieldViewInterface field = (SMFieldViewInterface) observable;
            // Each array entry becomes a string of six fields joined by pipes:
            // value|id|label|valid|selected|rules. For example, with field value "region" and
            // entry "12" that setValue labels "L" and that is valid, the result is
            // "region|12|L|true|false|false".
            if (data instanceof JSONArray) {
              JSONArray jsonDataObject = (JSONArray) data;

              // An empty array leaves the current list unchanged.
              if (jsonDataObject.length() > 0) {
                ArrayList<String> itemsList = new ArrayList<>();

                for (int i = 0; i < jsonDataObject.length(); i++) {
                  try {
                    String itemValue = field.getValue();
                    String itemId;
                    String itemLabel;
                    String isValid;
                    // For non-selectable fields, entries are plain ids and the label is whatever
                    // field.setValue(id) returns.
                    if (!field.isSelectable()) {
                      itemId = jsonDataObject.getString(i);
                      itemLabel = field.setValue(itemId);
                      isValid = String.valueOf(field.isValidValue(itemId));
                    } else {
                      // For selectable fields, entries are objects and each key overwrites the
                      // last. With {"5":"Red"} the id is "5" and the label is "Red". If a label
                      // lookup fails, the label keeps its previous value or stays null.
                      JSONObject item = (JSONObject) jsonDataObject.get(i);
                      Iterator<String> keys = item.keys();
                      itemId = null;
                      itemLabel = null;
                      while (keys.hasNext()) {
                        itemId = keys.next();
                        try {
                          itemLabel = item.getString(itemId);
                        } catch (JSONException e) {
                          e.printStackTrace();
                        }
                      }
                      isValid = String.valueOf(field.isValidValue(itemId));
                    }
                    // Items built from a payload always start unselected and without rules.
                    String isSelected = "false";
                    String rules = "false";
                    itemsList.add(
                        String.format("%s|%s|%s|%s|%s|%s", itemValue, itemId, itemLabel, isValid,
                            isSelected, rules));
                  } catch (Exception e) {
                    // An entry that fails is skipped; the remaining entries are still added.
                    e.printStackTrace();
                  }
                }
                updateItems(itemsList);
              }
            } else if (field.getOptions() != null) {
              // A non-empty option set shows the list and hides every snackbar. An empty or null
              // set falls back to applyState.
              if (field.getOptions().length() > 0) {
                                /* Hide the snackbars and show the list */
                toggleInfoSnackbar(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                toggleErrorSnackbar(View.GONE);
                toggleWarningSnackbar(View.GONE);
              } else {
                applyState(field);
              }
            } else {
              applyState(field);
            }
          }
        }

        // Position 1 shows only the warning snackbar, 2 only the info snackbar, 3 only the list,
        // and 4 the error state. Any other value changes nothing.
        private void applyState(SMFieldViewInterface field) {
          switch (field.getPosition()) {
            case 1:
              toggleInfoSnackbar(View.GONE);
              recyclerView.setVisibility(View.GONE);
              toggleErrorSnackbar(View.GONE);
              toggleWarningSnackbar(View.VISIBLE);
              break;
            case 2:
              toggleInfoSnackbar(View.VISIBLE);
              recyclerView.setVisibility(View.GONE);
              toggleErrorSnackbar(View.GONE);
              toggleWarningSnackbar(View.GONE);
              break;
            case 3:
              toggleInfoSnackbar(View.GONE);
              recyclerView.setVisibility(View.VISIBLE);
              toggleErrorSnackbar(View.GONE);
              toggleWarningSnackbar(View.GONE);
              break;
            case 4:
              showErrorState();
              break;
          }
        }
      });
    }
  }

  /**
   * The returned snackbar is stored, so later calls show or dismiss the same instance.
   */
  private void toggleErrorSnackbar(int visibility) {
    errorSnackbar = buildSnackbar(errorSnackbar, visibility, R.string.solve_and_try_again,
        R.string.retry,
        this::onErrorActionClick);
  }

  /**
   * The retry action asks the form to enable the field again, identified by its value.
   */
  private void onErrorActionClick(View v) {
    formInterface.enableField(fieldInterface.getValue());
  }

  private void toggleWarningSnackbar(int visibility) {
    warningSnackbar = buildSnackbar(warningSnackbar, visibility, R.string.no_fields_to_choose,
        R.string.retry,
        this::onWarningActionClick);
  }

  private void onWarningActionClick(View v) {
    formInterface.enableField(fieldInterface.getValue());
  }

  private void toggleInfoSnackbar(int visibility) {
    // No action is set: a zero resource id and a null listener skip setAction.
    infoSnackbar = buildSnackbar(infoSnackbar, visibility, R.string.select_filter_value, 0,
        null);
  }

  /**
   * Creates a snackbar only when none is cached and the fragment has a view; otherwise it returns
   * the cached one, which may be null. Calls made before the view exists therefore do nothing and
   * creation is retried later. A cached snackbar keeps its original text and action.
   */
  private Snackbar buildSnackbar(@Nullable Snackbar snackbar, int visibility,
      @StringRes int resId,
      @StringRes int actionResId, @Nullable View.OnClickListener listener) {
    Snackbar result = snackbar;
    if (result == null && getView() != null && getView().getContext() != null) {
      result = Snackbar.make(getView(), resId, Snackbar.LENGTH_INDEFINITE);

      if (actionResId != 0 && listener != null) {
        result.setAction(actionResId, listener);
      }
    }

    updateSnackbarVisibility(result, visibility);

    return result;
  }

  /**
   * Any visibility other than VISIBLE dismisses, so GONE and INVISIBLE behave the same. Without a
   * snackbar or a view, nothing happens.
   */
  private void updateSnackbarVisibility(Snackbar snackbar, int visibility) {
    if (snackbar != null && (getView() != null)) {
      if (visibility == View.VISIBLE) {
        snackbar.show();
      } else {
        snackbar.dismiss();
      }
    }
  }

  /**
   * Shows the retry error snackbar alone, hiding the list and the other snackbars.
   */
  final void showErrorState() {
    toggleInfoSnackbar(View.GONE);
    recyclerView.setVisibility(View.GONE);
    toggleErrorSnackbar(View.VISIBLE);
    toggleWarningSnackbar(View.GONE);
  }
}
