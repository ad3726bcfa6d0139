/*
 * Exercises the messaging data layer against MessagingStub and StubServer, through a
 * MessagingObjectLocator subclass that fixes the session user. It covers device registration and
 * real-time login, bus delivery, sending and resending messages, attachment upload, the inbox and
 * paging, read marks, configuration and database sharing for late callers, and blocking. setUp
 * restarts the server, reseeds the stub, runs main-thread work inline and clears the static
 * database owner, so each locator starts on a new database. Use cases run on Schedulers.io() and
 * are awaited with blocking calls or test observers, while real-time steps are polled.
 */
package com.oblera.domain.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.oblera.domain.messaging.action.SchedulersTransformer;
import com.oblera.domain.messaging.action.UpdateIntegrationProviderList;
import com.oblera.domain.messaging.actions.DoesConversationExist;
import com.oblera.domain.messaging.actions.MarkConversationAsRead;
import com.oblera.domain.messaging.attachment.FileRepository;
import com.oblera.domain.messaging.attachment.UploadFileRepository;
import com.oblera.domain.messaging.attachment.upload.UploadDTOAttachmentDTOMapper;
import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.base.session.SessionProvider;
import com.oblera.domain.messaging.database.model.ConversationModel;
import com.oblera.domain.messaging.database.model.MessageModel;
import com.oblera.domain.messaging.exceptions.IntegrationOnGoingException;
import com.oblera.domain.messaging.repositories.mapper.UploadFileMapper;
import com.oblera.domain.messaging.repositories.source.ConversationRequest;
import com.oblera.domain.messaging.repositories.source.ImmutableSessionProvider;
import com.oblera.domain.messaging.action.SingleExecutor;
import com.oblera.domain.messaging.repositories.repository.RegisterDeviceRepository;
import com.oblera.domain.messaging.repositories.repository.UnregisterDeviceRepository;
import com.oblera.domain.messaging.usecases.BlockingUseCase;
import com.oblera.domain.messaging.usecases.ConnectToRtm;
import com.oblera.domain.messaging.usecases.RemoteInitialize;
import com.oblera.domain.messaging.usecases.SendMessage;
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay;
import com.pelvoria.segundamano.Constants;
import com.pelvoria.stubs.MessagingStub;
import com.pelvoria.stubs.MessagingXmppStub;
import com.oblera.domain.messaging.model.rtm.in.RtmConnectedInMessage;
import com.oblera.domain.messaging.model.rtm.in.RtmNewInMessage;
import com.pelvoria.stubs.StubServer;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;

import kotlin.Unit;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The data side's rules against the messaging stand-in, through the SDK's locator, agents and use
 * cases wired as MessagingUIObjectLocator wires them (a plain Application until SgmApplication builds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagingRulesTest {

    /** The locator the app subclasses (ComCenterObjectLocator), with a fixed session. */
    static class Locator extends MessagingObjectLocator {
        /**
         * Every session this locator hands out is for this user.
         */
        final String userId;

        Locator(Context context, String userId) {
            super(context, MessagingAgentConfiguration.Companion.enableAll());
            this.userId = userId;
        }

        /**
         * This always returns the Robolectric application, whatever context the constructor got.
         */
        @Override public Context provideApplicationContext() { return RuntimeEnvironment.getApplication(); }
        /**
         * Requests go to Constants.ccProxyUrl, which the login test expects to reach StubServer's
         * /cc_proxy paths.
         */
        @Override public String provideHostUrl() { return Constants.ccProxyUrl; }
        @Override public String provideLocationHostUrl() { return "https://maps.googleapis.com/"; }
        @Override public MessagingMemCacheSelectedConversation provideMemCacheSelectedConversation() { return null; }
        @Override public SessionProvider provideSessionProvider() { return getImmutableSessionProvider(); }
        /**
         * Each call makes a new provider with the token "token-" + userId; the login test checks
         * it as the cookie "s=token-1002".
         */
        @Override public ImmutableSessionProvider getImmutableSessionProvider() { return new ImmutableSessionProvider(userId, "token-" + userId); }
        /**
         * Ad lookups return an empty list for any ids, so no ad data is fetched.
         */
        @Override public AdProvider createAdsProvider() { return ids -> Observable.just(Collections.emptyList()); }
        @Override public MessagingElapsedTimeDisplay provideElapsedTimeDisplay(Context context) { return null; }
        @Override public UpdateIntegrationProviderList provideIntegrationProviderListGenerator() { return null; }

        /**
         * Assembles a MessagingAgent from the locator's DAOs, repositories and authenticated
         * agent; sendMessage and the paging and read tests use it.
         */
        MessagingAgent messagingAgent() {
            return new MessagingAgent(provideGetConversationDAO(), provideInboxRepository(), provideMessagesRepository(),
                    provideAuthenticatedAgent(), provideConversationRequestExtractor(), provideGetMessageDAO());
        }

        SendMessage sendMessage() {
            // Uploads go through an UploadFileRepository for each URL and through the locator's
            // credentials repository, with the work moved to io by SchedulersTransformer.
            FileAgent fileAgent = new FileAgent(url -> new UploadFileRepository(url, provideRepositoryPattern()),
                    provideCredentialsRepository(), new FileRepository(Collections.emptyList(), provideRepositoryPattern()),
                    new UploadFileMapper(), new UploadDTOAttachmentDTOMapper(), provideAuthenticatedAgent(),
                    provideGetAttachmentRequestFactory(), provideUpdateMessageDAO(), provideSubscriptionPool(),
                    SchedulersTransformer.Companion.createIo());
            // SendMessage combines message sending, attachment upload through FileAgent and
            // updates to the stored message.
            return new SendMessage(messagingAgent(), fileAgent, provideGenerateMessage(), provideUpdateMessageDAO(),
                    SchedulersTransformer.Companion.createIo(),
                    new DoesConversationExist(new ConversationAgent(provideConversationRepository())));
        }
    }

    @Before
    public void setUp() throws Exception {
        // start() also returns the running server, which the login test reads for the requests it
        // received.
        StubServer.start();
        // Reseeding the stub keeps the asserted counts independent of other tests.
        MessagingStub.reset();
        // With mainThread() mapped to trampoline, observeOn(mainThread) work runs on the emitting
        // thread, so no Android looper is needed.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // One database per process in the app; each test here is a fresh process.
        Field owner = MessagingObjectLocator.class.getDeclaredField("databaseOwner");
        // The static field is private, hence setAccessible before it is cleared.
        owner.setAccessible(true);
        owner.set(null, null);
    }

    @After
    public void tearDown() {
        // Restores RxAndroid's default so the trampoline mapping does not reach other test
        // classes.
        RxAndroidPlugins.reset();
    }

    /**
     * Returns the last message the stub holds for the conversation, which is the one most recently
     * sent.
     */
    private static MessagingStub.Message last(String conversationId) {
        List<MessagingStub.Message> messages = MessagingStub.conversations.get(conversationId).messages;
        return messages.get(messages.size() - 1);
    }

    @Test
    public void loginRegistersTheDeviceAndAsksForRealTimeCredentials() throws Exception {
        Locator locator = new Locator(RuntimeEnvironment.getApplication(), "1002");
        // The register and unregister repositories each combine the remote device source with the
        // persisted push source.
        RegisterDeviceAgent agent = RegisterDeviceAgent.create(
                RegisterDeviceRepository.builder().dataSource(locator.provideRegisterDeviceDataSource())
                        .dataSource(locator.providePersistencePushDataSource()).repositoryPattern(locator.provideRepositoryPattern()).build(),
                UnregisterDeviceRepository.builder().addDataSource(locator.provideUnregisterDeviceDataSource())
                        .addDataSource(locator.providePersistencePushDataSource()).repositoryPattern(locator.provideRepositoryPattern()).build(),
                locator.provideAuthenticatedAgent());
        // Copy-on-write lists are used because bus handlers add from other threads while the test
        // loop reads.
        List<RtmConnectedInMessage> connected = new java.util.concurrent.CopyOnWriteArrayList<>();
        List<RtmNewInMessage> arrived = new java.util.concurrent.CopyOnWriteArrayList<>();
        // trampoline runs each handler on the thread that posts the message.
        locator.provideRtmMessageBus().register(RtmConnectedInMessage.class, connected::add, Schedulers.trampoline());
        locator.provideRtmMessageBus().register(RtmNewInMessage.class, arrived::add, Schedulers.trampoline());
        // login registers the device with the token "device-token-1" from the supplier and
        // connects to the real-time server through ConnectToRtm.
        new RemoteInitialize(agent, new SingleExecutor(SchedulersTransformer.Companion.createIoMainThread(), t -> Unit.INSTANCE,
                new CompositeDisposable()), () -> Single.just("device-token-1"),
                new ConnectToRtm(locator.rtmObjectLocator().getRtmAgent())).login();

        // The host is Constants.ccProxyUrl's, which depends on the environment set before.
        List<StubServer.Request> credentials = new java.util.ArrayList<>();
        // Polls up to 400 × 100 ms, about 40 s, until the stub holds the device and the
        // credentials request has been seen.
        for (int i = 0; i < 400 && (MessagingStub.devices.get("1002") == null || credentials.isEmpty()); i++) {
            Thread.sleep(100);
            for (StubServer.Request r : StubServer.start().received) {
                // Only the first matching request is kept.
                if (r.path.equals("/cc_proxy/api/hal/1002/xmpp/credentials") && credentials.isEmpty()) credentials.add(r);
            }
        }
        // The device token is stored for user 1002 with the platform "ANDROID".
        assertEquals("ANDROID", MessagingStub.devices.get("1002").get("device-token-1"));
        // The credentials call carries the session token as the cookie s.
        assertEquals("s=token-1002", credentials.get(0).header("cookie"));

        // Connected to the real-time server, the partner's new message arrives on the SDK's bus.
        for (int i = 0; i < 400 && connected.isEmpty(); i++) Thread.sleep(100);
        // Being connected means the XMPP stub holds at least one session for user 1002.
        assertTrue(MessagingXmppStub.sessions.get("1002").size() > 0);
        com.google.gson.JsonObject text = new com.google.gson.JsonObject();
        text.addProperty("text", "Te la dejo en 160");
        // The partner, 1001, writes into the conversation, and the message must reach 1002 as an
        // RtmNewInMessage.
        MessagingStub.Message sent = MessagingStub.append(MessagingStub.conversations.get("c-9001-1002"), "1001", text);
        for (int i = 0; i < 400 && arrived.isEmpty(); i++) Thread.sleep(100);
        assertEquals("Te la dejo en 160", arrived.get(0).getMessage());
        assertEquals("c-9001-1002", arrived.get(0).getConversationId());
        // The delivered message URI ends with the id the stub gave the message.
        assertTrue(arrived.get(0).getMessageUri().endsWith(sent.id));
    }

    @Test
    public void everyRealTimeMessageReachesTheBusSubscriber() {
        Locator locator = new Locator(RuntimeEnvironment.getApplication(), "1002");
        List<RtmNewInMessage> arrived = new java.util.concurrent.CopyOnWriteArrayList<>();
        locator.provideRtmMessageBus().register(RtmNewInMessage.class, arrived::add, Schedulers.trampoline());
        // Each post is delivered at once, because the handler runs on trampoline, so the list is
        // checked with no wait.
        locator.provideRtmMessageBus().post(new RtmNewInMessage("1001@xmpp", "1002@xmpp", "in", "m-1", "Te la dejo en 160", "c-9001-1002"));
        locator.provideRtmMessageBus().post(new RtmNewInMessage("1001@xmpp", "1002@xmpp", "in", "m-2", "O en 155", "c-9001-1002"));
        assertEquals(2, arrived.size());
        // Messages are delivered in the order they were posted.
        assertEquals("O en 155", arrived.get(1).getMessage());
    }

    @Test
    public void aPendingMessageIsSentOnceAndAFailedOneIsRetried() {
        Locator locator = new Locator(RuntimeEnvironment.getApplication(), "1002");
        ConversationRequest request = new ConversationRequest("c-9001-1002");
        SendMessage send = locator.sendMessage();

        // execute takes the text, no file and the conversation. getFirst() of its result holds the
        // optional message model, which must be present and marked as on the server.
        MessageModel sent = send.execute("¿Quedamos mañana?", null, request, null, null).subscribeOn(Schedulers.io()).blockingGet().getFirst().get();
        assertEquals("¿Quedamos mañana?", last("c-9001-1002").text);
        assertEquals("1002", last("c-9001-1002").from);
        assertTrue(sent.isInServer());

        // provideGenerateMessage only creates the message locally; nothing is sent here.
        MessageModel failed = locator.provideGenerateMessage().execute("Vale, 160", null, "c-9001-1002").subscribeOn(Schedulers.io()).blockingGet().get();
        // With this status set, executeAfterDatabase must send the message and mark it as on the
        // server.
        failed.setStatus(-1);
        Optional<MessageModel> retried = send.executeAfterDatabase(failed, request, null).subscribeOn(Schedulers.io()).blockingGet();
        assertTrue(retried.get().isInServer());
        assertEquals("Vale, 160", last("c-9001-1002").text);

        MessageModel sending = locator.provideGenerateMessage().execute("Otra vez", null, "c-9001-1002").subscribeOn(Schedulers.io()).blockingGet().get();
        // A message already marked as sending is not sent again: the result is empty and the
        // stub's last message stays unchanged.
        sending.setStatusSending();
        assertFalse(send.executeAfterDatabase(sending, request, null).subscribeOn(Schedulers.io()).blockingGet().isPresent());
        assertEquals("Vale, 160", last("c-9001-1002").text);
        // 5 is the seeded messages plus the two sent here, so the conversation starts with 3, and
        // the in-flight message added none.
        assertEquals(5, MessagingStub.conversations.get("c-9001-1002").messages.size());
    }

    @Test
    public void anAttachmentIsUploadedWithItsCredentialsAndSentAsThePath() throws Exception {
        Locator locator = new Locator(RuntimeEnvironment.getApplication(), "1002");
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "bike.jpg");
        // These bytes must come back unchanged from the stub's file store.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});

        // With empty text and a file, the file is uploaded and the message that is sent carries
        // its path.
        MessageModel sent = locator.sendMessage().execute("", picture, new ConversationRequest("c-9001-1002"), null, null)
                .subscribeOn(Schedulers.io()).blockingGet().getFirst().get();
        String path = last("c-9001-1002").attachments.get(0).get("path");
        assertEquals("image/jpeg", last("c-9001-1002").attachments.get(0).get("contentType"));
        // The upload path lies under the sender's id, attachments/1002/.
        assertTrue(path, path.startsWith("attachments/1002/"));
        // The bytes the stub stored must equal the file's.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(picture.toPath()), MessagingStub.files.get(path)));
        assertTrue(sent.isInServer());

        java.io.File archive = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "fotos.zip");
        java.nio.file.Files.write(archive.toPath(), new byte[]{1});
        // Its type is not in the configuration: no credentials, so it goes out empty and is refused.
        Throwable refused = locator.sendMessage().execute("", archive, new ConversationRequest("c-9001-1002"), null, null)
                .subscribeOn(Schedulers.io()).test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS).errors().get(0);
        // awaitDone allowed the send up to 10 s, and the first error it ended with must mention
        // 400.
        assertTrue(String.valueOf(refused), refused.getMessage().contains("400"));
        // There are still 4 messages, 3 seeded plus the picture, and the last one keeps the
        // picture's path: the refused send added nothing.
        assertEquals(4, MessagingStub.conversations.get("c-9001-1002").messages.size());
        assertEquals(path, last("c-9001-1002").attachments.get(0).get("path"));
    }

    @Test
    public void theInboxListsTheUsersConversationsWithTheirUnreadMarks() {
        Locator locator = new Locator(RuntimeEnvironment.getApplication(), "1001");
        // initialiseConversationList fetches user 1001's conversations into the local database,
        // which the next call reads.
        InboxAgent inbox = new InboxAgent(locator.provideInboxRepository(), locator.provideAuthenticatedAgent());
        inbox.initialiseConversationList().subscribeOn(Schedulers.io()).blockingGet();

        List<ConversationModel> list = inbox.getConversationListFromDatabaseSingle().subscribeOn(Schedulers.io()).blockingGet().get();
        // The seed gives user 1001 three conversations.
        assertEquals(3, list.size());
        for (ConversationModel c : list) {
            // The conversation id serves as the failure message; c-1002-1001 must have no unread
            // messages and every other conversation exactly one.
            assertEquals(c.getConversationServerId(), c.getConversationServerId().equals("c-1002-1001") ? 0 : 1, c.getUnreadMessages());
        }
    }

    @Test
    public void aLongConversationLoadsItsLatestPageThenThePreviousOne() {
        Locator locator = new Locator(RuntimeEnvironment.getApplication(), "1001");
        // Appends 25 messages after the 3 seeded ones, 28 in all: even i comes from 1002 and odd i
        // from 1001.
        for (int i = 0; i < 25; i++) {
            com.google.gson.JsonObject text = new com.google.gson.JsonObject();
            text.addProperty("text", "Mensaje " + i);
            MessagingStub.append(MessagingStub.conversations.get("c-9001-1002"), i % 2 == 0 ? "1002" : "1001", text);
        }
        MessagingAgent agent = locator.messagingAgent();
        ConversationRequest request = new ConversationRequest("c-9001-1002");
        agent.initialiseConversationMessages(request).subscribeOn(Schedulers.io()).blockingGet();
        List<MessageModel> page = agent.getMessagesFromDatabase(request).subscribeOn(Schedulers.io()).blockingFirst();
        // The first load keeps only the latest 20 messages.
        assertEquals(20, page.size());

        // The page's oldest message is flagged to load earlier ones. Of 28 messages the latest 20
        // start at position 8, which is appended message 5 after the 3 seeded ones.
        MessageModel oldest = page.stream().filter(MessageModel::getLoadPrevious).findFirst().get();
        assertEquals("Mensaje 5", oldest.getText());
        // Fetching the messages before that message's id brings in the remaining 8.
        agent.getPreviousMessages("c-9001-1002", oldest.getId()).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(28, agent.getMessagesFromDatabase(request).subscribeOn(Schedulers.io()).blockingFirst().size());
    }

    @Test
    public void markingAConversationReadClearsItsUnreadMessages() {
        Locator locator = new Locator(RuntimeEnvironment.getApplication(), "1001");
        // In the seed, user 1001 starts with 2 unread.
        assertEquals(Long.valueOf(2), locator.provideCounterAgent().unreadCounter().subscribeOn(Schedulers.io()).blockingFirst());

        assertTrue(new MarkConversationAsRead(locator.messagingAgent()).execute("c-9001-1002").subscribeOn(Schedulers.io()).blockingFirst());
        // The stub now holds 3 as 1001's read mark for the conversation, matching its 3 seeded
        // messages.
        assertEquals(Integer.valueOf(3), MessagingStub.conversations.get("c-9001-1002").read.get("1001"));
        locator.closeSession();
        // Asked again after closeSession, the counter shows 1 unread, since the marked
        // conversation no longer counts.
        assertEquals(Long.valueOf(1), locator.provideCounterAgent().unreadCounter().subscribeOn(Schedulers.io()).blockingFirst());
    }

    @Test
    public void aCallerJoiningThePooledConfigurationAfterItsAnswerStillGetsIt() {
        // The test decides when the configuration answer is emitted and when it completes.
        io.reactivex.subjects.PublishSubject<com.oblera.domain.messaging.model.Configuration> answer = io.reactivex.subjects.PublishSubject.create();
        com.oblera.domain.messaging.repositories.source.configuration.ConfigurationDataSource server =
                new com.oblera.domain.messaging.repositories.source.configuration.ConfigurationDataSource() {
                    // Every lookup returns the same subject, and populate and clear do nothing, so
                    // the subject is the only source of configuration.
                    @Override public Observable<com.oblera.domain.messaging.model.Configuration> getConfiguration(String userId) { return answer; }
                    @Override public void populate(com.oblera.domain.messaging.model.Configuration configuration) { }
                    @Override public void clear() { }
                };
        // ConfigurationAgent shares one lookup among its callers through the subscription pool.
        ConfigurationAgent agent = new ConfigurationAgent(
                new com.oblera.domain.messaging.repositories.repository.ConfigurationRepository(List.of(server),
                        new com.oblera.domain.messaging.base.MessagingRepositoryPattern(), 60000, () -> 1000),
                new com.oblera.domain.messaging.base.session.AuthenticatedAgent(new ImmutableSessionProvider("1001", "token")),
                com.oblera.domain.messaging.utils.SubscriptionPool.Companion.create(),
                new UpdateIntegrationProviderList(null, new com.oblera.domain.messaging.action.IntegrationProviderGenerator() {
                    @Override public com.oblera.domain.messaging.model.IntegrationProvider createIntegrationProvider(com.oblera.domain.messaging.model.Integration integration) { return null; }
                    @Override public com.oblera.domain.messaging.model.IntegrationProvider updateIntegrationProvider(com.oblera.domain.messaging.model.IntegrationProvider provider, com.oblera.domain.messaging.model.Integration integration) { return null; }
                }));

        io.reactivex.observers.TestObserver<com.oblera.domain.messaging.model.Configuration> first = agent.configuration().test();
        answer.onNext(new com.oblera.domain.messaging.model.Configuration(List.of("image/png"), List.of(), List.of(), 1000, true, false));
        // late subscribes after the value was emitted but before completion; it must still get
        // that value, not just the completion.
        io.reactivex.observers.TestObserver<com.oblera.domain.messaging.model.Configuration> late = agent.configuration().test();
        answer.onComplete();

        first.assertValueCount(1).assertComplete();
        late.assertValueCount(1).assertComplete();
    }

    @Test
    public void aCallerJoiningTheDatabaseBuildAfterItsAnswerStillGetsTheDatabase() {
        // An in-memory Room database that allows main-thread queries, so the build can run on the
        // test thread.
        com.oblera.domain.messaging.database.MessagingDatabaseOwner owner = new com.oblera.domain.messaging.database.MessagingDatabaseOwner(
                androidx.room.Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
                        com.oblera.domain.messaging.database.MessagingDatabase.class).allowMainThreadQueries());
        io.reactivex.Flowable<com.oblera.domain.messaging.database.MessagingDatabase> building = owner.getDatabaseFlowable();
        io.reactivex.subscribers.TestSubscriber<com.oblera.domain.messaging.database.MessagingDatabase> late = new io.reactivex.subscribers.TestSubscriber<>();

        // late subscribes to the shared build from inside first's onNext, which is after the
        // database was emitted. Both must get the database once and complete.
        io.reactivex.subscribers.TestSubscriber<com.oblera.domain.messaging.database.MessagingDatabase> first =
                owner.getDatabaseFlowable().doOnNext(db -> building.subscribe(late)).test();

        first.assertValueCount(1).assertComplete();
        late.assertValueCount(1).assertComplete();
        // Closes the in-memory database made in this test.
        owner.getDatabase().close();
    }

    @Test
    public void blockingAPartnerStopsTheirMessagesUnlessAnIntegrationIsOngoing() {
        Locator locator = new Locator(RuntimeEnvironment.getApplication(), "1001");
        BlockingUseCase blocking = locator.provideBlockingUseCase();

        // At the start, user 100 is not blocked by user 1001.
        assertFalse(blocking.isBlockedUser("100").subscribeOn(Schedulers.io()).blockingFirst());
        assertTrue(blocking.blockUser("100").subscribeOn(Schedulers.io()).blockingFirst());
        assertTrue(blocking.isBlockedUser("100").subscribeOn(Schedulers.io()).blockingFirst());
        // The stub stores the block under the blocker's id.
        assertTrue(MessagingStub.blocks.get("1001").contains("100"));
        // After the block, sending into c-2010-1001 must be refused with 403.
        Throwable refused = locator.sendMessage().execute("¿Sigue?", null, new ConversationRequest("c-2010-1001"), null, null)
                .subscribeOn(Schedulers.io()).test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS).errors().get(0);
        assertTrue(String.valueOf(refused), refused.getMessage().contains("403"));

        assertTrue(blocking.unblockUser("100").subscribeOn(Schedulers.io()).blockingFirst());
        assertFalse(blocking.isBlockedUser("100").subscribeOn(Schedulers.io()).blockingFirst());

        // Blocking 1002 must fail with IntegrationOnGoingException and store nothing.
        assertTrue(blocking.blockUser("1002").subscribeOn(Schedulers.io()).test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS)
                .errors().get(0) instanceof IntegrationOnGoingException);
        // getOrDefault is used because 1001 may have no block entry at all after the unblock.
        assertFalse(MessagingStub.blocks.getOrDefault("1001", java.util.Set.of()).contains("1002"));
    }
}
