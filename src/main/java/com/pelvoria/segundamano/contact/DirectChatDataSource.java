/*
 * Opens a chat by starting the activity from ChatIntent for the given ad, using the weakly held
 * context both to build and to start the intent. Both steps happen only when the Completable is
 * subscribed.
 */
package com.pelvoria.segundamano.contact;

import android.content.Context;

import com.pelvoria.segundamano.contact.intent.ChatIntent;
import com.oblera.domain.search.viewmodel.AdViewModel;

import io.reactivex.Completable;

import java.lang.ref.WeakReference;

public class DirectChatDataSource implements OpenChatDataSource {

    private WeakReference<Context> contextRef;

    public DirectChatDataSource(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public Completable openChat(AdViewModel ad) {
        return Completable.fromAction(
                () -> contextRef.get().startActivity(ChatIntent.createChatIntent(contextRef.get(), ad)));
    }
}
