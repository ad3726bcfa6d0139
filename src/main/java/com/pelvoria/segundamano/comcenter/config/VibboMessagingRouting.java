/*
 * Implements both the conversation and inbox navigation callbacks of the messaging library by
 * starting app activities from the given Context: ad detail, sign-in or register, and the
 * partner's gallery. The two flag methods return false, which turns off auto-opening the keyboard
 * for new conversations and the offline bar.
 */
package com.pelvoria.segundamano.comcenter.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.oblera.domain.messaging.repositories.source.ConversationInfo;
import com.oblera.domain.messaging.ui.conversation.ConversationRouting;
import com.oblera.domain.messaging.ui.inbox.InboxRouting;

public class VibboMessagingRouting implements ConversationRouting, InboxRouting {

  @Override public void goToItemView(Context context, String itemId) {
    // TextUtils.isEmpty covers both null and empty, so neither kind of item id starts an activity.
    if (! TextUtils.isEmpty(itemId)) {
      context.startActivity(SimpleAdDetailActivity.createIntent(context, itemId));
    }
  }

  @Override public void goToLoginScreen(Context context) {
    context.startActivity(new Intent(context, SignInRegisterActivity.class));
  }

  @Override public void goToPartnerProfile(Context context, ConversationInfo convInfo) {
    // Only the partner id is forwarded; the two other gallery arguments are passed as null.
    context.startActivity(
      UserGalleryListActivity.createIntent(context, convInfo.getPartnerId(), null,
          null));
  }

  /**
   * The conversation id is ignored, so this overload behaves exactly like the single-id one above.
   */
  @Override public void goToItemView(Context context, String conversationId, String itemId) {
    if (! TextUtils.isEmpty(itemId)) {
      context.startActivity(SimpleAdDetailActivity.createIntent(context, itemId));
    }
  }

  @Override public boolean openKeyboardForNewConversation(Context context) {
    return false;
  }

  @Override public boolean shouldShowOfflineBar(Context context) {
    return false;
  }
}
