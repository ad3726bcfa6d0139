/*
 * Shows the empty-inbox layout as a fragment; create() returns a new instance with no arguments.
 */
package com.oblera.domain.messaging.ui.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.domain.messaging.ui.R;
import com.oblera.domain.messaging.ui.base.BaseSupportV4Fragment;

public class EmptyInboxFragment extends BaseSupportV4Fragment {

    public static EmptyInboxFragment create() {
        return new EmptyInboxFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mc_inbox_empty_fragment, container, false);
    }
}
