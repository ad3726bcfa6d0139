/*
 * Creates a conversation and then loads its messages. When the request data has no subject, the
 * first ad found for the conversation item supplies its item name as the subject before creation.
 * Otherwise creation starts straight away. The CreateConversationData object is changed in place
 * when a subject is filled in.
 */
package com.oblera.domain.messaging.usecases;

import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.AdProvider;
import com.oblera.domain.messaging.ItemDataUi;
import com.oblera.domain.messaging.MessagingAgent;
import com.oblera.domain.messaging.model.Conversation;
import com.oblera.domain.messaging.model.ConversationMessages;
import com.oblera.domain.messaging.model.CreateConversationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CreateConversation {
    
    MessagingAgent messagingAgent;
    private AdProvider<ItemDataUi> adProvider;

    public CreateConversation(MessagingAgent messagingAgent,
                              AdProvider<ItemDataUi> adProvider){
        this.messagingAgent = messagingAgent;
        this.adProvider = adProvider;
    }
    
    public Observable<ConversationMessages> createConversation(final CreateConversationData data){
        // Only the ad path can modify data, so a request that already has a subject goes out
        // unchanged.
        return (StringUtils.isEmpty(data.getSubject())?createConversationFetchingAd(data):createConversationWithSubject(data));
    }

    private Observable<ConversationMessages> createConversationFetchingAd(final CreateConversationData data) {
        // The ad lookup is given a one-element list holding the conversation item's id.
        return adProvider.provideAdsFromList(Collections.singletonList(data.getConversationItem().getId()))
                .f(emptyList()).c(new Func1<List<? extends ItemDataUi>, Observable<ConversationMessages>>() {
                    @Override
                    public Observable<ConversationMessages> call(List<? extends ItemDataUi> itemDataUis) {
                        setConversationSubject(itemDataUis, data);
                        return createConversationWithSubject(data);
                    }
                });
    }

    final void setConversationSubject(List<? extends ItemDataUi> itemDataUis, CreateConversationData data) {
        // When the ad list is unusable the subject is left as it was, so creation still goes ahead
        // with an empty subject.
        if (isValidAd(itemDataUis)) {
            ItemDataUi itemDataUi = itemDataUis.get(0);
            data.setSubject(itemDataUi.getItemName());
        }
    }

    private boolean isValidAd(List<? extends ItemDataUi> itemDataUis) {
        return itemDataUis != null && !(itemDataUis.isEmpty()) && itemDataUis.get(0)!=null;
    }

    /**
     * Maps any Throwable to a new empty list. With that list setConversationSubject changes
     * nothing, so a failed ad lookup still leads on to createConversationWithSubject.
     */
    private Func1<Throwable, List<ItemDataUi>> emptyList() {
        return new Func1<Throwable, List<ItemDataUi>>() {
            @Override
            public List<ItemDataUi> call(Throwable throwable) {
                return new ArrayList<>();
            }
        };
    }

    final Observable<ConversationMessages> createConversationWithSubject(final CreateConversationData data) {
        return messagingAgent.createConversation(data)
                    .c(new Func1<Conversation, Observable<ConversationMessages>>() {
                        @Override
                        public Observable<ConversationMessages> call(Conversation response) {
                            // The new conversation's last message id and conversation id, in that
                            // order, drive the follow-up message fetch.
                            return messagingAgent.getMessages(response.getLastMessageId(), response.getConversationId());
                        }
                    });
    }
}
