/*
 * Builds and hands out the objects the messaging UI layer needs: presenters, renderer factories,
 * notification components, attachment providers, use cases and agents. It extends
 * MessagingObjectLocator and assembles them from the repositories, DAOs, agents and configuration
 * that the base class supplies. Most provide methods build a new object graph on each call. A few
 * objects are kept in fields and returned shared, and three are static, so every locator instance
 * sees them. Subclasses must supply the storage directory and the user name provider, and may
 * override hooks such as the gallery attachment source or the message template language. SDK level
 * and class-presence checks choose between notification implementations, and closeSession()
 * empties the shared state but keeps the objects for reuse.
 */
package com.oblera.domain.messaging.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.oblera.domain.messaging.ConfigurationAgent;
import com.oblera.domain.messaging.ConversationAgent;
import com.oblera.domain.messaging.FileAgent;
import com.oblera.domain.messaging.InboxAgent;
import com.oblera.domain.messaging.MessageTemplateAgent;
import com.oblera.domain.messaging.MessagingAgent;
import com.oblera.domain.messaging.MessagingAgentConfiguration;
import com.oblera.domain.messaging.MessagingException;
import com.oblera.domain.messaging.MessagingMemCacheSelectedConversation;
import com.oblera.domain.messaging.MessagingObjectLocator;
import com.oblera.domain.messaging.PartnerAgent;
import com.oblera.domain.messaging.RegisterDeviceAgent;
import com.oblera.domain.messaging.action.IntegrationProviderGenerator;
import com.oblera.domain.messaging.action.ObservableExecutor;
import com.oblera.domain.messaging.action.SchedulersTransformer;
import com.oblera.domain.messaging.action.SingleExecutor;
import com.oblera.domain.messaging.action.UpdateIntegrationProviderList;
import com.oblera.domain.messaging.actions.ConversationRequestPublisher;
import com.oblera.domain.messaging.actions.DoesConversationExist;
import com.oblera.domain.messaging.actions.GetConfiguration;
import com.oblera.domain.messaging.actions.GetPartnerFromConversationId;
import com.oblera.domain.messaging.actions.HasIntegrationsOngoing;
import com.oblera.domain.messaging.actions.LoadConversationFromDatabase;
import com.oblera.domain.messaging.actions.LoadConversationListFromDatabase;
import com.oblera.domain.messaging.actions.LoadMessageFromDatabase;
import com.oblera.domain.messaging.actions.LoadPartnerFromDatabase;
import com.oblera.domain.messaging.actions.MarkConversationAsRead;
import com.oblera.domain.messaging.actions.MarkMessageAsRead;
import com.oblera.domain.messaging.actions.UpdateAttachmentStatus;
import com.oblera.domain.messaging.actions.UpdateConversationRequest;
import com.oblera.domain.messaging.attachment.FileRepository;
import com.oblera.domain.messaging.attachment.UploadFileRepository;
import com.oblera.domain.messaging.attachment.download.DiskCacheFileDataSource;
import com.oblera.domain.messaging.attachment.download.FileApiClient;
import com.oblera.domain.messaging.attachment.download.FileDataSource;
import com.oblera.domain.messaging.attachment.download.FileManager;
import com.oblera.domain.messaging.attachment.download.SimpleFileManager;
import com.oblera.domain.messaging.attachment.upload.UploadDTOAttachmentDTOMapper;
import com.oblera.domain.messaging.base.ExecutionContext;
import com.oblera.domain.messaging.base.Function;
import com.oblera.domain.messaging.database.MessagingDatabaseOwner;
import com.oblera.domain.messaging.database.dao.message.GetNewestMessageWithServerIdDAO;
import com.oblera.domain.messaging.model.CreateConversationData;
import com.oblera.domain.messaging.model.IntegrationProvider;
import com.oblera.domain.messaging.notifications.DeviceTokenProvider;
import com.oblera.domain.messaging.repositories.mapper.UploadFileMapper;
import com.oblera.domain.messaging.repositories.repository.ConfigurationRepository;
import com.oblera.domain.messaging.repositories.repository.RegisterDeviceRepository;
import com.oblera.domain.messaging.repositories.repository.UnregisterDeviceRepository;
import com.oblera.domain.messaging.repositories.source.ConversationRequest;
import com.oblera.domain.messaging.repositories.source.configuration.ConfigurationDataSource;
import com.oblera.domain.messaging.tracking.MessagingTracker;
import com.oblera.domain.messaging.tracking.events.MessagingBaseEvent;
import com.oblera.domain.messaging.ui.actions.CancelNotification;
import com.oblera.domain.messaging.ui.actions.ConversationToolbarMenuProvider;
import com.oblera.domain.messaging.ui.actions.DefaultConversationToolbarMenuProvider;
import com.oblera.domain.messaging.ui.actions.DirectReply;
import com.oblera.domain.messaging.ui.actions.GenerateIntegrationCallbackUrl;
import com.oblera.domain.messaging.ui.actions.GenerateIntegrationWebViewUrl;
import com.oblera.domain.messaging.ui.actions.GenerateLocationAddress;
import com.oblera.domain.messaging.ui.actions.GenerateLocationMessage;
import com.oblera.domain.messaging.ui.actions.GetIconForIntegration;
import com.oblera.domain.messaging.ui.actions.GetIdleMessages;
import com.oblera.domain.messaging.ui.actions.GetIntegrationByName;
import com.oblera.domain.messaging.ui.actions.GetIntegrationContextByName;
import com.oblera.domain.messaging.ui.actions.HighlightViewDataSource;
import com.oblera.domain.messaging.ui.actions.IntegrationActions;
import com.oblera.domain.messaging.ui.actions.IntegrationListenerManager;
import com.oblera.domain.messaging.ui.actions.IntegrationPerAreaProvider;
import com.oblera.domain.messaging.ui.actions.IntegrationProviderGeneratorImpl;
import com.oblera.domain.messaging.ui.actions.IntegrationsReady;
import com.oblera.domain.messaging.ui.actions.LatLngUtil;
import com.oblera.domain.messaging.ui.actions.ListAttachmentMapper;
import com.oblera.domain.messaging.ui.actions.LocationExtractor;
import com.oblera.domain.messaging.ui.actions.MarkNotificationAsRead;
import com.oblera.domain.messaging.ui.actions.MessageClickHandler;
import com.oblera.domain.messaging.ui.actions.MessageStatusPrinter;
import com.oblera.domain.messaging.ui.actions.MessagingLatLngUtil;
import com.oblera.domain.messaging.ui.actions.NotificationErrorIdProvider;
import com.oblera.domain.messaging.ui.actions.NotificationIdProvider;
import com.oblera.domain.messaging.ui.actions.NotificationMessageFormatter;
import com.oblera.domain.messaging.ui.actions.PermissionChecker;
import com.oblera.domain.messaging.ui.actions.RegisterToNetworkChangesReceiver;
import com.oblera.domain.messaging.ui.actions.RegisterToNotificationHandlerPool;
import com.oblera.domain.messaging.ui.actions.ValidateAttachmentStatus;
import com.oblera.domain.messaging.ui.actions.ValidateAttachments;
import com.oblera.domain.messaging.ui.attachmentprovider.AttachmentProvider;
import com.oblera.domain.messaging.ui.attachmentprovider.MessagingCameraAttachmentProvider;
import com.oblera.domain.messaging.ui.attachmentprovider.MessagingFileAttachmentProvider;
import com.oblera.domain.messaging.ui.attachmentprovider.MessagingLocationAttachmentProvider;
import com.oblera.domain.messaging.ui.base.ConversationIntentInjector;
import com.oblera.domain.messaging.ui.base.error.DefaultErrorFactory;
import com.oblera.domain.messaging.ui.base.error.ErrorFactory;
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory;
import com.oblera.domain.messaging.ui.broadcast.receiver.NetworkChangeReceiver;
import com.oblera.domain.messaging.ui.broadcast.receiver.NetworkChangeReceiverKt;
import com.oblera.domain.messaging.ui.conversation.EmptyConversationHeaderProvider;
import com.oblera.domain.messaging.ui.conversation.MessageClickListener;
import com.oblera.domain.messaging.ui.conversation.MessageRendererFactory;
import com.oblera.domain.messaging.ui.conversation.MessagingConversationIntentInjector;
import com.oblera.domain.messaging.ui.conversation.renderers.ColorProviderWrapper;
import com.oblera.domain.messaging.ui.conversation.renderers.FileInMessageRenderer;
import com.oblera.domain.messaging.ui.conversation.renderers.ImageInMessageRenderer;
import com.oblera.domain.messaging.ui.conversation.renderers.TextInMessageRenderer;
import com.oblera.domain.messaging.ui.conversation.renderers.factory.FileRendererFactory;
import com.oblera.domain.messaging.ui.conversation.renderers.factory.ImageRendererFactory;
import com.oblera.domain.messaging.ui.conversation.renderers.factory.IntegrationMessagePresenterFactory;
import com.oblera.domain.messaging.ui.conversation.renderers.factory.IntegrationRendererFactory;
import com.oblera.domain.messaging.ui.conversation.renderers.factory.LocationRendererFactory;
import com.oblera.domain.messaging.ui.conversation.renderers.factory.SystemMessagePresenterFactory;
import com.oblera.domain.messaging.ui.conversation.renderers.factory.SystemRendererFactory;
import com.oblera.domain.messaging.ui.conversation.renderers.factory.TextRendererFactory;
import com.oblera.domain.messaging.ui.errors.ConversationErrorResolver;
import com.oblera.domain.messaging.ui.errors.ErrorResolver;
import com.oblera.domain.messaging.ui.errors.InboxErrorResolver;
import com.oblera.domain.messaging.ui.factory.UiElapsedTimeDisplayFactory;
import com.oblera.domain.messaging.ui.inbox.InboxRouting;
import com.oblera.domain.messaging.ui.inbox.InboxToolbarRouting;
import com.oblera.domain.messaging.ui.integration.IntegrationAreaFilter;
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi;
import com.oblera.domain.messaging.ui.integration.IntegrationConfiguration;
import com.oblera.domain.messaging.ui.integration.IntegrationWebViewPresenter;
import com.oblera.domain.messaging.ui.location.GetLocationAutocompletePredictions;
import com.oblera.domain.messaging.ui.location.LocationMessageValidator;
import com.oblera.domain.messaging.ui.messagetemplate.MessageTemplateAction;
import com.oblera.domain.messaging.ui.model.IntegrationIcon;
import com.oblera.domain.messaging.ui.notification.ContentIntentProvider;
import com.oblera.domain.messaging.ui.notification.DefaultMessagingNotificationHandler;
import com.oblera.domain.messaging.ui.notification.MemCacheNotificationDataSource;
import com.oblera.domain.messaging.ui.notification.MessagingKnockerDeviceTokenProvider;
import com.oblera.domain.messaging.ui.notification.MessagingKnockerNotificationInjector;
import com.oblera.domain.messaging.ui.notification.MessagingNotificationCreator;
import com.oblera.domain.messaging.ui.notification.MessagingNotificationErrorCreator;
import com.oblera.domain.messaging.ui.notification.MessagingNotificationInjector;
import com.oblera.domain.messaging.ui.notification.MessagingNotificationResourceProvider;
import com.oblera.domain.messaging.ui.notification.NotificationCenter;
import com.oblera.domain.messaging.ui.notification.NotificationDataSource;
import com.oblera.domain.messaging.ui.notification.NotificationHandler;
import com.oblera.domain.messaging.ui.notification.NotificationHandlerPool;
import com.oblera.domain.messaging.ui.notification.NotificationIntentInjector;
import com.oblera.domain.messaging.ui.notification.NotificationProcessor;
import com.oblera.domain.messaging.ui.notification.UserNameProvider;
import com.oblera.domain.messaging.ui.notification.action.MessagingNotificationActionInjector;
import com.oblera.domain.messaging.ui.notification.action.MessagingNotificationActionInjectorBefore19;
import com.oblera.domain.messaging.ui.notification.action.NotificationActionInjector;
import com.oblera.domain.messaging.ui.notification.action.NotificationContentIntentProvider;
import com.oblera.domain.messaging.ui.notification.channel.MessagingNotificationChannelCreator;
import com.oblera.domain.messaging.ui.notification.channel.MessagingNotificationChannelCreatorBeforeAndroid26;
import com.oblera.domain.messaging.ui.notification.channel.NotificationChannelCreator;
import com.oblera.domain.messaging.ui.notification.creator.DefaultMessagingNotificationCreator;
import com.oblera.domain.messaging.ui.notification.creator.DefaultMessagingNotificationErrorCreator;
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage;
import com.oblera.domain.messaging.ui.presenters.ConversationInputActionPresenter;
import com.oblera.domain.messaging.ui.presenters.ConversationPresenter;
import com.oblera.domain.messaging.ui.presenters.ConversationReplyBarPresenter;
import com.oblera.domain.messaging.ui.presenters.CounterPresenter;
import com.oblera.domain.messaging.ui.presenters.DirectReplyPresenter;
import com.oblera.domain.messaging.ui.presenters.FooterPresenter;
import com.oblera.domain.messaging.ui.presenters.InboxItemPresenter;
import com.oblera.domain.messaging.ui.presenters.InboxItemPresenterBinder;
import com.oblera.domain.messaging.ui.presenters.InboxPresenter;
import com.oblera.domain.messaging.ui.presenters.InboxPresenterInterface;
import com.oblera.domain.messaging.ui.presenters.IntegrationActionItemPresenter;
import com.oblera.domain.messaging.ui.presenters.IntegrationItemPresenter;
import com.oblera.domain.messaging.ui.presenters.LocationPresenter;
import com.oblera.domain.messaging.ui.presenters.MessagePresenterBinder;
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory;
import com.oblera.domain.messaging.ui.presenters.MessageSeenPresenterBinder;
import com.oblera.domain.messaging.ui.presenters.MessageTemplateItemPresenter;
import com.oblera.domain.messaging.ui.presenters.ReplyBarPresenter;
import com.oblera.domain.messaging.ui.utils.BitmapExtractor;
import com.oblera.domain.messaging.ui.utils.BitmapExtractorKt;
import com.oblera.domain.messaging.ui.utils.CacheDownloadPriorityManager;
import com.oblera.domain.messaging.ui.utils.ConversationHeaderProvider;
import com.oblera.domain.messaging.ui.utils.DefaultMessagingActivityClassProvider;
import com.oblera.domain.messaging.ui.utils.DefaultMessagingSystemMessageLinkAuthorizerProvider;
import com.oblera.domain.messaging.ui.utils.DefaultMessagingSystemMessageLinkProvider;
import com.oblera.domain.messaging.ui.utils.DownloadPriorityManager;
import com.oblera.domain.messaging.ui.utils.IsNetworkAvailable;
import com.oblera.domain.messaging.ui.utils.MessagingActivityClassProvider;
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider;
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageLinkAuthorizerProvider;
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageLinkProvider;
import com.oblera.domain.messaging.ui.utils.UriProviderWrapper;
import com.oblera.domain.messaging.ui.utils.UrlValidator;
import com.oblera.domain.messaging.ui.utils.views.highlight.HighlightViewManager;
import com.oblera.domain.messaging.ui.workers.InitializeConversationListMessages;
import com.oblera.domain.messaging.usecases.BulkRequestIdGenerator;
import com.oblera.domain.messaging.usecases.BulkSelection;
import com.oblera.domain.messaging.usecases.CheckCacheConversations;
import com.oblera.domain.messaging.usecases.ConnectToRtm;
import com.oblera.domain.messaging.usecases.ConversationRequestFromConversationModel;
import com.oblera.domain.messaging.usecases.CountUnreadMessages;
import com.oblera.domain.messaging.usecases.DeleteConversation;
import com.oblera.domain.messaging.usecases.DeleteConversationList;
import com.oblera.domain.messaging.usecases.DeleteEmptyConversationsFromDatabase;
import com.oblera.domain.messaging.usecases.DeleteMessage;
import com.oblera.domain.messaging.usecases.DownloadFile;
import com.oblera.domain.messaging.usecases.GetLocationAddress;
import com.oblera.domain.messaging.usecases.GetMessageTemplateList;
import com.oblera.domain.messaging.usecases.GetMessages;
import com.oblera.domain.messaging.usecases.GetMoreConversationList;
import com.oblera.domain.messaging.usecases.GetNewConversationList;
import com.oblera.domain.messaging.usecases.GetNewMessages;
import com.oblera.domain.messaging.usecases.GetPreviousMessages;
import com.oblera.domain.messaging.usecases.HasToShowHighlight;
import com.oblera.domain.messaging.usecases.InitialiseConversationList;
import com.oblera.domain.messaging.usecases.InitializeMessaging;
import com.oblera.domain.messaging.usecases.IntegrationProviderList;
import com.oblera.domain.messaging.usecases.Logout;
import com.oblera.domain.messaging.usecases.PersistHighlightWhenClosed;
import com.oblera.domain.messaging.usecases.RemoteInitialize;
import com.oblera.domain.messaging.usecases.RemoteLogout;
import com.oblera.domain.messaging.usecases.RemoveMessageTemplateList;
import com.oblera.domain.messaging.usecases.SendMessage;
import com.oblera.domain.messaging.utils.IdlingResourcesManager;
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;
import com.oblera.domain.messaging.utils.MessagingTemporaryFileProvider;
import com.oblera.domain.messaging.utils.TemporaryFileProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

/**
 * Abstract because provideDirectory and provideUserNameProvider have no body here. Each public
 * provide method can also be overridden to swap a single piece of the graph, since every other
 * provider reaches its dependencies through these methods rather than through constructors.
 */
public abstract class MessagingUIObjectLocator extends MessagingObjectLocator {

    /**
     * Static and final, so one cache serves every locator instance and every session. closeSession
     * empties it instead of replacing it, and provideMemCacheSelectedConversation returns this
     * same object to InboxItemPresenter and to the base class.
     */
    private static final MessagingMemCacheSelectedConversation MEM_CACHE_SELECTED_CONVERSATION = new MemCacheSelectedConversation();
    /**
     * Static and created lazily by provideNotificationHandlerPool, then never reset to null.
     * ConversationPresenter, NotificationCenter and each RegisterToNotificationHandlerPool wrapper
     * therefore share one pool. closeSession clears its contents only if it has already been
     * created.
     */
    private static NotificationHandlerPool notificationHandlerPool;
    /**
     * Static and built lazily by provideCountUnreadMessages from the counter agent and
     * configuration of whichever locator asks first. Any later locator reuses that instance rather
     * than wiring in its own agent. closeSession calls clear() on it but keeps the reference.
     */
    private static CountUnreadMessages memCountUnreadMessages;

    /**
     * One in-memory store per locator instance. The notification creator, the default handler,
     * DirectReply, DirectReplyPresenter, CancelNotification and MarkNotificationAsRead all receive
     * this same object.
     */
    protected final NotificationDataSource notificationDataSource = new MemCacheNotificationDataSource();
    /**
     * Shared id source. It is passed directly to the notification creator and CancelNotification,
     * and also into every NotificationErrorIdProvider built, so error notification ids and normal
     * ones come from one object.
     */
    protected final NotificationIdProvider notificationIdProvider = new NotificationIdProvider();

    /**
     * Field initialisers run after the superclass constructor returns, so
     * provideUpdateConversationDAO must already work at that point. The inbox presenter, inbox
     * item presenters and bulk deletion all get this one BulkSelection. closeSession deactivates
     * it rather than replacing it.
     */
    private final BulkSelection bulkSelection = new BulkSelection(provideUpdateConversationDAO());

    /**
     * Created on first use by provideHighlightViewDataSource and then kept for the life of the
     * locator; closeSession does not reset it.
     */
    private HighlightViewDataSource highlightViewDataSource;
    /**
     * Lives as long as the locator. In this class only the SingleExecutor built by
     * provideInitializeMessaging registers into it; presenters each get their own container
     * instead.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Built once during construction, in declaration order and right after super(). The provider
     * methods it calls therefore run before any subclass constructor body, including overrides and
     * the abstract provideDirectory reached through provideTemporaryFileProvider. Overrides of
     * those methods must not rely on state the subclass sets in its own constructor.
     * provideCameraAttachmentProvider returns this same instance every time.
     */
    private final MessagingCameraAttachmentProvider cameraAttachmentProvider = new MessagingCameraAttachmentProvider(
            provideUriProvider(),
            provideAuthority(),
            provideTemporaryFileProvider(),
            provideFileCameraExtension(),
            provideGenerateMessage(), PermissionChecker.create());

    /**
     * Returned unchanged by provideConversationHeaderProvider, so every ConversationPresenter from
     * this locator shares one header provider.
     */
    private final ConversationHeaderProvider conversationHeaderProvider = new EmptyConversationHeaderProvider();
    /**
     * A single listener manager per locator, returned by provideIntegrationListenerManager, so
     * listeners registered through one caller are held by the same object other callers receive.
     */
    private final IntegrationListenerManager integrationListenerManager = IntegrationListenerManager.create();

    /**
     * One publisher per locator. The conversation, reply bar, input action, integration item,
     * message template and web view presenters all receive it, as do the integration and system
     * message presenter factories.
     */
    private final ConversationRequestPublisher conversationRequestPublisher = new ConversationRequestPublisher();
    /**
     * Shared network-state object. provideNetworkChangeReceiver builds its receiver around this
     * instance, and the presenters get the same instance from provideIsNetworkAvailable.
     */
    private final IsNetworkAvailable isNetworkAvailable = new IsNetworkAvailable();
    /**
     * A single Gson reused for every provideGson call instead of a new serializer each time.
     */
    private Gson gson = new Gson();

    /**
     * Runs MessagingObjectLocator's constructor first; the field initialisers above, including
     * camera provider construction, run only after it returns.
     */
    public MessagingUIObjectLocator(Context context, MessagingAgentConfiguration configuration) {
        super(context, configuration);
    }

    /**
     * Builds a new mutable list on each call, so callers may append to it;
     * provideAttachmentProviders does exactly that. Order is camera, then file, then gallery, and
     * each slot is added only when MessagingExtensionsKt.isNotNull accepts the provider returned
     * for it.
     */
    private List<AttachmentProvider> getAttachmentProviders() {

        List<AttachmentProvider> attachmentProviders = new ArrayList<>();

        AttachmentProvider cameraAttachmentProvider = provideCameraAttachmentProvider();
        // The camera slot comes from provideCameraAttachmentProvider, which by default returns the
        // field built at construction.
        if (MessagingExtensionsKt.isNotNull(cameraAttachmentProvider)) {
            attachmentProviders.add(cameraAttachmentProvider);
        }

        AttachmentProvider fileAttachmentProvider = provideFileAttachmentProvider();
        if (MessagingExtensionsKt.isNotNull(fileAttachmentProvider)) {
            attachmentProviders.add(fileAttachmentProvider);
        }

        // provideGalleryAttachmentProvider returns null unless a subclass overrides it. With the
        // defaults the result is therefore the camera and file providers, in that order.
        AttachmentProvider galleryAttachmentProvider = provideGalleryAttachmentProvider();
        if (MessagingExtensionsKt.isNotNull(galleryAttachmentProvider)) {
            attachmentProviders.add(galleryAttachmentProvider);
        }

        return attachmentProviders;
    }

    /**
     * Read from the agent configuration on every call, not cached. It decides whether
     * provideLocationMessageRendererFactory builds a real location renderer.
     */
    private boolean isActiveLocationMessage() {
        return provideMessagingAgentConfiguration().getActiveLocationMessage();
    }

    /**
     * A new agent on each call, wired with a new ConfigurationRepository. It also gets the
     * integration provider list generator, which by default starts from an empty provider list.
     */
    private ConfigurationAgent provideConfigurationAgent() {
        return new ConfigurationAgent(provideConfigurationRepository(),
                provideAuthenticatedAgent(),
                provideConfigurationSubscriptionPool(),
                provideIntegrationProviderListGenerator());
    }

    /**
     * Deletes what the shared bulkSelection currently holds. The result depends on selection state
     * built up earlier through the inbox presenters, not on any argument.
     */
    private DeleteConversationList provideDeleteBulkConversations() {
        return new DeleteConversationList(provideMessagingAgent(),
                provideBulkSelection(),
                provideConversationRequestFromConversationModel());
    }

    private FileRepository provideDownloadFileRepository() {
        // Disk cache is placed first and the API client second, and FileRepository receives the
        // sources in that order together with the base class's repository pattern.
        List<FileDataSource> dataSources = new ArrayList<>();
        dataSources.add(provideDiskCacheFileDataSource());
        dataSources.add(provideApiClientDownloadFileDataSource());
        return new FileRepository(dataSources, provideRepositoryPattern());
    }

    /**
     * The first argument is a factory lambda: a new UploadFileRepository is built each time
     * FileAgent applies it to a value. Every other dependency, including a freshly built download
     * repository, is built once per FileAgent, and file work runs through an IO-scheduler
     * transformer.
     */
    private FileAgent provideFileAgent() {
        return new FileAgent(
                value -> new UploadFileRepository(value, provideRepositoryPattern()),
                provideCredentialsRepository(),
                provideDownloadFileRepository(),
                provideUploadFileMapper(),
                new UploadDTOAttachmentDTOMapper(),
                provideAuthenticatedAgent(),
                provideGetAttachmentRequestFactory(),
                provideUpdateMessageDAO(),
                provideSubscriptionPool(),
                SchedulersTransformer.Companion.createIo());
    }

    /**
     * Combines the messaging agent, a new conversation agent and the newest-message-with-server-id
     * DAO into one use case.
     */
    private GetNewMessages provideGetNewMessages() {
        return new GetNewMessages(provideMessagingAgent(), provideConversationAgent()
                , provideGetNewestMessageWithServerIdDAO());
    }

    private HasIntegrationsOngoing provideHasIntegrationOnGoing() {
        return new HasIntegrationsOngoing(provideConversationAgent());
    }

    private LoadPartnerFromDatabase provideLoadPartnerFromDatabase() {
        return new LoadPartnerFromDatabase(providePartnerAgent());
    }

    private UploadFileMapper provideUploadFileMapper() {
        return new UploadFileMapper();
    }

    /**
     * The base directory for files. SimpleFileManager and MessagingTemporaryFileProvider are built
     * on it. It is also reached during construction through the camera attachment provider, so
     * implementations must return a usable value by then.
     */
    abstract protected File provideDirectory();

    /**
     * Reset all session object locations
     */
    @Override
    public void closeSession() {

        // The superclass resets its own session state first; only then is the state held by this
        // class cleared.
        super.closeSession();

        // compositeDisposable is final and never recreated. clear() disposes what it currently
        // holds but leaves it usable, so anything added later, including the executor that
        // provideInitializeMessaging() hands out after this point, still runs.
        compositeDisposable.clear();
        // The cache is static, so clearing it here empties the selected conversation for every
        // locator instance, not only this one.
        MEM_CACHE_SELECTED_CONVERSATION.clear();
        // Ends any bulk selection in progress. The object itself stays, so presenters holding it
        // keep a valid reference.
        bulkSelection.deactivate();

        // Both pools are created lazily, so they may still be null if nothing asked for them this
        // process. After clearing, the static references stay set and later calls get the same
        // emptied objects back.
        if (notificationHandlerPool != null) {
            notificationHandlerPool.clear();
        }

        if (memCountUnreadMessages != null) {
            memCountUnreadMessages.clear();
        }
    }

    /**
     * Returns true for the feature of displaying message status, otherwise false.
     *
     * @return true if feature should be display otherwise false
     */
    public boolean isActiveDisplayMessageStatus() {
        // Read from the agent configuration each time it is called, so callers always see the
        // configuration's current value.
        return provideMessagingAgentConfiguration().getActiveDisplayMessageStatus();
    }

    /**
     * Provides the {@link MessagingActivityClassProvider} used in the application that allows to
     * navigate to the conversation view.
     *
     * @return the {@link MessagingActivityClassProvider} used in UI.
     */
    public MessagingActivityClassProvider provideActivityClassProvider() {
        // A new default provider on each call. It decides the activity used by conversation
        // intents, notification injectors, content intents and the notification action injector,
        // so overriding this one method redirects all of them.
        return new DefaultMessagingActivityClassProvider();
    }

    /**
     * Network download source that writes through provideFileManager, updates messages through the
     * update DAO and runs on the RxJava IO scheduler; it is the second source in
     * provideDownloadFileRepository.
     */
    public FileDataSource provideApiClientDownloadFileDataSource() {
        return new FileApiClient(provideDownloadFileApiRest(),
                provideFileManager(),
                provideUpdateMessageDAO(),
                Schedulers.io());
    }

    /**
     * Provide the list of {@link AttachmentProvider}
     *
     * @return the attachment providers as list
     * @see #provideDefaultAttachmentProviders()
     */
    public List<AttachmentProvider> provideAttachmentProviders() {
        // Starts from the fresh list of camera, file and gallery providers. For example, with the
        // defaults it holds camera then file.
        List<AttachmentProvider> attachmentProviders = getAttachmentProviders();
        // Appends the default providers, which by default is the location provider, giving camera,
        // file, location with the defaults.
        attachmentProviders.addAll(provideDefaultAttachmentProviders());
        return attachmentProviders;
    }

    public BitmapExtractor provideBitmapExtractor() {
        return BitmapExtractorKt.createBitMapExtractor();
    }

    /**
     * Provide a generator of ids that will be used to identify a bulk request.
     *
     * @return a bulk request id generator.
     */
    public BulkRequestIdGenerator provideBulkRequestIdGenerator() {
        return new BulkRequestIdGenerator();
    }

    /**
     * Provide selected items during a bulk selection process.
     *
     * @return The current selection.
     */
    public BulkSelection provideBulkSelection() {
        // Always the same instance held in the field, never a new one, so selection state is
        // shared by every caller.
        return bulkSelection;
    }

    /**
     * Always returns the field built at construction, so every attachment list and mapper built
     * here shares one camera provider.
     */
    public AttachmentProvider provideCameraAttachmentProvider() {
        return cameraAttachmentProvider;
    }

    /**
     * Provide the implementation that will be used to cancel messaging notifications
     *
     * @param context that provide
     * @return the implementation for cancel notifications
     */
    public CancelNotification provideCancelNotification(Context context) {
        // Combines the shared notification data source and id provider with an error id provider
        // built for the given context, so cancelling covers ids from both sources.
        return new CancelNotification(provideNotificationDataSource(),
                provideNotificationIdProvider(),
                provideNotificationErrorIdProvider(context));
    }

    /**
     * A new check built on a new InboxAgent each time; both ConversationPresenter and
     * InboxPresenter receive one.
     */
    public CheckCacheConversations provideCheckCacheConversations() {
        return new CheckCacheConversations(provideInboxAgent());
    }

    /**
     * Provide the implementation that will be used to obtain colors.
     *
     * @return the implementation for obtain colors.
     */
    public ColorProviderWrapper provideColorProviderWrapper() {
        return ColorProviderWrapper.create();
    }

    public ConfigurationRepository provideConfigurationRepository() {
        // Cache lifetime for configuration entries: 20 minutes converted to milliseconds, which is
        // 1,200,000.
        long timeToLive = TimeUnit.MINUTES.toMillis(20);
        // Memory cache first, API second; the repository gets them in that order along with the
        // time provider used to compare against the lifetime.
        return new ConfigurationRepository(Arrays.asList(new ConfigurationDataSource[]{provideMemCacheConfigurationDataSource(),
                provideApiConfigurationDataSource()}),
                provideRepositoryPattern(),
                timeToLive,
                provideTimeProvider());
    }

    public ConnectToRtm provideConnectToRtm() {
        // Reads the real-time agent from rtmObjectLocator() on each call; both RemoteInitialize
        // and RemoteLogout get a ConnectToRtm built this way.
        return new ConnectToRtm(rtmObjectLocator().getRtmAgent());
    }

    /**
     * Provide the implementation that will be notified when the user acts on the notification
     *
     * @param context that provide
     * @return the implementation for intent notifications
     */
    public ContentIntentProvider provideContentIntentProvider(Context context) {
        // The injector decides which intent classes and extras the notification carries, and the
        // activity class provider decides the target activity.
        return new NotificationContentIntentProvider(provideActivityClassProvider(),
                provideNotificationIntentInjector(context),
                context);
    }

    public Intent provideConversationActivityIntent(Context context, CreateConversationData conversationData, String conversationId) {
        // Two steps: the activity class provider builds a bare intent for the conversation
        // activity, then a new intent injector adds the conversation data and id to it.
        return provideConversationIntentInjector().execute(provideConversationActivityIntent(context),
                conversationData,
                conversationId);
    }

    public ConversationAgent provideConversationAgent() {
        return new ConversationAgent(provideConversationRepository());
    }

    public ErrorResolver<ConversationPresenter.Ui> provideConversationContentErrorResolver() {
        // A new conversation error resolver per call; it is passed into every
        // ConversationPresenter.
        return new ConversationErrorResolver();
    }

    public DoesConversationExist provideConversationExist() {
        return new DoesConversationExist(provideConversationAgent());
    }

    public ConversationHeaderProvider provideConversationHeaderProvider() {
        // Returns the shared field, so an override of this method is the way to change the header
        // for all conversations.
        return conversationHeaderProvider;
    }

    /**
     * Provides a {@link ConversationInputActionPresenter} that will manage
     * the presentation layer of the conversation input actions.
     *
     * @param ui that will pass to the presenter
     * @return that presents the conversation input action.
     */
    public ConversationInputActionPresenter provideConversationInputActionPresenter(final ConversationInputActionPresenter.Ui ui) {

        // Each input action presenter gets its own CompositeDisposable and IO-to-main-thread
        // execution context. Disposing one presenter leaves the others and the locator's container
        // untouched.
        return new ConversationInputActionPresenter(ui,
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable(),
                provideCreateIntegrationProviderList(),
                provideConversationRequestPublisher(),
                provideLoadConversationFromDatabase(),
                provideLoadPartnerFromDatabase(),
                provideIsNetworkAvailable(),
                provideIsActiveMessageTemplate());
    }

    public ConversationIntentInjector provideConversationIntentInjector() {
        // A new injector per call that stamps intents using the base class's time provider.
        return new MessagingConversationIntentInjector(provideTimeProvider());
    }

    public ConversationPresenter provideConversationPresenter(CreateConversationData conversationData,
                                                              boolean isActiveDisplayStartConversationButton,
                                                              String integrationUNCTag,
                                                              final ConversationPresenter.Ui ui) {

        // The conversation request, subject and the data object itself all come from
        // conversationData; the two-argument-shorter overload passes null in the subject and data
        // positions instead.
        return new ConversationPresenter(ui,
                conversationData.toConversationRequest(),
                provideItemInfoInterface(),
                provideGetMessages(),
                provideGetNewMessages(),
                provideSendIdleMessages(),
                provideIsNetworkAvailable(),
                provideBlockingUseCase(),
                provideDeleteConversation(),
                provideCountUnreadMessages(),
                provideNotificationHandlerPool(),
                conversationData.getSubject(),
                provideSendEvent(),
                provideFileOpener(),
                conversationData,
                provideConversationHeaderProvider(),
                provideGenerateMessage(),
                provideAttachmentProviders(),
                provideValidateAttachments(),
                integrationUNCTag,
                provideConversationContentErrorResolver(),
                provideTimeProvider(),
                provideMarkMessageAsRead(),
                provideMarkConversationAsRead(),
                provideGetMessageInDatabase(),
                provideLoadConversationFromDatabase(),
                provideLoadPartnerFromDatabase(),
                provideUpdateConversationRequest(),
                provideRegisterToRtmEvents(),
                provideHasIntegrationOnGoing(),
                provideRtmMessageBus(),
                provideTrackerManager(),
                provideConversationRequestPublisher(),
                provideConversationToolbarMenuProvider(),
                IdlingResourcesManager.INSTANCE.getRealTimeConversation(),
                provideUpdateAttachmentStatus(),
                provideCheckCacheConversations(),
                isActiveDisplayStartConversationButton,
                provideGetMessageTemplateList(),
                provideHideMessageTemplateList(),
                ExecutionContext.Companion.createIoMainThread());
    }

    /**
     * Provides a {@link ConversationReplyBarPresenter} that will manage
     * the presentation layer of the conversation reply bar.
     *
     * @param ui that will pass to the presenter
     * @return that presents the conversation reply bar.
     */
    public ConversationReplyBarPresenter provideConversationReplyBarPresenter(final ConversationReplyBarPresenter.Ui ui) {

        // Like the other presenters, it gets a private disposable container but the shared
        // conversation request publisher.
        return new ConversationReplyBarPresenter(ui,
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable(),
                provideCreateIntegrationProviderList(),
                provideConversationRequestPublisher());
    }

    public ConversationRequestFromConversationModel provideConversationRequestFromConversationModel() {
        // Maps conversation models to requests using partner data loaded from the database.
        return new ConversationRequestFromConversationModel(provideLoadPartnerFromDatabase());
    }

    /**
     * Provide the shared publisher of conversation requests.
     *
     * @return the conversation request publisher.
     * @see ConversationRequestPublisher
     */
    public ConversationRequestPublisher provideConversationRequestPublisher() {
        // The field, not a new instance; see its declaration for which consumers share it.
        return conversationRequestPublisher;
    }

    /**
     * Provide the conversation toolbar menu provider.
     *
     * @return the conversation toolbar menu provider.
     */
    public ConversationToolbarMenuProvider provideConversationToolbarMenuProvider() {
        // A new default menu provider per call; override to change the conversation toolbar menu.
        return new DefaultConversationToolbarMenuProvider();
    }

    protected CountUnreadMessages provideCountUnreadMessages() {
        // First caller creates the static instance; every later call from any locator returns it
        // unchanged. There is no reset to null, and closeSession only clears it.
        if (memCountUnreadMessages == null) {
            memCountUnreadMessages = new CountUnreadMessages(provideCounterAgent(),
                    provideMessagingAgentConfiguration());
        }
        return memCountUnreadMessages;
    }

    public CounterPresenter provideCounterPresenter(final CounterPresenter.Ui ui) {
        // The counter presenter shares the static unread counter and the static handler pool
        // (through the registration wrapper) with inbox and conversation presenters.
        return new CounterPresenter(provideCountUnreadMessages(),
                provideRtmMessageBus(),
                provideRegisterNotificationHandlerPool(),
                ui, ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable());
    }

    public IntegrationPerAreaProvider provideCreateIntegrationProviderList() {
        // Filters the integration provider list per area using the conversation loaded from the
        // database and the integration configuration singleton.
        return new IntegrationPerAreaProvider(
                provideLoadConversationFromDatabase(),
                provideIntegrationProviderList(),
                provideIntegrationAreaFilter());

    }

    public List<AttachmentProvider> provideDefaultAttachmentProviders() {

        // A fresh list per call. It holds the location provider whenever provideLocationProvider
        // returns non-null, which the default always does.
        List<AttachmentProvider> attachmentProviders = new ArrayList<>();

        AttachmentProvider locationAttachmentProvider = provideLocationProvider();
        if (locationAttachmentProvider != null) {
            attachmentProviders.add(locationAttachmentProvider);
        }

        return attachmentProviders;
    }

    public ErrorFactory provideDefaultErrorFactory() {
        return new DefaultErrorFactory();
    }

    /**
     * Provide the implementation that will handle messaging notifications
     *
     * @param context that provide
     * @return the implementation for messaging notifications
     */
    public NotificationHandler provideDefaultNotificationHandler(Context context) {
        // Creates notifications through the context-specific creator and records them in the
        // shared notification data source.
        return new DefaultMessagingNotificationHandler(provideNotificationCreator(context),
                provideNotificationDataSource());
    }

    protected DeleteConversation provideDeleteConversation() {
        // Protected so subclasses can swap the delete behaviour used by both inbox and
        // conversation presenters.
        return new DeleteConversation(provideMessagingAgent());
    }

    public DeleteEmptyConversationsFromDatabase provideDeleteEmptyConversationsFromDatabase() {
        // Clean-up of empty conversations runs on an IO observable executor and combines the list
        // loader, the delete DAO and the model-to-request mapper.
        return new DeleteEmptyConversationsFromDatabase(ObservableExecutor.Companion.createIO(),
                provideLoadConversationsListFromDatabase(),
                provideDeleteConversationDAO(),
                provideConversationRequestFromConversationModel());
    }

    public DeleteMessage provideDeleteMessage() {
        return DeleteMessage.create(provideMessagingAgent());
    }

    protected DeviceTokenProvider provideDeviceTokenProvider() {

        // Chooses by class presence: only when the class with that name is on the classpath is a
        // token provider returned.
        if (classChecker.isPresent("com.oblera.knocker.android.Knocker")) {
            return new MessagingKnockerDeviceTokenProvider();
        }

        // Otherwise null. RemoteInitialize and RemoteLogout receive the value as is, so they get
        // null when the class is missing.
        return null;
    }

    public DirectReply provideDirectReply() {
        // Sends replies through a new SendMessage and shares the notification data source with the
        // notification components.
        return new DirectReply(provideSendMessage(), provideNotificationDataSource());
    }

    /**
     * Provide the DirectReplyPresenter
     *
     * @param ui that the presenter will update
     * @return the DirectReplyPresenter created by the locator
     * @see DirectReplyPresenter
     */
    public DirectReplyPresenter provideDirectReplyPresenter(final DirectReplyPresenter.Ui ui,
                                                            final Context context,
                                                            final NotificationMessage notificationMessage) {
        // Each presenter gets its own empty HashSet and disposable container, but shares the
        // notification data source and the static handler pool through the registration wrapper.
        return new DirectReplyPresenter(provideSendMessage(),
                provideNotificationDataSource(),
                provideRegisterNotificationHandlerPool(),
                new HashSet<>(),
                provideCancelNotification(context),
                context,
                provideMarkMessageAsRead(),
                provideTrackerManager(),
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable(),
                ui,
                notificationMessage);
    }

    public DiskCacheFileDataSource provideDiskCacheFileDataSource() {
        // The disk cache source reads through the same SimpleFileManager setup as the API source
        // and is consulted first in provideDownloadFileRepository.
        return new DiskCacheFileDataSource(provideFileManager(), provideUpdateMessageDAO());
    }

    public DownloadFile provideDownloadFile() {
        // Each call builds a whole new FileAgent graph, including its download repository.
        return new DownloadFile(provideFileAgent());
    }

    public DownloadPriorityManager provideDownloadPriorityManager() {
        return new CacheDownloadPriorityManager();
    }

    @Override
    public MessagingElapsedTimeDisplay provideElapsedTimeDisplay(Context context) {
        // Overrides the base class to take the display from a new UI factory, bound to the given
        // context.
        return provideUiElapsedTimeDisplayFactory().create(context);
    }

    public AttachmentProvider provideFileAttachmentProvider() {
        // Unlike the camera provider, a new file provider is built on each call.
        return new MessagingFileAttachmentProvider(provideTemporaryFileProvider(), provideGenerateMessage());
    }

    public FileManager provideFileManager() {
        // Files go under provideDirectory, named with the base class's file prefix, checked by the
        // permission resolver and typed by the content type provider.
        return new SimpleFileManager(provideDirectory(), providePermissionResolver(), provideContentTypeProvider(), provideFilePrefix());
    }

    public RendererFactory<FileInMessageRenderer> provideFileMessageRendererFactory(RequestManager glide) {
        // Shares the content type provider and image resources with the image renderer factory but
        // yields file renderers.
        return new FileRendererFactory(provideContentTypeProvider(), glide, provideMessagingImageResourceProvider());
    }

    /**
     * Provide the function used to presenter
     * {@link com.oblera.domain.messaging.ui.presenters.FooterPresenter}
     * and the {@link com.oblera.domain.messaging.ui.presenters.FooterPresenter.Ui}
     *
     * @return the function with all parameters needed to create the {@link com.oblera.domain.messaging.ui.presenters.FooterPresenter}
     */
    public Function<FooterPresenter.Ui, FooterPresenter> provideFooterPresenterFactory() {
        // The lambda defers work: the avatar flag and the partner loader are read when the
        // function is applied to a Ui, not when this method returns.
        return (ui) ->
                new FooterPresenter(provideMessagingAgentConfiguration().getActiveDisplayAvatars(),
                        provideLoadPartnerFromDatabase(),
                        ui,
                        ExecutionContext.Companion.createIoMainThread(),
                        new CompositeDisposable());
    }

    public List<AttachmentProvider> provideFormAttachmentProviders() {
        // Same as getAttachmentProviders, so unlike provideAttachmentProviders the location
        // provider is not appended.
        return getAttachmentProviders();
    }

    public ListAttachmentMapper provideFormListAttachmentProvider() {
        // Only camera and file providers are mapped here; provideListAttachmentMapper additionally
        // passes the default providers.
        return ListAttachmentMapper.create(provideCameraAttachmentProvider(),
                provideFileAttachmentProvider());
    }

    public ReplyBarPresenter provideFormMessagingAttachmentDialogBuilder(ReplyBarPresenter.Ui ui) {

        // Builds a ReplyBarPresenter with exactly the same arguments as provideReplyBarPresenter,
        // including the full attachment list with location.
        return new ReplyBarPresenter(provideGetConfiguration(),
                provideMessagingAgentConfiguration().getActiveSendMessageAttachments(),
                provideListAttachmentMapper(),
                providePermissionResolver(),
                provideAttachmentProviders(),
                provideValidateAttachments(),
                provideMessagingAttachmentDialogPresenterErrorResolver(),
                provideDefaultAttachmentProviders(),
                provideTrackerManager(),
                provideHasToShowHighlight(),
                providePersistHighlightIsClosed(),
                provideHighlightViewDataSource(),
                provideLoadPartnerFromDatabase(),
                provideLoadConversationFromDatabase(),
                provideConversationRequestPublisher(),
                ui,
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable());
    }

    public AttachmentProvider provideGalleryAttachmentProvider() {
        // Null by default, which keeps the gallery slot out of getAttachmentProviders; a subclass
        // returns a provider here to enable it.
        return null;
    }

    public GenerateIntegrationCallbackUrl provideGenerateIntegrationCallbackUrl() {
        return new GenerateIntegrationCallbackUrl();
    }

    public GenerateIntegrationWebViewUrl provideGenerateIntegrationWebViewUrl() {
        return GenerateIntegrationWebViewUrl.create();
    }

    public GenerateLocationAddress provideGenerateLocationAddress() {
        return new GenerateLocationAddress();
    }

    public GenerateLocationMessage provideGenerateLocationDisplayMessage() {
        // Location messages are built from extracted location data, the conversation and partner
        // generator, the insert DAO and a timestamp-based id generator.
        return new GenerateLocationMessage(
                provideLocationExtractor(),
                provideConversationAndPartnerGenerator(),
                provideInsertMessageDAO(),
                provideGenerateNewMessageTimestampId());
    }

    public GetConfiguration provideGetConfiguration() {
        // A new ConfigurationAgent, and so a new configuration repository, is built each call.
        return new GetConfiguration(provideConfigurationAgent());
    }

    public GetIconForIntegration provideGetIconForIntegration() {
        return new GetIconForIntegration(provideIntegrationIconList());
    }

    public GetIntegrationContextByName provideGetIntegrationActionByName() {
        return new GetIntegrationContextByName();
    }

    public GetIntegrationByName provideGetIntegrationByName() {
        return new GetIntegrationByName();
    }

    public GetLocationAutocompletePredictions provideGetLocationAutocompletePredictions() {
        return new GetLocationAutocompletePredictions();
    }

    public LoadMessageFromDatabase provideGetMessageInDatabase() {
        return new LoadMessageFromDatabase(provideMessagingAgent());
    }

    public GetMessageTemplateList provideGetMessageTemplateList() {
        return new GetMessageTemplateList(provideMessageTemplateAgent(),
                provideConversationAgent(),
                provideGetNewestMessageWithServerIdDAO(),
                provideMessageTemplateLanguage(),
                provideIsActiveMessageTemplate(),
                provideTrackerManager());
    }

    public GetMessages provideGetMessages() {
        return new GetMessages(provideMessagingAgent(), provideUpdateConversationRequest());
    }

    public GetMoreConversationList provideGetMoreConversations() {
        return new GetMoreConversationList(provideInboxAgent(), provideUpdateConversationDAO());
    }

    public GetNewConversationList provideGetNewConversations() {
        return new GetNewConversationList(provideInboxAgent());
    }

    public GetNewestMessageWithServerIdDAO provideGetNewestMessageWithServerIdDAO() {
        // Queries run through the atomic database handler, with requests turned into keys by the
        // request extractor.
        return new GetNewestMessageWithServerIdDAO(provideAtomicDatabaseHandler(), provideConversationRequestExtractor());
    }

    public GetPartnerFromConversationId provideGetPartnerFromConversationId() {
        return new GetPartnerFromConversationId(providePartnerAgent());
    }

    public Gson provideGson() {
        return gson;
    }

    public HasToShowHighlight provideHasToShowHighlight() {
        return new HasToShowHighlight(provideHighlightAgent());
    }

    public RemoveMessageTemplateList provideHideMessageTemplateList() {
        // Hiding the template list writes through the conversation DAO and takes the same Boolean
        // template flag as the getter.
        return new RemoveMessageTemplateList(provideUpdateConversationDAO(), provideIsActiveMessageTemplate());
    }

    public HighlightViewDataSource provideHighlightViewDataSource() {

        if (highlightViewDataSource == null) {
            // Built on first call with the highlight provider from the MessagingUI singleton and
            // an empty int-keyed SparseArrayCompat of views; every later call returns that same
            // object.
            highlightViewDataSource = new HighlightViewDataSource(MessagingUI.INSTANCE.getMessagingHighlightProvider(), new SparseArrayCompat<View>());
        }

        return highlightViewDataSource;
    }

    public HighlightViewManager provideHighlightViewManager() {
        return HighlightViewManager.create();
    }

    /**
     * Provide the renderer factory used to create the Image view holder
     *
     * @param glide that the image render require to create the image
     * @return the renderer factory for image into message
     */
    public RendererFactory<ImageInMessageRenderer> provideImageRendererFactory(RequestManager glide) {
        // Same inputs as the file renderer factory, but produces image renderers.
        return new ImageRendererFactory(provideContentTypeProvider(), glide, provideMessagingImageResourceProvider());
    }

    public InboxAgent provideInboxAgent() {
        // A new InboxAgent pairs a fresh inbox repository from the base class with the
        // authenticated agent.
        return new InboxAgent(provideInboxRepository(), provideAuthenticatedAgent());
    }

    public ErrorResolver<InboxPresenter.Ui> provideInboxErrorResolver() {
        return new InboxErrorResolver();
    }

    public InboxPresenterInterface provideInboxItemPresenter(InboxItemPresenter.Ui ui,
                                                             InboxItemPresenterBinder inboxItemPresenterBinder,
                                                             Context context) {
        // Receives the static selected-conversation cache and the shared bulk selection, so item
        // state lines up with the inbox presenter; the elapsed time display is built for the given
        // context.
        return new InboxItemPresenter(ui,
                inboxItemPresenterBinder,
                provideMemCacheSelectedConversation(),
                provideElapsedTimeDisplay(context),
                provideMessagingAgentConfiguration().getActiveDisplayAvatars(),
                provideLoadConversationFromDatabase(),
                provideGetConfiguration(),
                provideGetIconForIntegration(),
                provideGetIntegrationByName(),
                provideIntegrationIconUrlExtension(),
                provideLoadPartnerFromDatabase(),
                provideBulkSelection(),
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable());
    }

    public InboxPresenter provideInboxPresenter(final InboxPresenter.Ui ui) {
        // Receives both the single-delete and bulk-delete use cases, the shared bulk selection and
        // the static unread counter, plus its own disposable container.
        return new InboxPresenter(ui,
                provideBlockingUseCase(),
                provideCountUnreadMessages(),
                provideRegisterNotificationHandlerPool(),
                provideInboxErrorResolver(),
                provideDeleteConversation(),
                provideDeleteBulkConversations(),
                provideRegisterToRtmEvents(),
                provideInitialiseConversationsList(),
                provideGetNewConversations(),
                provideGetMoreConversations(),
                provideCheckCacheConversations(),
                provideRtmMessageBus(),
                provideTrackerManager(),
                provideLoadConversationsListFromDatabase(),
                provideLoadPartnerFromDatabase(),
                provideBulkSelection(),
                provideIsNetworkAvailable(),
                provideConversationRequestFromConversationModel(),
                provideDeleteEmptyConversationsFromDatabase(),
                provideBulkRequestIdGenerator(),
                new CompositeDisposable(),
                ExecutionContext.Companion.createIoMainThread());
    }

    public InboxRouting provideInboxRouting() {
        // Routing objects come straight from the MessagingUI singleton, so they are configured
        // there, not here.
        return MessagingUI.INSTANCE.getInboxRouting();
    }

    public InboxToolbarRouting provideInboxToolbarRouting() {
        return MessagingUI.INSTANCE.getInboxToolbarRouting();
    }

    public InitialiseConversationList provideInitialiseConversationsList() {
        return new InitialiseConversationList(provideInboxAgent());
    }

    public InitializeConversationListMessages provideInitializeConversationListMessages() {
        return new InitializeConversationListMessages();
    }

    public InitializeMessaging provideInitializeMessaging() {

        // A new device agent per call, built on fresh register and unregister repositories. The
        // device token provider passed below may be null when the optional class is absent.
        RegisterDeviceAgent registerDeviceAgent = provideRegisterDeviceAgent();

        // The executor's error handler discards the throwable and returns Unit. The executor
        // registers into the locator-wide compositeDisposable, which closeSession() clears and
        // which is not renewed.
        return new RemoteInitialize(registerDeviceAgent,
                new SingleExecutor(SchedulersTransformer.Companion.createIoMainThread(),
                        throwable -> Unit.INSTANCE,
                        compositeDisposable),
                provideDeviceTokenProvider(),
                provideConnectToRtm());
    }

    public IntegrationActions provideIntegrationActions() {
        return IntegrationActions.create();
    }

    public IntegrationAreaFilter provideIntegrationAreaFilter() {
        return new IntegrationAreaFilter(provideIntegrationConfiguration());
    }

    public IntegrationConfiguration provideIntegrationConfiguration() {
        // Returns the IntegrationConfiguration singleton, which is also what the area filter is
        // built on.
        return IntegrationConfiguration.INSTANCE;
    }

    public List<IntegrationIcon> provideIntegrationIconList() {
        // Icons come from the MessagingUI singleton's icon provider each time;
        // GetIconForIntegration uses this list.
        return MessagingUI.INSTANCE.getIntegrationIconProvider().getIntegrationIcons();
    }

    public String provideIntegrationIconUrlExtension() {
        // The icon URL extension is read from the messaging configuration on every call.
        return provideMessagingConfiguration().getIntegrationIconUrlExtension();
    }


    /**
     * Provide the presenter renderer for integration actions
     *
     * @link com.oblera.domain.messaging.ui.presenters.IntegrationActionItemPresenter
     */
    public IntegrationActionItemPresenter provideIntegrationItemActionPresenter(final IntegrationActionItemPresenter.Ui ui,
                                                                                final IntegrationClickUi integrationViewPresenter) {

        // The click delay and time provider feed the presenter's click gating; the tracker and
        // integration list are shared with other integration presenters.
        return new IntegrationActionItemPresenter(ui,
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable(),
                provideIntegrationProviderList(),
                provideTrackerManager(),
                integrationViewPresenter,
                provideTimeToWaitBeforeEnableClickingInMilliseconds(),
                provideTimeProvider());
    }

    /**
     * Provide the presenter renderer for integrations
     *
     * @link com.oblera.domain.messaging.ui.presenters.IntegrationItemPresenter
     */
    public IntegrationItemPresenter provideIntegrationItemPresenter(final IntegrationItemPresenter.Ui ui,
                                                                    final IntegrationItemPresenter.IntegrationHighlight highlight,
                                                                    final IntegrationClickUi integrationViewPresenter,
                                                                    final int size) {
        // The size argument and highlight are passed through untouched. The shared highlight data
        // source and request publisher connect this presenter to the reply bar and conversation.
        return new IntegrationItemPresenter(provideIsNetworkAvailable(),
                provideGetIntegrationActionByName(),
                provideGetIntegrationFlow(),
                ui,
                provideHighlightViewDataSource(),
                highlight,
                integrationViewPresenter,
                provideTrackerManager(),
                provideGenerateIntegrationCallbackUrl(),
                provideIntegrationIconUrlExtension(),
                provideLoadConversationFromDatabase(),
                provideUpdateConversationRequest(),
                provideLoadPartnerFromDatabase(),
                provideConversationRequestPublisher(),
                size,
                provideTimeToWaitBeforeEnableClickingInMilliseconds(),
                provideTimeProvider(),
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable());
    }

    public IntegrationListenerManager provideIntegrationListenerManager() {
        return integrationListenerManager;
    }

    public IntegrationMessagePresenterFactory provideIntegrationMessagePresenterFactory(final MessageSeenPresenterBinder messageSeenPresenterBinder,
                                                                                        final Context context) {
        // Elapsed time display is bound to the given context; the seen-binder is passed straight
        // through.
        return new IntegrationMessagePresenterFactory(provideIntegrationProviderList(),
                provideTrackerManager(),
                provideElapsedTimeDisplay(context),
                provideConversationRequestPublisher(),
                messageSeenPresenterBinder);
    }

    public RendererFactory provideIntegrationMessageRendererFactory(RequestManager glide,
                                                                    Context context,
                                                                    MessageSeenPresenterBinder messageSeenPresenterBinder) {
        return new IntegrationRendererFactory(glide, provideIntegrationMessagePresenterFactory(messageSeenPresenterBinder, context));
    }

    public IntegrationProviderGenerator provideIntegrationProviderGenerator() {
        // The generator resolves icons through GetIconForIntegration over the MessagingUI icon
        // list.
        return new IntegrationProviderGeneratorImpl(provideGetIconForIntegration());
    }

    public IntegrationProviderList provideIntegrationProviderList() {
        // Wraps a new ConfigurationAgent, so every integration list gets its own configuration
        // repository.
        return new IntegrationProviderList(
                provideConfigurationAgent());
    }

    @Override
    public UpdateIntegrationProviderList provideIntegrationProviderListGenerator() {
        // Overrides the base class; it builds the same object as
        // provideUpdateIntegrationProviderList, from the provider list and icon-aware generator.
        return new UpdateIntegrationProviderList(provideIntegrationProviders(), provideIntegrationProviderGenerator());
    }

    public List<IntegrationProvider> provideIntegrationProviders() {
        // Collections.emptyList is immutable and shared, so by default the update list starts with
        // no providers; subclasses override this to add integrations.
        return Collections.emptyList();
    }

    public IntegrationWebViewPresenter provideIntegrationWebViewPresenter(IntegrationWebViewPresenter.Ui ui,
                                                                          String conversationId,
                                                                          String itemId,
                                                                          String authToken) {
        // The request authorizer comes from the MessagingUI singleton; the conversation id, item
        // id and auth token are passed through unchanged.
        return new IntegrationWebViewPresenter(provideGenerateIntegrationWebViewUrl(),
                MessagingUI.INSTANCE.getIntegrationsRequestAuthorizer(),
                provideTrackerManager(),
                ui,
                conversationId,
                itemId,
                authToken,
                provideConversationRequestPublisher(),
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable());
    }

    public IntegrationsReady provideIntegrationsReady() {
        return IntegrationsReady.create();
    }

    public Boolean provideIsActiveMessageTemplate() {
        // Boxed Boolean taken from the agent configuration; template getter, remover and input
        // action presenter all receive it.
        return provideMessagingAgentConfiguration().getActiveMessageTemplate();
    }

    public IsNetworkAvailable provideIsNetworkAvailable() {
        return isNetworkAvailable;
    }

    public LatLngUtil provideLatLngUtil() {
        return new MessagingLatLngUtil();
    }

    public ListAttachmentMapper provideListAttachmentMapper() {
        // Maps camera, file and the default (location) providers; compare
        // provideFormListAttachmentProvider.
        return ListAttachmentMapper.create(provideCameraAttachmentProvider(),
                provideFileAttachmentProvider(),
                provideDefaultAttachmentProviders());
    }

    public LoadConversationFromDatabase provideLoadConversationFromDatabase() {
        return new LoadConversationFromDatabase(provideConversationAgent());
    }

    public LoadConversationListFromDatabase provideLoadConversationsListFromDatabase() {
        return new LoadConversationListFromDatabase(provideInboxAgent());
    }

    public GetLocationAddress provideLocationAddress() {
        return new GetLocationAddress(provideLocationAgent());
    }

    /**
     * Provide the implementation that will be used to extract the location information
     *
     * @return the {@link LocationExtractor} used to process the location extra message info.
     */
    public LocationExtractor provideLocationExtractor() {
        return new LocationExtractor();
    }

    /**
     * Provide the view creator for location messages
     *
     * @param glide the manager used to create the views.
     * @return factory for location messages, or the text message factory when location messages are not active
     */
    public RendererFactory provideLocationMessageRendererFactory(Bundle savedInstanceState, RequestManager glide) {

        RendererFactory locationMessageRendererFactory;
        // When location messages are active, location content gets a dedicated renderer factory
        // with its own validator and bitmap extractor.
        if (isActiveLocationMessage()) {
            locationMessageRendererFactory = new LocationRendererFactory(savedInstanceState,
                    glide,
                    provideMessagingImageResourceProvider(),
                    new LocationMessageValidator(provideLatLngUtil()),
                    provideBitmapExtractor());
        } else {
            // When they are off, a text renderer factory is returned instead, so location messages
            // render as text.
            locationMessageRendererFactory = provideTextMessageRendererFactory(glide);
        }

        return locationMessageRendererFactory;
    }

    public LocationMessageValidator provideLocationMessageValidator() {
        return new LocationMessageValidator(provideLatLngUtil());
    }

    /**
     * Provide the LocationPresenter
     *
     * @param ui that the presenter will update
     * @return the LocationPresenter created by the locator
     * @see LocationPresenter
     */
    public LocationPresenter provideLocationPresenter(LocationPresenter.Ui ui) {
        return new LocationPresenter(provideLocationAddress(),
                provideGenerateLocationAddress(),
                ui,
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable());
    }

    public AttachmentProvider provideLocationProvider() {
        return new MessagingLocationAttachmentProvider(provideGenerateLocationDisplayMessage());
    }

    public Logout provideLogoutUseCase() {
        return new RemoteLogout(provideRegisterDeviceAgent(),
                provideDeviceTokenProvider(),
                provideConnectToRtm(),
                SingleExecutor.Companion.createIOMainThread(),
                ObservableExecutor.Companion.createIO(),
                this,
                provideBlockAgent(),
                provideMessagingAgent(),
                provideCounterAgent(),
                provideFileManager(),
                provideDatabaseDataSource(),
                provideRegisterToRtmEvents());
    }

    public MarkConversationAsRead provideMarkConversationAsRead() {
        return new MarkConversationAsRead(provideMessagingAgent());
    }

    public MarkMessageAsRead provideMarkMessageAsRead() {
        return new MarkMessageAsRead(provideMessagingAgent());
    }

    public MarkNotificationAsRead provideMarkNotificationAsRead() {
        return new MarkNotificationAsRead(provideNotificationDataSource(), provideMarkMessageAsRead());
    }

    @Override
    public MessagingMemCacheSelectedConversation provideMemCacheSelectedConversation() {
        return MEM_CACHE_SELECTED_CONVERSATION;
    }

    /**
     * Provide the handler of message click events
     *
     * @return the implementation to listen the message events
     */
    public MessageClickHandler provideMessageClickHandler() {
        return MessageClickHandler.create();
    }

    /**
     * Provide the factory of message presenters
     *
     * @return the implementation used to create the message presenters
     */
    public MessagePresenterFactory provideMessagePresenterFactory(final MessagePresenterBinder messagePresenterBinder,
                                                                  final MessageSeenPresenterBinder messageSeenPresenterBinder,
                                                                  final MessageClickListener messageClickListener,
                                                                  final Context context) {

        // Passes the locator itself, so the factory can call back into these provide methods when
        // it builds presenters.
        return new MessagePresenterFactory(messagePresenterBinder, messageSeenPresenterBinder, messageClickListener,
                provideMessageStatusPrinter(context), this);
    }

    public MessageRendererFactory provideMessageRendererFactory(Bundle savedInstanceState,
                                                                RequestManager glide,
                                                                Context context,
                                                                MessageSeenPresenterBinder messageSeenPresenterBinder) {

        // The set of factories is the main input; a separate new text renderer factory is passed
        // as the second argument.
        return MessageRendererFactory.create(
                provideRendererFactories(savedInstanceState, glide, context, messageSeenPresenterBinder),
                provideTextMessageRendererFactory(glide));
    }

    /**
     * Provide the message status printer
     *
     * @return the implementation used to show the status when it is required.
     */
    public MessageStatusPrinter provideMessageStatusPrinter(Context context) {

        return new MessageStatusPrinter(provideElapsedTimeDisplay(context), IdlingResourcesManager.INSTANCE.getMessageStatusPrinter());
    }

    public MessageTemplateAgent provideMessageTemplateAgent() {
        return new MessageTemplateAgent(provideMessageTemplateRepository(), provideAuthenticatedAgent());
    }

    public MessageTemplateItemPresenter provideMessageTemplateItemPresenter(MessageTemplateItemPresenter.Ui ui,
                                                                            MessageTemplateAction action) {

        return new MessageTemplateItemPresenter(ui,
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable(),
                action,
                provideTimeToWaitBeforeEnableClickingInMilliseconds(),
                provideTimeProvider(),
                provideConversationRequestPublisher(),
                provideTrackerManager());
    }

    public SimpleItemAnimator provideMessagesAnimator() {
        final SimpleItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, DefaultItemAnimator runs no cross-fade when an item is
        // changed, so updated messages are redrawn in place.
        animator.setSupportsChangeAnimations(false);
        return animator;
    }

    public MessagingAgent provideMessagingAgent() {
        return new MessagingAgent(provideGetConversationDAO(),
                provideInboxRepository(),
                provideMessagesRepository(),
                provideAuthenticatedAgent(),
                provideConversationRequestExtractor(),
                provideGetMessageDAO());
    }

    public ErrorResolver<ReplyBarPresenter.Ui> provideMessagingAttachmentDialogPresenterErrorResolver() {
        // Forwards every MessagingException straight to the Ui's showError without filtering or
        // mapping.
        return new ErrorResolver<ReplyBarPresenter.Ui>() {
            @Override
            public void displayError(MessagingException exception, ReplyBarPresenter.Ui ui) {
                ui.showError(exception);
            }
        };
    }

    public MessagingTracker<? extends MessagingBaseEvent> provideMessagingEventTracker() {

        // The result of getClassIfPresent is cast without a generic check; a null result passes
        // through the cast, and a non-tracker object would raise ClassCastException here.
        return (MessagingTracker<? extends MessagingBaseEvent>) classChecker.getClassIfPresent("com.oblera.domain.messaging.tracking.SPTMessagingEventTracker");
    }

    /**
     * Provide the {@link MessagingImageResourceProvider} used in UI.
     *
     * @return the {@link MessagingImageResourceProvider} used in UI.
     */
    public MessagingImageResourceProvider provideMessagingImageResourceProvider() {
        return MessagingUI.INSTANCE.getImageResourceProvider();
    }

    /**
     * Provide the implementation that will be used to error background push notifications
     *
     * @param context that provide
     * @return the implementation for messaging notifications
     */
    public MessagingNotificationErrorCreator provideMessagingNotificationErrorCreator(Context context) {
        // Error notifications share the context-specific resource provider and content intent
        // provider with the normal creator, and take ids from the error id provider.
        return new DefaultMessagingNotificationErrorCreator(provideNotificationResourceProvider(context),
                context,
                provideNotificationErrorIdProvider(context),
                provideColorProviderWrapper(),
                provideTimeProvider(),
                provideContentIntentProvider(context));
    }

    public MessagingSystemMessageLinkAuthorizerProvider provideMessagingSystemMessageLinkAuthorizerProvider() {
        return new DefaultMessagingSystemMessageLinkAuthorizerProvider();
    }

    public MessagingSystemMessageLinkProvider provideMessagingSystemMessageLinkProvider() {
        return new DefaultMessagingSystemMessageLinkProvider();
    }

    public NetworkChangeReceiver provideNetworkChangeReceiver() {
        // The receiver is built around the shared IsNetworkAvailable object, so the connectivity
        // changes it receives reach that same object.
        return new NetworkChangeReceiver(provideIsNetworkAvailable());
    }

    /**
     * Provide the implementation to inject the notification action
     *
     * @param context that provide
     * @return the implementation to inject the notification action
     */
    protected NotificationActionInjector provideNotificationActionInjector(Context context) {

        // KITKAT is API 19. On 19 and above the full action injector is used; below it, a variant
        // with no dependencies is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new MessagingNotificationActionInjector(context,
                    provideActivityClassProvider(),
                    provideNotificationResourceProvider(context),
                    provideTimeProvider());
        } else {
            return new MessagingNotificationActionInjectorBefore19();
        }
    }

    /**
     * Provide the implementation to propagate process notifications
     *
     * @param context that provide
     * @return the implementation to propagate process notifications
     */
    public NotificationCenter provideNotificationCenter(Context context) {
        // Notification work is scheduled on IO through this transformer.
        SchedulersTransformer transform = SchedulersTransformer.Companion.createIo();
        // Combines the static handler pool, the default handler and the session provider.
        return new NotificationCenter(provideNotificationHandlerPool(),
                provideDefaultNotificationHandler(context),
                provideSessionProvider(),
                transform);
    }

    /**
     * Provide the implementation to create notification channel for notifications
     *
     * @param context that provide
     * @return the implementation of notification channel for notification
     */
    public NotificationChannelCreator provideNotificationChannelCreator(Context context) {

        // Notification channels exist from Android 8.0 (API 26), so the real channel creator is
        // only built there; older versions get the pre-26 variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new MessagingNotificationChannelCreator(provideNotificationResourceProvider(context),
                    context);
        }

        return new MessagingNotificationChannelCreatorBeforeAndroid26();
    }

    /**
     * Provide the implementation that will be used to create messaging notifications
     *
     * @param context that provide
     * @return the implementation for messaging notifications
     */
    public MessagingNotificationCreator provideNotificationCreator(Context context) {
        // A new creator per call that still shares the notification data source and id provider
        // with the rest of the locator.
        return new DefaultMessagingNotificationCreator(context,
                provideNotificationResourceProvider(context),
                provideNotificationDataSource(),
                provideNotificationIdProvider(),
                provideNotificationMessageFormatter(context),
                provideUserNameProvider(),
                provideNotificationChannelCreator(context),
                provideNotificationActionInjector(context),
                provideColorProviderWrapper(),
                provideTimeProvider(),
                provideContentIntentProvider(context));
    }

    /**
     * Provide the implementation that will store information of created notifications
     *
     * @return the implementation for notifications from memCache
     */
    public NotificationDataSource provideNotificationDataSource() {
        return notificationDataSource;
    }

    /**
     * Provide the implementation that will be used to identify messaging notifications
     *
     * @param context that provide
     * @return the implementation for notifications
     */
    public NotificationErrorIdProvider provideNotificationErrorIdProvider(Context context) {
        return new NotificationErrorIdProvider(provideNotificationResourceProvider(context),
                context,
                provideNotificationIdProvider());
    }

    protected NotificationHandlerPool provideNotificationHandlerPool() {
        // Lazy static creation: the first caller in the process creates the pool, and all locators
        // use it afterwards.
        if (notificationHandlerPool == null) {
            notificationHandlerPool = new NotificationHandlerPool();
        }

        return notificationHandlerPool;
    }

    /**
     * Provide the implementation that will be used to identify messaging notifications
     *
     * @return the implementation for notifications
     */
    public NotificationIdProvider provideNotificationIdProvider() {
        return notificationIdProvider;
    }

    /**
     * Provide the implementation that will mount the notification intent to be injected
     *
     * @param context that provide
     * @return the implementation for injecting intents for notifications
     */
    public NotificationIntentInjector provideNotificationIntentInjector(Context context) {

        ConversationIntentInjector conversationIntentInjector = provideConversationIntentInjector();

        // Same class-presence check as provideDeviceTokenProvider: when the class is present a
        // Knocker-specific injector is returned, otherwise the plain one.
        if (classChecker.isPresent("com.oblera.knocker.android.Knocker")) {

            return new MessagingKnockerNotificationInjector(conversationIntentInjector,
                    context,
                    provideActivityClassProvider());
        }

        return new MessagingNotificationInjector(conversationIntentInjector,
                context,
                provideActivityClassProvider());
    }

    /**
     * Provide the implementation that will be used to create notification message part
     *
     * @param context that provide
     * @return the implementation for notifications messages
     */
    public NotificationMessageFormatter provideNotificationMessageFormatter(Context context) {
        return new NotificationMessageFormatter(context, provideUserNameProvider());
    }

    /**
     * Provide the implementation that will be used to decide when notifications has to be showed
     *
     * @return the implementation to show notifications
     */
    public NotificationProcessor provideNotificationProcessor(Context context) {
        // The processor is built with the push key and value read from the messaging
        // configuration, plus a new notification center.
        return new NotificationProcessor(provideNotificationCenter(context),
                provideMessagingConfiguration().getMessagingPushKey(),
                provideMessagingConfiguration().getMessagingPushValue());
    }

    /**
     * Provide the implementation that will provide resource to messaging notifications
     *
     * @param context that provide
     * @return the implementation for provide resources to notifications
     */
    public MessagingNotificationResourceProvider provideNotificationResourceProvider(Context context) {
        // Built with the builder's defaults on each call; override to supply custom notification
        // resources.
        return MessagingNotificationResourceProvider.builder().build();
    }

    public PartnerAgent providePartnerAgent() {
        return PartnerAgent.create(providePartnerRepository());
    }

    public PersistHighlightWhenClosed providePersistHighlightIsClosed() {
        return PersistHighlightWhenClosed.create(provideHighlightAgent());
    }

    public GetPreviousMessages providePreviousMessages(CoroutineScope screenCoroutineScope) {
        // The caller's coroutine scope is passed through, so the use case is bound to the screen
        // that supplied it.
        return new GetPreviousMessages(provideConversationAgent(), provideMessagingAgent(),
                ExecutionContext.Companion.createIoMainThread(), screenCoroutineScope);
    }

    public RegisterDeviceAgent provideRegisterDeviceAgent() {
        return RegisterDeviceAgent.create(
                provideRegisterDeviceRepository(),
                provideUnregisterDeviceRepository(),
                provideAuthenticatedAgent());
    }

    public RegisterDeviceRepository provideRegisterDeviceRepository() {
        // The register data source is added first and the persistence push source second, then the
        // repository pattern; unregistering uses the same order.
        return RegisterDeviceRepository.builder()
                .dataSource(provideRegisterDeviceDataSource())
                .dataSource(providePersistencePushDataSource())
                .repositoryPattern(provideRepositoryPattern())
                .build();
    }

    protected RegisterToNotificationHandlerPool provideRegisterNotificationHandlerPool() {
        return RegisterToNotificationHandlerPool.create(provideNotificationHandlerPool());
    }

    public RegisterToNetworkChangesReceiver provideRegisterToNetworkChanges() {
        return new RegisterToNetworkChangesReceiver(provideNetworkChangeReceiver(), NetworkChangeReceiverKt.provideIntentFilter());
    }

    /**
     * Provide the list of the renderer factories to support the rendering of all needed types
     *
     * @return a set with all the required {@link RendererFactory} classes
     */
    public Set<RendererFactory> provideRendererFactories(Bundle savedInstanceState,
                                                         RequestManager glide,
                                                         Context context,
                                                         MessageSeenPresenterBinder messageSeenPresenterBinder) {
        // A HashSet keeps no order. When location messages are off, two separate text renderer
        // factories are added, and both stay only if TextRendererFactory does not treat them as
        // equal.
        Set<RendererFactory> rendererFactories = new HashSet<>();

        rendererFactories.add(provideTextMessageRendererFactory(glide));
        rendererFactories.add(provideImageRendererFactory(glide));
        rendererFactories.add(provideFileMessageRendererFactory(glide));
        rendererFactories.add(provideLocationMessageRendererFactory(savedInstanceState, glide));
        rendererFactories.add(provideIntegrationMessageRendererFactory(glide, context, messageSeenPresenterBinder));
        rendererFactories.add(provideSystemMessageRendererFactory(
                glide, context, messageSeenPresenterBinder));
        return rendererFactories;
    }

    public ReplyBarPresenter provideReplyBarPresenter(final ReplyBarPresenter.Ui ui) {

        // The full attachment list including location, the shared highlight data source and the
        // request publisher connect this presenter to the rest of the conversation screen.
        return new ReplyBarPresenter(provideGetConfiguration(),
                provideMessagingAgentConfiguration().getActiveSendMessageAttachments(),
                provideListAttachmentMapper(),
                providePermissionResolver(),
                provideAttachmentProviders(),
                provideValidateAttachments(),
                provideMessagingAttachmentDialogPresenterErrorResolver(),
                provideDefaultAttachmentProviders(),
                provideTrackerManager(),
                provideHasToShowHighlight(),
                providePersistHighlightIsClosed(),
                provideHighlightViewDataSource(),
                provideLoadPartnerFromDatabase(),
                provideLoadConversationFromDatabase(),
                provideConversationRequestPublisher(),
                ui,
                ExecutionContext.Companion.createIoMainThread(),
                new CompositeDisposable());
    }

    public GetIdleMessages provideSendIdleMessages() {
        return new GetIdleMessages(provideMessagingAgent(), provideGetMessageDAO());
    }

    public SendMessage provideSendMessage() {
        // Sending combines the messaging and file agents, message generation and the update DAO,
        // runs through an IO transformer and checks that the conversation exists.
        return new SendMessage(provideMessagingAgent(),
                provideFileAgent(),
                provideGenerateMessage(),
                provideUpdateMessageDAO(),
                SchedulersTransformer.Companion.createIo(),
                provideConversationExist());
    }

    /**
     * Provide the implementation of the {@link SystemMessagePresenterFactory} that generate
     * the {@link com.oblera.domain.messaging.ui.presenters.SystemMessagePresenter}
     *
     * @param messageSeenPresenterBinder binds the requester to receive the seen message information.
     * @param context                    that is required to manage the results of the request.
     * @return the {@link SystemMessagePresenterFactory} instance
     */
    public SystemMessagePresenterFactory provideSystemMessagePresenterFactory(final MessageSeenPresenterBinder messageSeenPresenterBinder,
                                                                              final Context context) {
        return new SystemMessagePresenterFactory(provideTrackerManager(),
                provideElapsedTimeDisplay(context),
                provideConversationRequestPublisher(),
                messageSeenPresenterBinder,
                provideMessagingSystemMessageLinkProvider(),
                provideUrlValidator(),
                provideMessagingSystemMessageLinkAuthorizerProvider());
    }

    /**
     * Provide the renderer factory used to create the System message view holder
     *
     * @param glide                      that the image render require to create the image
     * @param messageSeenPresenterBinder binds the requester to receive the seen message information.
     * @param context                    that is required to manage the results of the request.
     * @return the renderer factory for system messages
     */
    public RendererFactory provideSystemMessageRendererFactory(final RequestManager glide,
                                                               final Context context,
                                                               final MessageSeenPresenterBinder messageSeenPresenterBinder) {
        // System message resources come from the MessagingUI singleton; presenters come from a
        // factory bound to the given context.
        return new SystemRendererFactory(glide, provideSystemMessagePresenterFactory(messageSeenPresenterBinder, context), MessagingUI.INSTANCE.getSystemMessageResourceProvider());
    }

    public TemporaryFileProvider provideTemporaryFileProvider() {
        // Temporary files share the directory, content type provider and prefix with
        // SimpleFileManager.
        return new MessagingTemporaryFileProvider(provideDirectory(), provideContentTypeProvider(), provideFilePrefix());
    }

    /**
     * Provide the renderer factory used to create the Text view holder
     *
     * @param glide that the image render require to create the image
     * @return the renderer factory for text messages
     */
    public RendererFactory<TextInMessageRenderer> provideTextMessageRendererFactory(RequestManager glide) {
        return new TextRendererFactory(glide, provideMessagingImageResourceProvider());
    }

    public Long provideTimeToWaitBeforeEnableClickingInMilliseconds() {

        // Boxed Long read from the messaging configuration each call; integration, action and
        // template presenters all use it for their click delay.
        return provideMessagingConfiguration().getTimeToWaitBeforeEnableClickingInMilliseconds();
    }

    /**
     * Provide the {@link UserNameProvider} used by the notifications.
     *
     * @return the {@link UserNameProvider} used to show the name of a partner user
     */
    public abstract UserNameProvider provideUserNameProvider();

    public UiElapsedTimeDisplayFactory provideUiElapsedTimeDisplayFactory() {
        return new UiElapsedTimeDisplayFactory();
    }

    public UnregisterDeviceRepository provideUnregisterDeviceRepository() {
        return UnregisterDeviceRepository.builder()
                .addDataSource(provideUnregisterDeviceDataSource())
                .addDataSource(providePersistencePushDataSource())
                .repositoryPattern(provideRepositoryPattern())
                .build();
    }

    public UpdateAttachmentStatus provideUpdateAttachmentStatus() {
        return new UpdateAttachmentStatus(provideMessagingAgent());
    }

    public UpdateConversationRequest provideUpdateConversationRequest() {
        // Updates requests using a new conversation agent and a partner agent.
        return new UpdateConversationRequest(provideConversationAgent(), providePartnerAgent());
    }

    public UpdateIntegrationProviderList provideUpdateIntegrationProviderList() {
        return new UpdateIntegrationProviderList(
                provideIntegrationProviders(), provideIntegrationProviderGenerator());
    }

    public UriProviderWrapper provideUriProviderWrapper() {
        return UriProviderWrapper.create();
    }

    public UrlValidator provideUrlValidator() {
        return new UrlValidator();
    }

    public ValidateAttachmentStatus provideValidateAttachmentStatus() {
        return new ValidateAttachmentStatus(provideGetMessageDAO(), provideUpdateMessageDAO());
    }

    public ValidateAttachments provideValidateAttachments() {
        // Validation rules come from a new ConfigurationAgent combined with the content type
        // provider.
        return ValidateAttachments.create(provideConfigurationAgent(), provideContentTypeProvider());
    }

    public Intent provideConversationActivityIntent(Context context) {
        // The base intent for every conversation intent overload; it is built by the activity
        // class provider.
        return provideActivityClassProvider().getConversationActivityIntent(context);
    }

    public Intent provideConversationActivityIntent(final Context context,
                                                    final String conversationId,
                                                    final String conversationType,
                                                    final String marketplace,
                                                    final String key,
                                                    final String itemId) {
        // Same two steps as the CreateConversationData overload, but the injector gets the loose
        // id, type, marketplace, key and item id values.
        return provideConversationIntentInjector().execute(provideConversationActivityIntent(context),
                conversationId,
                conversationType,
                marketplace,
                key,
                itemId);
    }

    public ConversationPresenter provideConversationPresenter(final ConversationRequest conversationRequest,
                                                              boolean isActiveDisplayStartConversationButton,
                                                              String integrationUNCTag,
                                                              final ConversationPresenter.Ui ui) {

        // Takes the request as given and passes null both for the subject and for the
        // CreateConversationData that the other overload supplies.
        return new ConversationPresenter(ui,
                conversationRequest,
                provideItemInfoInterface(),
                provideGetMessages(),
                provideGetNewMessages(),
                provideSendIdleMessages(),
                provideIsNetworkAvailable(),
                provideBlockingUseCase(),
                provideDeleteConversation(),
                provideCountUnreadMessages(),
                provideNotificationHandlerPool(),
                null,
                provideSendEvent(),
                provideFileOpener(),
                null,
                provideConversationHeaderProvider(),
                provideGenerateMessage(),
                provideAttachmentProviders(),
                provideValidateAttachments(),
                integrationUNCTag,
                provideConversationContentErrorResolver(),
                provideTimeProvider(),
                provideMarkMessageAsRead(),
                provideMarkConversationAsRead(),
                provideGetMessageInDatabase(),
                provideLoadConversationFromDatabase(),
                provideLoadPartnerFromDatabase(),
                provideUpdateConversationRequest(),
                provideRegisterToRtmEvents(),
                provideHasIntegrationOnGoing(),
                provideRtmMessageBus(),
                provideTrackerManager(),
                provideConversationRequestPublisher(),
                provideConversationToolbarMenuProvider(),
                IdlingResourcesManager.INSTANCE.getRealTimeConversation(),
                provideUpdateAttachmentStatus(),
                provideCheckCacheConversations(),
                isActiveDisplayStartConversationButton,
                provideGetMessageTemplateList(),
                provideHideMessageTemplateList(),
                ExecutionContext.Companion.createIoMainThread());
    }

    public MessagingUIObjectLocator(Context context, MessagingAgentConfiguration configuration,
                                    MessagingDatabaseOwner databaseOwner) {
        // Like the other constructor, but also passes the database owner to
        // MessagingObjectLocator.
        super(context, configuration, databaseOwner);
    }

    public ConversationPresenter provideConversationPresenter(final ConversationRequest conversationRequest,
                                                              String subject,
                                                              boolean isActiveDisplayStartConversationButton,
                                                              String message,
                                                              String integrationUNCTag,
                                                              final ConversationPresenter.Ui ui) {
        // Builds CreateConversationData from the request's item id and item type plus the given
        // subject and message, then delegates; the request's other fields do not reach the
        // presenter by this path.
        return provideConversationPresenter(new CreateConversationData(conversationRequest.getItemId(),
                        conversationRequest.getItemType(),
                        subject,
                        message),
                isActiveDisplayStartConversationButton,
                integrationUNCTag,
                ui);
    }

    public String provideMessageTemplateLanguage() {
        // Null by default and handed to GetMessageTemplateList; subclasses return a language to
        // pass one on.
        return null;
    }

}
