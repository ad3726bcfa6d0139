/*
 * Shows a terms and conditions screen the user must accept before going on, driven by an injected
 * lifecycle-aware presenter. Clicks on the checkbox and on the accept and cancel buttons go to the
 * presenter. The presenter calls back render to switch between content and a progress view,
 * showError, close for a logout confirmation, or one of the two methods that set the activity
 * result and finish.
 */
package com.pelvoria.segundamano.newtermsandconditions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox

import butterknife.Bind
import butterknife.ButterKnife
import butterknife.OnClick

import com.pelvoria.segundamano.R
import com.pelvoria.segundamano.SgmApplication
import com.pelvoria.segundamano.tracking.Xiti
import com.pelvoria.segundamano.utils.Utilidades
import com.pelvoria.segundamano.views.common.AppCompatActivityBase

import javax.inject.Inject

class NewTermsAndConditionsActivity : AppCompatActivityBase(), NewTermsAndConditionsPresenter.View {

    @Bind(R.id.new_terms_and_conditions_textview)
    lateinit var linksTextView: TextView

    @Bind(R.id.new_terms_and_conditions_checkbox)
    lateinit var checkBox: AppCompatCheckBox

    @Bind(R.id.new_terms_and_conditions_accept_button)
    lateinit var acceptButton: Button

    @Bind(R.id.new_terms_and_conditions_progress)
    internal lateinit var progress: View

    @Bind(R.id.new_terms_and_conditions_layout)
    internal lateinit var content: View

    @Inject
    lateinit var presenter: NewTermsAndConditionsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_terms_and_conditions)
        // Views must be bound and the presenter injected before the presenter is registered as a
        // lifecycle observer and asked to check the terms; touching the lateinit presenter any
        // earlier throws.
        ButterKnife.bind(this)
        SgmApplication.getAppComponent(this).inject(this)

        lifecycle.addObserver(presenter)

        presenter.checkTermsAndConditions(this)

        Utilidades.makeTextViewLinksClickable(linksTextView)
        Utilidades.removeTextViewLinkUnderline(linksTextView)

        Xiti.trackLoginConsents()
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {}

    override fun onResume() {
        super.onResume()
        // Keeps the accept button in step with the checkbox, whose checked state the framework may
        // have restored after recreation.
        acceptButton.isEnabled = checkBox.isChecked
    }

    @OnClick(R.id.new_terms_and_conditions_checkbox)
    internal fun checkBoxClick() {
        // Accept stays disabled while the box is unchecked, so acceptButtonClick normally passes
        // true.
        acceptButton.isEnabled = checkBox.isChecked
        // The tracked label reflects the checked state as it stands after the click.
        Xiti.trackAction("240", if (checkBox.isChecked) "login check in" else "login check out")
    }

    @OnClick(R.id.new_terms_and_conditions_cancel_button)
    internal fun cancelButtonClick() {
        presenter.dismissDialog()
    }

    @OnClick(R.id.new_terms_and_conditions_accept_button)
    internal fun acceptButtonClick() {
        presenter.setTermsAccepted(checkBox.isChecked)
    }

    override fun render(viewModel: NewTermsAndConditionsViewModel) {
        // Any other view model subtype leaves both views unchanged.
        if (viewModel is NewTermsAndConditionsViewModel.Content) {
            content.visibility = View.VISIBLE
            progress.visibility = View.GONE
        } else if (viewModel is NewTermsAndConditionsViewModel.Progress) {
            progress.visibility = View.VISIBLE
            content.visibility = View.GONE
        }
    }

    override fun close() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.new_terms_and_conditions_logout_dialog_title))
            setMessage(getString(R.string.new_terms_and_conditions_logout_dialog_message))
            // The positive button only dismisses the dialog and keeps the user on this screen,
            // while the negative one triggers logout.
            setPositiveButton(getString(R.string.new_terms_and_conditions_logout_dialog_button_positive)) { dialog, _ -> dialog.cancel() }
            setNegativeButton(getString(R.string.new_terms_and_conditions_logout_dialog_button_negative)) { dialog, _ ->
                presenter.logoutClick()
                dialog.cancel()
            }
            show()
        }
    }

    override fun showError() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.new_terms_and_conditions_error_dialog_title))
                .setMessage(getString(R.string.new_terms_and_conditions_error_dialog_message))
                .setPositiveButton(getString(R.string.new_terms_and_conditions_error_dialog_button_positive)) { dialog, _ -> dialog.cancel() }
                .show()
    }

    override fun hideProgress() {
        // RESULT_OK here, against RESULT_CANCELED in navigateToLogin, lets a caller that started
        // this screen for a result tell the two exits apart.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun navigateToLogin() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, NewTermsAndConditionsActivity::class.java)
    }
}
