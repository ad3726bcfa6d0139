/*
 * Wires the three answer views of the first survey screen to their fragment handlers. bind looks
 * up each required view by resource id and attaches its own numbered listener, which calls the
 * matching handler.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class DeletionSurveyFirstScreenFragment$$ViewBinder<T extends DeletionSurveyFirstScreenFragment>
  implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is missing from source, and the description string
		// names the handler in that error.
		view = finder.findRequiredView(source, 2131821048, "method 'onSoldOnVibboClicked'");
		view.setOnClickListener(new DeletionSurveyFirstScreenFragment$$ViewBinder$1(this, target));
		view = finder.findRequiredView(source, 2131821049, "method 'onSoldInAnotherPlaceClicked'");
		view.setOnClickListener(new DeletionSurveyFirstScreenFragment$$ViewBinder$2(this, target));
		view = finder.findRequiredView(source, 2131821050, "method 'onOtherReasonClicked'");
		view.setOnClickListener(new DeletionSurveyFirstScreenFragment$$ViewBinder$3(this, target));
	}

	/**
	 * Empty because bind stores no view in a field of the target, so there is nothing to clear.
	 */
	@Override public void unbind(T target) {
	}
}
