/*
 * Runs the sign-up requests for the registration screen and reports the results back through
 * RegisterViewInterface. Calls to UserInteractor are subscribed on the io scheduler and observed
 * on the UI scheduler, and each subscription is kept in a CompositeSubscription. The view starts
 * as a null view, attachView replaces it, and detachView puts the null view back and clears the
 * subscriptions, so pending results are dropped after detaching. Errors are sorted by type into
 * validation, invalid email, connection or unexpected callbacks.
 */
package com.pelvoria.segundamano.user.signInOrRegister.register;

import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.segundamano.utils.NullView;
import com.fewlaps.quitnowemailsuggester.exception.InvalidEmailException;
import com.renvivan.vibbo.user.auth.InvalidAliasEmailException;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.auth.ValidationException;

import java.net.UnknownHostException;

import retrofit2.adapter.rxjava2.HttpException;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RegisterPresenter {

    private final UserInteractor userInteractor;
    private final Scheduler ioScheduler;
    private final Scheduler uiScheduler;
    private RegisterViewInterface view;
    private final RegisterViewInterface nullView = NullView.createFor(RegisterViewInterface.class);
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private final TrackingAgent trackingAgent;

    public RegisterPresenter(UserInteractor userInteractor, TrackingAgent trackingAgent) {
        this(userInteractor, Schedulers.io(), AndroidSchedulers.mainThread(), trackingAgent);
    }

    public void attachView(RegisterViewInterface view) {
        this.view = view;
    }

    public void detachView() {
        view = nullView;
        // clear unsubscribes everything but leaves the composite usable, so requests made after a
        // later attachView can still be added.
        subscriptions.clear();
    }

    /**
     * Package-private variant that takes explicit schedulers; the public constructor passes the io
     * and Android main-thread schedulers.
     */
    RegisterPresenter(UserInteractor userInteractor, Scheduler ioScheduler, Scheduler uiScheduler, TrackingAgent trackingAgent) {
        this.userInteractor = userInteractor;
        this.ioScheduler = ioScheduler;
        this.trackingAgent = trackingAgent;
        view = nullView;
        this.uiScheduler = uiScheduler;
    }

    public void register(String name, String email, String password, boolean termsAndConditionsCheckBox) {
        // Called synchronously before the request is built, so the view shows loading and disables
        // done at once.
        view.onRegisterStarted();
        // doOnTerminate runs before completion or an error reaches the subscriber. On success,
        // onRegisterFinished therefore comes after onRegisterSuccess; on failure, it comes before
        // the error handler. The method references bind the view held when register is called,
        // while the lambdas read the field when they run.
        Subscription register = userInteractor.register(name, email, password, termsAndConditionsCheckBox)
          .subscribeOn(ioScheduler)
          .observeOn(uiScheduler)
          .doOnTerminate(() -> view.onRegisterFinished())
          .subscribe(view::onRegisterSuccess, e -> {
            // Checked in this order: field validation errors, rejected email, network failures,
            // then anything else. Only the last two are tracked.
            if (e instanceof ValidationException) {
                view.onValidationErrors(((ValidationException) e).getErrors());
            } else if (e instanceof InvalidEmailException || e instanceof InvalidAliasEmailException) {
                view.onEmailNotValid();
            } else if (e instanceof HttpException || e instanceof UnknownHostException) {
                view.onConnectionError();
                if (trackingAgent != null) {
                    trackingAgent.trackError(e);
                }
            } else {
                view.onUnexpectedError();
                if (trackingAgent != null) {
                    trackingAgent.trackError(e);
                }
            }
        }, view::onNoOp);
        subscriptions.add(register);
    }

    public void checkValidEmail(String email) {
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the calling thread as soon
        // as subscribe is called.
        Subscription checkValidEmail = userInteractor.checkValidEmail(email)
          .subscribeOn(ioScheduler)
          .observeOn(uiScheduler)
          .doOnSubscribe(() -> view.showLoading())
          .subscribe(s -> {
              view.onEmailValidated(s);
              // Loading is hidden only after the view has moved to the password step.
              view.hideLoading();
          }, r -> {
              view.hideLoading();
              // Any other failure only hides the loading and is tracked.
              if (r instanceof InvalidEmailException || r instanceof InvalidAliasEmailException) {
                  view.onEmailNotValid();
              } else if (trackingAgent != null) {
                  trackingAgent.trackError(r);
              }
          });

        subscriptions.add(checkValidEmail);
    }
}
