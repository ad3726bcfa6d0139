/*
 * Opens the player screen by passing the launching intent's extras, unchanged, as
 * VideoPlayerFragment's arguments.
 */
package com.pelvoria.segundamano.video

import android.os.Bundle

import com.pelvoria.segundamano.R
import com.pelvoria.segundamano.views.common.AppCompatActivityBase

class VideoPlayerActivity : AppCompatActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)

        if (savedInstanceState == null) {
            val args = intent.extras
            // The !! throws if the activity was started without extras.
            val fragment = VideoPlayerFragment.newInstance(args!!)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.content_frame, fragment)
            transaction.commit()
        }
    }
}
