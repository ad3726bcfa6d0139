/*
 * Hosts the video list screen. On first creation it puts a VideoListFragment into the content
 * frame and sets up the toolbar with an up button. The fragment calls back through
 * OnListFragmentInteractionListener when a row is tapped. The activity then starts
 * VideoPlayerActivity with that video's fields as extras.
 */
package com.pelvoria.segundamano.video

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvoria.segundamano.R
import com.pelvoria.segundamano.utils.Utilidades
import com.pelvoria.segundamano.video.models.VideoItem

import java.lang.ref.WeakReference

class VideoListActivity : AppCompatActivity(),
                          VideoListFragment.OnListFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_video_list)
        initToolbar()
        // The framework fragmentManager is used here, not supportFragmentManager, because
        // VideoListFragment extends android.app.Fragment.
        val fragmentTransaction = fragmentManager

        // After recreation the manager restores the existing fragment on its own, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            val youtubeVideoFragment = VideoListFragment.newInstance()
            fragmentTransaction.beginTransaction()
                    .replace(R.id.content_frame, youtubeVideoFragment)
                    .commit()
        }
    }

    override fun onDestroy() {
        // Called before super.onDestroy, with a weak reference so the helper does not keep the
        // activity alive.
        Utilidades.trimMemoryIfRequired(WeakReference<Context>(this))
        super.onDestroy()
    }

    /**
     * These extra keys must match the ones VideoPlayerFragment.onCreate reads, and all six must be
     * non-null there or it throws.
     */
    override fun onVideoItemSelected(item: VideoItem) {
        val intent = Intent(applicationContext,
                VideoPlayerActivity::class.java)
        intent.putExtra("VIDEO_ID", item.getId())
        intent.putExtra("VIDEO_TITLE", item.title)
        intent.putExtra("VIDEO_THUMBNAIL_URL", item.thumbnailURL)
        intent.putExtra("VIDEO_DESCRIPTION", item.description)
        intent.putExtra("VIDEO_DURATION", item.duration)
        intent.putExtra("VIDEO_PUBLISHED", item.published)
        startActivity(intent)
    }

    private fun initToolbar() {
        val tb = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(tb)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }
}
