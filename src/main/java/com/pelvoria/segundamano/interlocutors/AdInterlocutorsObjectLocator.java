/*
 * Builds the object graph for the interlocutors screen by hand. createPresenter combines a
 * contacts use case with a rating delete-ad use case, the signed-in user's id and the given ad id.
 * The contacts use case is backed by an agent, a data source and a ContactControllerApi from a
 * Retrofit provider aimed at the API gateway. Every provide method creates new objects on each
 * call; only the locator itself is cached.
 */
package com.pelvoria.segundamano.interlocutors;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.common.rest.headers.RequestHeadersApiGateway;
import com.pelvoria.segundamano.common.rest.provider.RestProvider;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.interlocutors.api.ContactControllerApi;
import com.pelvoria.segundamano.rating.UserRatingObjectLocator;
import com.pelvoria.segundamano.rating.usecases.RatingDeleteAdUseCase;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

public class AdInterlocutorsObjectLocator {
    /**
     * Created by the first getInstance call and kept for the process; the context passed to later
     * calls is ignored.
     */
    private static AdInterlocutorsObjectLocator instance;
    private Context context;

    public AdInterlocutorsObjectLocator(Context context) {
        this.context = context;
    }

    public static AdInterlocutorsObjectLocator getInstance(Context context) {
        if (instance == null) {
            instance = new AdInterlocutorsObjectLocator(context);
        }
        return instance;
    }

    private AdInterlocutorsDataSource provideDataSource() {
        return new AdInterlocutorsDataSource(provideContactApi(), new InterlocutorsViewModelMapper());
    }

    private InterlocutorsAgent provideAgent() {
        return new InterlocutorsAgent(provideDataSource());
    }

    private ApiGatewayInterceptor provideInterceptor() {
        return new ApiGatewayInterceptor(provideAuthSession());
    }

    private ContactControllerApi provideContactApi() {
        return provideRestProvider().create(ContactControllerApi.class);
    }

    private RatingDeleteAdUseCase provideDeleteAdUseCase() {
        return new RatingDeleteAdUseCase(
                UserRatingObjectLocator.getInstance(context.getApplicationContext())
                        .createUserRatingAgent());
    }

    private RequestHeadersApiGateway provideHeadersGateway() {
        return new RequestHeadersApiGateway();
    }

    private RestProvider provideRestProvider() {
        RetrofitRestProvider restProvider = new RetrofitRestProvider(Constants.apiGatewayUrl, provideHeadersGateway(), provideInterceptor());
        // Chuck is added on top of the auth interceptor passed to the constructor.
        restProvider.addInterceptor(new ChuckInterceptor(context));
        return restProvider;
    }

    private VibboAuthSession provideAuthSession() {
        // Uses the application context rather than the stored one, as provideDeleteAdUseCase and
        // createPresenter also do.
        return VibboAuthSession.getVibboAuthSession(context.getApplicationContext());
    }

    /**
     * The user id is read once, when the presenter is created.
     */
    public AdInterlocutorsPresenter createPresenter(AdInterlocutorsPresenter.Ui ui, String itemId) {
        return new AdInterlocutorsPresenter(provideUseCase(),
                provideDeleteAdUseCase(),
                User.getUser(context.getApplicationContext()).getId(), itemId, ui);
    }

    public AdInterlocutorsUseCase provideUseCase() {
        return new AdInterlocutorsUseCase(provideAgent());
    }
}
