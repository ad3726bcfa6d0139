/*
 * Loads the profile banner for one email address through the agent and hands it to the attached
 * view. The load runs on an io thread and the result is delivered on the main thread. attach
 * stores the view and starts the load. detach unsubscribes every pending load and drops the view,
 * so a banner arriving after detach is not shown.
 */
package com.pelvoria.segundamano.express.lib.ui.banner.profile;

import com.pelvoria.segundamano.express.lib.domain.ExpressAgent;
import com.pelvoria.segundamano.express.lib.domain.model.Banner;
import com.pelvoria.segundamano.express.lib.misc.Preconditions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ExpressProfileBannerPresenter {

    private final ExpressAgent agent;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private View view;

    public ExpressProfileBannerPresenter(ExpressAgent agent) {
        this.agent = agent;
    }

    public void attach(View view, String email) {
        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(email);
        // The empty error handler drops failures, so a failed load leaves the view as it was.
        Subscription subscription = agent.loadProfileBanner(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.view::showBanner, e -> {});
        subscriptions.add(subscription);
    }

    public void detach() {
        subscriptions.clear();
        view = null;
    }

    public interface View {
        void showBanner(Banner banner);
    }

}
