package com.pelvoria.segundamano.rating;

import com.pelvoria.segundamano.rating.api.PendingRatingsControllerApi;
import com.pelvoria.segundamano.rating.api.model.Link;
import com.pelvoria.segundamano.rating.dto.PendingRatingsCountViewModelMapper;
import com.pelvoria.segundamano.rating.dto.PendingRatingsResponseViewModel;
import com.pelvoria.segundamano.rating.dto.PendingRatingsViewModelMapper;

import rx.Observable;

/**
 * DataSource to obtain the pending ratings of a given user.
 */
public class PendingRatingsDataSource {

    private final PendingRatingsViewModelMapper viewModelMapper;
    private final PendingRatingsCountViewModelMapper countMapper;
    private final PendingRatingsControllerApi api;

    /**
     * Both queries call the same endpoint and differ only in the mapper, so getting the count
     * costs a full list request.
     */
    public PendingRatingsDataSource(PendingRatingsControllerApi api,
                                    PendingRatingsViewModelMapper viewModelMapper,
                                    PendingRatingsCountViewModelMapper countMapper) {
        this.viewModelMapper = viewModelMapper;
        this.countMapper = countMapper;
        this.api = api;
    }

    /**
     * Obtains the pending ratings of a given user.
     *
     * @return observable with the pending ratings.
     */
    public Observable<PendingRatingsResponseViewModel> getPendingRatings(Long userId) {
        return api.getPendingRatings(userId)
                .map(viewModelMapper);
    }

    /**
     * Obtains the number of pending ratings of a given user.
     *
     * @return observable with the pending ratings count.
     */
    public Observable<Integer> getPendingRatingsCount(Long userId) {
        return api.getPendingRatings(userId)
                .map(countMapper);
    }

    public Observable<PendingRatingsResponseViewModel> getPendingRatingsFromLink(Link link) {
        return api.getPendingRatings(link.getHref())
                .map(viewModelMapper);
    }

}
