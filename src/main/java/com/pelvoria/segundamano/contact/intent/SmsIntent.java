/*
 * Builds an ACTION_SENDTO intent to an "smsto:" address, with an optional pre-filled message.
 */
package com.pelvoria.segundamano.contact.intent;

import android.content.Intent;
import android.net.Uri;

public class SmsIntent {

    public static Intent createSmsIntent(String number) {
        // Passes a null body, so no "sms_body" extra is added.
        return createSmsIntent(number, null);
    }

    public static Intent createSmsIntent(String number, String body) {
        // The number is appended as given, e.g. "600123456" becomes "smsto:600123456".
        Uri uri = Uri.parse("smsto:" + number);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(uri);
        smsIntent.addCategory(Intent.CATEGORY_DEFAULT);

        if (body != null) {
            smsIntent.putExtra("sms_body", body);
        }

        return smsIntent;
    }

}
