/*
 * Drives a conversation screen by loading its messages through the interactor, moving each result
 * onto the given scheduler and handing it to the view. Paging uses two cursor ids: firstMessageId
 * for newer messages and lastMessageId for older ones. start must run before any load so that the
 * view and conversationId are set. Once an initial load completes, a 30-second timer polls for
 * newer messages. stop and updateUser cancel every pending subscription, and every error handler
 * asks the view for a login before it shows an error specific to the operation.
 */
package com.oblera.comcenter.presenters;

import com.oblera.comcenter.interactors.ComCenterInteractorInterface;
import com.oblera.comcenter.models.ConversationMessages;
import com.oblera.comcenter.models.Message;
import com.oblera.comcenter.views.ConversationViewInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ConversationPresenter implements ConversationPresenterInterface {
    private ComCenterInteractorInterface comCenterInteractor;
    private ConversationViewInterface view;
    /**
     * Stands in whenever no real view is attached, so callbacks can always call the view without
     * null checks.
     */
    private ConversationViewInterface nullView = new ConversationViewInterface.NullView();
    private Subscription loadMessagesSubscription;
    private Subscription replyMessageSubscription;
    private Subscription deleteConversationSubscription;
    private Subscription loadOlderMessagesSubscription;
    private Subscription loadNewerMessagesSubscription;
    private String conversationId;
    /**
     * Counter for temporary reply ids ("TEMP0", "TEMP1", …). It is never reset, so those ids stay
     * distinct for the presenter's lifetime.
     */
    private int tempMessageId = 0;
    /**
     * Cursor sent to getNewerConversationMessages, chosen by getNewFirstMessageId.
     */
    private String firstMessageId;
    /**
     * Cursor sent to getOlderConversationMessages, taken from element 0 of each non-empty initial
     * or older response.
     */
    private String lastMessageId;
    Scheduler scheduler;
    private Subscription markMessageReadSubscrition;
    /**
     * Emits after 30 seconds and then every 30 seconds, starting afresh on each subscribe.
     */
    private final Observable<Long> timer = Observable.timer(30, 30, TimeUnit.SECONDS);
    Subscription timerSubscription;

    /** Constructors */

    ConversationPresenter(ComCenterInteractorInterface newComCenterInteractor, Scheduler scheduler) {
        this.comCenterInteractor = newComCenterInteractor;
        this.view = nullView;
        this.scheduler = scheduler;
    }

    public ConversationPresenter(ComCenterInteractorInterface newComCenterInteractor) {
        this(newComCenterInteractor, AndroidSchedulers.mainThread());
    }


    /**
     * Only stores state and starts no request. The uri becomes the conversation id for every
     * interactor call.
     */
    public void start(ConversationViewInterface view, String lastMessageUri) {
        this.view = view;
        this.conversationId = lastMessageUri;
    }

    /**
     * The lambdas read this.view when they run, so resetting it here sends any late callback to
     * the null view.
     */
    public void stop() {
        this.view = nullView;

        if (loadMessagesSubscription != null) loadMessagesSubscription.unsubscribe();
        if (replyMessageSubscription != null) replyMessageSubscription.unsubscribe();
        if (deleteConversationSubscription != null) deleteConversationSubscription.unsubscribe();
        if (markMessageReadSubscrition != null) markMessageReadSubscrition.unsubscribe();
        if (loadOlderMessagesSubscription != null) loadOlderMessagesSubscription.unsubscribe();
        if (loadNewerMessagesSubscription != null) loadNewerMessagesSubscription.unsubscribe();
        if (timerSubscription != null) timerSubscription.unsubscribe();
    }

    @Override
    public void loadConversationMessages() {
        // Cancels earlier loads and polling so a reload never leaves two timers running or stale
        // paging results moving the cursors.
        if (loadMessagesSubscription != null) loadMessagesSubscription.unsubscribe();
        if (timerSubscription != null) timerSubscription.unsubscribe();
        if (loadOlderMessagesSubscription != null) loadOlderMessagesSubscription.unsubscribe();
        if (loadNewerMessagesSubscription != null) loadNewerMessagesSubscription.unsubscribe();

        view.willLoadConversationMessages();

        loadMessagesSubscription = comCenterInteractor.getConversationMessages(conversationId)
        .observeOn(scheduler)
        .subscribe(
            (response) -> {
                // An empty response leaves both cursors as they were.
                if (response.messages.size() > 0) {
                    this.view.addNewerMessages(response.messages);
                    // Passes null so the newer cursor starts from the last message in this
                    // response.
                    this.firstMessageId = getNewFirstMessageId(null, response.messages);
                    this.lastMessageId = response.messages.get(0).uri;
                }
            },
            (throwable) -> {
                if(comCenterInteractor.isLoginError(throwable)) {
                    this.view.loginRequired();
                } else {
                    this.view.showConnectionError();
                }

            },
            () -> {
                // Polling starts only on completion, so a failed load does not poll.
                this.view.didLoadConversationMessages();
                timerSubscription = timer.observeOn(scheduler).subscribe(t -> {
                    // Each tick cancels any newer request still in flight, so at most one is
                    // pending.
                    loadNewerConversationMessages();
                });
            }
        );
    }

    @Override
    public void loadNewerConversationMessages() {
        // Keeps only the latest newer-request, so only its response can move firstMessageId.
        if (loadNewerMessagesSubscription != null) loadNewerMessagesSubscription.unsubscribe();
        this.view.willLoadNewerConversationMessages();
        loadNewerMessagesSubscription = comCenterInteractor.getNewerConversationMessages(conversationId, firstMessageId)
            .observeOn(scheduler)
            .subscribe(
                (response) -> {
                    if (response.messages.size() > 0) {
                        this.view.addNewerMessages(response.messages);
                        // The current cursor is kept unless some returned message is more than a
                        // minute old.
                        this.firstMessageId = getNewFirstMessageId(this.firstMessageId, response.messages);
                    }
                },
                (throwable) -> {
                    if(comCenterInteractor.isLoginError(throwable)) {
                        this.view.loginRequired();
                    } else {
                        this.view.loadNewerConversationMessagesError();
                    }
                },
                this.view::didLoadNewerConversationMessages
            );
    }

    @Override
    public void loadOlderConversationMessages() {
        if (loadOlderMessagesSubscription != null) loadOlderMessagesSubscription.unsubscribe();
        this.view.willLoadOlderConversationMessages();
        loadOlderMessagesSubscription = comCenterInteractor.getOlderConversationMessages(conversationId, lastMessageId)
            .observeOn(scheduler)
            .subscribe(
                (response) -> {
                    if (response.messages.size() > 0) {
                        this.view.addOlderMessages(response.messages);
                        // Moves the older-paging cursor to element 0 of the page just loaded.
                        this.lastMessageId = response.messages.get(0).uri;
                    }
                },
                (throwable) -> {
                    if(comCenterInteractor.isLoginError(throwable)) {
                        this.view.loginRequired();
                    } else {
                        this.view.loadOlderConversationMessagesError();
                    }
                    throwable.printStackTrace();
                },
                this.view::didLoadOlderConversationMessages
            );
    }


    /**
     * Starts from the given id, or from the last message's uri when that id is null and the list
     * is non-empty. It then scans in list order and switches to the first message whose date,
     * parsed as epoch milliseconds, is more than 60,000 ms before now. For example, with now at
     * 1,000,000 and messages dated 990,000 and 930,000, the first is 10,000 ms old and is skipped,
     * and the second is 70,000 ms old, so its uri is returned. With no such message the starting
     * id is returned, which is null for a null id and an empty list.
     */
    private String getNewFirstMessageId(String firstMessageId, List<Message> messages) {
        String systemTimeZoneName = "GMT";
        TimeZone systemTimeZone = TimeZone.getTimeZone(systemTimeZoneName);
        Calendar calendar = new GregorianCalendar(systemTimeZone);
        Date now = calendar.getTime();
        String newId = firstMessageId;
        if (newId == null && !messages.isEmpty()) {
            newId = messages.get(messages.size() - 1).uri;
        }
        for (Message message : messages) {
            // Long.valueOf throws NumberFormatException if a date is not a plain number.
            if (now.getTime() - Long.valueOf(message.date) > 60000) {
                newId = message.uri;
                break;
            }
        }
        return newId;
    }

    @Override
    public void replyToMessage(Message replyMessage) {
        this.view.willReplyToMessage();

        // Shows the reply at once under a temporary id, written into the caller's Message object,
        // so the view can later swap it for the server's id.
        replyMessage.uri = "TEMP" + tempMessageId++;
        this.view.addNewerMessages(new ArrayList<Message>() {{ add(replyMessage); }});

        replyMessageSubscription = comCenterInteractor.replyConversationMessage(conversationId, replyMessage.text)
            .observeOn(scheduler)
            .subscribe(
                (replyMessageResponse) -> {
                    // The temporary id is read back from the same captured message.
                    String temMessageId = replyMessage.uri;
                    // Falls back to "NewId" and the current epoch milliseconds when the response
                    // or its fields are null.
                    String newMessageId =  replyMessageResponse != null && replyMessageResponse.uri != null ? replyMessageResponse.uri : "NewId";
                    String sentDate =  replyMessageResponse != null && replyMessageResponse.date != null ? replyMessageResponse.date : String.valueOf((new GregorianCalendar(TimeZone.getTimeZone("GMT"))).getTimeInMillis());
                    this.view.messageReplied(temMessageId, newMessageId, sentDate);
                },
                (throwable) -> {
                    if(comCenterInteractor.isLoginError(throwable)) {
                        this.view.loginRequired();
                    } else {
                        // The temporary id lets the view find the row that failed to send.
                        this.view.messageReplyFailed(replyMessage.uri, throwable);
                    }
                },
                this.view::didReplyToMessage
            );
    }

    @Override
    public void deleteConversation() {
        this.view.willDeleteConversation();
        // No completion callback is given, so didDeleteConversation runs once for each emitted
        // item.
        deleteConversationSubscription = comCenterInteractor.deleteConversation(conversationId)
            .observeOn(scheduler)
            .subscribe(
                (deleteConversationResponse) -> {
                    this.view.didDeleteConversation();
                },
                (throwable) -> {
                    if(comCenterInteractor.isLoginError(throwable)) {
                        this.view.loginRequired();
                    } else {
                        this.view.showDeleteConversationError();
                    }
                }
            );

    }

    @Override
    public void markMessageRead(String messageId) {
        this.view.willMarkMessageAsRead();
        markMessageReadSubscrition = comCenterInteractor.markMessageRead(messageId)
            .observeOn(scheduler)
            .subscribe(
                (markMessageReadResponse) -> {
                    // The view is told which id was marked only after the interactor emits.
                    this.view.markMessageRead(messageId);
                },
                (throwable) -> {
                    if(comCenterInteractor.isLoginError(throwable)) {
                        this.view.loginRequired();
                    } else {
                        this.view.showMarkMessageAsReadError();
                    }
                },
                this.view::didMarkMessageRead
            );
    }

    @Override
    public void refresh() {
        // A refresh is a full reload, so both cursors are reset from the fresh response and
        // polling restarts.
        this.loadConversationMessages();
    }

    @Override
    public void updateUser(String id, String token) {
        // Cancels all work tied to the old credentials before the interactor switches users.
        if (loadMessagesSubscription != null) loadMessagesSubscription.unsubscribe();
        if (replyMessageSubscription != null) replyMessageSubscription.unsubscribe();
        if (deleteConversationSubscription != null) deleteConversationSubscription.unsubscribe();
        if (markMessageReadSubscrition != null) markMessageReadSubscrition.unsubscribe();
        if (loadOlderMessagesSubscription != null) loadOlderMessagesSubscription.unsubscribe();
        if (loadNewerMessagesSubscription != null) loadNewerMessagesSubscription.unsubscribe();
        if (timerSubscription != null) timerSubscription.unsubscribe();

        this.comCenterInteractor.updateUser(id, token);
        // Reloads under the new user, which also restarts polling.
        this.loadConversationMessages();
    }

}
