/*
 * Base activity that forwards its lifecycle callbacks to every registered presenter through one
 * PresenterLifeCycleBinder, and sends generic errors to an optional ErrorWidget. Subclasses
 * register presenters with addPresenter. The binder then calls initialize in onPostCreate, update
 * in onResume, pause in onPause, save in onSaveInstanceState and terminate in onDestroy, each
 * after the superclass callback.
 */
package com.oblera.domain.messaging.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.oblera.domain.messaging.ui.base.error.ErrorUI;
import com.oblera.domain.messaging.ui.base.error.ErrorWidget;
import com.oblera.domain.messaging.ui.base.error.UiError;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;

public abstract class BaseActivity extends AppCompatActivity implements ErrorUI {
    protected PresenterLifeCycleBinder presenterLifeCycleBinder;

    private ErrorWidget errorWidget;

    public BaseActivity() {
        // The binder is built in the constructor so addPresenter already works from onCreate.
        // Presenters added after onPostCreate miss initialize but still get the later callbacks.
        presenterLifeCycleBinder = PresenterLifeCycleBinder.create();
    }

    public void addPresenter(Presenter presenter) {
        presenterLifeCycleBinder.add(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenterLifeCycleBinder.terminate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenterLifeCycleBinder.pause();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        presenterLifeCycleBinder.initialize(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterLifeCycleBinder.update();
    }

    @Override
    protected void onSaveInstanceState(@Nullable Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterLifeCycleBinder.save(outState);
    }

    public void setErrorWidget(ErrorWidget errorWidget) {
        this.errorWidget = errorWidget;
    }

    @Override
    public void showGenericError(UiError error) {
        // Without a widget that passes isNotNull, the error is dropped silently.
        if (MessagingExtensionsKt.isNotNull(errorWidget)) {
            errorWidget.showError(error);
        }
    }
}
