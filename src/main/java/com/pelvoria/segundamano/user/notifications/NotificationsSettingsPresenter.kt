/*
 * Fetches the user's consents from ConsentsAgent, maps them into a Content view model and pushes
 * it to the attached View, and saves each switch change as a single-field Consents. Agent calls
 * run on the io scheduler and their results are observed on the main thread. The view field starts
 * as a no-op view and returns to one after destroy, so callbacks arriving with no fragment
 * attached do nothing. attachView starts the first load, and reloadConsents repeats it.
 */
package com.pelvoria.segundamano.user.notifications

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsViewModel.Content
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsViewModel.Error
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsViewModel.Progress
import com.renvivan.vibbo.user.consents.Consents
import com.renvivan.vibbo.user.consents.ConsentsAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class NotificationsSettingsPresenter (
        private val consentsAgent: ConsentsAgent
) : LifecycleObserver {
    private var view: View = NullNotificationsSettingsView()

    /**
     * Holds the load subscriptions, which destroy cancels.
     */
    private val disposables = CompositeDisposable()

    /**
     * Callbacks the presenter uses to drive the screen, implemented by the fragment.
     */
    interface View {
        fun render(viewModel: NotificationsSettingsViewModel)
        fun showError()
        fun trackScreen()
        fun trackConsents(consents: Consents)
    }

    fun attachView(v: View) {
        view = v
        loadConsents()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        disposables.dispose()
        // Swapping in the no-op view makes any save result that still arrives after destruction do
        // nothing.
        view = NullNotificationsSettingsView()
    }

    fun reloadConsents() {
        loadConsents()
    }

    private fun loadConsents() {
        // Progress is rendered first so that a retry from the error view hides the error while the
        // fetch runs.
        view?.render(Progress.progressState)

        // Consent fields map to switches as: acceptRecommendations to recommendations,
        // acceptMessagingEmails to chat, acceptAdStats to statistics, acceptBoletines to
        // promotions.
        val disposable: Disposable = consentsAgent.getConsents()
                .map { consents ->
                    Content(
                            recommendations = consents.acceptRecommendations,
                            chat = consents.acceptMessagingEmails,
                            statistics = consents.acceptAdStats,
                            promotions = consents.acceptBoletines
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { content ->
                            view?.render(content)
                            // Screen tracking fires only after a successful load, and again on
                            // each successful retry.
                            view?.trackScreen()
                        },
                        {
                            // Any load failure shows the error view, which the fragment uses as
                            // the retry target.
                            view?.render(Error.errorState)
                        })

        disposables.add(disposable)
    }


    fun setRecommendations(enabled: Boolean) {
        // Example: turning recommendations on sends acceptRecommendations = true and keeps
        // Content(recommendations = false) for the rollback.
        saveConsents(
                Consents(acceptRecommendations = enabled),
                Content(recommendations = !enabled))
    }

    fun setChat(enabled: Boolean) {
        saveConsents(
                Consents(acceptMessagingEmails = enabled),
                Content(chat = !enabled))
    }

    fun setStatistics(enabled: Boolean) {
        saveConsents(
                Consents(acceptAdStats = enabled),
                Content(statistics = !enabled))
    }

    fun setPromotions(enabled: Boolean) {
        saveConsents(
                Consents(acceptBoletines = enabled),
                Content(promotions = !enabled))
    }

    // On failure, content restores the switch to its previous value
    @SuppressLint("RxLeakedSubscription")
    private fun saveConsents(consents: Consents, content: Content) {
        consentsAgent
                .setConsents(consents)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a successful save is reported to tracking, with the same Consents that
                    // was sent.
                    view?.trackConsents(consents)
                }, {
                    view?.render(content)
                    view?.showError()
                })
    }

    /**
     * View whose methods do nothing, in place before attachView and after destroy.
     */
    class NullNotificationsSettingsView : View {
        override fun render(viewModel: NotificationsSettingsViewModel) {}

        override fun showError() {}

        override fun trackScreen() {}

        override fun trackConsents(consents: Consents) {}
    }
}
