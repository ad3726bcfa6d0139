/*
 * Holds one conversation's data together with its own freshness clock, which it reports through
 * DataSourceDTO.isFresh. The constructor and update both stamp lastUpdate from the TimeProvider,
 * and isFresh compares the time elapsed since then with timeToLive. Identity rests only on
 * conversationId: equals and hashCode ignore every other field, so two DTOs for the same
 * conversation with different counts are equal. update copies in newer values but keeps the id,
 * partner id, subject and item.
 */
package com.oblera.domain.messaging.repositories.model.dto;

import com.oblera.crossdomain.sources.DataSourceDTO;
import com.oblera.crossdomain.time.SystemTimeProvider;
import com.oblera.crossdomain.time.TimeProvider;

import org.joda.time.DateTime;

public class ConversationDTO implements DataSourceDTO {

    /**
     * One shared instance with setters, built when the class loads, so its date is fixed at that
     * moment.
     */
    public static final ConversationDTO EMPTY = new ConversationDTO(ConversationItemDTO.EMPTY,
            "", "", new DateTime(), "", "", 0, "", "", "");

    private ConversationItemDTO item;
    private final String conversationId;
    private String subject;
    private DateTime lastMessageDate;
    private String lastMessageId;
    private String partnerName;
    private Integer unseenCounter;
    private final String partnerId;
    /**
     * The constructor reads this default, so a provider set later through setTimeProvider affects
     * only later isFresh and update calls, not the first stamp.
     */
    private TimeProvider timeProvider = new SystemTimeProvider();
    /**
     * Measured in whatever unit TimeProvider.getTime returns.
     */
    private long timeToLive = 30000;
    private long lastUpdate = 0;
    private String partnerProfilePictureUrl;
    private String userProfilePictureUrl;

    public ConversationDTO(ConversationItemDTO item, String conversationId, String subject, DateTime lastMessageDate, String lastMessageId,
                           String partnerName, Integer unseenCounter, String partnerId, String partnerProfilePictureUrl, String userProfilePictureUrl) {
        this.item = item;
        this.conversationId = conversationId;
        this.subject = subject;
        this.lastMessageDate = lastMessageDate;
        this.lastMessageId = lastMessageId;
        this.partnerName = partnerName;
        this.unseenCounter = unseenCounter;
        this.partnerId = partnerId;
        this.partnerProfilePictureUrl = partnerProfilePictureUrl;
        this.userProfilePictureUrl = userProfilePictureUrl;
        // Each new DTO starts fresh from this stamp.
        lastUpdate = timeProvider.getTime();
    }

    @Override
    public int hashCode() {
        // A null conversation id makes hashCode and equals throw NullPointerException.
        return getConversationId().hashCode();
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if (object instanceof ConversationDTO) {
            ConversationDTO conversationDTO = (ConversationDTO) object;
            equal = getConversationId().equals(conversationDTO.getConversationId());
        }
        return equal;
    }

    public ConversationItemDTO getItem() {
        return item;
    }

    public void setItem(ConversationItemDTO item) {
        this.item = item;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public DateTime getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(DateTime lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public Integer getUnseenCounter() {
        return unseenCounter;
    }

    public void setUnseenCounter(Integer unseenCounter) {
        this.unseenCounter = unseenCounter;
    }

    public String getPartnerId() {
        return partnerId;
    }

    @Override
    public boolean isFresh() {
        // The comparison is strict: stamped at 1000 with the default 30000, the DTO is fresh up to
        // 30999 and stale at 31000.
        return (timeProvider.getTime() - lastUpdate) < timeToLive;
    }

    /**
     * The argument must not be null; the freshness clock restarts here just as it does at
     * construction.
     */
    public void update(ConversationDTO conversationDTO) {
        this.lastMessageDate = conversationDTO.lastMessageDate;
        this.lastMessageId = conversationDTO.lastMessageId;
        this.partnerName = conversationDTO.partnerName;
        this.unseenCounter = conversationDTO.unseenCounter;
        lastUpdate = timeProvider.getTime();
        this.userProfilePictureUrl = conversationDTO.userProfilePictureUrl;
        this.partnerProfilePictureUrl = conversationDTO.partnerProfilePictureUrl;
    }

    public void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    /**
     * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
     */
    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public String getPartnerProfilePictureUrl() {
        return partnerProfilePictureUrl;
    }

    public String getUserProfilePictureUrl() {
        return userProfilePictureUrl;
    }
}
