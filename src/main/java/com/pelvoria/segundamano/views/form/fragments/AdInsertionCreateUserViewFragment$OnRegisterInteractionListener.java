/*
 * Callbacks the host activity must implement. onAttach casts the activity to this type and fails
 * if it does not implement it.
 */
package com.pelvoria.segundamano.views.form.fragments;

public interface AdInsertionCreateUserViewFragment$OnRegisterInteractionListener {
    void onRegistered();

    void onCancelled();
}
