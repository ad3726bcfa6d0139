/*
 * Callbacks the conversation list raises: a tap on a whole row by position, and a tap on a row's
 * menu icon.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.view.View;

import com.oblera.domain.messaging.DisplayConversation;

public interface MessageInboxFragment$ConversationsAdapter$OnItemClickListener {
        public void onItemClick(View parent, View view, int position, int id);

        void onMenuClick(DisplayConversation conversation, View v);
    }
