/*
 * Support-library fragment base that forwards its lifecycle to a PresenterLifeCycleBinder and
 * shows presenter errors on an optional ErrorWidget. Presenters get initialize in
 * onActivityCreated, then update, pause, terminate and save in the matching callbacks, each after
 * super.
 */
package com.oblera.baseui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblera.baseui.error.ErrorUI;
import com.oblera.baseui.error.UiError;
import com.oblera.baseui.error.ui.ErrorWidget;

public abstract class BaseSupportV4Fragment extends Fragment implements ErrorUI {

    private ErrorWidget errorWidget;
    private PresenterLifeCycleBinder presenterLifeCycleBinder;

    public BaseSupportV4Fragment() {
        presenterLifeCycleBinder = new PresenterLifeCycleBinder();
    }

    public void addPresenter(BasePresenter presenter) {
        // The fragment becomes the presenter's ErrorUI, and then the binder registers the
        // presenter, throwing IllegalArgumentException if its class is already represented.
        presenter.setErrorUI(this);
        presenterLifeCycleBinder.add(presenter);
    }

    public void setErrorWidget(ErrorWidget errorWidget) {
        this.errorWidget = errorWidget;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenterLifeCycleBinder.initialize(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenterLifeCycleBinder.update();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenterLifeCycleBinder.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenterLifeCycleBinder.terminate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterLifeCycleBinder.save(outState);
    }

    @Override
    public void showGenericError(UiError error) {
        // No-op until setErrorWidget is called.
        if(errorWidget != null) {
            errorWidget.showError(error);
        }
    }
}
