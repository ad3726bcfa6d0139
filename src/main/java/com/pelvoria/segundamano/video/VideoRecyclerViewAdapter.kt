/*
 * Binds a fixed list of VideoItem rows into row_video views. Each row shows a thumbnail loaded
 * with Glide plus title, description, duration and published text. A tap on a row reports the
 * bound item to the optional listener.
 */
package com.pelvoria.segundamano.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvoria.segundamano.R
import com.pelvoria.segundamano.video.models.VideoItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class VideoRecyclerViewAdapter(videoItemList: List<VideoItem>,
                               private val listener: VideoListFragment.OnListFragmentInteractionListener?) :
        RecyclerView.Adapter<VideoRecyclerViewAdapter.ViewHolder>() {

    private val items: List<VideoItem> = videoItemList

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holders are recycled, so every field is overwritten on each bind, including the image.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item = items[position]
        // A non-empty URL is loaded center-cropped.
        if(!items[position].thumbnailURL.isEmpty()) {
            Glide.with(holder.thumbnail.context)
                    .load(items[position].thumbnailURL)
                    .apply(RequestOptions().centerCrop())
                    .into(holder.thumbnail)
        } else {
            // An empty URL cancels any pending load for this recycled ImageView and blanks it, so
            // the previous row's thumbnail does not linger.
            Glide.with(holder.thumbnail.context).clear(holder.thumbnail)
            holder.thumbnail.setImageDrawable(null)
        }
        holder.titleView.text = items[position].title
        holder.descriptionView.text = items[position].description
        holder.durationView.text = items[position].duration
        holder.publishedView.text = items[position].published

        // The click handler reads holder.item at tap time, so it reports the row that is currently
        // bound. A null listener ignores the tap.
        holder.view.setOnClickListener {
            listener?.let {
                it.onVideoItemSelected(holder.item!!)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_video, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up the child views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById<ImageView>(R.id.video_thumbnail)
        val titleView: TextView = view.findViewById<TextView>(R.id.video_title)
        val descriptionView: TextView = view.findViewById<TextView>(R.id.video_description)
        val durationView: TextView = view.findViewById<TextView>(R.id.video_duration)
        val publishedView: TextView = view.findViewById<TextView>(R.id.video_published)
        var item: VideoItem? = null

        override fun toString(): String {
            return super.toString() + " '" + titleView.text + "'"
        }
    }
}
