/*
 * Activity base that forwards its lifecycle to a PresenterLifeCycleBinder and shows presenter
 * errors on an optional ErrorWidget. Each call reaches the presenters after the framework's own
 * handling: initialize in onPostCreate, update in onResume, pause in onPause, terminate in
 * onDestroy and save in onSaveInstanceState.
 */
package com.oblera.baseui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.oblera.baseui.error.ErrorUI;
import com.oblera.baseui.error.UiError;
import com.oblera.baseui.error.ui.ErrorWidget;

public abstract class BaseActivity extends AppCompatActivity implements ErrorUI {

    private PresenterLifeCycleBinder presenterLifeCycleBinder;
    private ErrorWidget errorWidget;

    public BaseActivity() {
        presenterLifeCycleBinder = new PresenterLifeCycleBinder();
    }

    /**
     * Register presenters before onPostCreate, because the binder initializes only presenters
     * already in its list; a presenter whose class is already represented makes the binder throw
     * IllegalArgumentException.
     */
    public void addPresenter(BasePresenter presenter) {
        presenter.setErrorUI(this);
        presenterLifeCycleBinder.add(presenter);
    }

    public void setErrorWidget(ErrorWidget errorWidget) {
        this.errorWidget = errorWidget;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after inflation so ButterKnife can find the annotated views of the new
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        presenterLifeCycleBinder.initialize(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterLifeCycleBinder.update();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenterLifeCycleBinder.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenterLifeCycleBinder.terminate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterLifeCycleBinder.save(outState);
    }

    @Override
    public void showGenericError(UiError error) {
        // Errors are dropped until setErrorWidget has been called.
        if(errorWidget != null) {
            errorWidget.showError(error);
        }
    }
}
