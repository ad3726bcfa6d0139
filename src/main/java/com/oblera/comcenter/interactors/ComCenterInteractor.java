/*
 * Gives one user access to the inbox service. The constructor builds two Retrofit adapters: one on
 * the main endpoint with a shared interceptor that adds the session cookie, and one on the search
 * endpoint, without it, used only for ad data. Each call fills in the stored user id, fixes page
 * sizes where needed and wraps the Observable in a retry policy. That policy retries network
 * failures after a one-second pause. updateUser changes the user id, the token and the
 * interceptor's session in place. isLoginError lets callers recognise a 403 response.
 */
package com.oblera.comcenter.interactors;

import com.oblera.comcenter.entities.ComCenterService;
import com.oblera.comcenter.models.Ads;
import com.oblera.comcenter.models.ComCenterServiceConfiguration;
import com.oblera.comcenter.models.ConversationMessages;
import com.oblera.comcenter.models.InboxConversations;
import com.oblera.comcenter.models.InboxCounter;
import com.oblera.comcenter.models.Message;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

import rx.Observable;
import rx.functions.Func1;

public class ComCenterInteractor implements ComCenterInteractorInterface {

    ComCenterService comCenterService;
    String userId;
    String token;
    /**
     * Shared with the main adapter, so setting its session id changes the Cookie header on
     * requests made through comCenterService from then on.
     */
    ApiHeaders requestInterceptor;
    /**
     * Created on searchEndPoint with no interceptor, so ad lookups carry no session cookie.
     */
    private final ComCenterService adsService;

    public ComCenterInteractor(ComCenterServiceConfiguration configuration, String userId, String token) {
        this.userId = userId;
        this.token = token;

        requestInterceptor = new ApiHeaders();
        requestInterceptor.setSessionId(token);

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(configuration.endPoint)
                .setRequestInterceptor(requestInterceptor)
                .build();

        comCenterService = adapter.create(ComCenterService.class);

        adapter = new RestAdapter.Builder()
                .setEndpoint(configuration.searchEndPoint)
                .build();

        adsService = adapter.create(ComCenterService.class);

    }

    /**
     * All three values are replaced together so later calls use the new user id in the path and
     * the new token in the cookie.
     */
    @Override
    public void updateUser(String userId, String token) {
        this.userId = userId;
        this.token = token;
        this.requestInterceptor.setSessionId(token);
    }

    @Override
    public Observable<Long> getCounter() {
        // Unwraps the counter to its unread value. retryWhen wraps the mapped chain, so a retry
        // repeats the request itself.
        return comCenterService.getCounter(userId).map(new Func1<InboxCounter, Long>() {
            @Override
            public Long call(InboxCounter inboxCounter) {
                return inboxCounter.unread;
            }
        }).retryWhen(new RetryPolicy());
    }

    @Override
    public Observable<InboxConversations> getInboxMessages() {
        // The first inbox page is always requested with 20 items.
        return comCenterService.getInboxConversations(userId, 20).retryWhen(new RetryPolicy());
    }

    @Override
    public Observable<InboxConversations> getMoreInboxMessages(String lastConversationId) {
        // lastConversationId becomes the start query parameter, and the page size stays at 20.
        return comCenterService.getMoreInboxConversations(userId, lastConversationId, 20).retryWhen(new RetryPolicy());
    }

    @Override
    public Observable<ConversationMessages> getConversationMessages(String conversationId) {
        // A null map adds no query parameters, so the server's defaults decide which messages come
        // back.
        return comCenterService.getConversationMessages(userId, conversationId, null).retryWhen(new RetryPolicy());
    }

    @Override
    public Observable<ConversationMessages> getOlderConversationMessages(String conversationId, String lastMessageId) {
        // LinkedHashMap keeps insertion order, so start is written before items in the query
        // string.
        LinkedHashMap<String, String> msgQuery = new LinkedHashMap<>();
        msgQuery.put("start", lastMessageId);
        msgQuery.put("items", "20");

        return comCenterService.getConversationMessages(userId, conversationId, msgQuery).retryWhen(new RetryPolicy());
    }

    @Override
    public Observable<ConversationMessages> getNewerConversationMessages(String conversationId, String firstMessageId) {
        LinkedHashMap<String, String> msgQuery = new LinkedHashMap<>();
        msgQuery.put("start", firstMessageId);
        // Here reverse is sent in place of items, so no page size is given for newer messages.
        msgQuery.put("reverse", "true");

        return comCenterService.getConversationMessages(userId, conversationId, msgQuery).retryWhen(new RetryPolicy());
    }

    @Override
    public Observable<Ads> getAdList(String ids) {
        return adsService.getAdData(ids).retryWhen(new RetryPolicy());
    }

    @Override
    public Observable<Message> replyConversationMessage(String inReplyTo, String replyMessage) {
        return comCenterService.replyMessage(userId, inReplyTo, replyMessage).retryWhen(new RetryPolicy());
    }

    @Override
    public Observable<Boolean> deleteConversation(String conversationId) {
        return comCenterService.deleteConversation(userId, conversationId).retryWhen(new RetryPolicy());
    }

    @Override
    public Observable<String> markMessageRead(String messageId) {
        String flag = "{\"read\":true}";
        return comCenterService.setMessageAsRead(userId, messageId, flag).retryWhen(new RetryPolicy());
    }

    /**
     * retryWhen calls this once per subscription, so each subscription gets its own counter.
     * Example: three network failures in a row give three retries, each after one second. A fourth
     * failure, or the first failure of any other kind, is passed on and ends the stream.
     */
    private class RetryPolicy implements Func1<Observable<? extends Throwable>, Observable<?>> {
        @Override
        public Observable call(Observable<? extends Throwable> throwableObservable) {
            return throwableObservable.flatMap(new Func1<Throwable, Observable<?>>() {

                int attemps = 0;

                @Override
                public Observable<?> call(Throwable error) {
                    // The post-increment is evaluated first, so counts 0, 1 and 2 pass. That
                    // allows at most three retries, and the counter rises even for errors that are
                    // not retried.
                    if (attemps++ < 3 && error instanceof RetrofitError) {
                        RetrofitError retrofitError = (RetrofitError) error;
                        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
                            // The timer's single emission tells retryWhen to resubscribe one
                            // second later.
                            return Observable.timer(1, TimeUnit.SECONDS);
                        }
                    }

                    // HTTP, conversion and unexpected errors, and network errors past the limit,
                    // all end the stream here.
                    return Observable.error(error);
                }
            });
        }
    }

    /**
     * Adds the header Cookie: s=<sessionId> to each request while a session id is set. When it is
     * null, no Cookie header is added.
     */
    public class ApiHeaders implements RequestInterceptor {

        private String sessionId;

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void clearSessionId() {
            this.sessionId = null;
        }

        @Override
        public void intercept(RequestFacade request) {
            if (sessionId != null) {
                request.addHeader("Cookie", "s=" + sessionId);
            }
        }
    }

    @Override
    public boolean isLoginError(Throwable error) {
        // Short-circuit evaluation means getResponse is read only for HTTP-kind errors. Network or
        // conversion failures therefore never count as login errors.
        return error instanceof RetrofitError && ((RetrofitError) error).getKind() == RetrofitError.Kind.HTTP && ((RetrofitError) error).getResponse().getStatus() == 403;
    }
}
