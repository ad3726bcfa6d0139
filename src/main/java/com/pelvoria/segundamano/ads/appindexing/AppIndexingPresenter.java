/*
 * Drives search indexing for one screen through AppIndexWrapper: it holds the current search and
 * its deep-link path, fetches the path through the use case when it is missing, and starts or ends
 * the indexing action. The owner calls setSearch, then resume and pause or stop as the screen's
 * lifecycle runs; saveState writes the path to a Bundle. A fetched path arrives on
 * observeScheduler and starts indexing at once. The indexed flag keeps startAction from running
 * twice before the action ends.
 */
package com.pelvoria.segundamano.ads.appindexing;

import android.os.Bundle;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import rx.Scheduler;
import rx.Subscription;

public class AppIndexingPresenter {

    private Subscription subscription;
    private AppIndexWrapper wrapper;
    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    private AppIndexGetUrlUseCase useCase;
    private VibboFilteredSearch search;
    private String deepLinkUri;

    /**
     * Set once startAction runs and cleared when the action ends, so startAction is not repeated.
     */
    private boolean indexed = false;

    public AppIndexingPresenter(AppIndexWrapper wrapper, AppIndexGetUrlUseCase useCase, Scheduler subscribeScheduler, Scheduler observerScheduler) {
        this.wrapper = wrapper;
        this.useCase = useCase;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observerScheduler;
    }

    private void fetchDeepLink(VibboFilteredSearch search) {
        // Dropping the previous subscription means only the latest request can start indexing.
        // Errors are swallowed and an empty Observable calls nothing, so either way deepLinkUri
        // stays as it was.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = useCase.getAppIndexUrl(search)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(url -> {
                    deepLinkUri = url;
                    startIndexing(search, deepLinkUri);
                }, error -> {
                    //do nothing intentional
                });
    }

    private void endIndexing(VibboFilteredSearch search, String deepLinkUrl) {
        if (search != null && deepLinkUrl != null && !deepLinkUrl.isEmpty()) {
            // When the client is not connected, nothing is ended and deepLinkUri and indexed are
            // kept.
            if (wrapper.isConnected()) {
                wrapper.endAction(buildTitle(search),
                        deepLinkUrl);
                wrapper.disconnect();
                deepLinkUri = null;
                indexed = false;
            }
        }
    }

    public void setSearch(VibboFilteredSearch search, String deepLinkUrl) {
        this.search = search;
        this.deepLinkUri = deepLinkUrl;
    }

    public void resume() {
        // A path supplied through setSearch skips the network fetch.
        if (deepLinkUri != null) {
            startIndexing(search, deepLinkUri);

        } else {
            fetchDeepLink(search);
        }
    }

    public void stop() {
        // State is cleared even when endIndexing did nothing, so the next resume fetches a fresh
        // path.
        endIndexing(search, deepLinkUri);
        deepLinkUri = null;
        indexed = false;
    }

    void startIndexing(VibboFilteredSearch search, String deepLinkUrl) {
        if (search != null && deepLinkUrl != null && !deepLinkUrl.isEmpty()) {
            if (!indexed) {
                // connect is called and startAction follows right away, without waiting for the
                // connection.
                if (!wrapper.isConnected()) {
                    wrapper.connect();
                }
                String title = buildTitle(search);
                wrapper.startAction(title, deepLinkUrl);
                indexed = true;
            }
        }
    }

    private String buildTitle(VibboFilteredSearch search) {
        // Java string concatenation turns a null title or location into the text "null".
        return (search.getTitle() + " " + search.getLocationName());
    }


    public void saveState(Bundle outState) {
        // Nothing is written while no path is known.
        if (deepLinkUri != null) {
            outState.putString("deepLinkUri", deepLinkUri);
        }
    }

    /**
     * Unlike stop(), pause clears indexed only when the action is actually ended.
     */
    public void pause() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (search != null) {
            endIndexing(search, deepLinkUri);
        }
    }
}
