/*
 * Checks that the contact data sources start the system dialer and the SMS app on a seller's
 * number. Each call runs to completion with blockingAwait, and the Intent it started is then
 * popped from the activity's shadow in the same order.
 */
package com.pelvoria.segundamano.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactIntentsTest {

    @Test
    public void callOpensTheDialerAndSmsTheMessagingAppOnTheSellersNumber() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // The sources receive the activity only through a WeakReference, while the local detail
        // keeps it strongly reachable for the whole test.
        WeakReference<Context> ref = new WeakReference<>(detail);

        // Completes only after the dialer Intent has been handed to the activity, so the next line
        // can read it at once.
        new AndroidMakeCallDataSource(ref).makeCall("600111222").blockingAwait();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:600111222", call.getDataString());

        new AndroidSystemSendSms(ref).sendSms("600111222").blockingAwait();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:600111222", sms.getDataString());
        // The plain variant sets no sms_body extra, so the messaging app opens with an empty
        // draft.
        assertFalse(sms.hasExtra("sms_body"));

        new AndroidSystemSendSms(ref).sendSmsWithText("600111222", "Hola").blockingAwait();
        // The text variant puts the message in sms_body.
        assertEquals("Hola", shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body"));
    }
}
