/*
 * Launch screen that picks a destination once in onCreate, starts it and then finishes itself.
 */
package com.pelvoria.segundamano

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import com.pelvoria.segundamano.remote.RemoteConstantsRepository

class SplashActivity : AppCompatActivity() {

    private val repository = RemoteConstantsRepository()

    private fun isCloseDayTestEnabled(): Boolean {
        val key = getString(R.string.pref_title_test_ff_close_day)
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The stored test flag is read but never enables the close-day screen.
        sharedPreferences.getBoolean(key, false)
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The close-day screen opens when the repository reports a close day; otherwise the main
        // screen opens.
        val mainIntent = if (repository.isCloseDay() || isCloseDayTestEnabled()) {
            Intent(this, CloseDayActivity::class.java)
        } else {
            Intent(this, MainActivity::class.java)
        }
        startActivity(mainIntent)
        // Finishing takes the splash off the back stack, so pressing Back in the destination does
        // not return here.
        finish()
    }
}
