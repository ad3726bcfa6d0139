/*
 * Binds and unbinds the five view fields of PtaLandingViewFragment. inject looks up each id in
 * source through the ButterKnife finder and casts it into the matching field. reset sets the same
 * fields back to null. The fragment reaches this class through ButterKnife.inject and
 * ButterKnife.reset, and the direct field writes work because the fields are package-private in
 * the same package.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class PtaLandingViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelvoria.segundamano.views.form.fragments.PtaLandingViewFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field name is used
    // in that error message.
    view = finder.findRequiredView(source, R.id.ptalanding_text_btPonOtroAnuncio, "field 'addNewAdButton'");
    target.addNewAdButton = (Button) view;
    view = finder.findRequiredView(source, R.id.ptalanding_text_mas, "field 'moreText'");
    target.moreText = (TextView) view;
    view = finder.findRequiredView(source, R.id.ptalanding_text_message, "field 'messageText'");
    target.messageText = (TextView) view;
    view = finder.findRequiredView(source, R.id.ptalanding_text_thanks, "field 'textThanks'");
    target.textThanks = (TextView) view;
    view = finder.findRequiredView(source, R.id.ptalanding_text_ad, "field 'adText'");
    target.adText = (TextView) view;
  }

  public static void reset(com.pelvoria.segundamano.views.form.fragments.PtaLandingViewFragment target) {
    target.addNewAdButton = null;
    target.moreText = null;
    target.messageText = null;
    target.textThanks = null;
    target.adText = null;
  }
}
