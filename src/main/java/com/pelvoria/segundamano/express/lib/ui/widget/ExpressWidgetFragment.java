/*
 * Hosts the widget for one conversation. The widget appears as a coloured button that opens a URL
 * in the web view, as an upper-cased label, or not at all. The factory methods store a
 * ConversationId in the fragment arguments. onAttach injects the presenter, onViewCreated reads
 * the id back and attaches, and render switches between the three states. When the web view
 * returns RESULT_OK for request 0, the presenter reloads; onDestroy detaches it.
 */
package com.pelvoria.segundamano.express.lib.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.express.lib.di.ExpressInjector;
import com.pelvoria.segundamano.express.lib.domain.model.ConversationId;
import com.pelvoria.segundamano.express.lib.misc.Preconditions;
import com.pelvoria.segundamano.express.lib.ui.webview.ExpressWebViewActivity;

import java.util.Locale;

public class ExpressWidgetFragment extends Fragment implements ExpressWidgetPresenter.View {

    private static final String ARG_CONVERSATION_ID = "ARG_CONVERSATION_ID";

    private AppCompatButton button;
    private AppCompatTextView label;

    ExpressWidgetPresenter presenter;

    /**
     * All three values must be non-null; newInstanceById builds the id from the conversation id
     * alone.
     */
    public static ExpressWidgetFragment newInstance(String conversationId, String conversationSubject, String buyerEmail) {
        Preconditions.checkNotNull(conversationId);
        Preconditions.checkNotNull(conversationSubject);
        Preconditions.checkNotNull(buyerEmail);

        return withConversation(new ConversationId(conversationId, conversationSubject, buyerEmail));
    }

    public static ExpressWidgetFragment newInstanceById(String conversationId) {
        Preconditions.checkNotNull(conversationId);

        return withConversation(new ConversationId(conversationId));
    }

    /**
     * Keeping the id in the arguments bundle, rather than in a field, lets it survive fragment
     * recreation, because the system restores arguments.
     */
    private static ExpressWidgetFragment withConversation(ConversationId conversationId) {
        Preconditions.checkNotNull(conversationId);
        ExpressWidgetFragment fragment = new ExpressWidgetFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one showButton starts the web view with. Other codes, and any
        // other result, are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            presenter.reload();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs here, before onCreateView and onViewCreated, so the presenter is set by
        // the time attach is called.
        ExpressInjector.getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.express_widget, container, false);
        button = view.findViewById(R.id.express_widget_button);
        label = view.findViewById(R.id.express_widget_label);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's subscriptions and its view reference, so no render reaches this
        // fragment afterwards.
        presenter.detach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() holds this entry only when the fragment came from one of the factory
        // methods.
        ConversationId conversationId = getArguments().getParcelable(ARG_CONVERSATION_ID);
        presenter.attach(this, conversationId);
    }

    private void hideViews() {
        button.setVisibility(View.GONE);
        label.setVisibility(View.GONE);
    }

    private void showButton(ExpressWidgetViewModel.Button viewModel) {
        label.setVisibility(View.GONE);

        button.setVisibility(View.VISIBLE);
        button.setText(viewModel.text);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on other strings.
        button.setTextColor(Color.parseColor(viewModel.textColor));
        // One empty state set matches every state, so the tint stays the same whether the button
        // is pressed, focused or disabled.
        ColorStateList tint = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(viewModel.backgroundColor)});
        ViewCompat.setBackgroundTintList(button, tint);
        button.setOnClickListener(view -> {
            Intent intent = ExpressWebViewActivity.createIntent(getActivity(), viewModel.url);
            // Request code 0 must stay equal to the value checked in onActivityResult for the
            // reload to happen.
            startActivityForResult(intent, 0);
        });
    }

    private void showLabel(ExpressWidgetViewModel.Label viewModel) {
        button.setVisibility(View.GONE);

        label.setVisibility(View.VISIBLE);
        // Locale.ROOT makes upper-casing the same on every device language, so in Turkish "i"
        // still becomes "I" rather than a dotted capital.
        label.setText(viewModel.text.toUpperCase(Locale.ROOT));
        label.setTextColor(Color.parseColor(viewModel.textColor));
    }

    @Override
    public void render(ExpressWidgetViewModel viewModel) {
        // Each branch sets the visibility of both controls, so switching from one state to another
        // never leaves the old control visible.
        viewModel.dispatch(button -> showButton(button),
                label -> showLabel(label),
                nothing -> hideViews());
    }
}
