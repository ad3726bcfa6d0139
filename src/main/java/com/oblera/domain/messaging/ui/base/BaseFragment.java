/*
 * Framework-fragment counterpart of BaseActivity. Its PresenterLifeCycleBinder gets initialize
 * from onActivityCreated, update from onResume, pause from onPause, save from onSaveInstanceState
 * and terminate from onDestroy, each after the superclass callback. Generic errors go to an
 * ErrorWidget once one has been set.
 */
package com.oblera.domain.messaging.ui.base;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.oblera.domain.messaging.ui.base.error.ErrorUI;
import com.oblera.domain.messaging.ui.base.error.ErrorWidget;
import com.oblera.domain.messaging.ui.base.error.UiError;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends Fragment implements ErrorUI{
    /**
     * Created empty in the constructor, and protected so subclasses can reach the binder directly,
     * for example to look up a presenter with get.
     */
    protected PresenterLifeCycleBinder presenterLifeCycleBinder;
    private ErrorWidget errorWidget;

    public BaseFragment() {
        presenterLifeCycleBinder = PresenterLifeCycleBinder.create();
    }

    /**
     * If a presenter that is an instance of this presenter's class is already registered, it is
     * replaced. Register before onActivityCreated, since presenters added later never receive
     * initialize.
     */
    public void addPresenter(Presenter presenter) {
        presenterLifeCycleBinder.add(presenter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenterLifeCycleBinder.initialize(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void setErrorWidget(ErrorWidget errorWidget) {
        this.errorWidget = errorWidget;
    }

    @Override
    public void showGenericError(UiError error) {
        // When isNotNull rejects errorWidget, the error is simply not shown.
        if (MessagingExtensionsKt.isNotNull(errorWidget)) {
            errorWidget.showError(error);
        }
    }
}
