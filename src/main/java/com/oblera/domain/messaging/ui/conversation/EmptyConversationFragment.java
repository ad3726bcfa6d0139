package com.oblera.domain.messaging.ui.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.domain.messaging.ui.R;
import com.oblera.domain.messaging.ui.base.BaseSupportV4Fragment;

/**
 * What the conversation pane of the tablet inbox shows while no conversation is open.
 */
public class EmptyConversationFragment extends BaseSupportV4Fragment {

    public static EmptyConversationFragment create() {
        return new EmptyConversationFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_conversation_empty_fragment, container, false);
    }
}
