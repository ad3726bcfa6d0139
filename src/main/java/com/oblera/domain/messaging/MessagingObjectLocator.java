/*
 * Builds the object graph for the messaging feature. Database handlers wrap one shared database
 * owner, and DAOs wrap those handlers. API clients wrap REST interfaces built from a host URL and
 * a request interceptor, and repositories, agents and use cases are assembled from all of these.
 * Most provide methods construct fresh instances on every call; the shared exceptions are the
 * static database owner, memory caches, subscription pools and time provider, plus the
 * per-instance configuration, real-time bus, RegisterToRtmEvents and lazily built real-time
 * locator. Either constructor must leave the static database owner set before any DAO is built,
 * and closeSession empties the shared caches and pools but leaves the database owner in place.
 */
package com.oblera.domain.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.oblera.domain.messaging.action.ConfigureRealTime;
import com.oblera.domain.messaging.action.ConversationExtractor;
import com.oblera.domain.messaging.action.GenerateNewMessageTimestampId;
import com.oblera.domain.messaging.action.GetAttachmentRequestFactory;
import com.oblera.domain.messaging.action.GetTimestampFromUUID;
import com.oblera.domain.messaging.action.SchedulersTransformer;
import com.oblera.domain.messaging.action.SingleExecutor;
import com.oblera.domain.messaging.action.SplitParameters;
import com.oblera.domain.messaging.action.TypingObservableExecutor;
import com.oblera.domain.messaging.action.UpdateIntegrationProviderList;
import com.oblera.domain.messaging.action.UpdateMessageTimelineAndGroup;
import com.oblera.domain.messaging.actions.GenerateMessage;
import com.oblera.domain.messaging.attachment.ContentTypeProvider;
import com.oblera.domain.messaging.attachment.CredentialsRepository;
import com.oblera.domain.messaging.attachment.MessagingContentTypeProvider;
import com.oblera.domain.messaging.attachment.credentials.ApiClientCredentialsDataSource;
import com.oblera.domain.messaging.attachment.credentials.CredentialsApiRest;
import com.oblera.domain.messaging.attachment.download.DownloadFileApiRest;
import com.oblera.domain.messaging.base.Callable;
import com.oblera.domain.messaging.base.ExecutionContext;
import com.oblera.domain.messaging.base.MessagingRepositoryPattern;
import com.oblera.domain.messaging.base.api.RestBuilder;
import com.oblera.domain.messaging.base.session.AuthenticatedAgent;
import com.oblera.domain.messaging.base.session.SessionProvider;
import com.oblera.domain.messaging.base.time.SystemTimeProvider;
import com.oblera.domain.messaging.base.time.TimeProvider;
import com.oblera.domain.messaging.database.MessagingDatabaseOwner;
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler;
import com.oblera.domain.messaging.database.dao.ConsumerDatabaseHandler;
import com.oblera.domain.messaging.database.dao.FlowableDatabaseHandler;
import com.oblera.domain.messaging.database.dao.ObservableDatabaseHandler;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;
import com.oblera.domain.messaging.database.dao.conversation.DeleteAllConversationsDAO;
import com.oblera.domain.messaging.database.dao.conversation.DeleteConversationDAO;
import com.oblera.domain.messaging.database.dao.conversation.GetConversationDAO;
import com.oblera.domain.messaging.database.dao.conversation.GetConversationListDAO;
import com.oblera.domain.messaging.database.dao.conversation.InsertConversationDAO;
import com.oblera.domain.messaging.database.dao.conversation.UpdateConversationDAO;
import com.oblera.domain.messaging.database.dao.conversation.UpdateRtmConversationDAO;
import com.oblera.domain.messaging.database.dao.message.DeleteAllMessagesDAO;
import com.oblera.domain.messaging.database.dao.message.DeleteMessageDAO;
import com.oblera.domain.messaging.database.dao.message.GetMessageDAO;
import com.oblera.domain.messaging.database.dao.message.GetMessagesListDAO;
import com.oblera.domain.messaging.database.dao.message.InsertMessageDAO;
import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO;
import com.oblera.domain.messaging.database.dao.partner.DeleteAllPartnersDAO;
import com.oblera.domain.messaging.database.dao.partner.GetPartnerDAO;
import com.oblera.domain.messaging.database.dao.partner.InsertPartnerDAO;
import com.oblera.domain.messaging.database.dao.partner.UpdatePartnerDAO;
import com.oblera.domain.messaging.database.dao.user.GetUserDAO;
import com.oblera.domain.messaging.database.dao.user.UpdateUserDAO;
import com.oblera.domain.messaging.model.Configuration;
import com.oblera.domain.messaging.model.ConfigurationMapper;
import com.oblera.domain.messaging.model.CreateConversationRequestMapper;
import com.oblera.domain.messaging.model.IntegrationAuthMapper;
import com.oblera.domain.messaging.model.LocationAddressMapper;
import com.oblera.domain.messaging.model.rtm.RtmMessage;
import com.oblera.domain.messaging.repositories.mapper.AttachmentApiMapper;
import com.oblera.domain.messaging.repositories.mapper.ConversationMessagesApiMapper;
import com.oblera.domain.messaging.repositories.mapper.CreateConversationApiMapper;
import com.oblera.domain.messaging.repositories.mapper.IntegrationAuthDTOMapper;
import com.oblera.domain.messaging.repositories.mapper.IntegrationContextApiMapper;
import com.oblera.domain.messaging.repositories.mapper.IntegrationMapper;
import com.oblera.domain.messaging.repositories.mapper.LocationAddressDTOMapper;
import com.oblera.domain.messaging.repositories.mapper.MessageApiMapper;
import com.oblera.domain.messaging.repositories.mapper.MessageTemplateListApiMapper;
import com.oblera.domain.messaging.repositories.mapper.MessageTemplateTypeApiMapper;
import com.oblera.domain.messaging.repositories.mapper.MessageTypeApiMapper;
import com.oblera.domain.messaging.repositories.mapper.MessageTypeMapper;
import com.oblera.domain.messaging.repositories.mapper.MessagesListApiMapper;
import com.oblera.domain.messaging.repositories.repository.BlockRepository;
import com.oblera.domain.messaging.repositories.repository.ConversationRepository;
import com.oblera.domain.messaging.repositories.repository.CounterRepository;
import com.oblera.domain.messaging.repositories.repository.HighlightRepository;
import com.oblera.domain.messaging.repositories.repository.InboxRepository;
import com.oblera.domain.messaging.repositories.repository.IntegrationAuthRepository;
import com.oblera.domain.messaging.repositories.repository.LocationRepository;
import com.oblera.domain.messaging.repositories.repository.MessageTemplateRepository;
import com.oblera.domain.messaging.repositories.repository.MessagesRepository;
import com.oblera.domain.messaging.repositories.repository.PartnerRepository;
import com.oblera.domain.messaging.repositories.source.ConversationRequestExtractor;
import com.oblera.domain.messaging.repositories.source.FetchAds;
import com.oblera.domain.messaging.repositories.source.ImmutableSessionProvider;
import com.oblera.domain.messaging.repositories.source.MessagingRestBuilder;
import com.oblera.domain.messaging.repositories.source.blocking.BlockApiClient;
import com.oblera.domain.messaging.repositories.source.blocking.BlockingApiRest;
import com.oblera.domain.messaging.repositories.source.configuration.ConfigurationApiClient;
import com.oblera.domain.messaging.repositories.source.configuration.ConfigurationApiRest;
import com.oblera.domain.messaging.repositories.source.configuration.ConfigurationDataSource;
import com.oblera.domain.messaging.repositories.source.configuration.MemCacheConfigurationDataSource;
import com.oblera.domain.messaging.repositories.source.headers.McVersionHeader;
import com.oblera.domain.messaging.repositories.source.headers.VersionHeader;
import com.oblera.domain.messaging.repositories.source.highlight.HighlightDataSource;
import com.oblera.domain.messaging.repositories.source.highlight.SharedPreferencesHighlightDataSource;
import com.oblera.domain.messaging.repositories.source.inbox.InboxApiClient;
import com.oblera.domain.messaging.repositories.source.inbox.InboxApiRest;
import com.oblera.domain.messaging.repositories.source.inbox.InboxDataSource;
import com.oblera.domain.messaging.repositories.source.inbox.InboxParametersMapper;
import com.oblera.domain.messaging.repositories.source.integration.IntegrationAuthApiClient;
import com.oblera.domain.messaging.repositories.source.integration.IntegrationAuthApiRest;
import com.oblera.domain.messaging.repositories.source.integration.IntegrationAuthDataSource;
import com.oblera.domain.messaging.repositories.source.interceptor.MessagingRequestInterceptor;
import com.oblera.domain.messaging.repositories.source.location.LocationApiClient;
import com.oblera.domain.messaging.repositories.source.location.LocationApiRest;
import com.oblera.domain.messaging.repositories.source.location.LocationDataSource;
import com.oblera.domain.messaging.repositories.source.message.DatabaseDataSource;
import com.oblera.domain.messaging.repositories.source.message.MessageApiRest;
import com.oblera.domain.messaging.repositories.source.message.MessagesApiClient;
import com.oblera.domain.messaging.repositories.source.messagetemplate.MessageTemplateApiClient;
import com.oblera.domain.messaging.repositories.source.messagetemplate.MessageTemplateApiRest;
import com.oblera.domain.messaging.repositories.source.push.RegisterDeviceApiDataSource;
import com.oblera.domain.messaging.repositories.source.push.RegisterDeviceApiRest;
import com.oblera.domain.messaging.repositories.source.push.RegisterDeviceDataSource;
import com.oblera.domain.messaging.repositories.source.push.SharedPreferencesDeviceDataSource;
import com.oblera.domain.messaging.repositories.source.push.UnregisterDeviceApiDataSource;
import com.oblera.domain.messaging.repositories.source.push.UnregisterDeviceApiRest;
import com.oblera.domain.messaging.repositories.source.push.UnregisterDeviceDataSource;
import com.oblera.domain.messaging.repositories.source.rtm.RtmMessageBus;
import com.oblera.domain.messaging.repositories.source.unreadcounter.UnreadCounterApiClient;
import com.oblera.domain.messaging.repositories.source.unreadcounter.UnreadCounterApiRest;
import com.oblera.domain.messaging.repositories.source.unreadcounter.UnreadCounterMemCache;
import com.oblera.domain.messaging.tracking.TrackerManager;
import com.oblera.domain.messaging.usecases.BlockingUseCase;
import com.oblera.domain.messaging.usecases.CloseSession;
import com.oblera.domain.messaging.usecases.GetIntegrationFlowUrl;
import com.oblera.domain.messaging.usecases.GetItem;
import com.oblera.domain.messaging.usecases.GetItemInfo;
import com.oblera.domain.messaging.usecases.RegisterToRtmEvents;
import com.oblera.domain.messaging.usecases.SendRtmEvent;
import com.oblera.domain.messaging.utils.ClassChecker;
import com.oblera.domain.messaging.utils.FileOpener;
import com.oblera.domain.messaging.utils.IdlingResourcesManager;
import com.oblera.domain.messaging.utils.ItemIdExtractor;
import com.oblera.domain.messaging.utils.ItemIdFromConversationRequest;
import com.oblera.domain.messaging.utils.ItemInformationExtractor;
import com.oblera.domain.messaging.utils.ItemTypeIdExtractor;
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;
import com.oblera.domain.messaging.utils.MessagingExternalFileOpener;
import com.oblera.domain.messaging.utils.MessagingPermissionResolver;
import com.oblera.domain.messaging.utils.MessagingUriProvider;
import com.oblera.domain.messaging.utils.ObjectsUtilsKt;
import com.oblera.domain.messaging.utils.SubscriptionPool;
import com.oblera.domain.messaging.utils.UriProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 * Subclasses supply the context, host URLs, session providers, ads provider and a few other pieces
 * through the abstract methods below. Every instance shares the static state declared here, so a
 * second locator sees the same database owner, memory caches and subscription pools as the first.
 */
public abstract class MessagingObjectLocator implements CloseSession {
    /**
     * Returned by provideFileCameraExtension and paired with the "MC_" prefix from
     * provideFilePrefix, so a camera file name takes the form MC_ followed by a name and then
     * .jpg.
     */
    private static final String DEFAULT_CAMERA_SUFFIX = ".jpg";

    /**
     * Fully qualified class names kept protected so subclasses can reach them together with the
     * classChecker instance below.
     */
    protected static final String KNOCKER_CLASSPATH = "com.oblera.knocker.android.Knocker";
    protected static final String TRACKING_CLASSPATH = "com.oblera.domain.messaging.tracking.SPTMessagingEventTracker";

    protected final ClassChecker classChecker = new ClassChecker();
    /**
     * Created per locator. Its debug flag is read by rtmMessageBus and by both REST builder
     * factories, and its header names and values feed both request interceptors.
     */
    private final MessagingConfiguration messagingConfiguration = new MessagingConfiguration();
    /**
     * Handed to RtmMessageBus below. Field initializers run in textual order, so this field and
     * messagingConfiguration must stay declared above rtmMessageBus or the bus would receive null.
     */
    private final PublishSubject<RtmMessage> rtmBus = PublishSubject.create();
    private final MessagingAgentConfiguration messagingAgentConfiguration;
    /**
     * The bound isDebugMode reference calls the method each time the bus uses it, rather than
     * copying the flag once. Moving this field above messagingConfiguration would make building
     * the reference throw during construction.
     */
    private final RtmMessageBus rtmMessageBus = new RtmMessageBus(messagingConfiguration::isDebugMode, rtmBus,
            new HashMap<>(), IdlingResourcesManager.INSTANCE.getBus(), IdlingResourcesManager.INSTANCE.getRealTimeConversation());
    /**
     * Null until rtmObjectLocator() is called for the first time.
     */
    private RtmObjectLocator rtmObjectLocator;
    // Creates the real-time locator on first use
    private final Callable<RtmObjectLocator> lazyRtmObjectLocator = () -> {
        if(rtmObjectLocator == null) {
            // The new locator receives this locator; every later call returns the cached instance
            // instead of building another.
            rtmObjectLocator = new McRtmObjectLocator(this);
        }
        return rtmObjectLocator;
    };
    /**
     * Built once in each constructor and returned by provideRegisterToRtmEvents, so every caller
     * shares one instance and its CompositeDisposable.
     */
    private final RegisterToRtmEvents registerToRtmEvents;
    /**
     * Shared by all locators and read only by providePersistencePushDataSource;
     * provideTimeProvider builds a new SystemTimeProvider on each call instead.
     */
    private static final TimeProvider TIME_PROVIDER = new SystemTimeProvider();

    /**
     * Package name plus ".imagesprovider". For example, package com.example.app gives
     * com.example.app.imagesprovider. Returned by provideAuthority and passed to the file opener.
     */
    private final String defaultAuthority;
    /**
     * Static, so the cache outlives any single locator. It is created on first use by
     * provideMemCacheConfigurationDataSource and emptied, not discarded, by closeSession.
     */
    private static ConfigurationDataSource memCacheConfigurationDataSource;
    /**
     * Static, lazily created by provideUnreadCounterMemCache. closeSession clears its contents but
     * keeps the object.
     */
    private static UnreadCounterMemCache unreadCounterMemCache;
    /**
     * Static. The first constructor creates it only when it is missing, and the second constructor
     * overwrites it with whatever owner it is given. Every database handler reads it through
     * provideMessagingDatabaseOwner.
     */
    private static MessagingDatabaseOwner databaseOwner;
    /**
     * Both pools are static, so they are shared by every locator instance; closeSession clears
     * both.
     */
    private static final SubscriptionPool<Boolean> SUBSCRIPTION_POOL = SubscriptionPool.Companion.create();
    private static final SubscriptionPool<Configuration> CONFIGURATION_SUBSCRIPTION_POOL = SubscriptionPool.Companion.create();

    /**
     * Used for package info, default shared preferences and the permission resolver. The
     * constructors work from the Context passed to them instead.
     */
    public abstract Context provideApplicationContext();

    /**
     * Base URL for every REST interface built through provideMessagingRestBuilder, including the
     * immutable-session variant.
     */
    public abstract String provideHostUrl();

    /**
     * Base URL for the location REST builder only.
     */
    public abstract String provideLocationHostUrl();

    public abstract MessagingMemCacheSelectedConversation provideMemCacheSelectedConversation();

    /**
     * Read by provideRequestInterceptor and provideAuthenticatedAgent; each of their calls wraps
     * the returned provider in a new interceptor or agent.
     */
    public abstract SessionProvider provideSessionProvider();

    /**
     * Read only by getImmutableMessagingRestBuilder, whose interceptor takes session data from it
     * instead of from provideSessionProvider.
     */
    public abstract ImmutableSessionProvider getImmutableSessionProvider();

    /**
     * Called again by each provideFetchAds and provideItemInfoInterface call, so each FetchAds and
     * GetItem gets whatever this returns at that moment.
     */
    public abstract AdProvider createAdsProvider();

    public abstract MessagingElapsedTimeDisplay provideElapsedTimeDisplay(Context context);

    public abstract UpdateIntegrationProviderList provideIntegrationProviderListGenerator();

    /**
     * The Context is used here only for its package name and application context. The
     * configuration null check runs after defaultAuthority is computed, so a null Context fails
     * before the configuration is checked.
     */
    public MessagingObjectLocator(final Context context, final MessagingAgentConfiguration messagingAgentConfiguration) {
        this.defaultAuthority = context.getPackageName() + ".imagesprovider";
        // Throws with this message when the configuration is null, before the field or anything
        // built from it is set.
        ObjectsUtilsKt.requireNonNull(messagingAgentConfiguration,
                "MessagingAgentConfiguration is null, we need a non-null configuration");
        this.messagingAgentConfiguration = messagingAgentConfiguration;
        // The database owner is shared by all locators and created only once
        if (databaseOwner == null) {
            // Passes the application context rather than the given one, so the shared owner is
            // tied to the process-wide context.
            databaseOwner = new MessagingDatabaseOwner(context.getApplicationContext());
            // Starts database creation at once, using an IO scheduler from SchedulersTransformer.
            databaseOwner.createDbNow(SchedulersTransformer.Companion.createIo());
        }
        // Must stay after the database owner is set, because each DAO built here wraps handlers
        // that read the static owner. These provide calls are overridable and run before any
        // subclass constructor body, so subclass fields read by an override are still unset here.
        registerToRtmEvents = new RegisterToRtmEvents(this.messagingAgentConfiguration.getActiveUserTypingIndicator(),
                this.messagingAgentConfiguration.getActiveUserPresenceIndicator(),
                provideRtmMessageBus(), Schedulers.io(), provideUpdateRtmConversationDAO(),
                provideTrackerManager(), provideUpdateMessageDAO(),
                provideUpdatePartnerDAO(), provideDeleteConversationDAO(),
                TypingObservableExecutor.Companion.createIO(), new CompositeDisposable());
    }

    /**
     * Each call builds four new handlers over the shared owner plus a new request extractor.
     */
    protected GetConversationDAO provideGetConversationDAO() {
        return new GetConversationDAO(provideObservableDatabaseHandler(),
                                        provideSingleDatabaseHandler(),
                                        provideFlowableDatabaseHandler(),
                                        provideAtomicDatabaseHandler(),
                                        provideConversationRequestExtractor());
    }

    public UpdatePartnerDAO provideUpdatePartnerDAO() {
        return UpdatePartnerDAO.create(provideAtomicDatabaseHandler(),
                                       provideSingleDatabaseHandler());
    }

    /**
     * Uses the mutable session provider through provideRequestInterceptor. Every REST interface in
     * this class goes through here, except the unregister-device one and the location one.
     */
    private RestBuilder provideMessagingRestBuilder() {
        return provideMessagingRestBuilder(provideRequestInterceptor());
    }

    /**
     * Uses the same header names, header values and version header as provideRequestInterceptor;
     * only the session provider differs. provideUnregisterDeviceDataSource builds its REST
     * interface from this builder.
     */
    public RestBuilder getImmutableMessagingRestBuilder() {
        final MessagingRequestInterceptor immutableRequestInterceptor =
                new MessagingRequestInterceptor(getImmutableSessionProvider(),
                        provideMessagingConfiguration().getAuthHeaderName(),
                        provideMessagingConfiguration().getAuthHeaderValuePrefix(),
                        provideMessagingConfiguration().getContentTypeHeaderName(),
                        provideMessagingConfiguration().getContentTypeHeaderValue(),
                        provideVersionHeader());

        return provideMessagingRestBuilder(immutableRequestInterceptor);
    }

    /**
     * Combines the user, partner and conversation-list DAOs with the inbox REST interface, request
     * and response mappers and ad fetching. Each argument is a new instance.
     */
    protected InboxApiClient provideInboxApiClient() {
        return new InboxApiClient(provideGetUserDAO(), provideGetPartnerDAO(),
                provideInboxApiRest(), provideGetConversationsListDAO(), provideInboxParametersMapper(),
                provideCreateConversationRequestMapper(), provideCreateConversationApiMapper(), provideFetchAds());
    }

    /**
     * The list puts the database source before the API client. The second argument is a separate
     * DatabaseDataSource object, because each provideDatabaseDataSource call builds a new one.
     */
    protected InboxRepository provideInboxRepository() {
        return new InboxRepository(Arrays.asList(new InboxDataSource[]{provideDatabaseDataSource(), provideInboxApiClient()}),
                                   provideDatabaseDataSource(),
                                   provideRepositoryPattern());
    }

    /**
     * Only a database source is listed here; no API client is added for conversations.
     */
    protected ConversationRepository provideConversationRepository() {
        return new ConversationRepository(Collections.singletonList(provideDatabaseDataSource()),
                                         provideDatabaseDataSource(),
                                         provideRepositoryPattern());
    }

    /**
     * The static memory cache is added before the REST client. The cache is the same object that
     * closeSession clears, so every counter agent built here shares its contents.
     */
    protected CounterAgent provideCounterAgent() {
        return new CounterAgent(CounterRepository.builder()
                .addDataSource(provideUnreadCounterMemCache())
                .addDataSource(provideUnreadCounterApiRest())
                .repositoryPattern(provideRepositoryPattern())
                .build(),
                provideMessagingAgentConfiguration(),
                provideAuthenticatedAgent());
    }

    protected BlockAgent provideBlockAgent() {
        return new BlockAgent(provideBlockRepository(), provideAuthenticatedAgent());
    }

    /**
     * The second argument is the BlockApiClient returned by provideBlockRestBuilder, which wraps a
     * BlockingApiRest built on the mutable session builder.
     */
    protected BlockRepository provideBlockRepository() {
        return new BlockRepository(provideDatabaseDataSource(), provideBlockRestBuilder());
    }

    protected BlockingUseCase provideBlockingUseCase() {
        return new BlockingUseCase(provideBlockAgent());
    }

    /**
     * Reads versionName for this app's own package. If the package is not found, it logs the
     * exception and returns "undefined".
     */
    protected String provideAppVersion() {
        String version = "undefined";
        try {
            version = provideApplicationContext().getPackageManager()
                    .getPackageInfo(provideApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Timber.e(ex, "provideAppVersion () NameNotFoundException");
        }
        return version;
    }

    /**
     * Looks up the version again on every call, so each interceptor gets its own header object.
     */
    protected VersionHeader provideVersionHeader() {
        return new McVersionHeader(provideAppVersion());
    }

    public DownloadFileApiRest provideDownloadFileApiRest() {
        return provideMessagingRestBuilder().build(DownloadFileApiRest.class);
    }

    /**
     * Creates the static cache once; later calls from any locator return the same object until the
     * process ends.
     */
    private UnreadCounterMemCache provideUnreadCounterMemCache() {
        if (unreadCounterMemCache == null) {
            unreadCounterMemCache = new UnreadCounterMemCache();
        }
        return unreadCounterMemCache;
    }

    /**
     * Each handler is a new wrapper around the same static owner, so handlers from separate calls
     * all reach one database.
     */
    protected AtomicDatabaseHandler provideAtomicDatabaseHandler() {
        return new AtomicDatabaseHandler(provideMessagingDatabaseOwner());
    }

    protected ObservableDatabaseHandler provideObservableDatabaseHandler() {
        return new ObservableDatabaseHandler(provideMessagingDatabaseOwner());
    }

    protected SingleDatabaseHandler provideSingleDatabaseHandler() {
        return new SingleDatabaseHandler(provideMessagingDatabaseOwner());
    }

    protected FlowableDatabaseHandler provideFlowableDatabaseHandler() {
        return new FlowableDatabaseHandler(provideMessagingDatabaseOwner());
    }

    /**
     * Built through the Companion IO factory, unlike the other handlers, which use plain
     * constructors.
     */
    protected ConsumerDatabaseHandler provideConsumerDatabaseHandler() {
        return ConsumerDatabaseHandler.Companion.createIo(provideMessagingDatabaseOwner());
    }

    /**
     * Returns the static field set by the constructors. Overriding this changes the owner that
     * every handler in this class is built on.
     */
    protected MessagingDatabaseOwner provideMessagingDatabaseOwner() {
        return databaseOwner;
    }

    /**
     * Pairs this locator's authority with a new MessagingUriProvider.
     */
    public FileOpener provideFileOpener() {
        return new MessagingExternalFileOpener(provideAuthority(), provideUriProvider());
    }

    public String provideAuthority() {
        return defaultAuthority;
    }

    public UriProvider provideUriProvider() {
        return new MessagingUriProvider();
    }

    /**
     * Wraps the counter REST interface built on the mutable session builder.
     */
    private UnreadCounterApiClient provideUnreadCounterApiRest() {
        return new UnreadCounterApiClient(provideCounterApiRest());
    }

    private UnreadCounterApiRest provideCounterApiRest() {
        return provideMessagingRestBuilder().build(UnreadCounterApiRest.class);
    }

    /**
     * Each call builds a new builder on provideHostUrl with the given interceptor. Full logging is
     * switched on only when debug mode is set at the moment of the call.
     */
    public RestBuilder provideMessagingRestBuilder(final MessagingRequestInterceptor requestInterceptor) {
        final RestBuilder builder = new MessagingRestBuilder(provideHostUrl(), requestInterceptor);
        if(provideMessagingConfiguration().isDebugMode()) {
            builder.fullLog();
        }
        return builder;
    }


    /**
     * The anonymous subclass supplies a plain OkHttpClient, so location requests are built without
     * the messaging request interceptor and its auth and version headers.
     */
    private RestBuilder provideLocationRestBuilder() {
        final RestBuilder builder = new RestBuilder(provideLocationHostUrl()) {
            @Override protected OkHttpClient provideOkHttpClient() {
                return new OkHttpClient();
            }
        };
        if(provideMessagingConfiguration().isDebugMode()) {
            builder.fullLog();
        }
        return builder;
    }

    /**
     * The factory relies on a new content type provider.
     */
    public GetAttachmentRequestFactory provideGetAttachmentRequestFactory() {
        return new GetAttachmentRequestFactory(provideContentTypeProvider());
    }

    /**
     * Assigns the static owner first and unconditionally, which replaces any owner an earlier
     * locator set for all locators. Unlike the other constructor, it does not call createDbNow on
     * the owner.
     */
    public MessagingObjectLocator(final Context context, final MessagingAgentConfiguration messagingAgentConfiguration,
                                  final MessagingDatabaseOwner messagingDatabaseOwner) {
        // Must come before registerToRtmEvents below, because the DAOs it builds read the static
        // owner.
        MessagingObjectLocator.databaseOwner = messagingDatabaseOwner;
        this.defaultAuthority = context.getPackageName() + ".imagesprovider";
        ObjectsUtilsKt.requireNonNull(messagingAgentConfiguration,
                "MessagingAgentConfiguration is null, we need a non-null configuration");
        this.messagingAgentConfiguration = messagingAgentConfiguration;

        // Same construction as in the other constructor, with the same reliance on overridable
        // provide methods during construction.
        registerToRtmEvents = new RegisterToRtmEvents(this.messagingAgentConfiguration.getActiveUserTypingIndicator(),
                this.messagingAgentConfiguration.getActiveUserPresenceIndicator(),
                provideRtmMessageBus(), Schedulers.io(), provideUpdateRtmConversationDAO(),
                provideTrackerManager(), provideUpdateMessageDAO(),
                provideUpdatePartnerDAO(), provideDeleteConversationDAO(),
                TypingObservableExecutor.Companion.createIO(), new CompositeDisposable());
    }

    /**
     * The repository sits on a data source backed by the default shared preferences.
     */
    public HighlightAgent provideHighlightAgent() {
        return HighlightAgent.create(provideHighlightRespository());
    }

    public HighlightRepository provideHighlightRespository() {
        return HighlightRepository.create(provideSharedPreferencesHighlightDataSource());
    }

    private IntegrationAuthRepository provideIntegrationAuthRepository() {
        return new IntegrationAuthRepository(provideIntegrationAuthDataClient());
    }

    public LocationRepository provideLocationRepository() {
        return new LocationRepository(provideLocationApiClient());
    }

    /**
     * Combines the geocode key, the location REST interface and the address DTO mapper. The key is
     * null unless a subclass overrides provideGeocodeApiKey.
     */
    public LocationDataSource provideLocationApiClient() {
        return new LocationApiClient(provideGeocodeApiKey(),
                provideLocationApiRest(),
                provideLocationApiResultItem());
    }

    protected LocationApiRest provideLocationApiRest() {
        return provideLocationRestBuilder().build(LocationApiRest.class);
    }

    public LocationAddressDTOMapper provideLocationApiResultItem() {
        return new LocationAddressDTOMapper();
    }

    /**
     * Returns null in this class; the value is passed as is to LocationApiClient.
     */
    public String provideGeocodeApiKey() {
        return null;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public String providePlacesApiKey() {
        return null;
    }

    public HighlightDataSource provideSharedPreferencesHighlightDataSource() {
        return SharedPreferencesHighlightDataSource.create(provideSharedPreferences());
    }

    /**
     * Default preferences of the application context. The highlight source and the push device
     * source both read and write this same preferences file.
     */
    public SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(provideApplicationContext());
    }

    private IntegrationAuthDataSource provideIntegrationAuthDataClient() {
        return new IntegrationAuthApiClient(provideIntegrationAuthApiRest(),
                provideIntegrationAuthDTOMapper());
    }

    protected IntegrationAuthApiRest provideIntegrationAuthApiRest() {
        return provideMessagingRestBuilder().build(IntegrationAuthApiRest.class);
    }

    public AttachmentApiMapper provideAttachmentApiMapper() {
        return new AttachmentApiMapper();
    }

    /**
     * Combines a newly built integration auth agent with a display mapper.
     */
    public GetIntegrationFlowUrl provideGetIntegrationFlow() {
        return GetIntegrationFlowUrl.create(provideIntegrationAuthAgent(),
                provideDisplayIntegrationAuthMapper());
    }

    /**
     * Each call builds a new ads provider, a full UpdateConversationDAO and an item id extractor
     * chosen by configuration.
     */
    protected GetItemInfo provideItemInfoInterface() {
        return new GetItem(createAdsProvider(), provideUpdateConversationDAO(), provideItemIdFromConversationRequest());
    }

    protected ConversationRequestExtractor provideConversationRequestExtractor() {
        return new ConversationRequestExtractor();
    }

    /**
     * Each of the seven DAOs is a new instance over the shared database owner.
     */
    public ConversationExtractor provideConversationAndPartnerGenerator() {
        return new ConversationExtractor(provideGetConversationDAO(),
                provideInsertPartnerDAO(),
                provideInsertConversationDAO(),
                provideGetPartnerDAO(),
                provideUpdatePartnerDAO(),
                provideUpdateUserDAO(),
                provideGetUserDAO());
    }

    /**
     * Chooses by getActiveItemTypeIdAdInfo: true gives ItemTypeIdExtractor and false gives
     * ItemIdExtractor. provideItemIdFromConversationRequest makes the same choice, so both agree
     * for a given configuration.
     */
    public ItemInformationExtractor provideItemInformationExtractor() {
        return (provideMessagingAgentConfiguration().getActiveItemTypeIdAdInfo()) ? new ItemTypeIdExtractor()
                : new ItemIdExtractor();
    }

    /**
     * The ads provider and extractor are both freshly obtained, so FetchAds follows the
     * configuration flag as it stands at call time.
     */
    public FetchAds provideFetchAds() {
        return new FetchAds(createAdsProvider(), provideItemInformationExtractor());
    }

    /**
     * Same flag and same two classes as provideItemInformationExtractor, returned here under the
     * ItemIdFromConversationRequest type.
     */
    protected ItemIdFromConversationRequest provideItemIdFromConversationRequest() {
        return (provideMessagingAgentConfiguration().getActiveItemTypeIdAdInfo()) ? new ItemTypeIdExtractor()
                : new ItemIdExtractor();
    }

    /**
     * Built from a new repository, mapper and authenticated agent, so each agent reads the session
     * through its own AuthenticatedAgent.
     */
    private IntegrationAuthAgent provideIntegrationAuthAgent() {
        return IntegrationAuthAgent.builder()
                .integrationAuthRepository(provideIntegrationAuthRepository())
                .integrationAuthMapper(provideIntegrationAuthMapper())
                .authenticatedAgent(provideAuthenticatedAgent())
                .build();
    }

    /**
     * Each call also builds a full ConversationExtractor with its own seven DAOs, so one call
     * creates many objects.
     */
    public UpdateConversationDAO provideUpdateConversationDAO() {
        return new UpdateConversationDAO(provideSingleDatabaseHandler(),
                provideAtomicDatabaseHandler(),
                provideIntegrationContextApiMapper(),
                provideConsumerDatabaseHandler(),
                provideConversationAndPartnerGenerator(),
                provideConversationRequestExtractor());
    }

    private IntegrationAuthMapper provideIntegrationAuthMapper() {
        return IntegrationAuthMapper.create();
    }

    public InsertConversationDAO provideInsertConversationDAO() {
        return InsertConversationDAO.builder()
                .atomicDatabaseHandler(provideAtomicDatabaseHandler())
                .observableDatabaseHandler(provideObservableDatabaseHandler())
                .singleDatabaseHandler(provideSingleDatabaseHandler())
                .build();
    }

    public UpdateUserDAO provideUpdateUserDAO() {
        return UpdateUserDAO.create(provideAtomicDatabaseHandler(),
                provideSingleDatabaseHandler());
    }

    public GetUserDAO provideGetUserDAO() {
        return new GetUserDAO(provideAtomicDatabaseHandler(),
                provideSingleDatabaseHandler());
    }

    public GetConversationListDAO provideGetConversationsListDAO() {
        return GetConversationListDAO.create(provideFlowableDatabaseHandler(),
                                             provideSingleDatabaseHandler(),
                                             provideAtomicDatabaseHandler());
    }

    /**
     * Needs the request extractor in addition to the three handler types.
     */
    public GetMessagesListDAO provideGetMessagesListDAO() {
        return new GetMessagesListDAO(provideFlowableDatabaseHandler(),
                                      provideAtomicDatabaseHandler(),
                                      provideSingleDatabaseHandler(),
                                      provideConversationRequestExtractor());
    }

    /**
     * The list mapper inside builds its own GetMessageDAO and timestamp parser.
     */
    public ConversationMessagesApiMapper provideConversationMessagesApiMapper() {
        return new ConversationMessagesApiMapper(provideMessageListApiMapper(), provideSplitParameters());
    }

    /**
     * Unlike the list mapper below, this one needs no DAO.
     */
    public MessageApiMapper provideMessageApiMapper() {
        return new MessageApiMapper(provideMessageTypeApiMapper(), provideAttachmentApiMapper(), provideGetTimestampFromUUID());
    }

    /**
     * Also takes a GetMessageDAO, in addition to the type, attachment and timestamp mappers that
     * MessageApiMapper uses.
     */
    public MessagesListApiMapper provideMessageListApiMapper() {
        return new MessagesListApiMapper(provideGetMessageDAO(), provideGetTimestampFromUUID(),
                provideMessageTypeApiMapper(),
                provideAttachmentApiMapper());
    }

    public GetPartnerDAO provideGetPartnerDAO() {
        return new GetPartnerDAO(provideSingleDatabaseHandler(),
                                 provideFlowableDatabaseHandler(),
                                 provideAtomicDatabaseHandler(),
                                 provideConversationRequestExtractor());
    }

    public InsertPartnerDAO provideInsertPartnerDAO() {
        return new InsertPartnerDAO(provideAtomicDatabaseHandler(),
                                    provideSingleDatabaseHandler());
    }

    public IntegrationContextApiMapper provideIntegrationContextApiMapper() {
        return new IntegrationContextApiMapper();
    }

    public CreateConversationRequestMapper provideCreateConversationRequestMapper() {
        return new CreateConversationRequestMapper(provideMessageTypeMapper());
    }

    protected InboxApiRest provideInboxApiRest() {
        return provideMessagingRestBuilder().build(InboxApiRest.class);
    }

    private InboxParametersMapper provideInboxParametersMapper() {
        return new InboxParametersMapper();
    }

    protected InsertMessageDAO provideInsertMessageDAO() {
        return new InsertMessageDAO(provideAtomicDatabaseHandler(), provideSingleDatabaseHandler());
    }

    public GetMessageDAO provideGetMessageDAO() {
        return new GetMessageDAO(provideAtomicDatabaseHandler(), provideSingleDatabaseHandler());
    }

    public UpdateMessageDAO provideUpdateMessageDAO() {
        return new UpdateMessageDAO(provideAtomicDatabaseHandler(), provideSingleDatabaseHandler());
    }

    public ContentTypeProvider provideContentTypeProvider() {
        return new MessagingContentTypeProvider();
    }

    public MessageTypeApiMapper provideMessageTypeApiMapper() {
        return new MessageTypeApiMapper(provideContentTypeProvider());
    }

    public MessageTypeMapper provideMessageTypeMapper() {
        return new MessageTypeMapper();
    }

    /**
     * Reads stored messages through a new GetMessageDAO.
     */
    public GenerateNewMessageTimestampId provideGenerateNewMessageTimestampId() {
        return new GenerateNewMessageTimestampId(provideGetMessageDAO());
    }

    /**
     * Combines content types, message insertion, conversation and partner extraction, and
     * timestamp id generation; each is built new.
     */
    public GenerateMessage provideGenerateMessage() {
        return new GenerateMessage(provideContentTypeProvider(),
                provideInsertMessageDAO(),
                provideConversationAndPartnerGenerator(),
                provideGenerateNewMessageTimestampId());
    }

    /**
     * New per call, wrapping the provider returned by provideSessionProvider at that moment.
     */
    public AuthenticatedAgent provideAuthenticatedAgent() {
        return new AuthenticatedAgent(provideSessionProvider());
    }

    /**
     * Returns the instance built in the constructor, not a new one.
     */
    public RegisterToRtmEvents provideRegisterToRtmEvents() {
        return registerToRtmEvents;
    }

    /**
     * Returns the per-locator bus that was also given to RegisterToRtmEvents, so both use the same
     * bus.
     */
    public RtmMessageBus provideRtmMessageBus() {
        return rtmMessageBus;
    }

    /**
     * Uses the static TIME_PROVIDER rather than provideTimeProvider.
     */
    public SharedPreferencesDeviceDataSource providePersistencePushDataSource() {
        return new SharedPreferencesDeviceDataSource(provideSharedPreferences(), TIME_PROVIDER);
    }

    /**
     * Registration goes through the mutable session builder.
     */
    public RegisterDeviceDataSource provideRegisterDeviceDataSource() {
        final RestBuilder restBuilder = provideMessagingRestBuilder();
        return new RegisterDeviceApiDataSource(restBuilder.build(RegisterDeviceApiRest.class));
    }

    /**
     * Unregistration goes through the builder whose interceptor reads the immutable session
     * provider.
     */
    public UnregisterDeviceDataSource provideUnregisterDeviceDataSource() {
        final RestBuilder restBuilder = getImmutableMessagingRestBuilder();
        return new UnregisterDeviceApiDataSource(restBuilder.build(UnregisterDeviceApiRest.class));
    }

    /**
     * Header names and values come from the per-locator configuration; the session provider is
     * fetched anew on each call.
     */
    public MessagingRequestInterceptor provideRequestInterceptor() {
        return new MessagingRequestInterceptor(provideSessionProvider(),
                provideMessagingConfiguration().getAuthHeaderName(),
                provideMessagingConfiguration().getAuthHeaderValuePrefix(),
                provideMessagingConfiguration().getContentTypeHeaderName(),
                provideMessagingConfiguration().getContentTypeHeaderValue(),
                provideVersionHeader());
    }

    public MessageTemplateRepository provideMessageTemplateRepository() {
        return new MessageTemplateRepository(provideDatabaseDataSource(),
                provideMessageTemplateApiClient(),
                provideRepositoryPattern());
    }

    /**
     * The SingleExecutor runs on IO schedulers with its own CompositeDisposable. Its lambda takes
     * one argument and just returns Unit.
     */
    public MessagesRepository provideMessagesRepository() {
        return new MessagesRepository(provideDatabaseDataSource(),
                provideMessagesApiClient(),
                provideRepositoryPattern(),
                new SingleExecutor(SchedulersTransformer.Companion.createIo(),
                        t -> Unit.INSTANCE,
                        new CompositeDisposable()));
    }

    /**
     * Each mapper, the UpdateMessageDAO and FetchAds are built fresh for this client.
     */
    private MessagesApiClient provideMessagesApiClient() {
        return new MessagesApiClient(provideMessagingApiRest(),
                                     provideConversationMessagesApiMapper(),
                                     provideMessageApiMapper(),
                                     provideUpdateMessageDAO(),
                                     provideFetchAds(),
                                     provideMessageTypeMapper());
    }

    private MessageTemplateApiClient provideMessageTemplateApiClient() {
        return new MessageTemplateApiClient(provideMessageTemplateApiRest(),
                provideMessageTemplateListApiMapper());
    }

    protected MessageTemplateApiRest provideMessageTemplateApiRest() {
        return provideMessagingRestBuilder().build(MessageTemplateApiRest.class);
    }

    protected MessageApiRest provideMessagingApiRest() {
        return provideMessagingRestBuilder().build(MessageApiRest.class);
    }

    public MessageTemplateListApiMapper provideMessageTemplateListApiMapper() {
        return new MessageTemplateListApiMapper(provideMessageTemplateTypeApiMapper());
    }

    public MessageTemplateTypeApiMapper provideMessageTemplateTypeApiMapper() {
        return new MessageTemplateTypeApiMapper();
    }

    public DeleteAllMessagesDAO provideDeleteAllMessagesDAO() {
        return DeleteAllMessagesDAO.create(provideSingleDatabaseHandler());
    }

    /**
     * Takes sixteen arguments in a fixed positional order, with the IO ExecutionContext in
     * eleventh place. provideGetMessageDAO is passed both third and last, giving two separate
     * GetMessageDAO instances.
     */
    public DatabaseDataSource provideDatabaseDataSource() {
        return new DatabaseDataSource(provideGetConversationDAO(),
                provideGetMessagesListDAO(),
                provideGetMessageDAO(),
                provideGetConversationsListDAO(),
                provideUpdateConversationDAO(),
                provideInsertMessageDAO(),
                provideUpdateMessageDAO(),
                provideDeleteAllMessagesDAO(),
                provideUpdatePartnerDAO(),
                provideDeleteMessageDAO(),
                ExecutionContext.Companion.createIo(),
                provideDeleteAllConversationsDAO(),
                provideDeleteAllPartnersDAO(),
                provideDeleteConversationDAO(),
                provideUpdateMessageTimelineAndGroup(),
                provideGetMessageDAO());
    }

    public UpdateMessageTimelineAndGroup provideUpdateMessageTimelineAndGroup() {
        return new UpdateMessageTimelineAndGroup();
    }

    public PartnerRepository providePartnerRepository() {
        return PartnerRepository.create(provideGetPartnerDAO());
    }

    public DeleteAllPartnersDAO provideDeleteAllPartnersDAO() {
        return DeleteAllPartnersDAO.create(provideSingleDatabaseHandler());
    }

    public DeleteConversationDAO provideDeleteConversationDAO() {
        return new DeleteConversationDAO(provideAtomicDatabaseHandler(), provideConversationRequestExtractor());
    }

    public DeleteMessageDAO provideDeleteMessageDAO() {
        return DeleteMessageDAO.create(provideSingleDatabaseHandler());
    }

    public DeleteAllConversationsDAO provideDeleteAllConversationsDAO() {
        return new DeleteAllConversationsDAO(provideSingleDatabaseHandler());
    }

    /**
     * The credentials REST interface uses the mutable session builder.
     */
    protected CredentialsRepository provideCredentialsRepository() {
        return new CredentialsRepository(new ApiClientCredentialsDataSource(provideMessagingRestBuilder()
                .build(CredentialsApiRest.class)));
    }

    private SplitParameters provideSplitParameters() {
        return new SplitParameters();
    }

    /**
     * Returns the static pool, so pools from different locators are one object.
     */
    public SubscriptionPool<Boolean> provideSubscriptionPool() {
        return SUBSCRIPTION_POOL;
    }

    public SubscriptionPool<Configuration> provideConfigurationSubscriptionPool() {
        return CONFIGURATION_SUBSCRIPTION_POOL;
    }

    public MessagingConfiguration provideMessagingConfiguration() {
        return messagingConfiguration;
    }

    public MessagingAgentConfiguration provideMessagingAgentConfiguration() {
        return messagingAgentConfiguration;
    }

    /**
     * Lazily creates the static configuration cache that closeSession later empties.
     */
    public ConfigurationDataSource provideMemCacheConfigurationDataSource() {
        if(memCacheConfigurationDataSource == null) {
            memCacheConfigurationDataSource = new MemCacheConfigurationDataSource();
        }
        return memCacheConfigurationDataSource;
    }

    /**
     * Despite its name, this returns an API client, which wraps a BlockingApiRest.
     */
    private BlockApiClient provideBlockRestBuilder() {
        return new BlockApiClient(provideBlockApiRest());
    }

    private BlockingApiRest provideBlockApiRest() {
        return provideMessagingRestBuilder().build(BlockingApiRest.class);
    }

    public LocationAgent provideLocationAgent() {
        return new LocationAgent(provideLocationRepository(),
                                 provideLocationAddressMapper());
    }

    public LocationAddressMapper provideLocationAddressMapper() {
        return new LocationAddressMapper();
    }

    /**
     * Subclasses go through this rather than the field, which stays null until the first call.
     */
    protected RtmObjectLocator rtmObjectLocator() {
        return lazyRtmObjectLocator.call();
    }

    /**
     * Forces the real-time locator into existence and asks it for its agent each time a
     * SendRtmEvent is built.
     */
    protected SendRtmEvent provideSendEvent() {
        return new SendRtmEvent(rtmObjectLocator().getRtmAgent());
    }

    private ConfigureRealTime provideConfigureRealTime() {
        return new ConfigureRealTime();
    }

    /**
     * Combines two handlers with a new ConfigureRealTime; the constructors also use this when
     * building RegisterToRtmEvents.
     */
    public UpdateRtmConversationDAO provideUpdateRtmConversationDAO() {
        return new UpdateRtmConversationDAO(provideAtomicDatabaseHandler(),
                                            provideSingleDatabaseHandler(),
                                            provideConfigureRealTime());
    }

    /**
     * Returns the Companion's shared instance rather than a new tracker.
     */
    public TrackerManager provideTrackerManager() {
        return TrackerManager.Companion.getInstance();
    }

    public PermissionResolver providePermissionResolver() {
        return new MessagingPermissionResolver(provideApplicationContext());
    }


    /**
     * Supplies UUID::fromString as the parser; UUID.fromString throws IllegalArgumentException for
     * a malformed string.
     */
    public GetTimestampFromUUID provideGetTimestampFromUUID() {
        return new GetTimestampFromUUID(UUID::fromString);
    }

    public String provideFilePrefix() {
        return "MC_";
    }

    public String provideFileCameraExtension() {
        return DEFAULT_CAMERA_SUFFIX;
    }

    /**
     * A new pattern object on each call, so every repository built here gets its own.
     */
    public MessagingRepositoryPattern provideRepositoryPattern() {
        return MessagingRepositoryPattern.create();
    }

    protected CreateConversationApiMapper provideCreateConversationApiMapper() {
        return new CreateConversationApiMapper(provideMessageListApiMapper());
    }

    /**
     * Clears the static pools and the two memory caches, which affects every locator instance. The
     * caches are checked for null because they exist only after their provide methods have run
     * once. The database owner, the real-time bus and RegisterToRtmEvents are left untouched.
     */
    @Override
    public void closeSession() {
        SUBSCRIPTION_POOL.clear();
        CONFIGURATION_SUBSCRIPTION_POOL.clear();
        if(MessagingExtensionsKt.isNotNull(unreadCounterMemCache)) {
            unreadCounterMemCache.clear();
        }
        if(MessagingExtensionsKt.isNotNull(memCacheConfigurationDataSource)) {
            memCacheConfigurationDataSource.clear();
        }
    }

    /**
     * Configuration is fetched through the mutable session builder and mapped with a new
     * ConfigurationMapper.
     */
    public ConfigurationDataSource provideApiConfigurationDataSource() {
        return new ConfigurationApiClient(provideMessagingRestBuilder().build(ConfigurationApiRest.class), provideConfigurationMapper());
    }

    /**
     * Uses provideTimeProvider, a new SystemTimeProvider on each call, rather than the static
     * TIME_PROVIDER.
     */
    public ConfigurationMapper provideConfigurationMapper() {
        return new ConfigurationMapper(provideIntegrationMapper(), provideTimeProvider());
    }

    private DisplayIntegrationAuthMapper provideDisplayIntegrationAuthMapper() {
        return DisplayIntegrationAuthMapper.create();
    }

    private IntegrationAuthDTOMapper provideIntegrationAuthDTOMapper() {
        return new IntegrationAuthDTOMapper();
    }

    public IntegrationMapper provideIntegrationMapper() {
        return new IntegrationMapper();
    }

    /**
     * A new instance on each call; only providePersistencePushDataSource uses the shared static
     * one.
     */
    public TimeProvider provideTimeProvider() {
        return new SystemTimeProvider();
    }
}
