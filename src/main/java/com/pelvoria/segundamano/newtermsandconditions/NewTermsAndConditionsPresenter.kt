/*
 * Drives a terms-and-conditions screen through the View it renders into. checkTermsAndConditions
 * attaches the view and asks the agent whether the terms were already accepted. setTermsAccepted
 * sends the user's answer, and logoutClick logs out and opens login. Each call renders Progress
 * first, works on an io thread and touches the view only back on the main thread. The view field
 * is set only by checkTermsAndConditions and cleared on ON_DESTROY, so calls made before the first
 * check or after destroy reach no view.
 */
package com.pelvoria.segundamano.newtermsandconditions

import android.annotation.SuppressLint

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator
import com.renvivan.vibbo.user.auth.User
import com.renvivan.vibbo.user.auth.UserInteractor
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsAgent

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewTermsAndConditionsPresenter(
    private val agent: TermsAndConditionsAgent,
    private val helper: NewTermsAndConditionsHelper,
    private val userInteractor: UserInteractor,
    private val comCenterObjectLocator: ComCenterObjectLocator,
    private val user: User
) : LifecycleObserver {

    /**
     * Every callback reaches the view through a safe call, so results that arrive after destroy
     * are dropped.
     */
    private var view: View? = null

    interface View {
        fun render(viewModel: NewTermsAndConditionsViewModel)
        fun close()
        fun showError()
        fun navigateToLogin()
        fun hideProgress()
    }

    /**
     * This runs only if the presenter is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        view = null
    }

    @SuppressLint("RxLeakedSubscription")
    fun logoutClick() {
        view?.render(NewTermsAndConditionsViewModel.Progress)
        // logOut is consumed with RxJava 1 schedulers, while the agent calls below use RxJava 2
        // schedulers.
        userInteractor
            .logOut()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The local logout use case runs only after the remote logOut succeeds, and
                    // navigation comes after it. On failure the screen returns to Content and
                    // shows the error.
                    comCenterObjectLocator.provideLogoutUseCase().logout(user.id)
                    view?.navigateToLogin()
                },
                { showErrorDialog(it) }
            )
    }

    @SuppressLint("RxLeakedSubscription")
    fun checkTermsAndConditions(v: View) {
        // This call must come before setTermsAccepted, logoutClick or dismissDialog have any view
        // to act on.
        this.view = v
        v.render(NewTermsAndConditionsViewModel.Progress)
        agent.getAcceptTermsAndConditions()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { userHasAlreadyAcceptedGeneralConditions ->
                    when (userHasAlreadyAcceptedGeneralConditions) {
                        // If the terms were already accepted, only the spinner is hidden and
                        // Content is never rendered.
                        true -> this.view?.hideProgress()
                        else -> this.view?.render(NewTermsAndConditionsViewModel.Content)
                    }
                },
                {
                    // On failure the user is let through instead of being blocked
                    helper.skipNextCheck()
                    this.view?.hideProgress()
                }
            )
    }

    @SuppressLint("RxLeakedSubscription")
    fun setTermsAccepted(accepted: Boolean) {
        view?.render(NewTermsAndConditionsViewModel.Progress)
        // On success only the spinner is hidden and the screen is not closed. On failure Content
        // is rendered again so the user can answer once more.
        agent.setAcceptTermsAndConditions(accepted)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { this.view?.hideProgress() },
                {
                    showErrorDialog(it)
                }
            )
    }

    fun dismissDialog() {
        view?.close()
    }

    private fun showErrorDialog(e: Throwable) {
        // Content is restored before the error is shown, so the spinner rendered by the caller
        // does not remain.
        view?.render(NewTermsAndConditionsViewModel.Content)
        view?.showError()
    }
}
