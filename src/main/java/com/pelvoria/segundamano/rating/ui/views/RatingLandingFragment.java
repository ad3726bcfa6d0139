/*
 * Shows a one-button confirmation dialog after a rating step. newInstance stores actor and action
 * strings as arguments, and onCreate reads them back. onCreateView then picks the buyer or seller
 * layout from the actor, records two tracking screens, and fills the header and description from
 * the action and actor pair. The button only dismisses the dialog.
 */
package com.pelvoria.segundamano.rating.ui.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.Xiti;

public class RatingLandingFragment extends DialogFragment {
  private static String ARG_ACTOR = "actor";
  private static String ARG_ACTION = "action";
  String actorType;
  String actionType;

  @Bind(R.id.stars) ImageView image;
  @Bind(R.id.header) TextView header;
  @Bind(R.id.description) TextView description;
  @Bind(R.id.action_button) Button actionButton;

  public static RatingLandingFragment newInstance(String actor, String action) {
    RatingLandingFragment fragment = new RatingLandingFragment();
    Bundle args = new Bundle();
    args.putString(ARG_ACTOR, actor);
    args.putString(ARG_ACTION, action);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments both types stay null, which leads to the seller layout and leaves the
    // texts unchanged.
    if (getArguments() != null) {
      actorType = getArguments().getString(ARG_ACTOR);
      actionType = getArguments().getString(ARG_ACTION);
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The title feature must be removed before the dialog's content is set, which DialogFragment
    // does after this method returns.
    if(dialog.getWindow() != null){
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view;
    if ("ratingBuyer".equals(actorType)) {
      view = inflater.inflate(R.layout.fragment_rating_landing_buyer, container, false);
    } else {
      view = inflater.inflate(R.layout.fragment_rating_landing_seller, container, false);
    }
    // Binding has to follow inflating the chosen layout and come before the header, description
    // and button are used below.
    ButterKnife.bind(this, view);

    // Screens are tracked only while attached to an activity; both screen names depend on whether
    // the actor is the buyer.
    if (getActivity() != null) {
      Xiti.trackScreen("ratingBuyer".equals(actorType) ? "ad_deletion::form::sold_this_site::seller_rating_confirmation" : "ad_deletion::form::sold_this_site::buyer_rating_confirmation");
      Xiti.trackScreen("ratingBuyer".equals(actorType) ? "ad_deletion::form::sold_this_site::buyer_to_seller_rating_confirmation" : "ad_deletion::form::sold_this_site::seller_to_buyer_rating_confirmation");
    }
    // An action other than the three handled here leaves the texts the layout already holds. For
    // example, actor ratingBuyer with action ratingRated shows the sent header and an empty
    // description.
    if ("ratingRated".equals(actionType)) {
      header.setText(R.string.rating_landing_rating_sent_header);
      if ("ratingBuyer".equals(actorType)) {
        description.setText("");
      } else {
        description.setText(R.string.rating_landing_deleted_and_rated_header);
      }
    } else if ("ratingPreferNotToRate".equals(actionType)) {
      if ("ratingBuyer".equals(actorType)) {
        header.setText("");
      } else {
        header.setText(R.string.rating_landing_deleted_header);
      }
      description.setText(R.string.rating_landing_deleted_not_rated_reminder);
    } else if ("ratingDontKnowInterlocutor".equals(actionType)) {
      header.setText("");
      if ("ratingBuyer".equals(actorType)) {
        description.setText(R.string.rating_landing_rating_mistake_description);
      } else {
        description.setText(R.string.rating_landing_deleted_header);
      }
    }

    actionButton.setOnClickListener(v -> dismiss());

    return view;
  }
}
