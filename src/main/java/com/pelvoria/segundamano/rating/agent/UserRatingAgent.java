/*
 * Fronts the rating features for callers. Writes (creating a buyer rating, rejecting a rating,
 * submitting a deletion survey) go straight to Retrofit API interfaces, while reads of ratings and
 * pending ratings go through two data sources. Each write first checks the shared VibboAuthSession
 * and, when nobody is logged in, returns a failed Single without calling the API. First-page reads
 * are bounded by an 8000 ms timeout; the link-based reads that fetch later pages pass through
 * unchanged. Writes return RxJava 2 Singles and reads return RxJava 1 Observables, so callers
 * handle both types.
 */
package com.pelvoria.segundamano.rating.agent;

import com.pelvoria.segundamano.common.rest.exception.UserNotAuthenticatedException;
import com.pelvoria.segundamano.rating.PendingRatingsDataSource;
import com.pelvoria.segundamano.rating.RatingsDataSource;
import com.pelvoria.segundamano.rating.api.CreatebuyerratingcontrollerApi;
import com.pelvoria.segundamano.rating.api.DeletionsurveycontrollerApi;
import com.pelvoria.segundamano.rating.api.model.BuyerRatingRequestBody;
import com.pelvoria.segundamano.rating.api.model.BuyerRatingResponseBody;
import com.pelvoria.segundamano.rating.api.model.DeleteAdvertisementRequestBody;
import com.pelvoria.segundamano.rating.api.model.Link;
import com.pelvoria.segundamano.rating.api.model.SubmitDeletionSurveyResponseBody;
import com.pelvoria.segundamano.rating.dto.BuyerRatingInfo;
import com.pelvoria.segundamano.rating.dto.PendingRatingsResponseViewModel;
import com.pelvoria.segundamano.rating.dto.RatingsResponseViewModel;
import com.pelvoria.segundamano.rating.dto.UserRatingInfo;
import com.pelvoria.segundamano.rating.dto.UserRatingMapper;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class UserRatingAgent {

    /**
     * Both API fields and the mapper are used only by the three write methods; the two data
     * sources serve only the reads.
     */
    private final DeletionsurveycontrollerApi deletionSurveyApi;
    private final CreatebuyerratingcontrollerApi createBuyerRatingApi;
    private final UserRatingMapper userRatingMapper;
    private final VibboAuthSession authSession;
    private final RatingsDataSource ratingsDataSource;
    private final PendingRatingsDataSource pendingRatingsDataSource;

    public UserRatingAgent(DeletionsurveycontrollerApi deletionsurveycontrollerApi, CreatebuyerratingcontrollerApi createBuyerRatingApi, UserRatingMapper userRatingMapper,
                           VibboAuthSession vibboAuthSession, RatingsDataSource ratingsDataSource, PendingRatingsDataSource pendingRatingsDataSource) {
        this.deletionSurveyApi = deletionsurveycontrollerApi;
        this.createBuyerRatingApi = createBuyerRatingApi;
        this.userRatingMapper = userRatingMapper;
        this.authSession = vibboAuthSession;
        this.ratingsDataSource = ratingsDataSource;
        this.pendingRatingsDataSource = pendingRatingsDataSource;
    }

    public Single<SubmitDeletionSurveyResponseBody> submitDeletionSurvey(int adId, BuyerRatingInfo buyerRatingInfo) {
        // Login is checked when this method is called, not when the returned Single is subscribed.
        if (authSession.isLogged()) {
            final DeleteAdvertisementRequestBody deleteAdRequestBody = userRatingMapper.toDeleteAdvertisementBody(adId, buyerRatingInfo);
            return deletionSurveyApi.submitDeletionSurveyUsingPOST1(deleteAdRequestBody);
        } else {
            // No request is made; subscribers get onError with UserNotAuthenticatedException.
            return Single.error(new UserNotAuthenticatedException());
        }
    }

    /**
     * Unlike getRatings, no timeout is added, so a slow page load waits as long as the data source
     * does.
     */
    public Observable<RatingsResponseViewModel> loadRatingsFromLink(Link nextLinkToRequestMoreRatings) {
        return ratingsDataSource.getRatingsFromLink(nextLinkToRequestMoreRatings);
    }

    public Observable<RatingsResponseViewModel> getRatings(Long userId) {
        // If the source emits nothing for 8000 ms, the stream ends with a TimeoutException; RxJava
        // 1 applies the same limit between later items.
        return ratingsDataSource.getRatings(userId).timeout(8000, TimeUnit.MILLISECONDS);
    }

    public Observable<Integer> getPendingRatingsCount(Long userId) {
        return pendingRatingsDataSource.getPendingRatingsCount(userId).timeout(8000, TimeUnit.MILLISECONDS);
    }

    /**
     * Uses the same login gate as submitDeletionSurvey; the mapper builds the POST body from the
     * ad id and the rating input.
     */
    public Single<BuyerRatingResponseBody> createBuyerRating(int adId, UserRatingInfo userRatingInfo) {
        if (authSession.isLogged()) {
            final BuyerRatingRequestBody buyerRatingRequestBody = userRatingMapper.toBuyerRatingRequestBody(adId, userRatingInfo);
            return createBuyerRatingApi.createBuyerRatingResponseUsingPOST1(buyerRatingRequestBody);
        } else {
            return Single.error(new UserNotAuthenticatedException());
        }
    }

    /**
     * The id is sent unchanged in the DELETE path, with no mapping step.
     */
    public Single<BuyerRatingResponseBody> rejectRating(String ratingId) {
        if (authSession.isLogged()) {
            return createBuyerRatingApi.rejectRating(ratingId);
        }else{
            return Single.error(new UserNotAuthenticatedException());
        }
    }

    public Observable<PendingRatingsResponseViewModel> getPendingRatings(Long userId) {
        return pendingRatingsDataSource.getPendingRatings(userId).timeout(8000, TimeUnit.MILLISECONDS);
    }

    /**
     * Follows a next link from an earlier PendingRatingsResponseViewModel, without the 8000 ms
     * timeout.
     */
    public Observable<PendingRatingsResponseViewModel> loadPendingRatingsFromLink(Link link) {
        return pendingRatingsDataSource.getPendingRatingsFromLink(link);
    }
}
