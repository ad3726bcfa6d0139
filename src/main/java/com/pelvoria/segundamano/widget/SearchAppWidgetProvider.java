/*
 * Drives the shortcuts home-screen widget. onUpdate gives each instance five buttons whose
 * PendingIntents broadcast a named action back to this provider. onReceive turns such an action
 * into a MainActivity launch with a "fragmentTo" extra and an Xiti action hit, and on
 * ACTION_APPWIDGET_UPDATE it notifies the widget_shortcuts view of every instance. The action
 * strings must match across onUpdate, onReceive's switch and isLaunchAction.
 */
package com.pelvoria.segundamano.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.Xiti;

public class SearchAppWidgetProvider extends AppWidgetProvider {

    protected PendingIntent createPendingIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, SearchAppWidgetProvider.class);
        intent.setAction(action);
        // Using the widget id as the request code keeps one PendingIntent per instance and action;
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same identity.
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super.onReceive keeps the standard dispatch to onUpdate and the other provider
        // callbacks before the custom handling below.
        super.onReceive(context, intent);

        // Get all ids
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context.getPackageName(),
                            SearchAppWidgetProvider.class.getName()));
            // Refreshes the collection behind R.id.widget_shortcuts in every instance of this
            // provider, not only the ids carried by the intent.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,
                    R.id.widget_shortcuts);
        }

        // Verify click
        if (isLaunchAction(intent.getAction())) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities
            // above it.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("navigationOrigin", "PIntentBrowser");

            // Each action maps to its own fragmentTo value and its own Xiti page and action name;
            // an action that passes isLaunchAction but has no case here would still open
            // MainActivity, just without fragmentTo.
            switch (intent.getAction()) {
                case "launchAdInsertionButton":
                    mainIntent.putExtra("fragmentTo", 3);
                    Xiti.trackAction("pta_form::pta_form", "widget_ad_insertion_misc");
                    break;
                case "launchMessagesButton":
                    mainIntent.putExtra("fragmentTo", 6);
                    Xiti.trackAction("mensajes", "widget_messages");
                    break;
                case "launchFavoritesButton":
                    mainIntent.putExtra("fragmentTo", 7);
                    Xiti.trackAction("Favoritos", "widget_favorites");
                    break;
                case "launchSearchButton":
                    mainIntent.putExtra("fragmentTo", 11);
                    Xiti.trackAction("busquedas::busquedas_guardadas::busquedas_guardadas", "widget_last_searcher");
                    break;
                case "launchMyAdsButton":
                    mainIntent.putExtra("fragmentTo", 10);
                    Xiti.trackAction("Parrilla usuario", "widget_my_ads");
                    break;
            }

            // Send intent of main activity; the one PendingIntent takes this button's extras.
            PendingIntent pendingIntentWithData = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntentWithData.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // For each widget that needs an update:
        //   - Create a RemoteViews object for it
        //   - Set the click PendingIntents in the RemoteViews object
        //   - Tell the AppWidgetManager to show that views object for the widget.
        for (int id : appWidgetIds) {
            // Create a RemoteViews
            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_shortcuts);

            // Set the PendingIntent of each button
            mRemoteViews.setOnClickPendingIntent(R.id.ad_insertion_button, createPendingIntent(context, id, "launchAdInsertionButton"));
            mRemoteViews.setOnClickPendingIntent(R.id.messages_button, createPendingIntent(context, id, "launchMessagesButton"));
            mRemoteViews.setOnClickPendingIntent(R.id.favorites_button, createPendingIntent(context, id, "launchFavoritesButton"));
            mRemoteViews.setOnClickPendingIntent(R.id.searches_button, createPendingIntent(context, id, "launchSearchButton"));
            mRemoteViews.setOnClickPendingIntent(R.id.my_ads_button, createPendingIntent(context, id, "launchMyAdsButton"));

            // Update the widget with the remoteViews
            appWidgetManager.updateAppWidget(id, mRemoteViews);

            // Update all
            Intent allIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            allIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // This broadcast carries no component and no widget ids, and it is sent once for each
            // id in the loop.
            context.sendBroadcast(allIntent);
        }
    }

    /**
     * Matches the five button actions using the non-short-circuit |, so every comparison runs; the
     * action must be non-null.
     */
    private boolean isLaunchAction(String action) {
        return action.equals("launchAdInsertionButton")
                | action.equals("launchMessagesButton")
                | action.equals("launchFavoritesButton")
                | action.equals("launchSearchButton")
                | action.equals("launchMyAdsButton")
        ;

    }
}
