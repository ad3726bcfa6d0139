/*
 * A LinearLayout that inflates email, phone and SMS buttons and forwards each click to a
 * host-supplied Callback, which replays the ad and user it was built with. The host shows or hides
 * each button through the three enable setters, which defer the change to the button's message
 * queue.
 */
package com.pelvoria.segundamano.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.ProfileViewModel;

public class ContactButtons extends LinearLayout {

    @Bind(R.id.email_button)
    Button messageButton;

    @Bind(R.id.phone_button)
    Button telephoneButton;

    @Bind(R.id.sms_button)
    Button smsButton;

    /**
     * Holds one ad and one user, fixed at construction; each dispatch method hands that same pair
     * to the matching abstract handler.
     */
    public abstract static class Callback<AD extends AdViewModel, USER extends ProfileViewModel> {
        AD ad;
        USER user;

        public Callback(AD ad, USER user) {
            this.ad = ad;
            this.user = user;
        }

        void dispatchEmail() {
            onEmail(ad, user);
        }

        void dispatchPhone() {
            onPhone(ad, user);
        }

        void dispatchSms() {
            onSms(ad, user);
        }

        public abstract void onEmail(AD ad, USER user);

        public abstract void onPhone(AD ad, USER user);

        public abstract void onSms(AD ad, USER user);
    }

    /**
     * Stored as a raw type, so setCallback accepts a Callback for any ad and profile types.
     */
    private Callback callback;

    public ContactButtons(Context context) {
        super(context);
        initView();
    }

    public ContactButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContactButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactButtons(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflates the layout as children of this view; ButterKnife binding is skipped in the
        // layout editor, which leaves the button fields null there.
        inflate(getContext(), R.layout.contact_buttons, this);
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    @OnClick(R.id.email_button)
    public void emailClick() {
        // Clicks that arrive before setCallback has been called are ignored.
        if (callback != null) {
            callback.dispatchEmail();
        }
    }

    @OnClick(R.id.phone_button)
    public void phoneClick() {
        if (callback != null) {
            callback.dispatchPhone();
        }
    }

    public <AD extends AdViewModel, USER extends ProfileViewModel>
    void setCallback(Callback<AD, USER> callback) {
        this.callback = callback;
    }

    public void setMessageEnabled(boolean enabled) {
        // The field is null when binding was skipped in edit mode.
        if (messageButton != null) {
            // The change is posted, so it runs later on the UI thread rather than during this
            // call; false sets GONE, which also frees the button's space.
            messageButton.post(() -> messageButton.setVisibility(enabled ? View.VISIBLE : View.GONE));
        }
    }

    public void setPhoneEnabled(boolean enabled) {
        if (telephoneButton != null) {
            telephoneButton.post(() -> telephoneButton.setVisibility(enabled ? View.VISIBLE : View.GONE));
        }
    }

    public void setSmsEnabled(boolean enabled) {
        if (smsButton != null) {
            smsButton.post(() -> smsButton.setVisibility(enabled ? View.VISIBLE : View.GONE));
        }
    }

    @OnClick(R.id.sms_button)
    public void smsClick() {
        if (callback != null) {
            callback.dispatchSms();
        }
    }
}
