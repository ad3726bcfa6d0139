/*
 * Data access contract behind ExpressAgent: each method yields one result or one error as an rx
 * Single, fetching a widget per conversation or a banner per ad or profile.
 */
package com.pelvoria.segundamano.express.lib.domain.repository;

import com.pelvoria.segundamano.express.lib.domain.model.Banner;
import com.pelvoria.segundamano.express.lib.domain.model.ConversationId;
import com.pelvoria.segundamano.express.lib.domain.model.ExpressWidget;

import rx.Single;

public interface ExpressRepository {
    Single<ExpressWidget> getWidget(ConversationId id);

    Single<Banner> getAdBanner(String adId);

    Single<Banner> getProfileBanner(String profileId);
}
