/*
 * Converts YouTube API Video objects into VideoItem models in input order, one item per video. It
 * also turns each RFC 3339 publish timestamp into a short label: the time of day for today, "ayer"
 * for yesterday, and day plus month otherwise.
 */
package com.pelvoria.segundamano.video.datasource

import com.pelvoria.segundamano.video.models.VideoItem
import com.google.api.services.youtube.model.Video
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Locale

class VideoItemMapper {

    private val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("dd MMM")

    /**
     * Compares the date against local midnight of today and of yesterday. For example, a 09:30
     * video from today gives "09:30", one from 22:00 yesterday gives "ayer", and anything older
     * keeps the "dd MMM" text.
     */
    private fun formatDate(date: String): String {
        val videoDate = DateTime(date)
        var datePublishedString = dateFormatter.print(videoDate)
        val todayTimeStamp = DateTime().withTimeAtStartOfDay()
        val yesterdayTimeStamp = DateTime().minusDays(1).withTimeAtStartOfDay()
        // isAfter is strict, so a timestamp exactly at today's midnight fails this test and falls
        // through to the "ayer" branch.
        if (videoDate.isAfter(todayTimeStamp)) { // video was published today
            datePublishedString = SimpleDateFormat("HH:mm", Locale.getDefault()).format(videoDate.toDate())
        } else if (videoDate.isAfter(yesterdayTimeStamp)) { // or yesterday
            datePublishedString = "ayer"
        }
        return datePublishedString
    }

    /**
     * Reads snippet, thumbnails.high and contentDetails with no null checks, so a video missing
     * any of them throws here.
     */
    fun mapToVideo(youtubeList: List<Video>): List<VideoItem> {
        val videoItems = mutableListOf<VideoItem>()
        for (video in youtubeList) {
            videoItems.add(
                VideoItem(
                    video.snippet.title,
                    video.snippet.description,
                    video.snippet.thumbnails.high.url,
                    video.contentDetails.duration,
                    formatDate(video.snippet.publishedAt.toStringRfc3339()),
                    video.id
                )
            )
        }
        return videoItems
    }
}
