/*
 * Shows whichever state the presenter pushes: progress, error, or content with the promotions
 * switch. It forwards taps on the switch, the retry view and the three account buttons to the
 * presenter, with the stored user's id for account actions. onCreateView injects the presenter,
 * binds views, finds the host's coordinator for snackbars, then registers and attaches the
 * presenter. Results come back as snackbar messages. A successful deactivation triggers logout,
 * and a successful logout closes the host activity.
 */
package com.pelvoria.segundamano.user.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import butterknife.Bind
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.snackbar.Snackbar
import com.pelvoria.segundamano.R
import com.pelvoria.segundamano.SgmApplication
import com.pelvoria.segundamano.tracking.Xiti
import com.renvivan.vibbo.user.auth.User

/**
 * Privacy settings: the segmented-promotions consent, the data export claim, deactivating the
 * account and logging out. The presenter is injected by the app component.
 */
class PrivacySettingsFragment : Fragment(), PrivacySettingsPresenter.View {

    @Bind(R.id.privacy_settings_progress)
    lateinit var progress: View
    @Bind(R.id.privacy_settings_error)
    lateinit var error: View
    @Bind(R.id.privacy_settings_content_layout)
    lateinit var contentLayout: View
    @Bind(R.id.privacy_settings_promotions_switch)
    lateinit var promotionsSwitch: SwitchCompat

    private lateinit var coordinatorLayout: View
    lateinit var presenter: PrivacySettingsPresenter

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_settings_privacy, container, false)
        // Injection must come before the presenter is used below, because reading the lateinit
        // presenter earlier throws UninitializedPropertyAccessException; without an activity
        // nothing is injected.
        activity?.let { SgmApplication.getAppComponent(it).inject(this) }
        // Fills the @Bind fields through PrivacySettingsFragment$$ViewBinder; lateinit exposes
        // their backing fields so the binder can assign them directly.
        ButterKnife.bind(this, view)
        activity?.let {
            // The coordinator comes from the host activity's layout, so this fragment expects a
            // host with that id, as BaseSettingsActivity's layout has.
            coordinatorLayout = it.findViewById(R.id.user_settings_base_coordinator_layout)
        }
        lifecycle.addObserver(presenter)
        presenter.attachView(this)
        Xiti.trackPrivacyView()
        return view
    }

    private fun userId() = User.getUser(activity).id

    @OnClick(R.id.privacy_settings_promotions_switch)
    fun promotionsSwitchClick() {
        // The switch has already toggled when this runs, so isChecked is the value the user just
        // chose.
        presenter.updateConsents(promotionsSwitch.isChecked)
    }

    @OnClick(R.id.privacy_settings_error)
    fun retryOnErrorClick() {
        presenter.refresh()
    }

    @OnClick(R.id.privacy_settings_delete_button)
    fun deleteClick() {
        presenter.deleteAccount(userId())
    }

    @OnClick(R.id.privacy_settings_deactivate_button)
    fun deactivateClick() {
        presenter.deactivateAccount(userId())
    }

    @OnClick(R.id.privacy_settings_logout_button)
    fun logoutClick() {
        presenter.logout2(userId())
    }

    private fun showMessage(message: Int) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show()
    }

    override fun showState(viewModel: PrivacySettingsViewModel) {
        // Progress and Error are compared by identity and Content by type; for these three states
        // exactly one of the three views is visible.
        progress.visibility = if (viewModel === PrivacySettingsViewModel.Progress) View.VISIBLE else View.GONE
        error.visibility = if (viewModel === PrivacySettingsViewModel.Error) View.VISIBLE else View.GONE
        contentLayout.visibility = if (viewModel is PrivacySettingsViewModel.Content) View.VISIBLE else View.GONE
        if (viewModel is PrivacySettingsViewModel.Content) {
            // Setting isChecked from code fires no click listener, so showing the loaded consent
            // sends no update back.
            promotionsSwitch.isChecked = viewModel.acceptSegmentedPromotionsSwitchChecked
        }
    }

    override fun onUpdateError() = showMessage(R.string.user_settings_error)

    override fun setSwitchChecked(isChecked: Boolean) {
        // Like showState, this sets the switch without calling promotionsSwitchClick.
        promotionsSwitch.isChecked = isChecked
    }

    override fun onConsentsLoaded() {
    }

    override fun onDeleteSuccess() = showMessage(R.string.privacy_settings_delete_success)

    override fun onDeleteError() = showMessage(R.string.user_settings_error)

    override fun onDeleteConflict() = showMessage(R.string.privacy_settings_delete_conflict)

    /**
     * Touches only the progress view; the error and content views keep the visibility showState
     * gave them.
     */
    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    // A deactivated account has no session left, so the user is logged out of it.
    override fun onDeactivateSuccess() = presenter.logout2(userId())

    override fun onDeactivateError() = showMessage(R.string.user_settings_error)

    override fun onLogoutSuccess() {
        activity?.finish()
    }

    override fun onLogoutError() = showMessage(R.string.user_settings_error)
}
