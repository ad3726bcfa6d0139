/*
 * Hand-built object graph for the rating feature. It turns the stored auth session into REST APIs,
 * data sources, a UserRatingAgent, use cases and presenters. Every factory call builds new
 * objects. Each API gets its own RestProvider against the API gateway base URL, with header,
 * session and Chuck interceptors. The only shared state is the single locator and its application
 * context, from which the session and user are read on each call.
 */
package com.pelvoria.segundamano.rating;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.common.rest.headers.RequestHeadersApiGateway;
import com.pelvoria.segundamano.common.rest.provider.RestProvider;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.rating.agent.UserRatingAgent;
import com.pelvoria.segundamano.rating.api.CreatebuyerratingcontrollerApi;
import com.pelvoria.segundamano.rating.api.DeletionsurveycontrollerApi;
import com.pelvoria.segundamano.rating.api.PendingRatingsControllerApi;
import com.pelvoria.segundamano.rating.api.RatingsControllerApi;
import com.pelvoria.segundamano.rating.dto.PendingRatingsCountViewModelMapper;
import com.pelvoria.segundamano.rating.dto.PendingRatingsViewModelMapper;
import com.pelvoria.segundamano.rating.dto.RatingsViewModelMapper;
import com.pelvoria.segundamano.rating.dto.UserRatingMapper;
import com.pelvoria.segundamano.rating.presenter.PendingRatingsPresenter;
import com.pelvoria.segundamano.rating.presenter.RatingsPresenter;
import com.pelvoria.segundamano.rating.presenter.UserRatingBuyersPresenter;
import com.pelvoria.segundamano.rating.presenter.UserRatingSellersPresenter;
import com.pelvoria.segundamano.rating.ui.UserRatingBuyersView;
import com.pelvoria.segundamano.rating.ui.UserRatingSellersView;
import com.pelvoria.segundamano.rating.usecases.PendingRatingsUseCase;
import com.pelvoria.segundamano.rating.usecases.RatingsUseCase;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserRatingObjectLocator {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static UserRatingObjectLocator instance;
    /**
     * Holds the application context, so the singleton does not keep the caller's activity.
     */
    private final Context context;

    private UserRatingObjectLocator(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is used. Later arguments are ignored because the instance
     * already exists.
     */
    public static UserRatingObjectLocator getInstance(Context context) {
        if (instance == null) {
            instance = new UserRatingObjectLocator(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * We create the api to get the pending ratings that the user still has to make.
     *
     * @param session the Authorization Session to add to the requests.
     * @return The api of the pending ratings endpoint.
     */
    private PendingRatingsControllerApi createPendingRatingsApi(VibboAuthSession session) {
        // Each API gets a separate RestProvider and a new header interceptor, even within one
        // agent.
        return createRestProvider(session, new RequestHeadersApiGateway())
                .create(PendingRatingsControllerApi.class);
    }

    private PendingRatingsDataSource createPendingRatingsDataSource(
            VibboAuthSession session) {
        // Both mappers share one API instance. The list and the count are two mappings of the same
        // pending-ratings response.
        return new PendingRatingsDataSource(
                createPendingRatingsApi(session),
                new PendingRatingsViewModelMapper(),
                new PendingRatingsCountViewModelMapper());
    }

    /**
     * We create the api to get the ratings of a given user.
     *
     * @param session the Authorization Session to add to the requests.
     * @return The api of the ratings endpoint.
     */
    private RatingsControllerApi createRatingsApi(VibboAuthSession session) {
        return createRestProvider(session, new RequestHeadersApiGateway())
                .create(RatingsControllerApi.class);
    }

    private RatingsDataSource createRatingsDataSource(
            VibboAuthSession session) {
        return new RatingsDataSource(createRatingsApi(session), new RatingsViewModelMapper());
    }

    private CreatebuyerratingcontrollerApi createBuyerRatingApi(VibboAuthSession session) {
        return createRestProvider(session, new RequestHeadersApiGateway())
                .create(CreatebuyerratingcontrollerApi.class);
    }

    private PendingRatingsUseCase createPendingRatingsUseCase() {
        return new PendingRatingsUseCase(createUserRatingAgent());
    }

    private RatingsUseCase createRatingsUseCase() {
        return new RatingsUseCase(createUserRatingAgent());
    }

    /**
     * Reads the current session once and passes it to all four APIs and to the agent, so
     * everything built here authenticates with the same session. Each call therefore creates four
     * RestProviders.
     */
    public UserRatingAgent createUserRatingAgent() {
        VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(context);
        return new UserRatingAgent(createDeletionSurveyApi(vibboAuthSession),
                createBuyerRatingApi(vibboAuthSession),
                new UserRatingMapper(),
                vibboAuthSession,
                createRatingsDataSource(vibboAuthSession),
                createPendingRatingsDataSource(vibboAuthSession));
    }

    private RestProvider createRestProvider(VibboAuthSession session,
                                            RequestHeadersApiGateway interceptor) {
        // The header interceptor and the session-based ApiGatewayInterceptor go to the
        // constructor. The Chuck interceptor, built on the application context, is added
        // afterwards.
        RetrofitRestProvider restProvider = new RetrofitRestProvider(Constants.apiGatewayUrl, interceptor,
                new ApiGatewayInterceptor(session));

        restProvider.addInterceptor(new ChuckInterceptor(context));

        return restProvider;
    }

    private DeletionsurveycontrollerApi createDeletionSurveyApi(VibboAuthSession session) {
        return createRestProvider(session, new RequestHeadersApiGateway())
                .create(DeletionsurveycontrollerApi.class);
    }

    /**
     * Builds two use cases, each with its own agent. For example, one call creates two agents and
     * so 2 × 4 = 8 RestProviders.
     */
    public RatingsPresenter createRatingsPresenter(Long userId, RatingsPresenter.Ui ui) {
        return new RatingsPresenter(
                createRatingsUseCase(),
                createPendingRatingsUseCase(),
                userId,
                ui);
    }

    /**
     * Reads the logged-in user's id at call time and converts it with Long.valueOf. It also passes
     * the session directly, alongside the session already held by the use case's agent.
     */
    public PendingRatingsPresenter createPendingRatingsPresenter() {
        return new PendingRatingsPresenter(
                createPendingRatingsUseCase(),
                Long.valueOf(User.getUser(context).getId()),
                VibboAuthSession.getVibboAuthSession(context));
    }

    public UserRatingBuyersPresenter createUserRatingBuyersPresenter(UserRatingBuyersView userRatingBuyersView) {
        // Receives the RxJava io scheduler and the Android main-thread scheduler in that order,
        // plus a new agent.
        return new UserRatingBuyersPresenter(Schedulers.io(), AndroidSchedulers.mainThread(),
                userRatingBuyersView,
                createUserRatingAgent());
    }

    public UserRatingSellersPresenter createUserRatingSellersPresenter(UserRatingSellersView userRatingSellersView) {
        // Same wiring as the buyers presenter, but for the sellers view.
        return new UserRatingSellersPresenter(Schedulers.io(), AndroidSchedulers.mainThread(),
                userRatingSellersView,
                createUserRatingAgent());
    }
}
