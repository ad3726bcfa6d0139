/*
 * Holds one conversation preview for display: identity, partner and unseen-count fields are fixed
 * at construction, while the ad details start empty and are filled in later through setters, most
 * of them protected. Equality and hashing use only the conversation id, so adding ad data never
 * changes a conversation's identity.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.model.ItemDataUi;

import org.joda.time.DateTime;

/**
 * A conversation preview
 */
public class DisplayConversation {

    private final String conversationId;
    private final String lastMessageId;
    private final String partnerName;
    private final int unseenCounter;
    private final String partnerId;
    private final String partnerProfilePictureUrl;
    private final String userProfilePictureUrl;

    private DateTime lastMessageDate;
    private String adId;
    /**
     * adImage, adDescription, price and adOwner stay null until their setters run.
     */
    private String adImage;
    private String adTitle;
    private String adDescription;
    private String price;
    private String adOwner;

    /**
     * Starts as UNDEFINED and changes only through setType.
     */
    private Type type = Type.UNDEFINED;
    private ItemDataUi itemDataUi;

    /**
     * Protected, so instances are built from this package or a subclass; the adTitle given here
     * can later be replaced by setItemTitle.
     */
    protected DisplayConversation(String conversationId, String lastMessageId, String partnerName, DateTime lastMessageDate, String adId,
                                  String adTitle, int unseenCounter, String partnerId, String partnerProfilePictureUrl,
                                  String userProfilePictureUrl) {
        this.conversationId = conversationId;
        this.lastMessageId = lastMessageId;
        this.partnerName = partnerName;
        this.lastMessageDate = lastMessageDate;
        this.adId = adId;
        this.unseenCounter = unseenCounter;
        this.adTitle = adTitle;
        this.partnerId = partnerId;
        this.partnerProfilePictureUrl = partnerProfilePictureUrl;
        this.userProfilePictureUrl = userProfilePictureUrl;
    }

    protected void setItemImage(String adImage) {
        this.adImage = adImage;
    }

    protected void setPrice(String price) {
        this.price = price;
    }

    /**
     * The value is stored in adOwner and read back through getAdOwner.
     */
    protected void setItemOwner(String adOwner) {
        this.adOwner = adOwner;
    }

    protected void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    /**
     * Overwrites the title passed to the constructor.
     */
    protected void setItemTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public DateTime getLastMessageDate() {
        return lastMessageDate;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerId() {
        return partnerId;
    }

    /**
     * No setter exists, so showing a different count needs a new instance.
     */
    public int getUnseenCounter() {
        return unseenCounter;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getPrice() {
        return price;
    }

    public String getAdOwner() {
        return adOwner;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public Type getType() {
        return type;
    }

    protected void setType(Type type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        return conversationId.hashCode();
    }

    public String getPartnerProfilePictureUrl() {
        return partnerProfilePictureUrl;
    }

    public String getUserProfilePictureUrl() {
        return userProfilePictureUrl;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // A conversation with a null id equals nothing, itself included; any other
        // DisplayConversation with the same id is equal whatever its ad or type fields hold.
        if (DisplayConversation.class.isInstance(o) && this.conversationId != null) {
            DisplayConversation displayConversation = DisplayConversation.class.cast(o);
            result = this.conversationId.equals(displayConversation.conversationId);
        }
        return result;
    }

    public ItemDataUi getItemDataUi() {
        return itemDataUi;
    }

    /**
     * Unlike the other ad setters this one is public, so code outside the package can attach item
     * data.
     */
    public void setItemDataUi(ItemDataUi itemDataUi) {
        this.itemDataUi = itemDataUi;
    }

    public enum Type {SELLER, BUYER, UNDEFINED}
}
