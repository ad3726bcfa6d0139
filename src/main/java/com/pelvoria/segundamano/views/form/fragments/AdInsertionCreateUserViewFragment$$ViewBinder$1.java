/*
 * Click handler that the ButterKnife view binder attaches to the view mapped to acceptRegister.
 * DebouncingOnClickListener filters out rapid repeat clicks before doClick runs, and doClick calls
 * the fragment's acceptRegister.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AdInsertionCreateUserViewFragment$$ViewBinder$1 extends DebouncingOnClickListener {
    final AdInsertionCreateUserViewFragment$$ViewBinder binder;
    final AdInsertionCreateUserViewFragment target;

    AdInsertionCreateUserViewFragment$$ViewBinder$1(AdInsertionCreateUserViewFragment$$ViewBinder binder, AdInsertionCreateUserViewFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.acceptRegister();
    }
}
