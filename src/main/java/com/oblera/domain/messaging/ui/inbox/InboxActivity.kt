/*
 * Hosts the inbox screen: onCreate puts an InboxFragment into the activity's root content view. It
 * reuses a fragment already registered under the fragment's tag before creating a new one. The
 * companion gives callers an explicit Intent for starting it.
 */
package com.oblera.domain.messaging.ui.inbox

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.oblera.domain.messaging.utils.Mockable

@Mockable
class InboxActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, InboxActivity::class.java)
        }
    }

    private fun showInboxFragment() {
        // Looking up by tag first reuses a fragment the manager already holds, such as one
        // restored after recreation, instead of always building a new instance.
        val fragment = supportFragmentManager.findFragmentByTag(InboxFragment.TAG) ?:
                InboxFragment.newInstance()
        // If a fragment of some other type sits under the same tag, nothing is committed and the
        // screen stays empty.
        if (fragment is InboxFragment) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(android.R.id.content, fragment, InboxFragment.TAG)
            transaction.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showInboxFragment()
    }
}
