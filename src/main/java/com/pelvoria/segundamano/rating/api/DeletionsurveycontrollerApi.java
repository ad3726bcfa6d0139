/*
 * Declares the one Retrofit POST that submits a deletion survey, sending
 * DeleteAdvertisementRequestBody as the request body and parsing the reply as
 * SubmitDeletionSurveyResponseBody.
 */
package com.pelvoria.segundamano.rating.api;

import com.pelvoria.segundamano.rating.api.model.DeleteAdvertisementRequestBody;
import com.pelvoria.segundamano.rating.api.model.SubmitDeletionSurveyResponseBody;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeletionsurveycontrollerApi {

    @POST("/deletion-surveys")
    Single<SubmitDeletionSurveyResponseBody> submitDeletionSurveyUsingPOST1(
            @Body DeleteAdvertisementRequestBody deleteAdvertisementRequestBody
    );
}
