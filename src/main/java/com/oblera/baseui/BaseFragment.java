/*
 * Platform fragment base that forwards its lifecycle to a PresenterLifeCycleBinder and shows
 * presenter errors on an optional ErrorWidget. Views are bound in onViewCreated and presenters get
 * initialize in onActivityCreated, then update, pause, terminate and save in the matching
 * callbacks, each after super.
 */
package com.oblera.baseui;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.oblera.baseui.error.ErrorUI;
import com.oblera.baseui.error.UiError;
import com.oblera.baseui.error.ui.ErrorWidget;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends Fragment implements ErrorUI {

    private PresenterLifeCycleBinder presenterLifeCycleBinder;
    private ErrorWidget errorWidget;

    public BaseFragment() {
        presenterLifeCycleBinder = new PresenterLifeCycleBinder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding targets the fragment's own view, so annotated fields are usable only from
        // onViewCreated onward.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Presenters receive the saved bundle here, so any presenter added after this point never
        // gets initialize.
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

    public void addPresenter(BasePresenter presenter) {
        // The fragment becomes the presenter's ErrorUI before registration, so use-case failures
        // end up in showGenericError.
        presenter.setErrorUI(this);
        presenterLifeCycleBinder.add(presenter);
    }

    public void setErrorWidget(ErrorWidget errorWidget) {
        this.errorWidget = errorWidget;
    }

    @Override
    public void showGenericError(UiError error) {
        // No-op until setErrorWidget is called.
        if(errorWidget != null) {
            errorWidget.showError(error);
        }
    }
}
