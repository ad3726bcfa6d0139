/*
 * Passes a click on the first survey screen's sold-in-another-place view to
 * DeletionSurveyFirstScreenFragment.onSoldInAnotherPlaceClicked. DebouncingOnClickListener drops
 * rapid repeat clicks and then calls doClick. The binder field is kept but not read.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeletionSurveyFirstScreenFragment$$ViewBinder$2 extends DebouncingOnClickListener {
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyFirstScreenFragment$$ViewBinder binder;
	final com.pelvoria.segundamano.user.views.fragments.DeletionSurveyFirstScreenFragment fragment;

	DeletionSurveyFirstScreenFragment$$ViewBinder$2(com.pelvoria.segundamano.user.views.fragments.DeletionSurveyFirstScreenFragment$$ViewBinder binder, com.pelvoria.segundamano.user.views.fragments.DeletionSurveyFirstScreenFragment fragment) {
		this.binder = binder;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View view) {
		// The clicked view is ignored; only the stored fragment reference decides where the click
		// goes.
		fragment.onSoldInAnotherPlaceClicked();
	}
}
