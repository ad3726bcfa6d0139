/*
 * Passes a checked-state change of the sell-it-again radio button to
 * DeletionSurveyOtherReasonsFragment.onReasonSelected, handing over only the new checked flag. The
 * binder field is kept but not read.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.widget.CompoundButton;

class DeletionSurveyOtherReasonsFragment$$ViewBinder$1 implements CompoundButton.OnCheckedChangeListener {
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherReasonsFragment$$ViewBinder binder;
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherReasonsFragment fragment;

	DeletionSurveyOtherReasonsFragment$$ViewBinder$1(com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherReasonsFragment$$ViewBinder binder, com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherReasonsFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// The button argument is dropped, so the fragment cannot tell which choice fired and reads
		// the buttons' states later instead.
		fragment.onReasonSelected(checked);
	}
}
