package com.pelvoria.segundamano.contact.intent;

import android.content.Intent;
import android.net.Uri;

public class CallIntent {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static Intent create(String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
    }
}
