/*
 * Passes a click on the reasons screen's delete button to
 * DeletionSurveyOtherReasonsFragment.onDeleteButtonClicked. DebouncingOnClickListener drops rapid
 * repeat clicks and then calls doClick. The binder field is kept but not read.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeletionSurveyOtherReasonsFragment$$ViewBinder$5 extends DebouncingOnClickListener {
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherReasonsFragment$$ViewBinder binder;
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherReasonsFragment fragment;

	DeletionSurveyOtherReasonsFragment$$ViewBinder$5(com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherReasonsFragment$$ViewBinder binder, com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherReasonsFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View view) {
		// The fragment works out the reason code from the radio buttons' states, so this listener
		// passes nothing along.
		fragment.onDeleteButtonClicked();
	}
}
