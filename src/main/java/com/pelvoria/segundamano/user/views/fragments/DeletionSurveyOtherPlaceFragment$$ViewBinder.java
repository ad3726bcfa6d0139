/*
 * Connects the other-place screen's delete button and text field to the fragment. bind stores each
 * view in its field, then attaches a click listener and a text watcher. unbind nulls both fields.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DeletionSurveyOtherPlaceFragment$$ViewBinder<T extends DeletionSurveyOtherPlaceFragment>
  implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, 2131821052, "field 'deleteButton' and method 'onDeleteButtonClicked'");
		// castView checks that the found view matches the field's declared type before assigning
		// it.
		target.deleteButton = finder.castView(view, 2131821052, "field 'deleteButton'");
		view.setOnClickListener(new DeletionSurveyOtherPlaceFragment$$ViewBinder$1(this, target));
		view = finder.findRequiredView(source, 2131821051, "field 'otherPlace' and method 'onTextChanged'");
		// deleteButton is assigned before the watcher is attached, and the fragment's
		// onTextChanged needs that field because it calls deleteButton.setEnabled.
		target.otherPlace = finder.castView(view, 2131821051, "field 'otherPlace'");
		((TextView) view).addTextChangedListener(new DeletionSurveyOtherPlaceFragment$$ViewBinder$2(this, target));
	}

	@Override public void unbind(T target) {
		// Dropping these references keeps the fragment from holding on to a destroyed view
		// hierarchy.
		target.deleteButton = null;
		target.otherPlace = null;
	}
}
