/*
 * Shows a reply form for one ad as a titleless dialog and sends what the user typed through
 * AdContactPresenter. The ad id and tracking data come from the serialized DetailXiti argument,
 * which newInstance sets and onCreate reads. Sending disables the button. The presenter then calls
 * back either showErrors, which turns the button back on and marks the fields, or onContactSent,
 * which closes the form.
 */
package com.pelvoria.segundamano.adContact.views;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adContact.interactors.AdContactInteractor;
import com.pelvoria.segundamano.adContact.models.AdContact;
import com.pelvoria.segundamano.adContact.presenters.AdContactPresenter;
import com.pelvoria.segundamano.legacynetwork.NetworkUtils;
import com.pelvoria.segundamano.tracking.DetailXiti;
import com.pelvoria.segundamano.tracking.Xiti;

import java.util.Map;

/**
 * Reply form of an ad: name, email, phone and message, sent to the seller through the legacy
 * "adreply" command. Field errors of the reply are shown on the matching fields.
 */
public class AdContactFragment extends DialogFragment implements AdContactView {

    private DetailXiti detailXiti;
    private EditText nameView, emailView, phoneView, bodyView;
    private Button sendButton;

    /**
     * Use this instead of the constructor so the tracking object is kept in the arguments when the
     * system recreates the fragment.
     */
    public static AdContactFragment newInstance(DetailXiti detailXiti) {
        Bundle args = new Bundle();
        args.putSerializable("detailXiti", detailXiti);
        AdContactFragment fragment = new AdContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Assumes the fragment was built by newInstance; without arguments getArguments() is null
        // and this line throws.
        detailXiti = (DetailXiti) getArguments().getSerializable("detailXiti");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ad_contact, container, false);
        nameView = rootView.findViewById(R.id.ad_contact_name);
        emailView = rootView.findViewById(R.id.ad_contact_email);
        phoneView = rootView.findViewById(R.id.ad_contact_phone);
        bodyView = rootView.findViewById(R.id.ad_contact_body);
        sendButton = rootView.findViewById(R.id.ad_contact_send);
        sendButton.setOnClickListener(v -> sendContact());
        // Counts the form as shown each time its view is created.
        Xiti.trackEmailForm(detailXiti);
        return rootView;
    }

    private void sendContact() {
        // Stays disabled until the presenter answers, so a second tap cannot send the reply twice;
        // only showErrors enables it again, since success closes the form.
        sendButton.setEnabled(false);
        // Fields are passed as typed, with no trimming, and an empty field becomes an empty string
        // rather than null.
        AdContact contact = new AdContact(nameView.getText().toString(), bodyView.getText().toString(),
                emailView.getText().toString(), phoneView.getText().toString(), "1");
        // A new presenter and interactor are built for each send, and each holds this fragment as
        // the view it reports to.
        new AdContactPresenter(new AdContactInteractor(new NetworkUtils()), this)
                .sendContact(detailXiti.getAdId(), contact);
    }

    @Override
    public void showErrors(Map<String, String> errors) {
        // Once the fragment is detached there is no activity to post to, so the result is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Views are touched only on the UI thread, whatever thread the presenter reports on.
        activity.runOnUiThread(() -> {
            sendButton.setEnabled(true);
            Xiti.trackFormError(detailXiti);
            // A failure that names no field still gets a generic message.
            if (errors == null || errors.isEmpty()) {
                Toast.makeText(activity, R.string.detail_contact_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Each entry is one message for one field. A key such as "email" puts its message on
            // that field as an error, and a key fieldOf does not know, such as "other", shows the
            // message as a toast.
            for (Map.Entry<String, String> error : errors.entrySet()) {
                EditText field = fieldOf(error.getKey());
                if (field != null) {
                    field.setError(error.getValue());
                } else {
                    Toast.makeText(activity, error.getValue(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Maps error keys from the reply to the form's fields and returns null for any other key,
     * which showErrors turns into a toast.
     */
    private EditText fieldOf(String key) {
        switch (key) {
            case "name":
                return nameView;
            case "email":
                return emailView;
            case "phone":
                return phoneView;
            case "body":
                return bodyView;
            default:
                return null;
        }
    }

    @Override
    public void onContactSent() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Counted as a confirmation before the form closes.
            Xiti.trackEmailConfirmation(detailXiti);
            Toast.makeText(activity, R.string.ad_contact_sent, Toast.LENGTH_SHORT).show();
            // Shown as a dialog over the detail on tablets; on phones it fills its own screen.
            if (getShowsDialog()) {
                dismiss();
            } else {
                activity.finish();
            }
        });
    }
}
