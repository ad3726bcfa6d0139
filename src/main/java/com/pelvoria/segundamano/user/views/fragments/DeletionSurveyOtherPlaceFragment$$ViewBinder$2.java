/*
 * Passes text edits in the other-place field to DeletionSurveyOtherPlaceFragment.onTextChanged,
 * handing over the field's whole current text after each change.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class DeletionSurveyOtherPlaceFragment$$ViewBinder$2 implements TextWatcher {
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherPlaceFragment$$ViewBinder binder;
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherPlaceFragment fragment;

	DeletionSurveyOtherPlaceFragment$$ViewBinder$2(com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherPlaceFragment$$ViewBinder binder, com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherPlaceFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	/**
	 * Left empty together with beforeTextChanged, so only the onTextChanged hook does any work.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// text is the full content rather than just the edited range, so the fragment can check it
		// from scratch on every keystroke.
		fragment.onTextChanged(text);
	}
}
