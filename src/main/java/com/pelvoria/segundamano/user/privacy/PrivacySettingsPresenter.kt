/*
 * Drives the privacy settings screen. attachView stores the view and loads consents. Each action
 * (toggling the segmented promotions consent, deleting, deactivating, logging out) runs its
 * request on an IO scheduler and reports back to the view on the main thread. The view starts and
 * ends as a no-op NullPrivacyView, so results that arrive before attachView or after destroy go
 * nowhere. Only the load, delete and deactivate subscriptions are kept in disposables.
 */
package com.pelvoria.segundamano.user.privacy

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator
import com.pelvoria.segundamano.user.privacy.exportAgent.PrivacyAgent
import com.renvivan.vibbo.user.auth.UserInteractor
import com.renvivan.vibbo.user.consents.Consents
import com.renvivan.vibbo.user.consents.ConsentsAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class PrivacySettingsPresenter(
    private val consentsAgent: ConsentsAgent,
    private val privacyAgent: PrivacyAgent,
    private val comCenterObjectLocator: ComCenterObjectLocator,
    private val userInteractor: UserInteractor
) : LifecycleObserver {

    /**
     * destroy disposes this set; RxJava2 then disposes anything added later right away, so a load,
     * delete or deactivate started after destroy never delivers.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * With the no-op view in place, callbacks that arrive before attachView have no receiver and
     * do nothing.
     */
    private var view: View = NullPrivacyView()

    @SuppressLint("RxLeakedSubscription")
    fun logout2(userId: String) {
        userInteractor.logOut()
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {
                    comCenterObjectLocator.provideLogoutUseCase().logout(userId)
                    view.onLogoutSuccess()
                },
                {
                    view.onLogoutError()
                }
            )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        disposables.dispose()
        // Going back to the no-op view means callbacks from subscriptions not in disposables, such
        // as updateConsents and logout2, reach nothing after destroy.
        view = NullPrivacyView()
    }

    private fun loadConsents() {
        view.showState(PrivacySettingsViewModel.Progress)

        disposables.add(
            consentsAgent.getConsents()
                .map {
                    // A missing consent shows as an unchecked switch: null maps to Content(false),
                    // and true maps to Content(true).
                    val acceptSegmentedPromotions = it.acceptSegmentedPromotions
                    if (acceptSegmentedPromotions != null) {
                        PrivacySettingsViewModel.Content(
                            acceptSegmentedPromotionsSwitchChecked = acceptSegmentedPromotions
                        )
                    } else {
                        PrivacySettingsViewModel.Content(acceptSegmentedPromotionsSwitchChecked = false)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        view.showState(it)
                        // onConsentsLoaded follows only the Content state and is never sent on
                        // error.
                        view.onConsentsLoaded()
                    },
                    {
                        view.showState(PrivacySettingsViewModel.Error)
                    }
                )
        )
    }

    fun attachView(v: View) {
        view = v
        loadConsents()
    }

    fun refresh() {
        loadConsents()
    }

    @SuppressLint("RxLeakedSubscription")
    fun updateConsents(acceptSegmentedPromotions: Boolean) {
        val consents = Consents(acceptSegmentedPromotions = acceptSegmentedPromotions)
        consentsAgent
            .setConsents(consents)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view.setSwitchChecked(acceptSegmentedPromotions)
                },
                {
                    view.showState(PrivacySettingsViewModel.Content(!acceptSegmentedPromotions))
                    view.onUpdateError()
                }
            )
    }

    fun deleteAccount(userId: String) {
        view.showProgress()
        // Sends exportClaim. observeOn placed before subscribeOn still runs the call on IO and
        // delivers doFinally and both callbacks on the main thread.
        val d = privacyAgent.exportClaim(userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doFinally {
                view.hideProgress()
            }
            .subscribe(
                {
                    view.onDeleteSuccess()
                },
                {
                    // HTTP 409 gets its own view path; any other failure, including non-HTTP
                    // errors, is a plain delete error.
                    if (it is HttpException && it.code() == 409) {
                        view.onDeleteConflict()
                    } else {
                        view.onDeleteError()
                    }
                }
            )
        disposables.add(d)
    }

    fun deactivateAccount(userId: String) {
        view.showProgress()
        // Sends deleteUser, with progress handled as in deleteAccount and no special error codes.
        val d = privacyAgent.deleteUser(userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doFinally {
                view.hideProgress()
            }
            .subscribe(
                {
                    view.onDeactivateSuccess()
                },
                {
                    view.onDeactivateError()
                }
            )
        disposables.add(d)
    }

    /**
     * Callbacks the presenter drives, each delivered on the main thread.
     */
    interface View {
        fun showState(viewModel: PrivacySettingsViewModel)
        fun onUpdateError()
        fun setSwitchChecked(isChecked: Boolean)
        fun onConsentsLoaded()
        fun onDeleteSuccess()
        fun onDeleteError()
        fun showProgress()
        fun hideProgress()
        fun onDeleteConflict()
        fun onDeactivateSuccess()
        fun onDeactivateError()
        fun onLogoutSuccess()
        fun onLogoutError()
    }

    /**
     * Implements every View method as empty; used before attachView and after destroy.
     */
    class NullPrivacyView : View {
        override fun onLogoutSuccess() {
        }

        override fun onLogoutError() {
        }

        override fun onDeactivateError() {
        }

        override fun onDeactivateSuccess() {
        }

        override fun onDeleteError() {
        }

        override fun onDeleteSuccess() {
        }

        override fun showProgress() {
        }

        override fun onConsentsLoaded() {
        }

        override fun showState(viewModel: PrivacySettingsViewModel) {
        }

        override fun setSwitchChecked(isChecked: Boolean) {
        }

        override fun onUpdateError() {
        }

        override fun hideProgress() {
        }

        override fun onDeleteConflict() {
        }
    }
}
