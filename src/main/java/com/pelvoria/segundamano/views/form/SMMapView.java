/*
 * Shows a single map button for a form field and hands the field to SMFormInterface.openMap when
 * pressed, unless the field reports isRequired. The view is visible only while the field is
 * visible and the form interface reports the map as enabled; each observer update reevaluates this
 * on the Activity's UI thread.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldMapViewInterface;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.Observable;

public class SMMapView extends SMBaseView {

    private SMFormInterface formInterface;
    private Button mapButton;

    public SMMapView(Context context, FormController formController, final SMFieldMapViewInterface field, SMFormInterface formInterface) {
        super(context);
        this.context = context;
        fieldView = field;
        editable = formController.searchMode;

        rootView = inflater.inflate(R.layout.field_map, this, true);
        this.formInterface = formInterface;
        mapButton = (Button) rootView.findViewById(R.id.button_map);

        setupListeners();
        updateVisibility();
    }

    void updateVisibility() {
        // Both conditions must hold; a visible field is still hidden when isMapEnabled returns
        // false.
        rootView.setVisibility(fieldView.isVisible() && formInterface.isMapEnabled() ? VISIBLE : GONE);
    }

    private void setupListeners() {
        mapButton.setOnClickListener(this::onMapClicked);
    }

    void onMapClicked(View v) {
        if (!fieldView.isRequired()) {
            formInterface.openMap(fieldView);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        ((Activity) context).runOnUiThread(this::updateVisibility);
    }
}
