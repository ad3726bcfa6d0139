/*
 * Base for presenters that run RxJava use cases and send their failures to an ErrorUI. Each use
 * case runs with the ExecutionContext's two schedulers, and its subscription goes into a composite
 * that pause and terminate unsubscribe. On pause the real Ui is parked and replaced by a proxy
 * that ignores every call, so late results touch no view; update puts the real Ui back. Failures
 * pass through ErrorFactory, then consumeError, then the ErrorUI.
 */
package com.oblera.baseui;

import android.os.Bundle;

import com.oblera.baseui.error.ErrorFactory;
import com.oblera.baseui.error.ErrorUI;
import com.oblera.baseui.error.UiError;
import com.oblera.baseui.scheduler.ExecutionContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<T extends BasePresenter.Ui> extends Presenter {

    final ErrorFactory errorFactory;
    private T ui;
    /**
     * Holds the real Ui while the no-op proxy is in place between pause and update.
     */
    private T pausedUi;
    private ErrorUI errorUI;
    private final ExecutionContext executionContext;

    private CompositeSubscription compositeSubscription;

    public BasePresenter(ErrorFactory errorFactory) {
        // Leaves ui null, so setUi must be called before the first pause, since building the proxy
        // reads the ui's class.
        this(errorFactory, null, new ExecutionContext());
    }

    public BasePresenter(ErrorFactory errorFactory, T ui, ExecutionContext executionContext) {
        this.errorFactory = errorFactory;
        this.ui = ui;
        this.executionContext = executionContext;

        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
    }

    @Override
    public void update() {
        recoverPausedView();
    }

    @Override
    public void pause() {
        // Subscriptions are cleared before the view swap, so pending use cases stop as the proxy
        // takes over.
        clearPendingSubscriptions();
        resetView();
    }

    @Override
    public void terminate() {
        // Unlike pause, terminate leaves the current ui in place.
        clearPendingSubscriptions();
    }

    public void setErrorUI(ErrorUI errorUI) {
        this.errorUI = errorUI;
    }

    public void setUi(T ui) {
        this.ui = ui;
    }

    public T getUi() {
        return ui;
    }

    protected <O> void executeUseCase(Observable<O> observable, Action1<O> onSuccess) {
        executeUseCaseForSubscription(observable, onSuccess);
    }

    protected <O> Subscription executeUseCaseForSubscription(Observable<O> observable, Action1<O> onSuccess) {
        Scheduler subscribeScheduler = executionContext.getSubscribeScheduler();
        Scheduler observeScheduler = executionContext.getObserveScheduler();

        // The context's two schedulers and both callbacks are handed to the chain, with
        // notifyError as the Throwable handler shared by every use case.
        Subscription subscription = observable
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a(onSuccess, notifyError);

        // Handed to the current composite, which clearPendingSubscriptions unsubscribes and
        // replaces.
        compositeSubscription.a(subscription);

        return subscription;
    }

    private Action1<Throwable> notifyError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // For example, a NetworkException, or a throwable whose direct cause is one, becomes a
            // NetworkUnavailableError when no concrete error applies.
            UiError uiError = errorFactory.create(throwable);
            showErrorInternal(uiError);
        }
    };

    /**
     * Called when an error occurs in a use case. Overriding it allows to cover concrete cases,
     * you can return true if you already consumed the error and it shouldn't be notified to the UI
     *
     * @param error the error that occurred.
     * @return false as default.
     */
    protected boolean consumeError(UiError error) {
        return false;
    }

    final void showErrorInternal(UiError error) {
        boolean consumed = consumeError(error);
        // The error reaches the UI only when consumeError returned false and an ErrorUI was set;
        // otherwise it is dropped.
        if (!consumed && errorUI != null) {
            errorUI.showGenericError(error);
        }
    }

    private void recoverPausedView() {
        if(pausedUi != null) {
            // pausedUi stays set, so every later update restores the same Ui again.
            ui = pausedUi;
        }
    }

    void resetView() {
        pausedUi = ui;
        ui = createProxyInstance();
    }

    private T createProxyInstance() {
        Class<?> uiInterfaceClass = getUiInterfaceClass();

        //noinspection UnnecessaryLocalVariable
        InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Every Ui call made while paused does nothing and returns null.
                return null;
            }
        };

        Object proxyInstance = Proxy.newProxyInstance(uiInterfaceClass.getClassLoader(),
                new Class[]{uiInterfaceClass},
                invocationHandler);

        return (T) proxyInstance;
    }

    private Class<?> getUiInterfaceClass() {
        Class<?> uiInterfaceClass = null;
        // Only interfaces declared directly on the ui's class are checked, and the last one
        // extending Ui wins; for example, a class implementing Runnable and MainUi yields MainUi.
        Class[] presenterInterfaces = ui.getClass().getInterfaces();
        for (int i = 0; i < presenterInterfaces.length; i++) {
            if (Ui.class.isAssignableFrom(presenterInterfaces[i])) {
                uiInterfaceClass = presenterInterfaces[i];
            }
        }
        return uiInterfaceClass;
    }

    private void clearPendingSubscriptions() {
        compositeSubscription.unsubscribe();
        // A fresh composite is needed because an unsubscribed CompositeSubscription immediately
        // unsubscribes anything added to it later.
        compositeSubscription = new CompositeSubscription();
    }

    /**
     * Marker interface that a view interface must extend for the pause proxy to find it.
     */
    public interface Ui {}
}
