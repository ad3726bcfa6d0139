/*
 * Displays the user's four notification consent switches, together with progress and error views,
 * and forwards each switch tap to NotificationsSettingsPresenter. The presenter drives the screen
 * back through the View callbacks. render picks one of three mutually exclusive states, showError
 * raises a snackbar on the host activity, and the two track methods report to Xiti. onCreateView
 * must inject, bind views and find the coordinator before attachView, because attaching
 * immediately starts a load that renders into those views.
 */
package com.pelvoria.segundamano.user.notifications

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import butterknife.Bind
import butterknife.ButterKnife
import butterknife.OnClick
import com.pelvoria.segundamano.R
import com.pelvoria.segundamano.SgmApplication
import com.pelvoria.segundamano.tracking.Xiti
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsViewModel.Content
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsViewModel.Error
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsViewModel.Progress
import com.google.android.material.snackbar.Snackbar
import com.renvivan.vibbo.user.consents.Consents

class NotificationsSettingsFragment : Fragment(),
        NotificationsSettingsPresenter.View {

    @Bind(R.id.settings_notifications_progress)
    lateinit var progress: View
    @Bind(R.id.settings_notifications_error)
    lateinit var error: View
    @Bind(R.id.settings_notifications_content_layout)
    lateinit var contentLayout: View
    @Bind(R.id.settings_notifications_recommendations_switch)
    lateinit var recommendationsSwitch: SwitchCompat
    @Bind(R.id.settings_notifications_chat_switch)
    lateinit var chatSwitch: SwitchCompat
    @Bind(R.id.settings_notifications_statistics_switch)
    lateinit var statisticsSwitch: SwitchCompat
    @Bind(R.id.settings_notifications_promotions_switch)
    lateinit var promotionsSwitch: SwitchCompat

    private lateinit var coordinatorLayout: View
    /**
     * Filled by the app component injection in onCreateView, and it must be set before the
     * lifecycle registration and attachView calls there.
     */
    lateinit var presenter: NotificationsSettingsPresenter

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_settings_notifications, container, false)

        activity?.let { SgmApplication.getAppComponent(it).inject(this) }

        // Views must be bound before attachView, since the first render (Progress) sets the
        // visibility of progress, error and contentLayout.
        ButterKnife.bind(this, view)

        // The snackbar is shown on the hosting activity's coordinator layout
        activity?.let {
            coordinatorLayout = it.findViewById(R.id.user_settings_base_coordinator_layout)
        }

        // Registering the presenter lets its ON_DESTROY handler dispose the load subscriptions and
        // detach this view when the fragment is destroyed.
        lifecycle.addObserver(presenter)
        // Attaching triggers the first consent load at once.
        presenter.attachView(this)

        return view
    }

    /**
     * By the time this click handler runs the switch has already toggled, so isChecked is the
     * value the user just chose, and it is sent as the new consent.
     */
    @OnClick(R.id.settings_notifications_recommendations_switch)
    fun recommendationsSwitchClick() {
        presenter.setRecommendations(recommendationsSwitch.isChecked)
    }

    @OnClick(R.id.settings_notifications_chat_switch)
    fun chatSwitchClick() {
        presenter.setChat(chatSwitch.isChecked)
    }

    @OnClick(R.id.settings_notifications_statistics_switch)
    fun statisticsSwitchClick() {
        presenter.setStatistics(statisticsSwitch.isChecked)
    }

    @OnClick(R.id.settings_notifications_promotions_switch)
    fun promotionsSwitchClick() {
        presenter.setPromotions(promotionsSwitch.isChecked)
    }


    @OnClick(R.id.settings_notifications_promotions_link)
    fun promotionsLinkClick() {
        startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.marketplace.example/informacion_basica_proteccion_datos#boletinesAndPromos")))
    }

    /**
     * The error view itself is the retry target, and reloading renders Progress again before
     * fetching.
     */
    @OnClick(R.id.settings_notifications_error)
    fun retryOnErrorClick() {
        presenter.reloadConsents()
    }

    override fun showError() {
        Snackbar.make(coordinatorLayout, R.string.user_settings_error, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Each Consents built by the presenter's setters names just one field, so one save normally
     * produces one Xiti event, and null fields are skipped.
     */
    override fun trackConsents(consents: Consents) {
        consents.acceptAdStats?.let { Xiti.trackStatisticsToggle(it) }
        consents.acceptBoletines?.let { Xiti.trackNewsletterToggle(it) }
        consents.acceptMessagingEmails?.let { Xiti.trackChatToggle(it) }
        consents.acceptRecommendations?.let { Xiti.trackRecommendationsToggle(it) }
        consents.acceptSegmentedPromotions?.let { Xiti.trackPersonalAdsToggle(it) }
    }

    /**
     * Progress and Error have private constructors and one shared instance each, so identity
     * checks are enough, and anything else falls through to the Content type check.
     */
    override fun render(viewModel: NotificationsSettingsViewModel) {
        when {
            viewModel === Progress.progressState -> showProgressState()
            viewModel === Error.errorState -> showErrorState()
            viewModel is Content -> showContent(viewModel)
        }
    }

    override fun trackScreen() {
        Xiti.trackNotificationsView()
    }

    private fun showProgressState() {
        progress.visibility = View.VISIBLE
        error.visibility = View.GONE
        contentLayout.visibility = View.GONE
    }

    private fun showErrorState() {
        progress.visibility = View.GONE
        error.visibility = View.VISIBLE
        contentLayout.visibility = View.GONE
    }

    private fun showContent(content: Content) {
        progress.visibility = View.GONE
        error.visibility = View.GONE
        contentLayout.visibility = View.VISIBLE

        // A null field leaves its switch as it is. The presenter's rollback relies on this: after
        // a failed chat save with enabled = true, it renders Content(chat = false), which unchecks
        // only chatSwitch.
        content.recommendations?.let { recommendationsSwitch.isChecked = content.recommendations }
        content.chat?.let { chatSwitch.isChecked = content.chat }
        content.statistics?.let { statisticsSwitch.isChecked = content.statistics }
        content.promotions?.let { promotionsSwitch.isChecked = content.promotions }
    }
}
