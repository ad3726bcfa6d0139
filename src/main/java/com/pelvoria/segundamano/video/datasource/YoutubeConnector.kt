/*
 * Builds a YouTube Data API client that pages through one fixed playlist and collects full video
 * details. In getVideos, a BehaviorSubject of page tokens drives fetchPlaylistPage, and each
 * response pushes its next token back into that subject. Each page's video ids go in batches to
 * fetchVideoList. The scan step emits the list built so far after every batch, so subscribers see
 * a series of growing lists rather than one final list. Both fetch methods wrap a blocking execute
 * call in fromCallable, so the network work runs on the subscribing thread unless the caller picks
 * a scheduler.
 */
package com.pelvoria.segundamano.video.datasource

import android.content.Context
import com.pelvoria.segundamano.R
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.PlaylistItemListResponse
import com.google.api.services.youtube.model.Video
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException

class YoutubeConnector constructor(context: Context) {

    private var searchList: YouTube.Search.List? = null
    private val youtube: YouTube
    private val apiKey: String

    init {
        youtube = YouTube.Builder(NetHttpTransport(), JacksonFactory(),
            HttpRequestInitializer { request -> }).setApplicationName(context.getString(R.string.app_name)).build()
        apiKey = context.getString(R.string.google_maps_api_key)

        try {
            searchList = youtube.search().list("id,snippet")
            searchList!!.key = apiKey
            searchList!!.type = "video"
            searchList!!.fields = "items(id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url)"
        } catch (e: IOException) {
        }

    }

    fun getVideos(): Observable<List<Video>> {

        // BehaviorSubjects for pagination
        val pageTokens = BehaviorSubject.createDefault("")
        // concatMap fetches one page at a time, in token order. takeUntil still passes on the
        // first response that has no next token and only then completes, so the last page is still
        // expanded into videos.
        val videos : Observable<List<Video>> =
            // As each page token is emitted, fetch youtube playList page
            pageTokens.concatMap { token -> fetchPlaylistPage(token)}
            // Do not fetch next page if response page does not contain more pages
            .takeUntil { response ->  response.nextPageToken.isNullOrEmpty()}
                // Add nextPageToken into pageTokens to fetch next page
            .doOnNext { response -> if (response.nextPageToken != null) { pageTokens.onNext(response.nextPageToken)}
            }
                // Flat map page emitted videos into the final output
            .flatMap { response ->
                Observable.fromIterable(response.items)
                    .map { video -> video.snippet.resourceId.videoId}
                    .buffer(25)
                    .flatMap { videoIdsList -> fetchVideoList(videoIdsList) }
                }
                // Add each additional page to the initial list
            .scan{ list1, list2 ->
                val totalList = mutableListOf<Video>()
                totalList.addAll(list1)
                totalList.addAll(list2)
                totalList
                as List<Video>
            }
        return videos
    }

    /**
     * Requests at most 25 playlist items for the given token. An IOException from execute reaches
     * subscribers as onError.
     */
    private fun fetchPlaylistPage(pageToken: String): Observable<PlaylistItemListResponse> {

        return Observable.fromCallable {
            youtube.playlistItems().list("id,snippet").setKey(apiKey).setMaxResults(25).setPlaylistId("PLGidqbWoYBoant1un1KEkV_iEn_HOSNn5").
                setPageToken(pageToken).execute()
        }
    }

    /**
     * Takes the list's toString and strips the brackets. For example, [a, b] becomes "a, b", which
     * is sent as the id parameter.
     */
    private fun fetchVideoList(video: List<String>): Observable<List<Video>> {

        return Observable.fromCallable {
            youtube.videos().list("id,snippet,statistics,contentDetails").setKey(apiKey).setId(Regex("[\\[\\]]").replace(video.toString(), "")).execute()
        }.map { videoListResponse -> videoListResponse.items }
    }

}
