/*
 * Binds the seventeen widget fields of the survey fragment to views looked up by resource id, and
 * clears them again. inject runs once the layout exists: it finds each id in the given source and
 * casts the result to the widget type of the field. reset sets every one of those fields back to
 * null, so the fragment holds no views after its layout is gone. Both methods write the fragment's
 * package-private fields directly, which works because this class is in the same package.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class DeletionSurveyFragment$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, which throws instead of returning
   * null when the id is missing from the source. The quoted field name in the error names the
   * binding that failed. The cast after each lookup must match the widget type declared on the
   * field, or a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.deletionSurveyClose, "field 'deletionSurveyClose'");
    target.deletionSurveyClose = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm1Close, "field 'deletionSurveyConfirm1Close'");
    target.deletionSurveyConfirm1Close = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm2Close, "field 'deletionSurveyConfirm2Close'");
    target.deletionSurveyConfirm2Close = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm3Close, "field 'deletionSurveyConfirm3Close'");
    target.deletionSurveyConfirm3Close = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm4Close, "field 'deletionSurveyConfirm4Close'");
    target.deletionSurveyConfirm4Close = (android.widget.ImageButton) view;
    // The five LinearLayouts are the survey's panels: the first-step list and four confirmation
    // panels, whose visibility the fragment toggles.
    view = finder.findRequiredView(source, R.id.deletionSurveyStep1, "field 'deletionSurveyStep1'");
    target.deletionSurveyStep1 = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm1, "field 'deletionSurveyConfirm1'");
    target.deletionSurveyConfirm1 = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm2, "field 'deletionSurveyConfirm2'");
    target.deletionSurveyConfirm2 = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm3, "field 'deletionSurveyConfirm3'");
    target.deletionSurveyConfirm3 = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm4, "field 'deletionSurveyConfirm4'");
    target.deletionSurveyConfirm4 = (android.widget.LinearLayout) view;
    // There are three radio groups: the reason list, the duration list and the confirm list. A
    // check change in any of them drives the fragment's flow.
    view = finder.findRequiredView(source, R.id.deletionSurveyListRadioGroup, "field 'deletionSurveyListRadioGroup'");
    target.deletionSurveyListRadioGroup = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyDurationListRadioGroup, "field 'deletionSurveyDurationListRadioGroup'");
    target.deletionSurveyDurationListRadioGroup = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirmListRadioGroup, "field 'deletionSurveyConfirmListRadioGroup'");
    target.deletionSurveyConfirmListRadioGroup = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm2Button, "field 'deletionSurveyConfirm2Button'");
    target.deletionSurveyConfirm2Button = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm4Button, "field 'deletionSurveyConfirm4Button'");
    target.deletionSurveyConfirm4Button = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm2EditText, "field 'deletionSurveyConfirm2EditText'");
    target.deletionSurveyConfirm2EditText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.deletionSurveyConfirm4EditText, "field 'deletionSurveyConfirm4EditText'");
    target.deletionSurveyConfirm4EditText = (android.widget.EditText) view;
  }

  /**
   * Nulls exactly the fields that inject assigned. A field added to inject must also be cleared
   * here, or the fragment keeps a reference to a view after its layout is torn down.
   */
  public static void reset(com.pelvoria.segundamano.user.views.fragments.DeletionSurveyFragment target) {
    target.deletionSurveyClose = null;
    target.deletionSurveyConfirm1Close = null;
    target.deletionSurveyConfirm2Close = null;
    target.deletionSurveyConfirm3Close = null;
    target.deletionSurveyConfirm4Close = null;
    target.deletionSurveyStep1 = null;
    target.deletionSurveyConfirm1 = null;
    target.deletionSurveyConfirm2 = null;
    target.deletionSurveyConfirm3 = null;
    target.deletionSurveyConfirm4 = null;
    target.deletionSurveyListRadioGroup = null;
    target.deletionSurveyDurationListRadioGroup = null;
    target.deletionSurveyConfirmListRadioGroup = null;
    target.deletionSurveyConfirm2Button = null;
    target.deletionSurveyConfirm4Button = null;
    target.deletionSurveyConfirm2EditText = null;
    target.deletionSurveyConfirm4EditText = null;
  }
}
