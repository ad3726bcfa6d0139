/*
 * Handles a tap on a location message. It checks the message with the validator, takes coordinates
 * and a title from it, formats them into a geo URI and hands a view intent for the maps app to the
 * IntentOpener. create() builds the value implementation, which holds the four collaborators.
 */
package com.oblera.domain.messaging.ui.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.oblera.domain.messaging.model.message.Message;
import com.oblera.domain.messaging.ui.actions.LatLngUtil;
import com.oblera.domain.messaging.ui.conversation.MessageClickListener;
import com.oblera.domain.messaging.ui.utils.UriProviderWrapper;

import java.util.Locale;

public abstract class LocationMessageClickListener implements MessageClickListener {

    /**
     * %f prints six decimals. Formatted with Locale.US, values 41.5 and 2.1 and the title Home
     * give geo:0,0?q=41.500000,2.100000(Home).
     */
    static final String GEO_URI = "geo:0,0?q=%f,%f(%s)";
    /**
     * setPackage below limits the view intent to this maps app instead of letting the system
     * choose one.
     */
    static final String MAP_PACKAGE = "com.google.android.apps.maps";

    abstract LocationMessageValidator getLocationMessageValidator();

    abstract LatLngUtil getLatLngUtil();

    abstract UriProviderWrapper getUri();

    abstract IntentOpener getIntentOpener();

    @Override
    public boolean onMessageClicked() {
        // A click with no message is never handled here.
        return false;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public boolean onMessageClicked(final Message message) {
        boolean result = false;

        // An invalid message returns before any extraction is done.
        if (!getLocationMessageValidator().isValid(message)) {
            return false;
        }
        LatLng latLng = getLatLngUtil().extractGoogleMapsLatLng(message);
        String title = getLatLngUtil().extractTitleFromMessage(message);

        // Missing coordinates return false and open nothing, whatever the title is.
        if (latLng != null) {
            result = true;
            // Locale.US keeps the decimal point a dot; a comma-decimal locale would print
            // 41,500000 and break the comma-separated latitude and longitude.
            Uri gmmIntentUri = getUri().parse(String.format(Locale.US, GEO_URI, latLng.latitude, latLng.longitude, title));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage(MAP_PACKAGE);
            getIntentOpener().openIntent(mapIntent);
        }
        return result;
    }

    /**
     * Any null argument makes the constructor throw NullPointerException.
     */
    public static LocationMessageClickListener create(final LocationMessageValidator locationMessageValidator,
                                                      final LatLngUtil latLngUtil,
                                                      final UriProviderWrapper uriProviderWrapper,
                                                      final IntentOpener intentOpener) {
        return new AutoValue_LocationMessageClickListener(locationMessageValidator, latLngUtil, uriProviderWrapper, intentOpener);
    }

    /**
     * Leaves starting the built intent to the caller.
     */
    public interface IntentOpener {
        void openIntent(final Intent intent);
    }
}
