/*
 * Turns the agent's widget stream for one conversation into view models and pushes them to the
 * attached view on the main thread. attach stores the view and id, renders Nothing at once, then
 * subscribes. reload subscribes again with the stored id, so it needs a prior attach. detach
 * clears all subscriptions and drops the view.
 */
package com.pelvoria.segundamano.express.lib.ui.widget;

import com.pelvoria.segundamano.express.lib.domain.ExpressAgent;
import com.pelvoria.segundamano.express.lib.domain.model.ConversationId;
import com.pelvoria.segundamano.express.lib.domain.model.ExpressWidget;
import com.pelvoria.segundamano.express.lib.misc.Preconditions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ExpressWidgetPresenter {

    private final ExpressAgent agent;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private ConversationId conversationId;
    private View view;

    public ExpressWidgetPresenter(ExpressAgent agent) {
        this.agent = agent;
    }

    private void loadWidget() {
        // Earlier subscriptions are not cancelled here. Each call adds one more to the composite,
        // and only detach clears them.
        Subscription subscription = agent.observeWidget(conversationId)
                .map(widget -> toViewModel(widget))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.view::render, e -> {});
        subscriptions.add(subscription);
    }

    public void attach(View view, ConversationId conversationId) {
        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(conversationId);
        this.conversationId = conversationId;

        // Rendering Nothing first hides both controls while the load is running.
        this.view.render(new ExpressWidgetViewModel.Nothing());
        loadWidget();
    }

    public void reload() {
        loadWidget();
    }

    public void detach() {
        subscriptions.clear();
        view = null;
    }

    public interface View {
        void render(ExpressWidgetViewModel viewModel);
    }

    /**
     * The widget's nothing and explained cases both become Nothing, so the view hides both
     * controls in either case.
     */
    private ExpressWidgetViewModel toViewModel(ExpressWidget widget) {
        return widget.match(button -> new ExpressWidgetViewModel.Button(
                button.title,
                button.subtitle,
                button.imageUrl,
                button.link),
        label -> new ExpressWidgetViewModel.Label(label.title, label.subtitle),
        nothing -> new ExpressWidgetViewModel.Nothing(),
        explained -> new ExpressWidgetViewModel.Nothing());
    }

}
