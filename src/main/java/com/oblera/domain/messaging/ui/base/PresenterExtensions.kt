/*
 * Extension helpers that subscribe a Presenter to RxJava Single, Observable, Maybe, Flowable and
 * Completable use cases, using the schedulers from its executionContext. Direct subscriptions are
 * added to its compositeDisposable, so clearPendingSubscriptions can drop them together. Overloads
 * that take plain lambdas wrap them as Consumer or Action and delegate to the Consumer forms.
 * Where no error handler is given, errors go to notifyError, which logs them, turns them into a
 * UiError and shows a generic error on the ui. JvmName makes Java callers see these functions on
 * PresenterKt.
 */
@file:JvmName("PresenterKt")

package com.oblera.domain.messaging.ui.base

import com.oblera.domain.messaging.action.ObservableExecutor
import com.oblera.domain.messaging.action.SchedulersTransformer
import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.ui.base.error.DefaultErrorFactory
import com.oblera.domain.messaging.ui.base.error.ErrorFactory
import com.oblera.domain.messaging.ui.base.error.UiError
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * A new ObservableExecutor is built on every call from the presenter's compositeDisposable, its
 * schedulers and notifyError. No instance is kept between calls.
 */
private fun <T : Presenter.Ui>Presenter<T>.observableExecutor() = ObservableExecutor.create(compositeDisposable, SchedulersTransformer(executionContext), notifyError())

/**
 * A new instance on every call, bound to this presenter's compositeDisposable; errors go to the
 * same notifyError path.
 */
private fun <T : Presenter.Ui>Presenter<T>.singleExecutor() = SingleExecutor(SchedulersTransformer(executionContext), { t: Throwable -> notifyError().accept(t) }, compositeDisposable)

/**
 * A null disposable is skipped and the call returns null; otherwise it returns the result of
 * CompositeDisposable.add.
 */
internal fun <T : Presenter.Ui> Presenter<T>.addToCompositeDisposable(disposable: Disposable?) = disposable?.let { compositeDisposable.add(it) }

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(parameters: ObservableExecutor.Parameters.Builder<O>): Disposable = observableExecutor().execute(parameters)

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Observable<O>): Disposable = observableExecutor().execute(useCase)

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(parameters: SingleExecutor.Parameters<O>): Disposable = singleExecutor().execute(parameters)

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(single: Single<O>) = singleExecutor().execute(single)

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(single: Single<O>, onSuccess: (O) -> Unit) = singleExecutor().execute(SingleExecutor.paramBuilderK(single, onSuccess))

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(single: Single<O>, onSuccess: (O) -> Unit, onError: (Throwable) -> Unit) = singleExecutor().execute(SingleExecutor.paramBuilderK(single, onSuccess, onError))

/**
 * Wraps the lambdas as Consumers and delegates to the Consumer overload, so the same scheduler and
 * disposal handling applies.
 */
internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Observable<O>, onSuccess: (O) -> Unit, onError: (Throwable) -> Unit): Disposable
        = executeUseCase(useCase, Consumer { onSuccess(it) }, Consumer { onError(it) })

/**
 * subscribeOn sets where the source runs wherever it sits in the chain; observeOn moves onSuccess,
 * onError and onCompleted to observeScheduler.
 */
internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Observable<O>, onSuccess: Consumer<O>, onError: Consumer<Throwable>, onCompleted: Action): Disposable
        = useCase.observeOn(executionContext.observeScheduler).subscribeOn(executionContext.subscribeScheduler)
        .subscribe(onSuccess, onError, onCompleted).also {
            // Registering the disposable lets clearPendingSubscriptions stop this stream.
            this.addToCompositeDisposable(it)
        }

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Observable<O>, onSuccess: (O) -> Unit): Disposable
        = executeUseCase(useCase, Consumer { onSuccess(it) })

/**
 * With no caller-given error handler, failures go to notifyError, so the subscription always has
 * an onError.
 */
internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Observable<O>, onSuccess: Consumer<O>): Disposable
        = useCase.observeOn(executionContext.observeScheduler).subscribeOn(executionContext.subscribeScheduler)
        .subscribe(onSuccess, notifyError()).also {
            this.addToCompositeDisposable(it)
        }

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Observable<O>, onSuccess: Consumer<O>, onError: Consumer<Throwable>): Disposable
        = useCase.observeOn(executionContext.observeScheduler).subscribeOn(executionContext.subscribeScheduler)
        .subscribe(onSuccess, onError).also {
            this.addToCompositeDisposable(it)
        }

/**
 * subscribe gets no completion callback, so an empty Maybe finishes without calling either lambda.
 */
internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Maybe<O>, onSuccess: (O) -> Unit, onError: (Throwable) -> Unit): Disposable
        = useCase.observeOn(executionContext.observeScheduler).subscribeOn(executionContext.subscribeScheduler)
        .subscribe(Consumer<O> { onSuccess(it) }, Consumer<Throwable> { onError(it) }).also { this.addToCompositeDisposable(it) }

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Maybe<O>, onSuccess: (O) -> Unit)
        = executeUseCase(useCase, Consumer { onSuccess(it) })

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Maybe<O>, onSuccess: Consumer<O>)
        = useCase.observeOn(executionContext.observeScheduler).subscribeOn(executionContext.subscribeScheduler)
        .subscribe(onSuccess, notifyError()).also { this.addToCompositeDisposable(it) }

/**
 * Lambda form of the Flowable Consumer overload; failures go to notifyError.
 */
internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCaseK(useCase: Flowable<O>, onSuccess: (O) -> Unit): Disposable
        = executeUseCase(useCase, Consumer { onSuccess(it) }, notifyError())

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Flowable<O>, onSuccess: (O) -> Unit, onError: (Throwable) -> Unit)
        = executeUseCase(useCase, Consumer { onSuccess(it) }, Consumer { onError(it) })

internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Flowable<O>, onSuccess: Consumer<O>)
        = executeUseCase(useCase, onSuccess, notifyError())

/**
 * Subscribing with plain consumers requests items without bound, so the source's backpressure is
 * not limited here.
 */
internal fun <T : Presenter.Ui, O> Presenter<T>.executeUseCase(useCase: Flowable<O>, onSuccess: Consumer<O>, onError: Consumer<Throwable>)
        = useCase.observeOn(executionContext.observeScheduler).subscribeOn(executionContext.subscribeScheduler)
        .subscribe(onSuccess, onError).also { this.addToCompositeDisposable(it) }

/**
 * onCompleted and onError both run on observeScheduler.
 */
internal fun <T : Presenter.Ui> Presenter<T>.executeUseCase(useCase: Completable, onCompleted: Action, onError: Consumer<Throwable>) =
        useCase.observeOn(executionContext.observeScheduler).subscribeOn(executionContext.subscribeScheduler)
                .subscribe(onCompleted, onError).also { this.addToCompositeDisposable(it) }

internal fun <T : Presenter.Ui> Presenter<T>.executeUseCase(useCase: Completable, onCompleted: () -> Unit, onError: (Throwable) -> Unit) =
        executeUseCase(useCase, Action { onCompleted() },  Consumer<Throwable> { onError(it) })

/**
 * clear disposes the current subscriptions but leaves the container usable for later ones, unlike
 * dispose.
 */
internal fun <T : Presenter.Ui> Presenter<T>.clearPendingSubscriptions() {
    compositeDisposable.clear()
    // Each of these calls builds a new executor over the same compositeDisposable and clears it.
    singleExecutor().clear()
    observableExecutor().clear()
}

/**
 * Returns false for every error, so notifyError always takes the showGenericError branch.
 */
private fun <T : Presenter.Ui>Presenter<T>.consumeError(error: UiError): Boolean {
    return false
}

/**
 * Obtained from DefaultErrorFactory.create each time an error is handled.
 */
private fun <T : Presenter.Ui>Presenter<T>.errorFactory(): ErrorFactory = DefaultErrorFactory.create()

/**
 * The error is logged with Timber before it is converted, so it stays in the log even if building
 * the UiError or showing it fails.
 */
private fun <T : Presenter.Ui>Presenter<T>.notifyError(): Consumer<Throwable> = Consumer<Throwable> { throwable ->
    Timber.e(throwable, "showErrorInternal: ")
    this.errorFactory().create(throwable).let {
        when (this.consumeError(it)) {
            false -> this.ui.showGenericError(it)
            true -> {}
        }
    }
}

/**
 * The presenters' named form of [SingleExecutor.paramBuilder]: the use case, what to do with its
 * value and, when given, with its error (otherwise the executor's own handler gets it).
 */
internal fun <T> SingleExecutor.Companion.paramBuilder(useCase: Single<T>, onSuccess: (T) -> Unit = {}, onError: ((Throwable) -> Unit)? = null) =
        SingleExecutor.Parameters(useCase, onError, onSuccess)
