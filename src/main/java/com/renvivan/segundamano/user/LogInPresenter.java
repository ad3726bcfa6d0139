/*
 * Runs the login and password-recovery screen: logIn and recoverPassword each notify the view,
 * start an interactor request, keep its Subscription and route results and errors back through the
 * view. The view starts as a NullView placeholder and goes back to it on detachView, which also
 * cancels both requests. Field errors from either flow reach the view through showFieldErrors.
 */
package com.renvivan.segundamano.user;

import com.fewlaps.quitnowemailsuggester.exception.InvalidEmailException;
import com.oblera.crossdomain.exceptions.NetworkException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LogInPresenter extends BaseUserPresenter implements LogInPresenterInterface {
    private final UserInteractorInterface interactor;
    private final Scheduler scheduler;
    private final LogInViewInterface nullView;
    private LogInViewInterface view;
    private Subscription loginSubscription;
    private Subscription recoverSubscription;

    public LogInPresenter(
            UserInteractorInterface userInteractorInterface,
            UserInteractorInterface interactor
    ) {
        // Passes the same interactor for both roles and uses AndroidSchedulers.a() as the
        // scheduler.
        this(userInteractorInterface, interactor, AndroidSchedulers.a());
    }

    public LogInPresenter(
            UserInteractorInterface userInteractor,
            UserInteractorInterface interactor,
            Scheduler scheduler
    ) {
        // The second interactor goes only to the base class; requests use the first.
        super(interactor);

        nullView = new LogInViewInterface.NullView();
        this.interactor = userInteractor;
        this.scheduler = scheduler;

        this.view = nullView;
    }

    @Override
    public void setView(LogInViewInterface view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = nullView;

        // Null until logIn or recoverPassword has run.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }

        if (recoverSubscription != null) {
            recoverSubscription.unsubscribe();
        }
    }

    @Override
    public void logIn(String email, String password, String name, String lastName) {
        view.c();

        // Built from registerUser, then given the scheduler, hideLoading, and view::a,
        // handleLoginError and view::d; kept so detachView can cancel it.
        loginSubscription = interactor.registerUser(email, password, name, lastName)
                .a(scheduler)
                .b(this::hideLoading)
                .a(view::a, this::handleLoginError, view::d);
    }

    final void hideLoading() {
        view.h();
    }

    final void handleLoginError(Throwable throwable) {
        // Checked in order: server field errors, then invalid email, then network failure, then
        // view.i() for anything else.
        if (throwable instanceof LoginOrRegisterException) {
            showFieldErrors(((LoginOrRegisterException) throwable).getErrors());
        } else if (throwable instanceof InvalidEmailException ||
                throwable instanceof InvalidAliasEmailException) {
            view.g();
        } else if (throwable instanceof NetworkException) {
            view.a();
        } else {
            view.i();
        }
    }

    @Override
    public void recoverPassword(String email) {
        view.e();

        recoverSubscription = interactor.recoverPassword(email)
                .a(scheduler)
                .a(
                        this::handleRecoverPasswordResponse,
                        this::handleRecoverPasswordError,
                        view::f
                );
    }

    private void handleRecoverPasswordResponse(UserAPIInterface.RecoverPasswordResponse recoverPasswordResponse) {
        if (recoverPasswordResponse.isSuccess()) {
            view.b();
        } else {
            showFieldErrors(recoverPasswordResponse.getErrors());
        }
    }

    /**
     * Here a NetworkException and any other error both end in view.a().
     */
    private void handleRecoverPasswordError(Throwable throwable) {
        if (throwable instanceof InvalidEmailException ||
                throwable instanceof InvalidAliasEmailException) {
            view.g();
        } else {
            view.a();
        }
    }

    private void showFieldErrors(List<UserAPIInterface.Response.ResponseError> errors) {
        // Keeps the first message per field key: errors (email, X) then (email, Y) give {email=X}.
        // An empty list still sends an empty map.
        Map<String, String> fieldWithError = new HashMap<>();
        for (UserAPIInterface.Response.ResponseError error : errors) {
            if (!fieldWithError.containsKey(error.extra)) {
                fieldWithError.put(error.extra, error.getMsg());
            }
        }

        view.a(fieldWithError);
    }
}
