package com.oblera.domain.messaging.ui.base

import android.os.Bundle
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.ui.base.error.ErrorUI
import io.reactivex.disposables.CompositeDisposable

/**
 * A presenter drives one [Ui]; the lifecycle steps do nothing unless overridden, and terminate
 * disposes what the presenter still runs.
 */
interface Presenter<T : Presenter.Ui> : BasePresenter {

    val ui: T

    val compositeDisposable: CompositeDisposable

    val executionContext: ExecutionContext

    override fun initialize(savedInstanceState: Bundle?) = BasePresenterDefaults.initialize(this, savedInstanceState)

    override fun initialize() = BasePresenterDefaults.initialize(this)

    override fun update() = BasePresenterDefaults.update(this)

    override fun save(outState: Bundle?) = BasePresenterDefaults.save(this, outState)

    override fun pause() = BasePresenterDefaults.pause(this)

    override fun terminate() = clearPendingSubscriptions()

    interface Ui : ErrorUI
}
