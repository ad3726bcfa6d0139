/*
 * Starts the app process: it builds the dependency graph, starts third-party SDKs, push messaging,
 * the messaging UI and notification channels, and holds a few process-wide values. onCreate drives
 * everything in a fixed order, because later steps read what earlier ones set. For example,
 * initMessaging needs the injected comCenterObjectLocator, and initTracking and initExpress read
 * Constants after initLibraries has configured it. Push tokens move from the Knocker callbacks
 * through registerPushToken to a registration service. The last search is loaded on a background
 * thread and can also be set from outside, so a lock and a flag decide which write wins.
 */
package com.pelvoria.segundamano;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.pelvoria.segundamano.adDetail.AdViewModelMapper;
import com.pelvoria.segundamano.ads.views.SearchObjectLocator;
import com.pelvoria.segundamano.comcenter.config.VibboMessagingImageProvider;
import com.pelvoria.segundamano.comcenter.config.VibboMessagingRouting;
import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;
import com.pelvoria.segundamano.common.rest.headers.RequestHeadersImpl;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.di.AppComponent;
import com.pelvoria.segundamano.di.DaggerAppComponent;
import com.pelvoria.segundamano.di.module.AppModule;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.express.integration.ExpressReadMessageEventTracker;
import com.pelvoria.segundamano.express.lib.Express;
import com.pelvoria.segundamano.express.lib.data.api.ExpressApi;
import com.pelvoria.segundamano.gcm.NotificationsActivityLifecycleCallbacks;
import com.pelvoria.segundamano.gcm.VibboKnockerNotificationHandler;
import com.pelvoria.segundamano.gcm.VibboNotificationHandler;
import com.pelvoria.segundamano.gcm.VibboNotifications;
import com.pelvoria.segundamano.gcm.notification.ForegroundChecker;
import com.pelvoria.segundamano.gcm.notification.advertisement.AdRenewalReminderNotificationBuilder;
import com.pelvoria.segundamano.gcm.notification.follower.FollowerNotificationBuilder;
import com.pelvoria.segundamano.gcm.notification.follower.newad.FollowerNewAdNotificationBuilder;
import com.pelvoria.segundamano.gcm.notification.messaging.MessagingNotificationBuilder;
import com.pelvoria.segundamano.gcm.notification.rating.RatingNotificationBuilder;
import com.pelvoria.segundamano.gcm.notification.searches.FavoriteSearchNotificationBuilder;
import com.pelvoria.segundamano.gcm.registration.RegistrationJobService;
import com.pelvoria.segundamano.gcm.registration.RegistrationLegacyIntentService;
import com.pelvoria.segundamano.legacynetwork.NetworkUtils;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.MelrerelTracker;
import com.pelvoria.segundamano.tracking.messaging.AttachmentTracker;
import com.pelvoria.segundamano.tracking.messaging.FirstChatEvent;
import com.pelvoria.segundamano.tracking.messaging.ScreenSeenEvent;
import com.pelvoria.segundamano.utils.Constantes;
import com.pelvoria.segundamano.utils.Utilidades;
import com.apptimize.Apptimize;
import com.apptimize.ApptimizeTest;
import com.at.ATTag;
import com.karumi.dexter.Dexter;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.domain.messaging.ui.MessagingUI;
import com.oblera.domain.messaging.ui.MessagingUiConfiguration;
import com.oblera.domain.messaging.ui.inbox.MessagingInboxToolbarRouting;
import com.oblera.domain.messaging.ui.integration.IntegrationRequestAuthorizerProvider;
import com.oblera.domain.messaging.ui.utils.DefaultMessagingHighlightProvider;
import com.oblera.domain.messaging.ui.utils.DefaultMessagingInboxTypefaceProvider;
import com.oblera.domain.messaging.ui.utils.DefaultMessagingIntegrationIconProvider;
import com.oblera.domain.messaging.ui.utils.DefaultMessagingSystemMessageResourceProvider;
import com.oblera.knocker.android.Knocker;
import com.oblera.knocker.android.KnockerConfig;
import com.oblera.knocker.android.KnockerTokenManagerCallback;
import com.oblera.knocker.android.defaults.DefaultKnockerNotificationHandler;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SgmApplication extends Application {

    /**
     * Process-wide handle returned by getInstance. It is assigned in the constructor and again in
     * onCreate, so it is set before any onCreate step runs.
     */
    private static SgmApplication instance;
    /**
     * Stays null until the background loader or setLastSearch writes it. It is volatile so
     * getLastSearch can read it without taking the lock.
     */
    private volatile String lastSearch;
    /**
     * Set under the instance lock by setLastSearch, so a slower loadLastSearch thread does not
     * overwrite a value the app has already chosen.
     */
    private boolean lastSearchSet;
    private RefWatcher refWatcher;

    /**
     * UrlResolverActivity writes this before it starts MainActivity, and only when that activity
     * found a non-null referrer; otherwise the earlier value stays.
     */
    public static String referrerUrl;

    /**
     * Package-private so SgmApplication_MembersInjector can assign it during
     * appComponent.inject(this). It must be set before initMessaging dereferences it.
     */
    ComCenterObjectLocator comCenterObjectLocator;

    private AppComponent appComponent;


    /**
     * constructor
     */
    public SgmApplication() {
        instance = this;
    }

    /**
     * Set by the Apptimize test in initApptimize: false for the baseline, true for variation1.
     * Readers before that test runs see false.
     */
    public boolean adInsertionBottomBarEnabled = false;

    public static NetworkUtils networkUtils;

    public static String appVersion;
    public static String androidId;

    private static final String APPTIMIZE_KEY = "YOUR_APPTIMIZE_APP_KEY";

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private void initDeviceMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The per-app heap limit in megabytes reported by ActivityManager, stored globally for
        // other code to read.
        int memoryClass = activityManager.getMemoryClass();
        Constantes.deviceMemory = memoryClass;
    }

    private void initNotificationBuilders() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Passes one NotificationManager to all six builders so each one registers its own
        // channel.
        FollowerNotificationBuilder.createNotificationChannel(this, notificationManager);
        FollowerNewAdNotificationBuilder.createChannel(this, notificationManager);
        RatingNotificationBuilder.createRatingChannel(this, notificationManager);
        FavoriteSearchNotificationBuilder.createSavedSearchChannel(this, notificationManager);
        AdRenewalReminderNotificationBuilder.createNotificationChannel(this, notificationManager);
        MessagingNotificationBuilder.createChannel(this, notificationManager);
    }

    public static SgmApplication getInstance() {
        return instance;
    }

    /**
     * The tag slot "18" tells the primary app ("pro" flavour) from any other build.
     */
    public static boolean isPrimaryAppType() {
        return "pro".equals(BuildConfig.FLAVOR);
    }

    /**
     * Both callbacks lead to registerPushToken. On a refresh only the new token is sent and the
     * old one is ignored.
     */
    private KnockerTokenManagerCallback createTokenManagerCallback() {
        return new KnockerTokenManagerCallback() {
            @Override
            public void onTokenGenerated(String token) {
                registerPushToken(token);
            }

            @Override
            public void onTokenRefreshed(String oldToken, String newToken) {
                registerPushToken(newToken);
            }
        };
    }

    public static RefWatcher getRefWatcher() {
        // Null when onCreate returned early in the LeakCanary analyzer process, because install is
        // never reached there.
        return instance.refWatcher;
    }

    private void initAppVersion() {
        // Formats a version name and code, giving "8.2.5-80205".
        appVersion = String.format("%s-%d", "8.2.5", 80205);
    }

    private void initApptimize() {
        Apptimize.setup(this, APPTIMIZE_KEY);

        // Apptimize runs either baseline or variation1 for this test, and that sets
        // adInsertionBottomBarEnabled.
        Apptimize.runTest("Ad Insertion in Bottom Bar", new ApptimizeTest() {
            @Override
            public void baseline() {
                adInsertionBottomBarEnabled = false;
            }

            @SuppressFBWarnings("UMAC_UNCALLABLE_METHOD_OF_ANONYMOUS_CLASS")
            public void variation1() {
                adInsertionBottomBarEnabled = true;
            }

        });
    }

    /**
     * Constants.configure runs first so later onCreate steps see its values. initKnocker runs
     * before registerKnockerToken so Knocker.getToken is read after Knocker.init has the config.
     */
    private void initLibraries() {
        Dexter.initialize(this);
        Constants.configure("PRO");
        initAndroidId();
        initReserved();
        initDeviceMemory();
        initKnocker();
        registerKnockerToken();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void initAndroidId() {
        // If the lookup throws, the stack trace is printed and androidId stays null, so readers
        // must handle null.
        try {
            androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initReserved() {
    }

    private void initExpress() {
        // Requests carry the "v1" header set. ApiGatewayInterceptor gets the auth session, and
        // ChuckInterceptor is added after construction to record HTTP traffic.
        final RequestHeadersImpl requestHeader = new RequestHeadersImpl("v1");
        final VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(this);

        RetrofitRestProvider retrofitRestProvider = new RetrofitRestProvider(Constants.apiGatewayUrl, requestHeader, new ApiGatewayInterceptor(vibboAuthSession));

        retrofitRestProvider.addInterceptor(new ChuckInterceptor(this));

        final ExpressApi expressApi = retrofitRestProvider.create(ExpressApi.class);
        // The same ExpressReadMessageEventTracker singleton is also registered in initMessaging's
        // tracker set.
        Express.initialize(expressApi, ExpressReadMessageEventTracker.getInstance());
    }

    private void initKnocker() {
        KnockerConfig config = new KnockerConfig();
        // The token callback must be on the config before Knocker.init, or generated tokens would
        // not reach registerPushToken.
        config.withTokenManagerCallback(createTokenManagerCallback());
        ForegroundChecker foregroundChecker = new ForegroundChecker(this);

        // Two handlers are set here: a primary one that only shows notifications while the app is
        // in the background, and a fallback that uses the foreground checker.
        configureNotificationHandler(config);
        configureNotifications(config, foregroundChecker);

        Knocker.init(this, config);
    }

    private void initMessaging() {
        comCenterObjectLocator.provideMessagingConfiguration().setDebugMode(false);

        final VibboMessagingRouting vibboMessagingRouting = new VibboMessagingRouting();
        List eventTrackers = new ArrayList<>();
        eventTrackers.add(new AttachmentTracker(this));
        eventTrackers.add(new FirstChatEvent(this, new ExceptionTrackingImpl(),
                                             new AdViewModelMapper(new WeakReference<>(this), new ExceptionTrackingImpl(), null)));
        eventTrackers.add(new ScreenSeenEvent());
        eventTrackers.add(ExpressReadMessageEventTracker.getInstance());

        // The list is copied into a HashSet, so duplicate trackers collapse and insertion order is
        // lost.
        final HashSet baseTrackers = new HashSet<>(eventTrackers);

        final MessagingUiConfiguration build = new MessagingUiConfiguration(
                comCenterObjectLocator, baseTrackers, new VibboMessagingImageProvider(),
                new DefaultMessagingIntegrationIconProvider(), new DefaultMessagingHighlightProvider(),
                new DefaultMessagingInboxTypefaceProvider(), vibboMessagingRouting, new MessagingInboxToolbarRouting(),
                vibboMessagingRouting, new IntegrationRequestAuthorizerProvider(), new DefaultMessagingSystemMessageResourceProvider()
        );

        MessagingUI.INSTANCE.initializeSdk(build);

        // A logged-in emission triggers a messaging login, and a false emission does nothing.
        // Errors go to exception tracking instead of crashing.
        Subscription authSubscription = VibboAuthSession.getVibboAuthSession(this).isLoggedObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isLogged -> {
                    if (isLogged) {
                        comCenterObjectLocator.provideInitializeMessaging().login();
                    }
                }, throwable -> {
                    new ExceptionTrackingImpl().trackError(throwable);
                });

        // The subscription is kept so onTerminate can unsubscribe it.
        subscriptions.add(authSubscription);
    }

    private void initTracking() {
        // Init ATInternet Tracking
        ATTag.init(getApplicationContext(), Constants.logsTag, Constants.siteId, "")
                .setSecure(true);

        // AppsFlyer Initialization
        AppsFlyerTracker.initialize(this);

        // Push and inbox SDK
        MelrerelTracker.init();
    }

    private void initNetworkUtils() {
        networkUtils = new NetworkUtils();
    }

    private void initSearchObjectLocator() {
        SearchObjectLocator.getInstance(getApplicationContext());
    }

    private void initRxErrorHandler() {
        // Undeliverable errors are ignored; any other error goes to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(error-> {
            if (!(error instanceof UndeliverableException)) {
                // Any error that is not an UndeliverableException is rethrown to the current
                // thread's uncaught handler, which normally ends the process.
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
            }
        });
    }

    private void preloadUser() {
        // Calls User.getUser off the main thread so onCreate does not wait on it. The returned
        // value is discarded.
        Thread threadUser = new Thread() {
            @Override
            public void run() {
                User.getUser(getApplicationContext());
            }
        };
        threadUser.start();
    }

    public static boolean hasNoSearchWithResults() {
        // Returns true when the "lastSearchWithResults" key is absent from the
        // "preferenciasUsuarioBusqueda" preferences file.
        return !Utilidades.existSharedPreference(getInstance(), "preferenciasUsuarioBusqueda", "lastSearchWithResults");
    }

    private void loadLastSearch() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                SharedPreferences prefs = getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);
                // Falls back to an empty string when nothing is stored, so after this thread runs
                // the value is "" rather than null.
                String stored = prefs.getString("lastSearch", "");
                // Locks on the application instance, the same monitor as the synchronized
                // setLastSearch. If setLastSearch ran first, lastSearchSet is true and the stored
                // value is dropped.
                synchronized (SgmApplication.this) {
                    if (!lastSearchSet) {
                        lastSearch = stored;
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        // Only reached in the main app process. Its result is what getRefWatcher returns.
        refWatcher = LeakCanary.install(this);

        JodaTimeAndroid.init(this);

        appComponent = DaggerAppComponent.builder()
                .setAppModule(new AppModule(this))
                .build();
        // Fills the injected fields, including comCenterObjectLocator, before any init step uses
        // them.
        appComponent.inject(this);

        // Loads the AsyncTask class on the main thread.
        try {
            Class.forName("android.os.AsyncTask");


        } catch (ClassNotFoundException e) {
        }

        instance = this;

        // Both background threads start first so their disk reads overlap with the rest of the
        // initialization.
        preloadUser();
        loadLastSearch();
        initNetworkUtils();
        initLibraries();
        initRxErrorHandler();
        initAppVersion();
        initTracking();
        initSearchObjectLocator();
        initMessaging();
        initApptimize();
        initExpress();
        initNotificationBuilders();
    }

    @Override
    public void onTerminate() {
        // Ends the login subscription started in initMessaging.
        subscriptions.unsubscribe();
        super.onTerminate();
    }

    public static AppComponent getAppComponent(Context context) {
        // Casts the application context, so any Context from this process works. A context whose
        // application is not SgmApplication throws ClassCastException.
        return ((SgmApplication) context.getApplicationContext()).appComponent;
    }

    public synchronized void setLastSearch(String lastSearch) {
        // The flag is set in the same synchronized block, so a loadLastSearch thread that finishes
        // later keeps this value.
        this.lastSearchSet = true;
        this.lastSearch = lastSearch;
    }

    public void registerKnockerToken() {
        String token = Knocker.getToken();
        registerPushToken(token);
    }

    public String getLastSearch() {
        // Can return null before either the loader or the setter has written a value.
        return lastSearch;
    }

    private void configureNotifications(KnockerConfig config, ForegroundChecker foregroundChecker) {
        config.withFallbackNotificationHandler(new VibboNotificationHandler(foregroundChecker, new VibboNotifications()));
        // The lifecycle callbacks are registered alongside the fallback handler so they share its
        // notification setup.
        registerActivityLifecycleCallbacks(new NotificationsActivityLifecycleCallbacks(this));
    }

    private void configureNotificationHandler(KnockerConfig config) {

        final DefaultKnockerNotificationHandler notificationHandler = new DefaultKnockerNotificationHandler.Builder(R.drawable.ic_vibbo)
                .onlyInBackground(true).build();

        config.withNotificationHandler(new VibboKnockerNotificationHandler(notificationHandler));
    }

    public void registerPushToken(String token) {
        // From Android 8.0 (API 26) the registration is scheduled as a job, because background
        // service starts are restricted there. Older versions start the legacy IntentService
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RegistrationJobService.startRegistration(this, token);
        } else {
            Intent registrationIntent = RegistrationLegacyIntentService.createIntent(this, token);
            startService(registrationIntent);
        }
    }
}
