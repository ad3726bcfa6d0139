/*
 * Drives one conversation screen through its Ui. It loads messages by conversation id and last
 * message id, or by item type, item id and recipient when no message id is known. It also pages
 * older messages, sends replies as provisional SENDING entries, creates the conversation on a
 * first reply, and handles blocking, deletion, read marks and attachment downloads. Each server
 * response refreshes conversationId, recipientId, lastMessageId and userProfilePicture through
 * storeConversationData, and later requests read those fields. Replies made before the initial
 * load ends wait in pendingToSendQueue. update starts loading and registers for notifications;
 * pause unregisters and resets the in-flight bookkeeping.
 */
package com.oblera.domain.messaging;

import android.util.Log;

import com.oblera.baseui.BasePresenter;
import com.oblera.baseui.error.ErrorFactory;
import com.oblera.baseui.error.UiError;
import com.oblera.baseui.scheduler.ExecutionContext;
import com.oblera.crossdomain.StringUtils;
import com.oblera.crossdomain.exceptions.LoginRequiredException;
import com.oblera.crossdomain.session.repository.HLSession;
import com.oblera.crossdomain.session.repository.SessionProvider;
import com.oblera.domain.messaging.domain.PendingMessage;
import com.oblera.domain.messaging.exceptions.DeleteConversationException;
import com.oblera.domain.messaging.exceptions.RemovePendingMessageException;
import com.oblera.domain.messaging.model.ConversationItem;
import com.oblera.domain.messaging.model.ConversationMessages;
import com.oblera.domain.messaging.model.CreateConversationData;
import com.oblera.domain.messaging.model.Message;
import com.oblera.domain.messaging.model.MessagingFile;
import com.oblera.domain.messaging.notifications.MessagingNotification;
import com.oblera.domain.messaging.notifications.NotificationHandler;
import com.oblera.domain.messaging.notifications.NotificationHandlerPool;
import com.oblera.domain.messaging.usecases.BlockingUseCase;
import com.oblera.domain.messaging.usecases.ConversationUseCase;
import com.oblera.domain.messaging.usecases.CountUnreadMessages;
import com.oblera.domain.messaging.usecases.CreateConversation;
import com.oblera.domain.messaging.usecases.DownloadFile;
import com.oblera.domain.messaging.usecases.ReplyMessage;
import com.oblera.domain.messaging.utils.DownloadPriorityManager;
import com.oblera.domain.messaging.utils.LazyDownloadPriorityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import org.joda.time.DateTime;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ConversationPresenter extends BasePresenter<ConversationPresenter.Ui> implements MessageListener, NotificationHandler {

    /**
     * Last unread count seen by the counter stream. loadUnreadMessagesCounter resets it to -1, so
     * the first count that arrives always differs from it and gets through the Func1 comparison.
     */
    long pendingMessages;
    /**
     * Public so the Icepick injector can save and restore it. It is null before the first load,
     * and updateStateUi treats null the same as LOADING.
     */
    public State state;
    /**
     * Scroll position taken from the Ui in pause and applied again once loadConversationMessages
     * has shown the messages, so a resumed screen returns to where the user was.
     */
    public int firstViewIndex;
    /**
     * Messages whose reply request is currently running. processSendingMessages skips these, so a
     * message the server still reports as SENDING is not sent a second time while its own request
     * is in flight.
     */
    final HashSet<DisplayMessage> sendingMessages = new HashSet<>();
    /**
     * Id of the newest COMPLETED message, taken from server responses by storeLastMessageId. While
     * it is null or empty the conversation is treated as not existing yet: replies create it, and
     * paging, deleting and loading newest messages are skipped.
     */
    private String lastMessageId;
    private final BlockingUseCase blockingUseCase;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private final CountUnreadMessages countUnreadMessages;
    private final CreateConversation createConversation;
    private final ReplyMessage replyMessage;
    private final ConversationUseCase conversationUseCase;
    private Subscription loadMessagesSubscription;
    private Subscription counterSubscription;
    private String conversationId, itemType, itemId;
    private String recipientId;
    /**
     * Id of the last element of the most recent page, used as the cursor that
     * loadMoreConversationMessages passes to getMoreMessages.
     */
    private String oldestMessageId;
    private final NotificationHandlerPool notificationHandlerPool;
    private final Scheduler scheduler;
    /**
     * Replies waiting to be sent. They are added while isResumed is false, or with an empty text
     * for a file that accompanies a new conversation, and are drained in arrival order by
     * processPendingToSendMessages.
     */
    private Queue<PendingMessage> pendingToSendQueue = new LinkedList<>();
    /**
     * Becomes true only when loadConversationMessages finishes, either normally or with an error,
     * and becomes false again in pause. While it is false, sendMessage queues instead of sending.
     */
    public boolean isResumed = false;
    private Subscription loadNewMessagesSubscription;
    private final DownloadFile downloadFile;
    private final DownloadPriorityManager downloadPriorityManager;
    /**
     * Profile picture URL from the last response that carried a conversation; copied onto
     * provisional and confirmed outgoing messages.
     */
    String userProfilePicture;
    private final String subject;

    ConversationPresenter(Scheduler scheduler, BlockingUseCase blockingUseCase,
                          ConversationUseCase conversationUseCase,
                          CountUnreadMessages countUnreadMessageUseCase, CreateConversation createConversation,
                          NotificationHandlerPool notificationHandlerPool, ReplyMessage replyMessageService,
                          DownloadFile downloadFile,
                          String itemType, String itemId, String recipientId, Ui ui,
                          DownloadPriorityManager downloadPriorityManager,
                          String lastMessageId, String conversationId, String subject) {
        // createConcreteError returns null for every throwable, so this factory maps no error to a
        // UiError.
        super(new ErrorFactory() {
            @Override
            protected UiError createConcreteError(Throwable throwable) {
                return null;
            }
        }, ui, new ExecutionContext(Schedulers.d(), scheduler));

        this.scheduler = scheduler;
        this.blockingUseCase = blockingUseCase;
        this.conversationUseCase = conversationUseCase;
        this.countUnreadMessages = countUnreadMessageUseCase;
        this.createConversation = createConversation;
        this.notificationHandlerPool = notificationHandlerPool;
        this.replyMessage = replyMessageService;
        this.itemType = itemType;
        this.itemId = itemId;
        this.recipientId = recipientId;
        this.downloadFile = downloadFile;
        this.downloadPriorityManager = downloadPriorityManager;
        this.conversationId = conversationId;
        this.lastMessageId = lastMessageId;
        this.subject = subject;
    }

    public enum State {LOADING, LOADING_MORE, LOADED, ERROR}

    /**
     * The recipient is blocked within the current conversation. On success the reply box is
     * disabled and the blocked notice shown; on failure only an error is shown and the reply box
     * stays as it was.
     */
    public void blockUser() {
        Subscription subscription = blockingUseCase.blockUser(recipientId, conversationId, lastMessageId)
                .a(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        getUi().setReplyBoxEnabled(false);
                        getUi().showMessageIsBlocked();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getUi().showErrorBlockingUser();
                    }
                });
        compositeSubscription.a(subscription);
    }


    /**
     * Reverses blockUser: on success the reply box is enabled again; on failure the box is left
     * unchanged.
     */
    public void unblockUser() {
        Subscription subscription = blockingUseCase.unblockuser(recipientId)
                .a(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        getUi().setReplyBoxEnabled(true);
                        getUi().showMessageIsUnblocked();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getUi().showErrorUnblockingUser();
                    }
                });
        compositeSubscription.a(subscription);
    }


    /**
     * Called once the initial load has finished. The reply box ends up enabled only when the
     * recipient is not blocked. If the check fails, only showErrorCheckingUser runs, so the box
     * keeps whatever state initializingReplyBox left it in.
     */
    public void initReplyBox() {
        getUi().initializingReplyBox();
        Subscription subscription = blockingUseCase.isBlockedUser(recipientId)
                .a(scheduler)
                .a(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        getUi().setReplyBoxEnabled(!aBoolean);
                        if (aBoolean) {
                            getUi().showMessageIsBlocked();
                            getUi().setReplyBoxEnabled(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getUi().showErrorCheckingUser();
                    }
                });
        compositeSubscription.a(subscription);
    }

    /**
     * Entry point when the screen resumes. Loading starts before the presenter registers with the
     * notification pool, and each notification then triggers loadNewestConversationMessages.
     */
    @Override
    public void update() {
        initialize();
        notificationHandlerPool.register(this);
    }

    /**
     * Resends every listed message that the server still reports as SENDING and that has no
     * request running here, through onRetry with its existing id. For example, after pause clears
     * sendingMessages, a reload that returns a SENDING message resends it once.
     */
    final synchronized void processSendingMessages(List<DisplayMessage> messages) {
        for (DisplayMessage message : messages) {
            if (message.getStatus().equals(DisplayMessage.Status.SENDING) && !sendingMessages.contains(message)) {
                onRetry(message);
            }
        }
    }

    /**
     * Both callers set isResumed to true first. sendMessage queues rather than sends while
     * isResumed is false, so each polled entry here is sent, in the order it was queued.
     */
    final synchronized void processPendingToSendMessages() {
        while (!pendingToSendQueue.isEmpty()) {
            PendingMessage nextPendingMessage = pendingToSendQueue.poll();
            sendMessage(nextPendingMessage.getText(), nextPendingMessage.getFile());
        }
    }

    /**
     * updateStateUi runs first, so a null or LOADING state shows the loading container before any
     * request starts. A state restored from the Bundle is reflected at once.
     */
    final void initialize() {
        updateStateUi();
        loadConversationMessages();
        loadUnreadMessagesCounter();
    }

    /**
     * Captures the scroll position for the next initial load. It clears sendingMessages so that
     * messages still SENDING on the server are retried by processSendingMessages after the next
     * load. Resetting isResumed makes new replies queue until that load finishes.
     */
    @Override
    public void pause() {
        compositeSubscription.a();
        notificationHandlerPool.unregister(this);
        firstViewIndex = getUi().getScrollPosition();
        sendingMessages.clear();
        isResumed = false;
    }

    /**
     * Only one counter stream is kept: a previous one still subscribed is unsubscribed before the
     * new one starts.
     */
    protected void loadUnreadMessagesCounter() {
        if (counterSubscription != null && !counterSubscription.isUnsubscribed()) {
            counterSubscription.unsubscribe();
        }
        pendingMessages = -1;
        counterSubscription = countUnreadMessages.getScheduledPendingMessages()
                .b(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long t) {
                        return t != pendingMessages;
                    }
                })
                .b(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        pendingMessages = aLong;
                    }
                })
                .a(scheduler)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (aLong > 0) {
                            loadNewestConversationMessages(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A counter failure is only logged. The counter subscription is not
                        // recreated here; it is only recreated when initialize runs again.
                        Log.d("ConversationPresenter", "error getting counter");
                    }
                });
        compositeSubscription.a(counterSubscription);
    }

    /**
     * While an earlier initial or paging load is still subscribed, the call is ignored rather than
     * stacked. loadMoreConversationMessages uses the same field, so the two exclude each other.
     */
    public void loadConversationMessages() {
        if (loadMessagesSubscription != null && !loadMessagesSubscription.isUnsubscribed()) {
            return;
        }
        getUi().willLoadConversationMessages();
        Observable<ConversationMessages> conversationMessagesObservable;

        // With a known message id the conversation is fetched directly. Otherwise it is looked up
        // by item and recipient, since no conversation may exist for that pair yet.
        if (!StringUtils.isEmpty(lastMessageId)) {
            conversationMessagesObservable = conversationUseCase.getMessages(conversationId, lastMessageId);
        } else {
            conversationMessagesObservable = conversationUseCase.getMessages(itemType, itemId, recipientId);
        }

        loadMessagesSubscription = conversationMessagesObservable.a(scheduler)
                .d(new Func1<ConversationMessages, List<DisplayMessage>>() {
                    @Override
                    public List<DisplayMessage> call(ConversationMessages conversationMessages) {
                        // Ids are stored before the messages are mapped. The completion handler's
                        // loadNewestConversationMessages call therefore sees the conversationId
                        // and lastMessageId from this response. storeOldestMessageId sets the
                        // paging cursor.
                        storeConversationData(conversationMessages);
                        storeOldestMessageId(conversationMessages);
                        return extractMessages(conversationMessages);
                    }
                })
                .a(new Action1<List<DisplayMessage>>() {
                    @Override
                    public void call(List<DisplayMessage> messages) {
                        getUi().prependMessages(messages);
                        // Runs after the messages are shown, so any entry still SENDING on the
                        // server is displayed before onRetry appends it again with its retry in
                        // progress.
                        processSendingMessages(messages);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A missing conversation is not an error here: the screen is shown as
                        // loaded and empty, so the first reply can create the conversation.
                        if (throwable instanceof ConversationNotFoundException) {
                            getUi().didLoadConversationMessages();
                            setState(State.LOADED);
                        } else {
                            displayError(new MessagingException(throwable));
                            setState(State.ERROR);
                        }
                        // Set on both error paths as well, so replies queued during the load are
                        // still sent instead of waiting in the queue.
                        isResumed = true;
                        processPendingToSendMessages();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Order matters: the reply box check and scroll restore follow the
                        // rendered list. LOADED hides the loading container. The follow-up fetch
                        // uses the lastMessageId just stored, without the refresh loader.
                        initReplyBox();
                        getUi().didLoadConversationMessages();
                        getUi().setScrollPosition(firstViewIndex);
                        setState(State.LOADED);
                        loadNewestConversationMessages(false);
                        isResumed = true;
                        processPendingToSendMessages();
                    }
                });
        compositeSubscription.a(loadMessagesSubscription);
    }

    /**
     * Paging needs an existing conversation and no other load running. Unlike the initial load,
     * only the oldest-message cursor is updated here, not the other stored ids.
     */
    public void loadMoreConversationMessages() {
        if (loadMessagesSubscription != null && !loadMessagesSubscription.isUnsubscribed() ||
                StringUtils.isEmpty(lastMessageId)) return;
        setState(State.LOADING_MORE);
        getUi().willLoadConversationMessages();
        loadMessagesSubscription = conversationUseCase.getMoreMessages(conversationId, oldestMessageId)
                .a(scheduler)
                .d(new Func1<ConversationMessages, List<DisplayMessage>>() {
                    @Override
                    public List<DisplayMessage> call(ConversationMessages conversationMessages) {
                        storeOldestMessageId(conversationMessages);
                        return extractMessages(conversationMessages);
                    }
                })
                .a(
                        new Action1<List<DisplayMessage>>() {
                            @Override
                            public void call(List<DisplayMessage> messages) {
                                // Older messages go to the end of the list, while newer ones are
                                // prepended elsewhere. This matches storeOldestMessageId reading
                                // the oldest message from the last position.
                                getUi().appendMessages(messages);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The state is set to LOADED even after an error, which hides the
                                // loading container instead of showing the error panel.
                                displayError(new MessagingException(throwable));
                                getUi().didLoadConversationMessages();
                                setState(State.LOADED);
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                getUi().didLoadConversationMessages();
                                setState(State.LOADED);
                            }
                        });
        compositeSubscription.a(loadMessagesSubscription);
    }

    /**
     * Only a null lastMessageId starts a new conversation, with this text as its first message;
     * otherwise the text is sent as a reply without a file.
     */
    public void replyToMessage(String message) {
        getUi().willReplyToMessage();
        if (lastMessageId == null) {
            createConversation(message);
        } else {
            sendMessage(message, null);
        }
    }

    public void replyToMessage(String message, File file) {
        getUi().willReplyToMessage();
        if (lastMessageId == null) {
            // The new conversation takes the text; the file follows it once the conversation has
            // loaded.
            pendingToSendQueue.add(new PendingMessage("", file));
            // The text becomes the conversation's first message. The file, already queued with an
            // empty text, is sent by processPendingToSendMessages at the end of the load that
            // initialize starts once creation completes.
            createConversation(message);
        } else {
            sendMessage(message, file);
        }
    }

    /**
     * Before the initial load finishes, the reply is queued as it is. Otherwise a provisional OUT
     * message with status SENDING and a fresh random UUID is shown at once. The same UUID is
     * passed to replyMessage, and onRetry reuses it through message.getId().
     */
    private void sendMessage(String text, File file) {
        if (!isResumed) {
            pendingToSendQueue.add(new PendingMessage(text, file));
        } else {
            String randomId = UUID.randomUUID().toString();
            final DisplayMessage displayMessage = new DisplayMessage(new DateTime(), DisplayMessage.Type.OUT,
                    "", true, "", text, "", randomId, this.conversationId,
                    DisplayMessage.Status.SENDING, userProfilePicture);
            getUi().addProvisionalMessage(displayMessage);
            Subscription subscription = replyMessage.execute(conversationId, lastMessageId, text, file, randomId)
                    .b(new Action0() {
                        @Override
                        public void call() {
                            sendingMessages.add(displayMessage);
                        }
                    })
                    .a(scheduler)
                    .a(new Action1<Message>() {
                        @Override
                        public void call(Message message) {
                            // The server's message replaces the provisional one in the Ui. The
                            // profile picture is copied over because the mapped message is given
                            // userProfilePicture explicitly here.
                            DisplayMessage response = DisplayMessageMapper.map(message);
                            response.setProfilePictureUrl(userProfilePicture);
                            getUi().updateMessage(response, displayMessage);
                        }
                    }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable throwable) {
                                       // The provisional entry stays visible with status FAILED so
                                       // the user can retry it. It is removed from sendingMessages
                                       // so that later processing is not blocked by it.
                                       displayMessage.setStatus(DisplayMessage.Status.FAILED);
                                       getUi().messageReplyFailed(displayMessage);
                                       sendingMessages.remove(displayMessage);
                                   }
                               },
                            new Action0() {
                                @Override
                                public void call() {
                                    // After success the newest page is fetched without the refresh
                                    // loader, so the list matches the server, including the new
                                    // lastMessageId.
                                    getUi().didReplyToMessage();
                                    sendingMessages.remove(displayMessage);
                                    loadNewestConversationMessages(false);
                                }
                            });
            compositeSubscription.a(subscription);
        }
    }

    /**
     * Creation carries the item, recipient, first message text and subject. Success stores the
     * returned conversation id and last message id. initialize then reloads by those ids, and
     * later replies go through sendMessage. On error the queued file stays in pendingToSendQueue.
     */
    public void createConversation(String firstMessage) {
        ConversationItem conversationItem = new ConversationItem(itemType, itemId);
        CreateConversationData createConversationData = new CreateConversationData(conversationItem, recipientId, firstMessage);
        createConversationData.setSubject(subject);

        Subscription subscription = createConversation.createConversation(createConversationData)
                .a(scheduler)
                .a(new Action1<ConversationMessages>() {
                    @Override
                    public void call(ConversationMessages conversationMessages) {
                        storeConversationData(conversationMessages);
                    }
                },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                getUi().showErrorCreatingConversation();
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                getUi().didCreateConversation();
                                initialize();
                            }
                        });
        compositeSubscription.a(subscription);
    }

    public void deleteConversation() {
        // Nothing is deleted while no message id is known, since the delete request needs the last
        // message id.
        if (StringUtils.isEmpty(lastMessageId)) return;
        getUi().willDeleteConversation();
        Subscription subscription = conversationUseCase.deleteConversation(lastMessageId, conversationId)
                .a(scheduler)
                .a(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        getUi().didDeleteConversation();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        displayError(new DeleteConversationException(throwable));
                    }
                });
        compositeSubscription.a(subscription);
    }

    /**
     * The read flag is set locally right away, whatever the server answers; the result of the
     * mark-as-read request is ignored.
     */
    @Override
    public void markMessageAsRead(DisplayMessage displayMessage) {
        executeUseCase(conversationUseCase.markMessageAsRead(displayMessage.getId()), new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        });
        displayMessage.setRead(true);
    }

    public void refresh() {
        loadNewestConversationMessages(true);
    }

    final void setState(State state) {
        this.state = state;
        updateStateUi();
    }

    /**
     * LOADING_MORE falls through every branch, so starting a page load leaves the loading
     * container and error panel as they were.
     */
    private void updateStateUi() {
        if (state == null || state == State.LOADING) {
            getUi().showLoadingContainer();
        } else if (state == State.LOADED) {
            getUi().hideLoadingContainer();
        } else if (state == State.ERROR) {
            getUi().showErrorPanel();
        }
    }

    @Override
    public void onContentLongPressed(DisplayMessage displayMessage) {
        // The replacements remove the two-character sequences backslash-n, backslash-r and
        // backslash-t, not real line breaks or tabs. For example, a text holding a,\,n,b is copied
        // as "ab".
        if (hasText(displayMessage)) {
            String messageText = displayMessage.getText()
                    .replace("\\n", "")
                    .replace("\\r", "")
                    .replace("\\t", "");

            getUi().copyToClipboard(messageText);
            getUi().showToastCopiedToClipboard();
        }
    }

    /**
     * The message keeps its own id, so the server receives the same id as the first attempt. It is
     * set back to SENDING and appended again so the Ui shows it as in progress.
     */
    @Override
    public void onRetry(final DisplayMessage message) {
        message.setStatus(DisplayMessage.Status.SENDING);
        getUi().appendMessage(message);
        File file = extractFile(message);
        Subscription subscription = replyMessage.execute(conversationId, lastMessageId, message.getText(), file, message.getId())
                .a(scheduler)
                .b(new Action0() {
                    @Override
                    public void call() {
                        sendingMessages.add(message);
                    }
                })
                .a(new Action1<Message>() {
                    @Override
                    public void call(Message sentMessage) {
                        DisplayMessage response = DisplayMessageMapper.map(sentMessage);
                        getUi().updateMessage(response, message);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        message.setStatus(DisplayMessage.Status.FAILED);
                        getUi().messageReplyFailed(message);
                        sendingMessages.remove(message);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        getUi().didReplyToMessage();
                        sendingMessages.remove(message);
                        loadNewestConversationMessages(false);
                    }
                });
        compositeSubscription.a(subscription);
    }

    /**
     * Only the first attachment is reattached, and only when its remote path names an existing
     * local file. If the file is gone, the retry sends the text without it.
     */
    private File extractFile(DisplayMessage message) {
        File file = null;
        if (message.getAttachmentsCount() > 0) {
            DisplayAttachment displayAttachment = message.getAttachments().get(0);
            file = new File(displayAttachment.getRemotePath());
            if (!file.exists()) {
                file = null;
            }
        }
        return file;
    }

    /**
     * Nothing happens when the message has no attachments. High-priority requests mark the
     * attachment LOADING first so the Ui can show progress; low-priority ones keep their current
     * status until the result arrives.
     */
    @Override
    public void downloadAttachment(final DisplayMessage message, final DisplayAttachment attachment, boolean highPriority) {
        if (message.getAttachments().isEmpty()) {
            return;
        }
        if (highPriority) {
            attachment.setStatus(DisplayAttachment.Status.LOADING);
        }
        compositeSubscription.a(downloadFile.execute(attachment, highPriority).a(AndroidSchedulers.a()).b(Schedulers.c()).a(
                new Action1<MessagingFile>() {
                    @Override
                    public void call(MessagingFile messagingFile) {
                        // The message is redrawn with the cached local URI; on failure it is
                        // redrawn with ERROR_FETCHING instead.
                        attachment.setLocalUri(messagingFile.getUri());
                        attachment.setStatus(DisplayAttachment.Status.CACHED);
                        getUi().updateMessage(message);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        attachment.setStatus(DisplayAttachment.Status.ERROR_FETCHING);
                        getUi().updateMessage(message);
                    }
                }
        ));
    }

    private boolean hasText(DisplayMessage displayMessage) {
        return displayMessage != null
                && !StringUtils.isEmpty(displayMessage.getText());
    }

    /**
     * For an existing conversation, known by id and last message id; item fields and recipient
     * start null.
     */
    public static Builder builder(String conversationId, String lastMessageId, NotificationHandlerPool notificationHandlerPool) {
        return new Builder(conversationId, lastMessageId, notificationHandlerPool);
    }

    /**
     * For a conversation that may not exist yet, identified by item type, item id and recipient;
     * the conversation and message ids start null.
     */
    public static Builder builder(String itemType, String itemId, String recipientId, String subject, NotificationHandlerPool notificationHandlerPool) {
        return new Builder(itemType, itemId, recipientId, subject, notificationHandlerPool);
    }

    /**
     * A newer request cancels any running one, unlike loadConversationMessages, which ignores
     * repeat calls. The cancel happens before the id check, so a call without ids still stops a
     * running fetch.
     */
    public void loadNewestConversationMessages(boolean showRefreshLoader) {
        if (isLoadingNewMessages()) {
            loadNewMessagesSubscription.unsubscribe();
        }
        if (StringUtils.isEmpty(conversationId) || StringUtils.isEmpty(lastMessageId))
            return;
        Observable<ConversationMessages> conversationMessagesObservable;

        // True from refresh, notify and the unread counter, which use refreshMessages; false after
        // sends and the initial load, which use loadNewestMessages.
        if (showRefreshLoader) {
            conversationMessagesObservable = conversationUseCase.refreshMessages(conversationId, lastMessageId);
        } else {
            conversationMessagesObservable = conversationUseCase.loadNewestMessages(conversationId, lastMessageId);
        }

        loadNewMessagesSubscription = conversationMessagesObservable.a(scheduler)
                .d(new Func1<ConversationMessages, List<DisplayMessage>>() {
                    @Override
                    public List<DisplayMessage> call(ConversationMessages conversationMessages) {
                        storeConversationData(conversationMessages);
                        return extractMessages(conversationMessages);
                    }
                })
                .a(new Action1<List<DisplayMessage>>() {
                    @Override
                    public void call(List<DisplayMessage> messages) {
                        getUi().prependMessages(messages);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are reported but the state is not changed, so a failed background
                        // refresh does not replace the list with the error panel.
                        displayError(new MessagingException(throwable));
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        getUi().didLoadConversationMessages();
                    }
                });
        compositeSubscription.a(loadNewMessagesSubscription);
    }

    private boolean isLoadingNewMessages() {
        return loadNewMessagesSubscription != null && !loadNewMessagesSubscription.isUnsubscribed();
    }

    /**
     * Maps the messages in response order and, as a side effect, starts attachment downloads for
     * each completed message through loadAttachments.
     */
    final List<DisplayMessage> extractMessages(ConversationMessages conversationMessages) {
        List<DisplayMessage> messages = new ArrayList<>();
        for (Message message : conversationMessages) {
            DisplayMessage displayMessage = DisplayMessageMapper.map(message);
            messages.add(displayMessage);
            loadAttachments(displayMessage);
        }
        return messages;
    }

    /**
     * Only COMPLETED messages have their attachments fetched. downloadPriorityManager decides for
     * each attachment whether the download is high priority; the Builder falls back to
     * LazyDownloadPriorityManager when none is given.
     */
    private void loadAttachments(DisplayMessage message) {
        if (message.getStatus() == DisplayMessage.Status.COMPLETED && message.getAttachmentsCount() > 0) {
            for (DisplayAttachment attachment : message.getAttachments()) {
                downloadAttachment(message, attachment, downloadPriorityManager.forceToDownload());
            }
        }
    }

    /**
     * Each store step keeps the old value when the response lacks a usable one, so a partial
     * response never clears a known id. The exception is userProfilePicture, which is overwritten
     * with whatever a present conversation holds.
     */
    final void storeConversationData(ConversationMessages conversationMessages) {
        storeConversationId(conversationMessages);
        storeRecipientId(conversationMessages);
        storeLastMessageId(conversationMessages);
        storeUserProfilePicture(conversationMessages);
    }

    private void storeUserProfilePicture(ConversationMessages conversationMessages) {
        if (conversationMessages.getConversation() != null) {
            this.userProfilePicture = conversationMessages.getConversation().getUserProfilePictureUrl();
        }
    }

    private void storeRecipientId(ConversationMessages conversationMessages) {
        if (conversationMessages.getConversation() != null && !StringUtils.isEmpty(conversationMessages.getConversation().getPartnerId())) {
            this.recipientId = conversationMessages.getConversation().getPartnerId();
        }
    }

    private void storeConversationId(ConversationMessages conversationMessages) {
        if (conversationMessages.getConversation() != null && !StringUtils.isEmpty(conversationMessages.getConversation().getConversationId())) {
            this.conversationId = conversationMessages.getConversation().getConversationId();
        }
    }

    /**
     * Takes the first COMPLETED message in response order, which is the newest, since the last
     * element is treated as the oldest. For SENDING m3, COMPLETED m2, COMPLETED m1 it stores m2;
     * an empty list or one with no completed message keeps the previous id.
     */
    private void storeLastMessageId(ConversationMessages conversationMessages) {
        if (conversationMessages.isEmpty()) {
            return;
        }
        for (Message message : conversationMessages) {
            if (message.getStatus().equals(Message.Status.COMPLETED)) {
                this.lastMessageId = message.getId();
                return;
            }
        }
    }

    /**
     * An empty page leaves the cursor unchanged, so the next paging call asks with the same oldest
     * id.
     */
    final void storeOldestMessageId(ConversationMessages conversationMessages) {
        if (conversationMessages.size() > 0) {
            Message oldest = conversationMessages.get(conversationMessages.size() - 1);
            this.oldestMessageId = oldest.getId();
        }
    }

    /**
     * The wrapped cause decides the outcome: session errors send the Ui to login, everything else
     * is shown as a connection error carrying the wrapper.
     */
    final void displayError(MessagingException e) {
        if (isLoginError(e.getCause())) {
            getUi().loginRequired();
        } else {
            getUi().showConnectionError(e);
        }
    }

    /**
     * Only HTTP-kind Retrofit errors with a response are checked for status 401 or 403. A network
     * failure therefore counts as a connection error unless it is a LoginRequiredException.
     */
    private boolean isLoginError(Throwable e) {
        boolean isSessionError = e instanceof RetrofitError
                && ((RetrofitError) e).getKind() == RetrofitError.Kind.HTTP
                && ((RetrofitError) e).getResponse() != null
                && (((RetrofitError) e).getResponse().getStatus() == 403 ||
                ((RetrofitError) e).getResponse().getStatus() == 401);

        return isSessionError ||
                e instanceof LoginRequiredException;
    }

    public static class Builder {
        private final String itemType;
        private final String itemId;
        private Scheduler scheduler;
        private SessionProvider<HLSession> sessionProvider;
        private ReplyMessage replyMessage;
        private BlockingUseCase blockingUseCase;
        private ConversationUseCase conversationUseCase;
        private Ui ui;
        private CountUnreadMessages countUnreadMessages;
        private CreateConversation createConversation;
        private DownloadPriorityManager downloadPriorityManager;
        private final NotificationHandlerPool notificationHandlerPool;
        private DownloadFile downloadFile;
        private String lastMessageId;
        private String recipientId;
        private String conversationId;
        private String subject;

        public Builder(String conversationId, String lastMessageId, NotificationHandlerPool notificationHandlerPool) {
            this.lastMessageId = lastMessageId;
            this.notificationHandlerPool = notificationHandlerPool;
            this.conversationId = conversationId;
            this.itemId = null;
            this.itemType = null;
            this.recipientId = null;
        }

        public Builder(String itemType, String itemId, String recipientId, String subject, NotificationHandlerPool notificationHandlerPool) {
            this.itemId = itemId;
            this.itemType = itemType;
            this.recipientId = recipientId;
            this.notificationHandlerPool = notificationHandlerPool;
            this.subject = subject;
        }

        /**
         * Allowed only while no recipient is set. That holds after the conversation-id
         * constructor, which sets it to null; with the item constructor, a non-empty recipient
         * makes this throw IllegalStateException.
         */
        public Builder recipientId(String recipientId){
            if (!StringUtils.isEmpty(this.recipientId)) {
                throw new IllegalStateException("The recipientId is already set");
            }
            this.recipientId = recipientId;
            return this;
        }

        public Builder sessionProvider(SessionProvider<HLSession> sessionProvider) {
            if (sessionProvider == null) {
                throw new IllegalArgumentException("ConversationPresenter needs a valid SessionRepositoryInterface to be built");
            }
            this.sessionProvider = sessionProvider;
            return this;
        }

        public Builder replyMessage(ReplyMessage replyMessage) {
            if (replyMessage == null) {
                throw new IllegalArgumentException("ConversationPresenter needs a valid ReplyMessage to be built");
            }
            this.replyMessage = replyMessage;
            return this;
        }

        public Builder observerScheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public Builder conversationUseCase(ConversationUseCase conversationUseCase) {
            this.conversationUseCase = conversationUseCase;
            return this;
        }

        public Builder blockUseCase(BlockingUseCase blockingUseCase) {
            this.blockingUseCase = blockingUseCase;
            return this;
        }

        public Builder ui(Ui ui) {
            this.ui = ui;
            return this;
        }

        public Builder countUnreadMessages(CountUnreadMessages countUnreadMessages) {
            if (countUnreadMessages == null) {
                throw new IllegalArgumentException("ConversationPresenter needs a valid CountUnreadMessages to be build");
            }
            this.countUnreadMessages = countUnreadMessages;
            return this;
        }

        public Builder createConversation(CreateConversation createConversation) {
            if (createConversation == null) {
                throw new IllegalArgumentException("ConversationPresenter needs a valid createConversation to be build");
            }
            this.createConversation = createConversation;
            return this;
        }

        public Builder downloadPriorityManager(DownloadPriorityManager downloadPriorityManager) {
            if (downloadPriorityManager == null) {
                throw new IllegalArgumentException("ConversationPresenter needs a valid DownloadPriorityManager to be build");
            }
            this.downloadPriorityManager = downloadPriorityManager;
            return this;
        }

        public Builder downloadFile(DownloadFile downloadFile) {
            if (downloadFile == null) {
                throw new IllegalArgumentException("ConversationPresenter needs a valid DownloadFile to be build");
            }
            this.downloadFile = downloadFile;
            return this;
        }

        /**
         * Required use cases are checked before construction, and a missing observer scheduler
         * falls back to AndroidSchedulers.a(). The ui, countUnreadMessages and downloadFile are
         * not checked here; only their setters, where present, reject null.
         */
        public ConversationPresenter build() {
            validateDependencies();
            if (scheduler == null) scheduler = AndroidSchedulers.a();
            return new ConversationPresenter(scheduler, blockingUseCase, conversationUseCase,
                    countUnreadMessages, createConversation, notificationHandlerPool, replyMessage, downloadFile,
                    itemType, itemId, recipientId, ui, downloadPriorityManager, lastMessageId, conversationId, subject);
        }

        /**
         * Checks run in this order, so with several dependencies missing, the exception names the
         * first of blocking, conversation, create-conversation and reply use cases. A missing
         * priority manager is replaced rather than rejected.
         */
        private void validateDependencies() {
            validateBlockinUseCase();
            validateConversationUseCase();
            validateCreateConversation();
            validateReplyMessage();
            validateDownloadPriorityManager();
        }

        private void validateDownloadPriorityManager() {
            if (downloadPriorityManager == null) downloadPriorityManager = new LazyDownloadPriorityManager();
        }

        private void validateReplyMessage() {
            if (replyMessage == null) {
                throw new IllegalStateException("Inbox needs an ReplyMessage to be built");
            }
        }

        private void validateCreateConversation() {
            if (createConversation == null) {
                throw new IllegalStateException("Inbox needs an CreateConversation to be built");
            }
        }

        private void validateBlockinUseCase() {
            if (blockingUseCase == null) {
                throw new IllegalStateException("Inbox needs an BlockingUseCase to be built");
            }
        }

        private void validateConversationUseCase() {
            if (conversationUseCase == null) {
                throw new IllegalStateException("Inbox needs an ConversationUseCase to be built");
            }
        }
    }

    /**
     * Every notification, whatever its content, triggers a refresh with the loader, and the method
     * returns false in every case.
     */
    @Override
    public boolean notify(MessagingNotification notification) {
        loadNewestConversationMessages(true);
        return false;
    }

    /**
     * The ids come from the message itself, not from the presenter's fields. The entry leaves the
     * Ui only after the server confirms.
     */
    @Override
    public void removePendingMessage(final DisplayMessage message) {
        String conversationId = message.getConversationId();
        String messageId = message.getId();
        Subscription subscription = conversationUseCase.removePendingMessage(messageId, conversationId)
                .a(scheduler)
                .a(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        getUi().removeMessage(message);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        displayError(new RemovePendingMessageException(throwable));
                    }
                });
        compositeSubscription.a(subscription);
    }

    public interface Ui extends BasePresenter.Ui {

        void showLoadingContainer();

        void hideLoadingContainer();

        void loginRequired();

        void appendMessages(List<DisplayMessage> displayMessageList);

        void prependMessages(List<DisplayMessage> displayMessages);

        void showErrorPanel();

        void initializingReplyBox();

        void setReplyBoxEnabled(boolean isReplyEnabled);

        void showErrorCheckingUser();

        void showMessageIsBlocked();

        void showErrorUnblockingUser();

        void showMessageIsUnblocked();

        void showErrorBlockingUser();

        void appendMessage(DisplayMessage message);

        /**
         * Called with a single message to redraw an existing entry, such as after an attachment
         * download; the two-argument form replaces oldMessage with the server's version.
         */
        void updateMessage(DisplayMessage message);

        void didLoadConversationMessages();

        void willLoadConversationMessages();

        void willReplyToMessage();

        void didReplyToMessage();
        void showErrorCreatingConversation();

        void didCreateConversation();

        void willDeleteConversation();

        void didDeleteConversation();

        void copyToClipboard(String text);

        void showToastCopiedToClipboard();

        void messageReplyFailed(DisplayMessage displayMessage);

        void showConnectionError(Throwable throwable);

        void updateMessage(DisplayMessage displayMessage, DisplayMessage oldMessage);

        int getScrollPosition();

        void removeMessage(DisplayMessage displayMessage);

        void addProvisionalMessage(DisplayMessage message);

        void setScrollPosition(int firstViewIndex);
    }
}
