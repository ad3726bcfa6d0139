/*
 * Builds the presenters and use cases for the my-ads screens from one HTTP client and one ads
 * agent, both given at construction. Every call creates fresh objects and nothing is cached, so
 * two presenter requests yield two independent presenters. The list, renewal and save-deleted use
 * cases share the ads agent. The deletion use case gets its own API and agent, built on the shared
 * HTTP client.
 */
package com.pelvoria.segundamano.myads;

import android.app.Application;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.deletionsurvey.DeletionSurveyPresenter;
import com.pelvoria.segundamano.interlocutors.AdInterlocutorsObjectLocator;
import com.pelvoria.segundamano.myads.usecases.AdRenewUseCase;
import com.pelvoria.segundamano.myads.usecases.GetMyAdsUseCase;
import com.pelvoria.segundamano.myads.usecases.SaveAdDeletedUseCase;
import com.renvivan.vibbo.deletionsurvey.AdDeleteUseCase;
import com.renvivan.vibbo.deletionsurvey.DeletionSurveyAPI;
import com.renvivan.vibbo.deletionsurvey.DeletionSurveyAgent;
import com.renvivan.vibbo.myads.MyAdsAgent;

import okhttp3.OkHttpClient;

public class MyAdsObjectLocator {

    private final OkHttpClient okHttpClient;

    private final MyAdsAgent myAdsAgent;

    MyAdsObjectLocator(OkHttpClient okHttpClient, MyAdsAgent myAdsAgent) {
        this.okHttpClient = okHttpClient;
        this.myAdsAgent = myAdsAgent;
    }

    private AdDeleteUseCase createAdDeleteUseCase() {
        return new AdDeleteUseCase(new DeletionSurveyAgent(new DeletionSurveyAPI("53", Constants.commandUrl, okHttpClient)));
    }

    private AdRenewUseCase createAdRenewUseCase() {
        return new AdRenewUseCase(myAdsAgent);
    }

    private SaveAdDeletedUseCase createSaveAdDeletedUseCase() {
        return new SaveAdDeletedUseCase(myAdsAgent);
    }

    public GetMyAdsUseCase getMyAdsUseCase() {
        return new GetMyAdsUseCase(myAdsAgent);
    }

    public MyAdsPresenter createMyAdsPresenter() {
        return new MyAdsPresenter(getMyAdsUseCase(), createAdRenewUseCase());
    }

    public DeletionSurveyPresenter createDeletionSurveyPresenter(Application application) {
        // The interlocutors use case comes from a singleton locator looked up with the
        // application, not from this locator's own dependencies.
        return new DeletionSurveyPresenter(createAdDeleteUseCase(), AdInterlocutorsObjectLocator.getInstance(application).provideUseCase(), createSaveAdDeletedUseCase());
    }
}
