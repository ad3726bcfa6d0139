/*
 * AndroidX fragment base wired the same way as the dialog variant. A PresenterLifeCycleBinder made
 * in the constructor receives initialize, update, pause, save and terminate from
 * onActivityCreated, onResume, onPause, onSaveInstanceState and onDestroy, calling each presenter
 * in the order it was added. Errors reach the widget given to setErrorWidget only when isNotNull
 * accepts it.
 */
package com.oblera.domain.messaging.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.oblera.domain.messaging.ui.base.error.ErrorUI;
import com.oblera.domain.messaging.ui.base.error.ErrorWidget;
import com.oblera.domain.messaging.ui.base.error.UiError;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;

public abstract class BaseSupportV4Fragment extends Fragment implements ErrorUI{
    protected PresenterLifeCycleBinder presenterLifeCycleBinder;

    private ErrorWidget errorWidget;

    public BaseSupportV4Fragment() {
        presenterLifeCycleBinder = PresenterLifeCycleBinder.create();
    }

    public void addPresenter(Presenter presenter) {
        presenterLifeCycleBinder.add(presenter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // savedInstanceState is null on a first creation and is passed unchanged to every
        // presenter.
        presenterLifeCycleBinder.initialize(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After terminate the presenters stay registered in the binder; nothing here removes them.
        presenterLifeCycleBinder.terminate();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenterLifeCycleBinder.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenterLifeCycleBinder.update();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterLifeCycleBinder.save(outState);
    }

    public void setErrorWidget(ErrorWidget errorWidget) {
        this.errorWidget = errorWidget;
    }

    @Override
    public void showGenericError(UiError error) {
        if (MessagingExtensionsKt.isNotNull(errorWidget)) {
            errorWidget.showError(error);
        }
    }
}
