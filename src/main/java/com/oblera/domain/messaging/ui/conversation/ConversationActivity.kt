/*
 * Hosts a ConversationFragment that fills the content area and is built from the intent's extras;
 * the companion factories write those extras. The fragment is looked up by its tag first, so a
 * fragment restored after recreation is reused rather than a second one being created.
 */
package com.oblera.domain.messaging.ui.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.utils.Mockable

/**
 * Displays a [ConversationFragment].
 */
@Mockable
open class ConversationActivity : AppCompatActivity() {

    private fun showConversationFragment() {
        var fragment = supportFragmentManager.findFragmentByTag("ConversationPresenterUi")
        if (fragment == null) {
            fragment = ConversationFragment.newInstance(intent.extras)
        }
        // The type check skips the transaction if some other fragment is registered under this
        // tag.
        if (fragment is ConversationFragment) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment, "ConversationPresenterUi")
                    .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showConversationFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Up navigation runs the back action and then finishes, so the activity closes even if
            // back handling kept it open.
            onBackPressed()
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, ConversationActivity::class.java)
        }

        fun newIntent(context: Context, conversationId: String, createConversationData: CreateConversationData): Intent {
            val intent = newIntent(context).apply {
                putExtra("CONVERSATION_ID", conversationId)
                putExtra("CREATE_CONVERSATION_DATA", createConversationData)
                // The partner name is added only when a partner exists, so readers must handle a
                // missing PARTNER_USERNAME extra.
                createConversationData.partner?.let {
                    putExtra("PARTNER_USERNAME", it.name)
                }
            }

            return intent
        }
    }
}
