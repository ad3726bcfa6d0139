/*
 * Shows and wires the contact controls for an ad. When not hidden, the single contact button and
 * the ContactButtons group both send clicks to a ContactCallback. Phone and SMS are enabled only
 * when the phone has text and the device has an activity that resolves the matching intent, and
 * SMS is also refused for certain number prefixes. For store sellers the store's profile replaces
 * the user profile as the source of the phone number.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.contact.intent.CallIntent;
import com.pelvoria.segundamano.contact.intent.SmsIntent;
import com.pelvoria.segundamano.widget.ContactButtons;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.ProfileViewModel;

import java.util.List;

public class ContactButtonsSection implements ViewSection<AdViewModel> {
    private final Button contactButton;
    private final ContactButtons contactButtons;
    private boolean hidden;
    /**
     * Never null after construction; a null argument is replaced with the no-op Null
     * implementation, so click handlers can call it without checks.
     */
    private ContactCallback callback;

    public ContactButtonsSection(ContactCallback callback, Button contactButton, ContactButtons contactButtons, boolean hidden) {
        this.callback = callback == null ? new ContactCallback.Null() : callback;
        this.contactButton = contactButton;
        this.contactButtons = contactButtons;
        this.hidden = hidden;
    }

    private boolean canSendSms(String phone) {
        return hasText(phone) && isIntentResolvable(SmsIntent.createSmsIntent(phone));
    }

    private boolean hasText(String phone) {
        return !TextUtils.isEmpty(phone);
    }

    @Override
    public void clear() {
    }

    @Override
    public void hide() {
        if (contactButtons != null) {
            contactButtons.setVisibility(View.GONE);

        }

        if (contactButton != null) {
            contactButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showData(AdViewModel adViewModel) {
        // The hidden flag is fixed at construction. When it is set, showData only hides both
        // controls and attaches no listeners.
        if (hidden) {
            if (contactButtons != null) {
                contactButtons.setVisibility(View.GONE);
            }
            if (contactButton != null) {
                contactButton.setVisibility(View.GONE);
            }
        } else {
            if (contactButton != null) {
                contactButton.setVisibility(View.VISIBLE);
                contactButton.setOnClickListener(v -> callback.onContactClicked(adViewModel));
            }

            ProfileViewModel user = adViewModel.getUser();

            // The chosen profile's phone drives both the call and SMS checks below.
            if (adViewModel.isStoreSeller()) {
                user = adViewModel.getStore();
            }

            if (contactButtons != null) {
                boolean smsPossible = canSendSms(user.getPhone());
                boolean phoneCallable = canCall(user.getPhone());

                // Messaging is always enabled; only the phone and SMS options depend on the
                // checks.
                contactButtons.setMessageEnabled(true);
                contactButtons.setPhoneEnabled(phoneCallable);
                contactButtons.setSmsEnabled(isSmsAllowed(user, smsPossible));
                contactButtons.setVisibility(View.VISIBLE);

                // The callback is built with the ad and the profile, but each handler forwards
                // only the ad to the section's callback and drops the profile.
                ContactButtons.Callback<AdViewModel, ProfileViewModel> buttonsCallback = new ContactButtons.Callback<AdViewModel, ProfileViewModel>(adViewModel, user) {
                    @Override
                    public void onEmail(AdViewModel originModel, ProfileViewModel profile) {
                        ContactButtonsSection.this.callback.onContactClicked(originModel);
                    }

                    @Override
                    public void onPhone(AdViewModel item, ProfileViewModel profile) {
                        ContactButtonsSection.this.callback.onCallClicked(item);
                    }

                    @Override
                    public void onSms(AdViewModel item, ProfileViewModel profile) {
                        ContactButtonsSection.this.callback.onSmsClicked(item);
                    }
                };
                contactButtons.setCallback(buttonsCallback);
            }
        }
    }

    private boolean canCall(String phone) {
        return hasText(phone) && isIntentResolvable(CallIntent.create(phone));
    }

    /**
     * Takes its context from contactButtons, so it must only be reached from the branch that has
     * already checked contactButtons for null.
     */
    private boolean isIntentResolvable(Intent phoneCallIntent) {
        PackageManager packageManager = contactButtons.getContext().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is the
        // set an implicit startActivity would consider.
        List<ResolveInfo> callResolveList = packageManager.queryIntentActivities(phoneCallIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return callResolveList != null && !callResolveList.isEmpty();
    }

    private boolean isSmsAllowed(ProfileViewModel user, boolean isSmsPossible) {
        // startsWith is only reached when isSmsPossible is true, which already required non-empty
        // text. Example: "612345678" keeps SMS on when an SMS app resolves, while "912345678"
        // turns it off.
        return isSmsPossible && !user.getPhone().startsWith("9") && !user.getPhone().startsWith("00349");
    }

    public interface ContactCallback {
        void onContactClicked(AdViewModel item);

        void onCallClicked(AdViewModel item);

        void onSmsClicked(AdViewModel item);

        /**
         * No-op callback used when none is supplied.
         */
        class Null implements ContactCallback {

            @Override
            public void onContactClicked(AdViewModel item) {

            }

            @Override
            public void onCallClicked(AdViewModel item) {

            }

            @Override
            public void onSmsClicked(AdViewModel item) {

            }
        }
    }
}
