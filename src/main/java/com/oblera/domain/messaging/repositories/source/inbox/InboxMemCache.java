/*
 * Caches the inbox list of conversations in memory, together with whether more pages follow and
 * when it was last filled. The populate methods merge fetched pages into the list and stamp the
 * time, and getConversations serves the list with a freshness flag checked against the TTL.
 * invalidate and clear stop the list from being served until a prepending populate runs again. The
 * fetch, delete and create calls return Observable.a() without touching state.
 */
package com.oblera.domain.messaging.repositories.source.inbox;

import com.oblera.crossdomain.time.SystemTimeProvider;
import com.oblera.crossdomain.time.TimeProvider;
import com.oblera.domain.messaging.model.CreateConversationData;
import com.oblera.domain.messaging.repositories.model.dto.ConversationDTO;
import com.oblera.domain.messaging.repositories.model.dto.DeleteConversationDTO;
import com.oblera.domain.messaging.repositories.model.dto.InboxDTO;
import com.oblera.domain.messaging.repositories.model.dto.NavContextDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

public class InboxMemCache implements InboxDataSource {

    /**
     * Used as the hasPrev flag of each NavContextDTO this cache builds, so the inbox never reports
     * a previous page.
     */
    public static final boolean NO_HAS_PREV = false;
    private boolean hasNext = false;
    private long lastUpdate;
    private final long timeToLive;
    private final TimeProvider timeProvider;
    /**
     * Set false by invalidate and clear. Only populate and populateNew, which prepend, set it true
     * again, so populateMore alone does not make the cache readable.
     */
    private boolean isValid = true;

    private List<ConversationDTO> listOfConversations = new ArrayList<>();

    InboxMemCache(final TimeProvider timeProvider, final long ttl) {
        this.timeProvider = timeProvider;
        this.timeToLive = ttl;
    }

    public static Builder builder() {
        return new Builder();
    }

    private boolean isFresh() {
        // With a TTL of 30000, lastUpdate 1000 and current time 20000, the difference 19000 is
        // under the TTL, so the data counts as fresh. After invalidate or clear, lastUpdate is 0
        // and the raw time is compared against the TTL.
        return (timeProvider.getTime() - lastUpdate) < timeToLive;
    }

    @Override
    public Observable<InboxDTO> getConversations(String userId, int limit) {
        // A valid list is served even when stale; freshness is only reported inside the InboxDTO.
        if (isValid) {
            return Observable.a(new InboxDTO(listOfConversations, new NavContextDTO(NO_HAS_PREV, hasNext), isFresh()));
        }
        return Observable.a();
    }

    @Override
    public Observable<InboxDTO> getMoreConversations(final String userId, final int limit,
        final String conversationId) {
        return Observable.a();
    }

    @Override
    public Observable<InboxDTO> getNewConversations(final String userId, final int limit,
        final String message) {
        return Observable.a();
    }

    @Override
    public Observable<DeleteConversationDTO> deleteConversation(String userId,
        final String conversationId) {
        return Observable.a();
    }

    private ConversationDTO getConversationById(final String conversationId) {
        for (ConversationDTO conversationDTO : listOfConversations) {
            if (conversationDTO.getConversationId().equals(conversationId)) {
                return conversationDTO;
            }
        }
        return null;
    }

    @Override
    public Observable<ConversationDTO> createConversation(String userId, CreateConversationData createConversationData) {
        return Observable.a();
    }

    /**
     * With prepend, cached [A, B, C] and page [B, D] first drop B, leaving [A, C], and then become
     * [B, D, A, C]. Without prepend the result is [A, C, B, D]. In both cases hasNext follows the
     * new page and the timestamp is reset.
     */
    private void populate(final String userId, boolean prepend, final InboxDTO inbox) {
        removeNonFreshConversations(inbox.getConversations());
        if (prepend) {
            isValid = true;
            listOfConversations.addAll(0, inbox.getConversations());
        } else {
            listOfConversations.addAll(listOfConversations.size(), inbox.getConversations());
        }
        hasNext = inbox.getNavigationContext().hasNext();
        lastUpdate = timeProvider.getTime();
    }

    @Override
    public void populate(final String userId, final InboxDTO inbox) {
        populate(userId, true, inbox);
    }

    @Override
    public void populateMore(String userId, final InboxDTO inbox) {
        populate(userId, false, inbox);
    }

    @Override
    public void populateNew(final String userId, final InboxDTO inbox) {
        populate(userId, true, inbox);
    }

    @Override
    public void populateRemovedConversation(final String userId, final String conversationId) {
        boolean found = false;
        int conversationIndex = 0;
        // Stops at the first match, so at most one entry is removed; an absent id leaves the list
        // unchanged.
        while (!found && conversationIndex < listOfConversations.size()) {
           if (listOfConversations.get(conversationIndex).getConversationId().equals(conversationId)) {
               found = true;
           } else {
               conversationIndex++;
           }
        }
        if (found) {
            listOfConversations.remove(conversationIndex);
        }
    }

    @Override
    public void populateConversationData(final ConversationDTO refreshedConversation) {
        ConversationDTO conversation = getConversationById(refreshedConversation.getConversationId());
        if (conversation != null) {
            // The cached object is updated in place and keeps its position; unknown ids are
            // ignored.
            conversation.update(refreshedConversation);
        }
    }

    @Override
    public void populateNewConversation(CreateConversationData conversationData,
                                        final ConversationDTO conversationDTO) {
        // Goes to the front with no duplicate-id check, and changes neither lastUpdate nor
        // isValid.
        listOfConversations.add(0, conversationDTO);
    }

    @Override
    public void invalidate() {
        lastUpdate = 0;
        isValid = false;
    }

    @Override
    public void clear() {
        // Unlike invalidate, this also empties the list and resets hasNext, so a later
        // populateMore appends to an empty list.
        listOfConversations.clear();
        lastUpdate = 0;
        hasNext = false;
        isValid = false;
    }

    private void removeNonFreshConversations(List<ConversationDTO> newConversations) {
        if (listOfConversations.size() > 0) {
            Set<String> ids = new HashSet<>();
            for (int i = 0; i < newConversations.size(); i++) {
                ids.add(newConversations.get(i).getConversationId());
            }
            // Walks backwards so that removing an element does not shift the indices still to be
            // visited.
            for (int i = listOfConversations.size() - 1; i >=0 ; i--) {
                if (ids.contains(listOfConversations.get(i).getConversationId())) {
                    listOfConversations.remove(i);
                }
            }
        }
    }

    public static class Builder {

        /**
         * The builder always supplies SystemTimeProvider. Only the package-private constructor
         * accepts another TimeProvider, and setTTL changes only the lifetime.
         */
        private long timeToLive = 30_000;
        private TimeProvider timeProvider = new SystemTimeProvider();

        Builder() {
        }

        public Builder setTTL(final long ttl) {
            timeToLive = ttl;
            return this;
        }

        public InboxMemCache build() {
            return new InboxMemCache(this.timeProvider, timeToLive);
        }
    }
}
