/*
 * Turns raw HTTP responses from the API into domain values: a widget response becomes a button, a
 * label, none or not-eligible, and a banner response becomes content or nothing. Each method maps
 * the Single the API returns and does not catch upstream errors, so transport failures still reach
 * the subscriber as errors, while non-2xx statuses become the fallback values.
 */
package com.pelvoria.segundamano.express.lib.data;

import com.pelvoria.segundamano.express.lib.data.api.BannerResponse;
import com.pelvoria.segundamano.express.lib.data.api.ExpressApi;
import com.pelvoria.segundamano.express.lib.data.api.WidgetResponse;
import com.pelvoria.segundamano.express.lib.domain.model.Banner;
import com.pelvoria.segundamano.express.lib.domain.model.ConversationId;
import com.pelvoria.segundamano.express.lib.domain.model.ExpressWidget;
import com.pelvoria.segundamano.express.lib.domain.repository.ExpressRepository;

import retrofit2.Response;

import rx.Single;

public class ExpressRepositoryImpl implements ExpressRepository {
    private final ExpressApi api;

    public ExpressRepositoryImpl(ExpressApi api) {
        this.api = api;
    }

    @Override
    public Single<ExpressWidget> getWidget(ConversationId conversationId) {
        // The conversation id goes into the path segment as its toString form.
        return api.getCurrentWidgetForConversation(conversationId.toString()).map(response -> {
            // A non-2xx status, or a successful body whose type is null, skips every branch and
            // falls through to NotEligible.
            if (response.isSuccessful()) {
                WidgetResponse body = response.body();
                if (body.type == WidgetResponse.Type.BUTTON) {
                    return new ExpressWidget.Button(body.text, body.textColor, body.backgroundColor, body.webviewUrl);
                } else if (body.type == WidgetResponse.Type.LABEL) {
                    return new ExpressWidget.Label(body.text, body.textColor);
                } else if (body.type == WidgetResponse.Type.NONE) {
                    return new ExpressWidget.None();
                }
            }
            return new ExpressWidget.NotEligible();
        });
    }

    @Override
    public Single<Banner> getAdBanner(String adId) {
        return api.getAdBanner(adId).map(response-> toBanner(response));
    }

    /**
     * Shared by the ad and profile banners; only isSuccessful, which means a 2xx status, decides
     * between Content and Nothing, and the four fields are copied unchanged.
     */
    private Banner toBanner(Response<BannerResponse> response) {
        if(response.isSuccessful()) {
            BannerResponse bannerResponse = response.body();
            return new Banner.Content(bannerResponse.message, bannerResponse.imageUrl, bannerResponse.backgroundUrl, bannerResponse.webviewUrl);
        } else {
            return new Banner.Nothing();
        }
    }

    @Override
    public Single<Banner> getProfileBanner(String userId) {
        return api.getProfileBanner(userId).map(response -> toBanner(response));
    }
}
