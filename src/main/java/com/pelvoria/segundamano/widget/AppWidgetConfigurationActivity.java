/*
 * Completes widget configuration at once without showing any UI: it reads the widget id from the
 * launching intent, pushes the plain shortcuts layout to that widget and returns RESULT_OK
 * carrying the same id.
 */
package com.pelvoria.segundamano.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

public class AppWidgetConfigurationActivity extends AppCompatActivityBase {

    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, the field keeps Java's default of zero.
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.appwidget_shortcuts);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Returning RESULT_OK with the id lets the host keep the widget, and finish() closes the
        // activity within the same onCreate.
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
