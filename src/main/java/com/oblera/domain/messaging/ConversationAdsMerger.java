package com.oblera.domain.messaging;

import com.oblera.crossdomain.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func2;

/**
 * The responsability of this class would be matching a list of ads with a list of conversations. The reason of this
 * logic is that we need to decorate our conversations with the ad information, including if the user of the inbox
 * is the buyer or the seller of the item.
 * <p/>
 * If no data related to the ad for a conversation exists, the conversation remains unchanged.
 */
public class ConversationAdsMerger implements Func2<DisplayInbox, List<ItemDataUi>, DisplayInbox> {

    @Override
    public DisplayInbox call(DisplayInbox conversations, List<ItemDataUi> ads) {
        return matchAdsConversation(conversations, ads);
    }

    private DisplayInbox matchAdsConversation(DisplayInbox conversations, List<ItemDataUi> ads) {
        Map<String, ItemDataUi> itemDataUiMap = new HashMap<>();
        for (int i = 0; i < ads.size(); i++) {
            itemDataUiMap.put(ads.get(i).getItemId(), ads.get(i));
        }

        for (DisplayConversation conversation : conversations.getConversations()) {
            if (itemDataUiMap.containsKey(conversation.getAdId())) {
                mapConversationWithAd(conversation, itemDataUiMap.get(conversation.getAdId()));
            }
        }

        return conversations;
    }

    private void mapConversationWithAd(DisplayConversation conversation, ItemDataUi itemDataUi) {
        conversation.setItemImage(itemDataUi.getItemMainImage());
        conversation.setPrice(itemDataUi.getItemPrice());
        conversation.setItemOwner(itemDataUi.getItemOwnerId());
        conversation.setItemTitle(itemDataUi.getItemName());
        conversation.setItemDataUi(itemDataUi);

        if (!StringUtils.isEmpty(conversation.getAdOwner())) {
            if (conversation.getAdOwner().equals(conversation.getPartnerId())) {
                conversation.setType(DisplayConversation.Type.BUYER);
            } else {
                conversation.setType(DisplayConversation.Type.SELLER);
            }
        }
    }

}
