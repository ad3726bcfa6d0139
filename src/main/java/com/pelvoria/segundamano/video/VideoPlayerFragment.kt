/*
 * Shows the details of one video. onCreate rebuilds a VideoItem from six string arguments keyed
 * VIDEO_*. onCreateView then sets the host's toolbar and fills the title, description and
 * published views from that item. The fragment relies on onCreate running before onCreateView,
 * because bindViews reads videoItem.
 */
package com.pelvoria.segundamano.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.pelvoria.segundamano.R
import com.pelvoria.segundamano.video.models.VideoItem

class VideoPlayerFragment : Fragment() {

    private lateinit var videoItem: VideoItem
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var publishedView: TextView

    public override fun onCreateView(inflater: LayoutInflater,
                                     container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_video_player, container, false)
        setupToolbar(view)
        setupPlaceholder()
        bindViews(view)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key is read with !!, so any missing or null argument throws NullPointerException
        // during creation.
        val title = requireArguments().getString("VIDEO_TITLE")!!
        val description = requireArguments().getString("VIDEO_DESCRIPTION")!!
        val thumbnailUrl = requireArguments().getString("VIDEO_THUMBNAIL_URL")!!
        val duration = requireArguments().getString("VIDEO_DURATION")!!
        val published = requireArguments().getString("VIDEO_PUBLISHED")!!
        val videoId = requireArguments().getString("VIDEO_ID")!!
        // Argument order here is title, description, thumbnail URL, duration, published, id.
        videoItem = VideoItem(title, description, thumbnailUrl, duration, published, videoId)
    }

    /**
     * Only title, description and published are shown; the thumbnail URL and duration stay unused
     * in videoItem.
     */
    private fun bindViews(view: View) {
        titleView = view.findViewById<TextView>(R.id.video_title)
        titleView.setText(videoItem.title)

        descriptionView = view.findViewById<TextView>(R.id.video_description)
        descriptionView.setText(videoItem.description)

        publishedView = view.findViewById<TextView>(R.id.video_published)
        publishedView.setText(videoItem.published)
    }

    /**
     * The toolbar is set only while attached; the host must be an AppCompatActivity or the cast
     * throws.
     */
    private fun setupToolbar(view: View) {
        activity?.let {
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            (this.requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
            (this.requireActivity() as AppCompatActivity).getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
            (this.requireActivity() as AppCompatActivity).getSupportActionBar()?.setDisplayShowHomeEnabled(true)
        }
    }

    private fun setupPlaceholder() {
    }

    companion object {

        fun newInstance(extras: Bundle): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            fragment.arguments = extras
            return fragment
        }
    }
}
