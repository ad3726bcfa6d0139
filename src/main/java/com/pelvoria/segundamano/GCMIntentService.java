/*
 * Turns push messages into an alert-summary notification. When a message arrives, onMessage syncs
 * saved searches from the server, reads them back through a SavedSearchesInteractor built from the
 * stored user id and the device's ANDROID_ID, and passes them to RetriveAlertasOK. That method
 * sorts the searches by new-ad count, records each newly grown search as notified, and posts a
 * single or inbox-style notification. onRegistered keeps the registration id in the same
 * "preferenciasUsuarioContacto" preferences that supply the user id.
 */
package com.pelvoria.segundamano;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelvoria.segundamano.searches.dataSources.SavedSearchesAPIImpl;
import com.pelvoria.segundamano.searches.dataSources.SavedSearchesDataSourceImpl;
import com.pelvoria.segundamano.searches.extras.PIntentServiceNotifiedAlertas;
import com.pelvoria.segundamano.searches.interactors.SavedSearchesInteractor;
import com.pelvoria.segundamano.searches.models.SavedSearch;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GCMIntentService extends GCMBaseIntentService
{

    /**
     * Holds the service itself, so the notification code below can use it wherever a Context is
     * needed.
     */
    Context context = this;

    public GCMIntentService() {
        // Passes the sender id to GCMBaseIntentService.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context ctxt, String regId)
    {

        // Writes only when GCMRegistrar's current id differs from the stored one; the regId
        // argument is logged but not stored.
        SharedPreferences preferencias = getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);
        String oldRegistrationId = preferencias.getString("registrationId", "");
        String registrationId = GCMRegistrar.getRegistrationId(ctxt);
        if(!registrationId.equals(oldRegistrationId))
        {
            preferencias.edit().putString("registrationId", registrationId).apply();
        }

        Log.d(getClass().getSimpleName(), "onRegistered: " + regId);
    }

    @Override
    protected void onUnregistered(Context ctxt, String regId)
    {
        Log.d(getClass().getSimpleName(), "onUnregistered: " + regId);
    }

    public String getEnvironmentSelected() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to the pref_environment_default resource when the key has never been set.
        return prefs.getString(getString(R.string.pref_environment), getString(R.string.pref_environment_default));
    }

    @Override
    public void onMessage(Context ctxt, Intent message)
    {
        // Runs before syncAlerts, so whatever it sets up is in place before the sync request is
        // made.
        Constants.defineURLs("PRO");
        Log.d(getClass().getSimpleName(), "onMessage Key");

        // Retrive all the New Alertas from the Server.
        new SavedSearchesAPIImpl(SavedSearchesDataSourceImpl.getInstance(ctxt), ctxt).syncAlerts();

        SharedPreferences preferencias = getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);
        // Defaults to an empty user id when none is stored; the interactor then works with "".
        String user_id = preferencias.getString("UserId","");
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SavedSearchesInteractor interactor = new SavedSearchesInteractor(SavedSearchesDataSourceImpl.getInstance(this), user_id, deviceId);
        RetriveAlertasOK(interactor.get());
    }

    @Override
    protected void onError(Context ctxt, String errorMsg)
    {
        Log.d(getClass().getSimpleName(), "onError: " + errorMsg);
    }

    @Override
    protected boolean onRecoverableError(Context ctxt, String errorMsg)
    {
        Log.d(getClass().getSimpleName(), "onRecoverableError: " + errorMsg);
        // Returning true tells the GCM library to keep retrying rather than give up.
        return(true);
    }

    /**
     * Receives the synced searches and posts at most one notification. Searches whose newAds grew
     * past oldNewAds are new; those with no growth but a positive oldNewAds were notified before.
     * Nothing is shown unless at least one search is new.
     */
    public void RetriveAlertasOK(ArrayList<SavedSearch> savedSearches)
    {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        Intent notificationIntent = new Intent(context,MainActivity.class);
        // Opens MainActivity with fragmentTo=4, clearing any activities stacked above it.
        notificationIntent.putExtra("fragmentTo", 4);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        Intent intentService = new Intent(context, PIntentServiceNotifiedAlertas.class);
        // Starts PIntentServiceNotifiedAlertas when the user dismisses the notification.
        PendingIntent pIntentNotified = PendingIntent.getService(context, 0, intentService, 0);

        ArrayList<SavedSearch> alertasOrdenadas = new ArrayList<SavedSearch>();
        ArrayList<SavedSearch> alertasNotificadas = new ArrayList<SavedSearch>();
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_notificacion_logosm);

        //---Ordenar Resultados---//
        NewAdsComparator comp = new NewAdsComparator();
        // Sorts the caller's list in place in descending newAds order. Both groups built below
        // therefore keep that order.
        Collections.sort(savedSearches, comp);

        for (SavedSearch savedSearch : savedSearches) {
            // Searches with zero new ads fall out here. For example, newAds=5 and oldNewAds=3
            // counts as new, while newAds=3 and oldNewAds=3 counts as previously notified.
            if(Integer.parseInt(savedSearch.getNewAds()) > 0 ) {
                if (Integer.valueOf(savedSearch.getNewAds()) > Integer.valueOf(savedSearch.getOldNewAds())) {
                    //---Logica para persistir las Alertas que se recibieron Notificaciones GCM---//
                    SharedPreferences preferencias = getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);
                    String user_id = preferencias.getString("UserId","");
                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    SavedSearchesInteractor interactor = new SavedSearchesInteractor(SavedSearchesDataSourceImpl.getInstance(context), user_id, deviceId);
                    // Marks the search as notified before it is shown, so its count is recorded
                    // even if no notification is posted later.
                    interactor.notifiedAlert(savedSearch);
                    alertasOrdenadas.add(savedSearch);
                }else if (Integer.valueOf(savedSearch.getOldNewAds()) > 0 ) {
                    alertasNotificadas.add(savedSearch);
                }
            }
        }
        //---Logica para notificar solo si hay nuevas alertas---//
        if(alertasOrdenadas.size()>0) {
            //---Mostrar tambien las Anuncios Previamente Encontrados y Notificados---//
            if(alertasNotificadas.size()>0){
                // New searches come first and previously notified ones follow, each group still in
                // descending order.
                alertasOrdenadas.addAll(alertasNotificadas);
            }

            String pushTitle;
            if (alertasOrdenadas.size() == 1) {
                int countAnuncios = Integer.parseInt(alertasOrdenadas.get(0).getNewAds());
                // A single search over 100 shows "+100"; otherwise its raw newAds string is used
                // as the title prefix.
                if (countAnuncios > 100)
                    pushTitle = "+100 " + context.getResources().getString(R.string.alertas_notification_nuevos_anuncios);
                else
                    pushTitle = alertasOrdenadas.get(0).getNewAds() + " " + context.getResources().getString(R.string.alertas_notification_nuevos_anuncios);

                mBuilder.setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(pushTitle)
                        .setContentText(alertasOrdenadas.get(0).getName())
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(R.drawable.ic_stat_ic_push)
                        .setTicker(pushTitle)
                        .setDeleteIntent(pIntentNotified)
                        .setContentIntent(contentIntent);
            } else {
                //---Sumar todas las Alertas Nuevas---//
                int countAnuncios = 0;
                for (int num = 0; num < alertasOrdenadas.size(); num++) {
                    // Adds up newAds across both groups. For example, 60 + 50 = 110 gives a "+100"
                    // title, and 30 + 20 gives "50".
                    countAnuncios = countAnuncios + Integer.parseInt(alertasOrdenadas.get(num).getNewAds());
                }

                if(countAnuncios < 0)
                    countAnuncios = countAnuncios*-1;

                //---Construir el Titulo a mostrar en la notificacion---//
                if (countAnuncios > 100) {
                    pushTitle = "+100 " + context.getResources().getString(R.string.alertas_notification_nuevos_anuncios);
                } else {
                    pushTitle = String.valueOf(countAnuncios) + " " + context.getResources().getString(R.string.alertas_notification_nuevos_anuncios);
                }

                mBuilder.setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(pushTitle)
                        .setContentText(context.getResources().getString(R.string.alertas_notification_entusalertas))
                        .setLargeIcon(largeIcon)
                        .setNumber(alertasOrdenadas.size())
                        .setSmallIcon(R.drawable.ic_stat_ic_push)
                        .setTicker(pushTitle)
                        .setDeleteIntent(pIntentNotified)
                        .setContentIntent(contentIntent);

                // Creates an Expandable Notification:
                NotificationCompat.InboxStyle expandableNotification = new NotificationCompat.InboxStyle();
                expandableNotification.setBigContentTitle(pushTitle);

                for (int i=0; i<alertasOrdenadas.size();i++) {
                    // The expanded view lists only the first seven searches, as "<newAds> <name>".
                    // setNumber above still reports the full count.
                    if(i<7){
                        String summaryLine = alertasOrdenadas.get(i).getNewAds()+ " "+alertasOrdenadas.get(i).getName();
                        expandableNotification.addLine(summaryLine);
                    }
                }
                mBuilder.setStyle(expandableNotification);
            }

            // Uses a fixed id, so each new notification replaces the previous one instead of
            // stacking.
            mNotificationManager.notify(247, mBuilder.build());
        }
    }

    // Class used to Compare New Ads [Descendant]
    public class NewAdsComparator implements Comparator<SavedSearch> {
        @Override
        public int compare(SavedSearch left, SavedSearch right) {
            // Subtracts left from right so that larger newAds counts sort first. Non-numeric
            // counts throw NumberFormatException out of the sort.
            return Integer.parseInt(right.getNewAds()) - Integer.parseInt(left.getNewAds());
        }
    }

}
