package com.pelvoria.segundamano.rating;

import com.pelvoria.segundamano.rating.api.RatingsControllerApi;
import com.pelvoria.segundamano.rating.api.model.Link;
import com.pelvoria.segundamano.rating.dto.RatingsResponseViewModel;
import com.pelvoria.segundamano.rating.dto.RatingsViewModelMapper;

import rx.Observable;

/**
 * DataSource for obtaining all ratings given to a user.
 */
public class RatingsDataSource {

    private final RatingsViewModelMapper viewModelMapper;
    private final RatingsControllerApi api;

    /**
     * Holds only its collaborators. Each getRatings call goes through api with the given userId.
     */
    public RatingsDataSource(final RatingsControllerApi api,
                             final RatingsViewModelMapper viewModelMapper) {
        this.viewModelMapper = viewModelMapper;
        this.api = api;
    }

    /**
     * Obtains the ratings given to a user.
     *
     * @return observable with the ratings.
     */
    public Observable<RatingsResponseViewModel> getRatings(Long userId) {
        return api.getRatings(userId)
                .map(viewModelMapper);
    }

    /**
     * Obtains the page of ratings that a previous page's next link points at.
     */
    public Observable<RatingsResponseViewModel> getRatingsFromLink(Link link) {
        return api.getRatings(link.getHref())
                .map(viewModelMapper);
    }

}
