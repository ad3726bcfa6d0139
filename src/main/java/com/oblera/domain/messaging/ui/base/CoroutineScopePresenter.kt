/*
 * Gives presenters a coroutine scope on the main dispatcher, tied to one Job, so coroutines
 * launched from it end when terminate runs. The other lifecycle overrides only delegate to
 * Presenter.
 */
package com.oblera.domain.messaging.ui.base

import android.os.Bundle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CoroutineScopePresenter<UI : Presenter.Ui> : Presenter<UI>, CoroutineScope {

    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun terminate() {
        super.terminate()
        // The job is never recreated, so after this the scope cannot run new coroutines.
        job.cancel()
    }

    override fun initialize() {
        super.initialize()
    }

    override fun initialize(state: Bundle?) {
        super.initialize(state)
    }

    override fun update() {
        super.update()
    }

    override fun pause() {
        super.pause()
    }

    override fun save(state: Bundle?) {
        super.save(state)
    }

}
