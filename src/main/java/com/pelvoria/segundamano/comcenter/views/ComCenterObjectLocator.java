/*
 * Configures the messaging library's object locator for this app by overriding its provider hooks.
 * Session, token and user-name data are read from VibboAuthSession and User each time they are
 * requested, ads come from the injected AdProvider, attachments go to an external-storage folder,
 * and REST calls go to the proxy URL. In debug mode the REST builder enables full logging and,
 * through the inner builder subclass, adds a Chuck interceptor to the OkHttp client.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.content.Context;
import android.os.Environment;

import com.pelvoria.segundamano.Constants;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.domain.messaging.AdProvider;
import com.oblera.domain.messaging.MessagingAgentConfiguration;
import com.oblera.domain.messaging.attachment.download.FileManager;
import com.oblera.domain.messaging.attachment.download.SimpleFileManager;
import com.oblera.domain.messaging.base.api.RestBuilder;
import com.oblera.domain.messaging.base.session.SessionMessaging;
import com.oblera.domain.messaging.base.session.SessionProvider;
import com.oblera.domain.messaging.notifications.DeviceTokenProvider;
import com.oblera.domain.messaging.repositories.source.ImmutableSessionProvider;
import com.oblera.domain.messaging.repositories.source.MessagingRestBuilder;
import com.oblera.domain.messaging.repositories.source.interceptor.MessagingRequestInterceptor;
import com.oblera.domain.messaging.ui.MessagingUIObjectLocator;
import com.oblera.domain.messaging.ui.notification.NotificationHandler;
import com.oblera.domain.messaging.ui.notification.UserNameProvider;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;

import okhttp3.OkHttpClient;

public class ComCenterObjectLocator extends MessagingUIObjectLocator {

    private final Context context;
    private final AdProvider adProvider;

    /**
     * Package-private; the factory in this package creates it through newInstance.
     */
    ComCenterObjectLocator(Context appContext,
        MessagingAgentConfiguration configuration, AdProvider adProvider) {
        super(appContext, configuration);
        this.context = appContext;
        this.adProvider = adProvider;
    }

    @Override protected DeviceTokenProvider provideDeviceTokenProvider() {
        // The token is read when the lambda runs rather than when the provider is built, so a
        // later login is picked up.
        return () -> Single.just(VibboAuthSession.getVibboAuthSession(context).getDeviceToken());
    }

    @Override public Context provideApplicationContext() {
        // Returns the application context of the stored context, even when a shorter-lived context
        // was passed in.
        return context.getApplicationContext();
    }

    @Override public AdProvider createAdsProvider() {
        return adProvider;
    }

    @Override public NotificationHandler provideDefaultNotificationHandler(Context context) {
        // The handler returns false for every message it receives.
        return message -> false;
    }

    @Override
    protected File provideDirectory() {
        // The folder is named vibbo, sits at the external storage root, and is created along with
        // any missing parents on first use.
        File folder = new File(Environment.getExternalStorageDirectory(), "vibbo");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    @Override public FileManager provideFileManager() {
        // Each call builds a new SimpleFileManager and runs provideDirectory again.
        return new SimpleFileManager(provideDirectory(), providePermissionResolver(),
            provideContentTypeProvider(), "vibbo_mc");
    }

    @Override public String provideHostUrl() {
        return Constants.ccProxyUrl;
    }

    @Override public RestBuilder provideMessagingRestBuilder(
        MessagingRequestInterceptor requestInterceptor) {
        RestBuilder restBuilder =
            new VibboMessagingRestBuilder(provideHostUrl(), requestInterceptor);
        // Full logging is enabled here, and the inner builder separately adds the Chuck
        // interceptor under the same debug check.
        if (provideMessagingConfiguration().isDebugMode()) {
            restBuilder.fullLog();
        }
        return restBuilder;
    }

    @Override public SessionProvider provideSessionProvider() {
        // One SessionMessaging instance is shared by both the Observable and Single forms, and its
        // getters query the auth session on every call, so they follow login changes.
        final SessionMessaging session = new SessionMessaging() {
            @Override public boolean getHasToken() {
                // A token counts as present whenever it is non-null, even if it is an empty
                // string.
                return VibboAuthSession.getVibboAuthSession(context).getToken() != null;
            }

            @Override public String getId() {
                return User.getUser(context).getId();
            }

            @Override public String getToken() {
                return VibboAuthSession.getVibboAuthSession(context).getToken();
            }
        };

        return new SessionProvider() {
            @Override public Observable<SessionMessaging> getSession() {
                return Observable.just(session);
            }

            @Override public Single<SessionMessaging> getSingleSession() {
                return Single.just(session);
            }
        };
    }

    @Override public UserNameProvider provideUserNameProvider() {
        // When the user is not logged in, the provider returns null instead of a name.
        return () -> VibboAuthSession.getVibboAuthSession(context).isLogged() ? User.getUser(
            context).getName() : null;
    }

    /**
     * Unlike provideSessionProvider, this takes the id and token once, at call time; with no User
     * both stay empty strings.
     */
    @Override public ImmutableSessionProvider getImmutableSessionProvider() {
        String userId = "";
        String accessToken = "";
        User user = User.getUser(context);
        VibboAuthSession session = VibboAuthSession.getVibboAuthSession(context);
        // The token is read only when a User exists, so a token without a user is not passed on.
        if (user != null) {
            userId = user.getId();
            accessToken = session.getToken();
        }
        return new ImmutableSessionProvider(userId, accessToken);
    }

    @Override public String provideLocationHostUrl() {
        // Fixed base URL for Google Maps APIs, kept separate from the messaging proxy host.
        return "https://maps.googleapis.com/";
    }

    /**
     * Non-static inner class, so it can reach the locator's context and its messaging
     * configuration.
     */
    private class VibboMessagingRestBuilder extends MessagingRestBuilder {

        VibboMessagingRestBuilder(String hostUrl,
            MessagingRequestInterceptor requestInterceptor) {
            super(hostUrl, requestInterceptor);
        }

        private OkHttpClient addChuckInterceptor(OkHttpClient okHttpClient) {
            return okHttpClient.newBuilder()
                .addInterceptor(new ChuckInterceptor(ComCenterObjectLocator.this.context))
                .build();
        }

        @Override protected OkHttpClient provideOkHttpClient() {
            OkHttpClient client = super.provideOkHttpClient();
            // Outside debug mode the base client is returned unchanged.
            if (!provideMessagingConfiguration().isDebugMode()) {
                return client;
            }
            return addChuckInterceptor(client);
        }
    }
}
