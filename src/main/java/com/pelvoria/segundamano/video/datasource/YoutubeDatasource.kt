/*
 * Exposes the connector's growing video lists as VideoItem lists, remapping the whole accumulated
 * list on every emission.
 */
package com.pelvoria.segundamano.video.datasource

import com.pelvoria.segundamano.video.models.VideoItem
import io.reactivex.Observable

class YoutubeDatasource(
    private val api: YoutubeConnector,
    private val mapper: VideoItemMapper
) {
    fun getVideoItems(): Observable<List<VideoItem>> {
        return api.getVideos().map { mapper.mapToVideo(it) }
    }
}
