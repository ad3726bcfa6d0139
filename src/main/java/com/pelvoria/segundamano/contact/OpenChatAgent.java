/*
 * Chooses how to open a chat for an ad. It finishes the current activity when that activity came
 * from a conversation, opens a direct chat when the logged-in user may message the seller, and
 * otherwise opens the contact form. The choice is made inside defer, so it reflects the user,
 * session and activity at subscription time.
 */
package com.pelvoria.segundamano.contact;

import android.app.Activity;
import android.content.Context;

import com.pelvoria.segundamano.adDetail.sections.DetailUtils;
import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.ProfileViewModel;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.Completable;

import java.lang.ref.WeakReference;

public class OpenChatAgent {
    private WeakReference<Context> contextRef;

    private OpenChatDataSource directChatSource;
    private OpenChatDataSource formChatSource;

    public OpenChatAgent(WeakReference<Context> contextRef,
                         OpenChatDataSource directChatSource,
                         OpenChatDataSource formChatSource) {
        this.contextRef = contextRef;
        this.directChatSource = directChatSource;
        this.formChatSource = formChatSource;
    }

    /**
     * Direct chat needs a logged-in viewer who is not the seller and a seller that is not a store.
     */
    private boolean isChatAllowed(AdViewModel adDetailUI) {
        return isOtherUsersAd(adDetailUI) && !adDetailUI.isStoreSeller();
    }

    private boolean isOtherUsersAd(AdViewModel adDetailUI) {
        boolean isOtherUsersAd = false;
        if (contextRef != null) {
            Context context = contextRef.get();
            User user = User.getUser(context);
            VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(context);
            ProfileViewModel sellerUI = adDetailUI.getUser();

            // All of these must hold: a user with a non-empty id, a non-empty session token, a
            // seller with an id, and ids that differ. The seller id goes through String.valueOf,
            // so user id "42" against seller id 42 counts as the same person.
            if (user != null &&
                    !StringUtils.isEmpty(user.getId())
                    && !StringUtils.isEmpty(vibboAuthSession.getToken()) &&
                    sellerUI != null && sellerUI.getId() != null &&
                    !user.getId().equals(String.valueOf(sellerUI.getId()))) {
                isOtherUsersAd = true;
            }
        }

        return isOtherUsersAd;
    }

    public Completable openChat(AdViewModel ad) {
        return Completable.defer(() -> {
            if (contextRef != null && contextRef.get() != null && contextRef.get() != null) {
                // The conversation check comes first, so an activity opened from a conversation is
                // finished even when direct chat would be allowed.
                if (cameFromConversation() && contextRef.get() instanceof Activity) {
                    return Completable.fromAction(((Activity) contextRef.get())::finish);
                } else if (isChatAllowed(ad)) {
                    return directChatSource.openChat(ad);
                } else {
                    return formChatSource.openChat(ad);
                }
            }

            // Reached when the reference or its context is null; the failure is delivered as an
            // error rather than thrown.
            return Completable.error(new NullPointerException("Context is null"));
        });
    }


    private boolean cameFromConversation() {
        if (contextRef != null &&
                contextRef.get() != null &&
                contextRef.get() instanceof Activity) {

            Activity activity = (Activity) contextRef.get();
            // Comparing from the literal side makes an absent navigationOrigin string give false.
            if (DetailUtils.hasNavigationOrigin(activity) &&
                    "ConversationActivity".equals(activity.getIntent().getExtras().getString("navigationOrigin"))) {
                return true;
            }
        }

        return false;
    }
}
