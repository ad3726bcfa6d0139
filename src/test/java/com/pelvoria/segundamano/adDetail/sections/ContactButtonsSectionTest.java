/*
 * Builds ContactButtons in a bare activity and drives ContactButtonsSection with ads whose phone
 * varies, reading which of the three buttons are shown as one string. setUp registers a resolver
 * entry for the call and SMS intents of each test number, so the package manager resolves those
 * intents. Clicks go to a callback that records the action and the ad id.
 */
package com.pelvoria.segundamano.adDetail.sections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.contact.intent.CallIntent;
import com.pelvoria.segundamano.contact.intent.SmsIntent;
import com.pelvoria.segundamano.widget.ContactButtons;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.ProfileViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which contact options an ad offers: message always, call and SMS by the seller's phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactButtonsSectionTest {

    private Activity activity;
    private ContactButtons buttons;
    /**
     * Records each callback as an action and the ad id, in click order.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        buttons = new ContactButtons(activity);
        activity.setContentView(buttons);
        // Only these three numbers get handlers; the empty and null phones used later have none.
        for (String phone : new String[] {"600111222", "912345678", "611000000"}) {
            handle(CallIntent.create(phone));
            handle(SmsIntent.createSmsIntent(phone));
        }
    }

    /**
     * Registers one resolvable activity for exactly this intent with the shadow package manager.
     */
    private void handle(android.content.Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.phone";
        info.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Each call builds a new section on the same buttons, so a later show overwrites the
     * visibility set by an earlier one; the landline test relies on this.
     */
    private void show(AdViewModel ad) {
        ContactButtonsSection.ContactCallback callback = new ContactButtonsSection.ContactCallback() {
            public void onContactClicked(AdViewModel item) { clicks.add("chat " + item.getId()); }
            public void onCallClicked(AdViewModel item) { clicks.add("call " + item.getId()); }
            public void onSmsClicked(AdViewModel item) { clicks.add("sms " + item.getId()); }
        };
        new ContactButtonsSection(callback, new Button(activity), buttons, false).showData(ad);
        // Applies any visibility change the section posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Concatenates without trimming, so a hidden SMS button leaves a trailing space: "message call
     * " for a landline and "message " for no phone.
     */
    private String visible() {
        return (buttons.findViewById(R.id.email_button).getVisibility() == View.VISIBLE ? "message " : "")
                + (buttons.findViewById(R.id.phone_button).getVisibility() == View.VISIBLE ? "call " : "")
                + (buttons.findViewById(R.id.sms_button).getVisibility() == View.VISIBLE ? "sms" : "");
    }

    private static ProfileViewModel seller(String phone) {
        return new ProfileViewModel.Builder().setId(7).setName("Ana").setPhone(phone).build();
    }

    @Test
    public void mobileNumberOffersAllThreeAndEachReachesTheDetail() {
        show(new AdViewModel.Builder().setId("1001").setUser(seller("600111222")).build());
        assertEquals("message call sms", visible());

        // Clicks message, call and SMS in turn; the message button reports through
        // onContactClicked, recorded as "chat".
        for (int id : new int[] {R.id.email_button, R.id.phone_button, R.id.sms_button}) {
            buttons.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("chat 1001", "call 1001", "sms 1001"), clicks);
    }

    @Test
    public void landlineGetsNoSmsAndNoPhoneOnlyMessage() {
        show(new AdViewModel.Builder().setId("1").setUser(seller("912345678")).build());
        // With 912345678 the call button stays but SMS is hidden.
        assertEquals("message call ", visible());

        // An empty phone leaves only the message button.
        show(new AdViewModel.Builder().setId("2").setUser(seller("")).build());
        assertEquals("message ", visible());
    }

    @Test
    public void storeAdsUseTheStorePhone() {
        // The seller's phone is null while the store's is 611000000, and all three buttons show,
        // so the store's number is the one that decides.
        show(new AdViewModel.Builder().setId("3").setUser(seller(null)).setStore(seller("611000000")).build());
        assertEquals("message call sms", visible());
    }
}
