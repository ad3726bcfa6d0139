/*
 * Forwards an ad's deletion survey, together with the buyer rating info, to UserRatingAgent. The
 * agent's RxJava 2 Single is returned unchanged, unlike the rx.Observable results of the other
 * rating use cases.
 */
package com.pelvoria.segundamano.rating.usecases;

import com.pelvoria.segundamano.rating.agent.UserRatingAgent;
import com.pelvoria.segundamano.rating.api.model.SubmitDeletionSurveyResponseBody;
import com.pelvoria.segundamano.rating.dto.BuyerRatingInfo;

import io.reactivex.Single;

public class RatingDeleteAdUseCase {
    private final UserRatingAgent agent;

    public RatingDeleteAdUseCase(UserRatingAgent agentRating) {
        this.agent = agentRating;
    }

    public Single<SubmitDeletionSurveyResponseBody> submitDeletionSurvey(int advertisementId, BuyerRatingInfo buyerRatingInfo) {
        return agent.submitDeletionSurvey(advertisementId, buyerRatingInfo);
    }
}
