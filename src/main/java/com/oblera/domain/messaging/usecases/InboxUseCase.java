/*
 * Loads pages of inbox conversations and attaches ad data to them. Each page method asks the
 * MessagingAgent for MessagingConfiguration.getConversationsPerPage() conversations and runs the
 * result through a DisplayInboxMapper. It then hands that inbox observable, together with an ad
 * observable built from it, to a ConversationAdsMerger. A failure on the ad side becomes an empty
 * ad list. Code outside this package gets instances through the Builder, because the constructor
 * is package-private.
 */
package com.oblera.domain.messaging.usecases;

import com.oblera.crossdomain.session.repository.HLSession;
import com.oblera.crossdomain.session.repository.SessionProvider;
import com.oblera.domain.messaging.AdProvider;
import com.oblera.domain.messaging.ConversationAdsMerger;
import com.oblera.domain.messaging.DisplayConversation;
import com.oblera.domain.messaging.DisplayInbox;
import com.oblera.domain.messaging.DisplayInboxMapper;
import com.oblera.domain.messaging.ItemDataUi;
import com.oblera.domain.messaging.MessagingAgent;
import com.oblera.domain.messaging.MessagingConfiguration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class InboxUseCase {

    private final MessagingAgent messagingAgent;
    final AdProvider adProvider;

    InboxUseCase(MessagingAgent messagingAgent, AdProvider adProvider) {
        this.messagingAgent = messagingAgent;
        this.adProvider = adProvider;
    }

    public Observable<DisplayInbox> getConversations() {
        // The same inbox observable is used twice in the Observable.a call: once directly and once
        // as the source of the ad lookup.
        Observable<DisplayInbox> inboxConversationsObservable = messagingAgent.getInboxConversations(MessagingConfiguration.getConversationsPerPage())
                .d(new DisplayInboxMapper()).c();

        return Observable.a(inboxConversationsObservable, getListOfAdsObservable(inboxConversationsObservable), new ConversationAdsMerger());
    }

    public Observable<DisplayInbox> getMoreConversations(String lastMessageId) {
        // Same flow as getConversations, except that the agent call also receives lastMessageId.
        Observable<DisplayInbox> observable = messagingAgent.getMoreInboxConversations(MessagingConfiguration.getConversationsPerPage(),lastMessageId)
                .d(new DisplayInboxMapper()).c();
        return Observable.a(observable, getListOfAdsObservable(observable), new ConversationAdsMerger());
    }

    public Observable<DisplayInbox> getNewestConversations(String lastMessageId) {
        Observable<DisplayInbox> observable = messagingAgent.newestConversations(MessagingConfiguration.getConversationsPerPage(),lastMessageId)
                .d(new DisplayInboxMapper()).c();
        return Observable.a(observable, getListOfAdsObservable(observable), new ConversationAdsMerger());
    }

    private Observable<List<ItemDataUi>> getListOfAdsObservable(Observable<DisplayInbox> conversastiones) {
        return conversastiones.c(new Func1<DisplayInbox, Observable<List<ItemDataUi>>>() {
            @Override
            public Observable<List<ItemDataUi>> call(DisplayInbox response) {
                // Collects one ad id per conversation, in inbox order, so an inbox of three
                // conversations yields a request for three ids.
                List<String> listOfIds = new ArrayList<>();
                for (DisplayConversation conversation : response.getConversations()) {
                    listOfIds.add(conversation.getAdId());
                }
                // An empty inbox skips the ad provider and yields an empty ad list through
                // Observable.just.
                return listOfIds.size() > 0 ? adProvider.provideAdsFromList(listOfIds) : Observable.<List<ItemDataUi>>just(new ArrayList<ItemDataUi>());
            }
        }).f(new Func1<Throwable, List<ItemDataUi>>() {
            // Any Throwable on the ad side is replaced by a new empty list.
            @Override
            public List<ItemDataUi> call(Throwable throwable) {
                /* Swallow exception */
                return new ArrayList<>();
            }
        });
    }

    public Observable<Boolean> deleteConversation(DisplayConversation conversation) {
        return messagingAgent.deleteConversation(conversation.getLastMessageId(), conversation.getConversationId());
    }

    public static Builder builder(AdProvider adProvider) {
        return new Builder(adProvider);
    }

    public void clear() {
        messagingAgent.clearInbox();
    }

    /**
     * Collects the collaborators for an InboxUseCase. The AdProvider is required up front, each
     * setter rejects null, and build rejects a missing MessagingAgent.
     */
    public static class Builder {

        private SessionProvider<HLSession> sessionProvider;
        private final AdProvider adProvider;
        private MessagingAgent messagingAgent;

        public Builder(AdProvider adProvider) {
            // A null AdProvider fails immediately instead of at build time.
            if (adProvider == null) {
                throw new IllegalArgumentException("InboxUseCase needs a valid AdProvider to be build");
            }
            this.adProvider = adProvider;
        }


        public Builder sessionProvider(SessionProvider<HLSession> sessionProvider) {
            if (sessionProvider == null) {
                throw new IllegalArgumentException("InboxUseCase needs a valid SessionRepositoryInterface to be build");
            }
            this.sessionProvider = sessionProvider;
            return this;
        }

        public Builder messagingAgent(MessagingAgent messagingAgent) {
            if (messagingAgent == null) {
                throw new IllegalArgumentException("InboxUseCase needs a valid messagingAgent to be build");
            }
            this.messagingAgent = messagingAgent;
            return this;
        }

        /**
         * Setters return the builder so calls can be chained. build can be called repeatedly, and
         * each call creates a new InboxUseCase that shares the same collaborators.
         */
        public InboxUseCase build() {
            if (messagingAgent == null) {
                throw new IllegalArgumentException("InboxUseCase needs an RestBuilder or a MessagingAgent to be build");
            }

            return new InboxUseCase(messagingAgent, adProvider);
        }
    }
}
