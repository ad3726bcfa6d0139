/*
 * Shows a list of videos fetched through a YoutubePresenter. onCreate requires the host activity
 * to implement OnListFragmentInteractionListener and throws otherwise. onCreateView inflates the
 * layout and keeps the loading indicator. onViewCreated wires connector, mapper, datasource and
 * presenter together. The presenter drives this Ui by calling showLoading, hideLoading, showVideos
 * or showError. onDetach drops the listener and disposes the presenter.
 */
package com.pelvoria.segundamano.video

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvoria.segundamano.R
import com.pelvoria.segundamano.video.datasource.VideoItemMapper
import com.pelvoria.segundamano.video.datasource.YoutubeConnector
import com.pelvoria.segundamano.video.datasource.YoutubeDatasource
import com.pelvoria.segundamano.video.models.VideoItem
import com.pelvoria.segundamano.video.presenter.YoutubePresenter

class VideoListFragment : Fragment(), YoutubePresenter.Ui {

    private lateinit var presenter: YoutubePresenter
    private var listener: OnListFragmentInteractionListener? = null
    /**
     * Toggled by the presenter callbacks: VISIBLE while loading, GONE afterwards.
     */
    private lateinit var loadingView: LinearLayout

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showError() {
        // Skips the toast when the fragment is no longer attached to an activity.
        activity?.let {
            Toast.makeText(activity, R.string.error_no_causes, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        if (activity is OnListFragmentInteractionListener) {
            listener = activity
        } else {
            // Failing fast here means row taps can always reach a host while attached.
            throw RuntimeException(activity.toString() + " must implement OnListFragmentInteractionListener")
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_video_list, container, false)
        loadingView = view.findViewById(com.pelvoria.segundamano.R.id.loading) as LinearLayout
        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        presenter.dispose()
    }

    /**
     * The presenter is built only here, after the view exists, so its Ui callbacks can touch
     * loadingView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val youtubeConnector = YoutubeConnector(activity)
        val videoItemMapper = VideoItemMapper()
        val youtubeDatasource = YoutubeDatasource(youtubeConnector, videoItemMapper)
        presenter = YoutubePresenter(youtubeDatasource, this)
    }

    interface OnListFragmentInteractionListener {
        fun onVideoItemSelected(item: VideoItem)
    }

     /**
      * Each call installs a fresh adapter, replacing the rows shown before. The RecyclerView is
      * looked up through the activity's view hierarchy. The listener passed in may be null after
      * onDetach, and then taps do nothing.
      */
     override fun showVideos(videos: List<VideoItem>) {
         val recyclerView = activity.findViewById<RecyclerView>(R.id.list)
         val context = view.context
         recyclerView.layoutManager = LinearLayoutManager(context);
         recyclerView.adapter = VideoRecyclerViewAdapter(videos, listener)
    }

    companion object {
        /**
         * Arguments are an empty bundle; nothing is read from them.
         */
        fun newInstance(): VideoListFragment {
            val fragment = VideoListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
