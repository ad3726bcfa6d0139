/*
 * Retrofit declarations of the HTTP calls behind a user's inbox: listing and paging conversations,
 * reading the unread counter, fetching a conversation's messages, replying, marking a message
 * read, deleting a conversation and looking up ad data. Each method returns an RxJava Observable.
 * Retrofit builds each request from the path, query, form field and body annotations. Every
 * declaration sends the same fixed User-Agent header.
 */
package com.oblera.comcenter.entities;

import com.oblera.comcenter.models.Ads;
import com.oblera.comcenter.models.ConversationMessages;
import com.oblera.comcenter.models.InboxConversations;
import com.oblera.comcenter.models.InboxCounter;
import com.oblera.comcenter.models.Message;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

public interface ComCenterService {

    @Headers({"User-Agent: Android"})
    @GET("/api/users/{userId}/inboxes")
    Observable<InboxConversations> getInboxConversations(
            @Path("userId") String userId,
            @Query("items") long numberMessages
    );

    @Headers({"User-Agent: Android"})
    @GET("/api/users/{userId}/counter")
    Observable<InboxCounter> getCounter(
            @Path("userId") String userId
    );

    /**
     * Same path as getInboxConversations, plus a start query parameter that the interactor fills
     * with the last conversation id it already holds.
     */
    @Headers({"User-Agent: Android"})
    @GET("/api/users/{userId}/inboxes")
    Observable<InboxConversations> getMoreInboxConversations(
            @Path("userId") String userId,
            @Query("start") String start,
            @Query("items") long numberMessages
    );

    /**
     * The query map supplies all extra parameters. The interactor passes null for the first load,
     * start and items for older pages, and start and reverse for newer ones.
     */
    @Headers({"User-Agent: Android"})
    @GET("/api/users/{userId}/inboxes/{conversationId}")
    Observable<ConversationMessages> getConversationMessages(
            @Path("userId") String userId,
            @Path("conversationId") String conversationId,
            @QueryMap Map<String, String> msgQuery
    );

    /**
     * Form-encoded POST. The reply text goes in the message field, and messageUri in the path
     * names the message being answered.
     */
    @FormUrlEncoded
    @Headers({"User-Agent: Android"})
    @POST("/api/users/{userId}/inboxes/message/{messageUri}")
    Observable<Message> replyMessage(
            @Path("userId") String userId,
            @Path("messageUri") String messageUri,
            @Field("message") String replyMessage
    );

    /**
     * A POST whose ids travel as a query parameter rather than a body. The interactor calls it
     * through a second adapter on the search endpoint.
     */
    @Headers({"User-Agent: Android"})
    @POST("/API/account/get_ad_list")
    Observable<Ads> getAdData(
            @Query("ids") String ids
    );

    /**
     * The interactor supplies the body as the text {"read":true}.
     */
    @Headers({"User-Agent: Android"})
    @PUT("/api/users/{userId}/inboxes/message/{messageUri}/read")
    Observable<String> setMessageAsRead(
            @Path("userId") String userId,
            @Path("messageUri") String messageUri,
            @Body String readFlag
    );

    @Headers({"User-Agent: Android"})
    @DELETE("/api/users/{userId}/conversation/{conversationId}")
    Observable<Boolean> deleteConversation(
            @Path("userId") String userId,
            @Path("conversationId") String conversationId
    );

}
