/*
 * Connects the reasons screen to its fragment. bind finds the four radio buttons and the delete
 * button by id and stores each in its field. It then attaches one checked-change listener to each
 * radio button and a click listener to the delete button. unbind clears all five fields.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

public class DeletionSurveyOtherReasonsFragment$$ViewBinder<T extends DeletionSurveyOtherReasonsFragment>
  implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// All four radio buttons share the handler onReasonSelected, but each gets its own
		// listener instance.
		view = finder.findRequiredView(source, 2131821053, "field 'sellItAgain' and method 'onReasonSelected'");
		// castView checks that the view fits the field's RadioButton type, and the CompoundButton
		// cast on the next line holds because RadioButton extends it.
		target.sellItAgain = finder.castView(view, 2131821053, "field 'sellItAgain'");
		((CompoundButton) view).setOnCheckedChangeListener(new DeletionSurveyOtherReasonsFragment$$ViewBinder$1(this, target));
		view = finder.findRequiredView(source, 2131821054, "field 'dontWantToSell' and method 'onReasonSelected'");
		target.dontWantToSell = finder.castView(view, 2131821054, "field 'dontWantToSell'");
		((CompoundButton) view).setOnCheckedChangeListener(new DeletionSurveyOtherReasonsFragment$$ViewBinder$2(this, target));
		view = finder.findRequiredView(source, 2131821055, "field 'notSoldYet' and method 'onReasonSelected'");
		target.notSoldYet = finder.castView(view, 2131821055, "field 'notSoldYet'");
		((CompoundButton) view).setOnCheckedChangeListener(new DeletionSurveyOtherReasonsFragment$$ViewBinder$3(this, target));
		view = finder.findRequiredView(source, 2131821056, "field 'other' and method 'onReasonSelected'");
		target.other = finder.castView(view, 2131821056, "field 'other'");
		((CompoundButton) view).setOnCheckedChangeListener(new DeletionSurveyOtherReasonsFragment$$ViewBinder$4(this, target));
		// The same id serves the delete button on the other-place screen; each binder searches
		// only its own source view, so the two do not clash.
		view = finder.findRequiredView(source, 2131821052, "field 'deleteButton' and method 'onDeleteButtonClicked'");
		target.deleteButton = finder.castView(view, 2131821052, "field 'deleteButton'");
		view.setOnClickListener(new DeletionSurveyOtherReasonsFragment$$ViewBinder$5(this, target));
	}

	/**
	 * Only the fields are cleared; the listeners stay on the views themselves.
	 */
	@Override public void unbind(T target) {
		target.sellItAgain = null;
		target.dontWantToSell = null;
		target.notSoldYet = null;
		target.other = null;
		target.deleteButton = null;
	}
}
