/*
 * Builds an explicit intent that opens the express conversation screen for one ad, carrying the
 * details a new conversation needs.
 */
package com.pelvoria.segundamano.contact.intent;

import android.content.Context;
import android.content.Intent;

import com.pelvoria.segundamano.express.integration.ExpressConversationActivity;
import com.oblera.domain.messaging.model.CreateConversationData;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class ChatIntent {

    public static Intent createChatIntent(Context context, AdViewModel adViewModel) {
        Intent intent = new Intent(context, ExpressConversationActivity.class);

        // The extra holds the ad id, the fixed type "ad", the ad owner's user id and the ad title,
        // with the ids turned into strings; a null getUser() throws here.
        intent.putExtra(
                "CREATE_CONVERSATION_DATA",
                new CreateConversationData(String.valueOf(adViewModel.getId()), "ad", String.valueOf(adViewModel.getUser().getId()), adViewModel.getTitle())
        );

        return intent;
    }
}
