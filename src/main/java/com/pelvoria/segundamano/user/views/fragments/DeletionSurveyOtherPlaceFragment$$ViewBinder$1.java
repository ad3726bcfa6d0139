/*
 * Passes a click on the other-place screen's delete button to
 * DeletionSurveyOtherPlaceFragment.onDeleteButtonClicked. DebouncingOnClickListener drops rapid
 * repeat clicks before calling doClick. The binder field is kept but not read.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeletionSurveyOtherPlaceFragment$$ViewBinder$1 extends DebouncingOnClickListener {
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherPlaceFragment$$ViewBinder binder;
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherPlaceFragment fragment;

	DeletionSurveyOtherPlaceFragment$$ViewBinder$1(com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherPlaceFragment$$ViewBinder binder, com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherPlaceFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View view) {
		// The fragment reads the text field at click time, so this listener carries no data of its
		// own.
		fragment.onDeleteButtonClicked();
	}
}
