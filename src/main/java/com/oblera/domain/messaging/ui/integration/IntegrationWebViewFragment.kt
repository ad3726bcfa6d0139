/*
 * Shows an integration's web flow in a dialog fragment and reports closing to a presenter.
 * `create` packs four strings into the arguments bundle, and `onCreate` reads them back to build
 * the presenter from the object locator. The presenter then loads pages through the `Ui` callbacks
 * `loadWebView` and `loadWebViewWithAdditionalHeaders`. `onCreateView` wires the WebView, so those
 * calls must not come before the view exists, or the `lateinit` WebView throws. `onStart` then
 * sizes the dialog window, centered on tablets and bottom-aligned otherwise.
 */
package com.oblera.domain.messaging.ui.integration

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.BaseSupportV4DialogFragment
import com.oblera.domain.messaging.ui.conversation.views.IntegrationWebView
import com.oblera.domain.messaging.ui.utils.getDeviceHeightPercentageInPixels
import com.oblera.domain.messaging.ui.utils.getDeviceWidthPercentageInPixels
import com.oblera.domain.messaging.ui.utils.isTablet

class IntegrationWebViewFragment : BaseSupportV4DialogFragment(), IntegrationWebViewPresenter.Ui {

    /**
     * Shown as the header text; stays null when there are no arguments or the key is missing.
     */
    private var integrationDisplayName: String? = null
    /**
     * Passed both to the presenter and to the `IntegrationWebView` client, so both see the same
     * value.
     */
    private var integrationCallback: String? = null
    /**
     * Assigned in `onCreate`, which runs before `onCreateView`, so the close listener set in
     * `initWebView` can reach it.
     */
    private lateinit var integrationWebViewPresenter: IntegrationWebViewPresenter
    /**
     * Assigned only in `initWebView`; both load methods read it.
     */
    private lateinit var integrationWebView: WebView

    /**
     * Binds the header views and gives the WebView its clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(view: View) {
        integrationWebView = view.findViewById(R.id.mc_web_view_integration)
        val webViewProgressBar = view.findViewById<ProgressBar>(R.id.mc_progress_integration)
        val integrationDisplayNameView = view.findViewById<TextView>(R.id.mc_text_view_integration_display_name)
        val closeIntegrationImage = view.findViewById<ImageView>(R.id.mc_image_view_integration_close)

        integrationDisplayNameView.text = integrationDisplayName

        closeIntegrationImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                integrationWebViewPresenter.onViewClosed()
            }
        })
        integrationWebView.isVerticalScrollBarEnabled = false
        integrationWebView.isHorizontalScrollBarEnabled = false
        val webSettings: WebSettings = integrationWebView.settings
        webSettings.javaScriptEnabled = true
        // The client receives this fragment as its owner, along with the progress bar and the
        // callback string.
        integrationWebView.webViewClient = IntegrationWebView(this,webViewProgressBar,integrationCallback)
        // With multiple windows supported, links that ask for a new window reach `onCreateWindow`
        // below rather than loading in this same view.
        integrationWebView.settings.setSupportMultipleWindows(true)
        integrationWebView.webChromeClient = object : WebChromeClient() {
            // Links that request a new window are opened in an external app instead
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, message: Message?): Boolean {
                // For a touched link, the hit test's extra is that link's URL; when no link was
                // hit it can be null, and then nothing is opened.
                val result = view?.hitTestResult
                val data = result?.extra
                val context = view?.context
                if (data != null && context != null) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                    try {
                        context.startActivity(browserIntent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app handles this link, so nothing is opened.
                    }
                }
                // Returning false tells the WebView that no new window was created, so the current
                // page stays as it is.
                return false
            }
        }
    }

    override fun loadWebView(url: String) {
        integrationWebView.loadUrl(url)
    }

    /**
     * Each map entry is sent as a request header for this one load only.
     */
    override fun loadWebViewWithAdditionalHeaders(url: String, additionalHeaders: Map<String, String>) {
        if (additionalHeaders != null) {
            integrationWebView.loadUrl(url, additionalHeaders)
        } else {
            integrationWebView.loadUrl(url)
        }
    }

    /**
     * Cancelling the dialog, by back press or an outside tap, is reported with the same
     * `onViewClosed` call as the close icon.
     */
    override fun onCancel(dialog: DialogInterface) {
        integrationWebViewPresenter.onViewClosed()
    }

    fun onClosedClicked() {
        integrationWebViewPresenter.onCloseClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments come from `create`. Without them, the display name and callback stay null
        // and the presenter gets null for every string.
        if (arguments != null ) {
            integrationDisplayName = arguments!!.getString(INTEGRATION_DISPLAY_NAME)
            integrationCallback = arguments!!.getString(INTEGRATION_CALLBACK_URL)
        }
        // This fragment is passed as the presenter's `Ui`, which is how the load calls get back
        // here.
        integrationWebViewPresenter = MessagingUI.objectLocator.provideIntegrationWebViewPresenter(
                this,
                arguments?.getString(INTEGRATION_NAME),
                arguments?.getString(INTEGRATION_FLOW_URL),
                integrationCallback)
        addPresenter(integrationWebViewPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.mc_conversation_integration_fragment, container, false)
        // Window features must be requested before the dialog's content is set, so this happens
        // while the view is inflated, ahead of that step.
        dialog?.let {
            it.window?.let {
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
        initWebView(rootView)
        return rootView
    }

    /**
     * Sizing happens here because the dialog window exists by this point. Tablets get a centered
     * window sized by both percentage resources. Other devices get a full-width window at the
     * bottom, sized by the height percentage only.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { window ->
                window.attributes.windowAnimations = R.style.IntegrationWebViewAnimation
                if (context.isTablet()) {
                    window.setGravity(Gravity.CENTER)
                    activity?.let {
                        val height = it.getDeviceHeightPercentageInPixels(it.resources.getInteger(R.integer.mc_conversation_integration_web_view_height_percentage))
                        val width = it.getDeviceWidthPercentageInPixels(it.resources.getInteger(R.integer.mc_conversation_integration_web_view_width_percentage))
                        // If either helper returns null, the window keeps its default layout.
                        if (height != null && width != null) {
                            window.setLayout(width.toInt(), height.toInt())
                        }
                    }
                } else {
                    window.setGravity(Gravity.BOTTOM)
                    activity?.let {
                        val height = it.getDeviceHeightPercentageInPixels(it.resources.getInteger(R.integer.mc_conversation_integration_web_view_height_percentage))
                        if (height != null) {
                            this@IntegrationWebViewFragment.dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val INTEGRATION_NAME = "INTEGRATION_NAME"
        private const val INTEGRATION_FLOW_URL = "INTEGRATION_FLOW_URL"
        private const val INTEGRATION_DISPLAY_NAME = "INTEGRATION_DISPLAY_NAME"
        private const val INTEGRATION_CALLBACK_URL = "INTEGRATION_CALLBACK_URL"

        /**
         * The fully qualified class name, usable as a tag when the fragment is shown.
         */
        val TAG: String = IntegrationWebViewFragment::class.java.name

        /**
         * The fragment's arguments are the extras bundle of the intent built below, so both paths
         * use the same keys.
         */
        fun create(integrationName: String,
                   integrationFlowUrl: String,
                   integrationCallback: String,
                   integrationDisplayName: String): IntegrationWebViewFragment {
            val fragment = IntegrationWebViewFragment()
            val integrationWebIntent = generateIntegrationIntent(
                    integrationName, integrationFlowUrl, integrationCallback, integrationDisplayName
            )
            fragment.arguments = integrationWebIntent.extras
            return fragment
        }

        /**
         * Each string goes in under its key constant. `onCreate` reads them back with the same
         * keys, so renaming a key here alone would leave that value null.
         */
        fun generateIntegrationIntent(integrationName: String,
                                      integrationFlowUrl: String,
                                      integrationCallback: String,
                                      integrationDisplayName: String): Intent {
            val intent = Intent()
            intent.putExtra(INTEGRATION_NAME, integrationName)
            intent.putExtra(INTEGRATION_DISPLAY_NAME, integrationDisplayName)
            intent.putExtra(INTEGRATION_FLOW_URL, integrationFlowUrl)
            intent.putExtra(INTEGRATION_CALLBACK_URL, integrationCallback)
            return intent
        }
    }
}
