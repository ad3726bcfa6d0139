/*
 * Manages a real-time XMPP connection. It logs in with credentials tied to the current session,
 * reconnects after connection errors or when the app returns to the foreground, and disconnects
 * when the app goes to the background. Login and reconnect both store their work in
 * loginSubscription, and while that subscription is live, further reconnects are skipped. Incoming
 * packets update read and block state before they are forwarded on the event bus. Typing events
 * are sent only for stored conversations that have a jid.
 */
package com.oblera.domain.messaging.rtm

import android.annotation.SuppressLint

import com.oblera.domain.messaging.RtmAgent
import com.oblera.domain.messaging.action.ObservableExecutor
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.base.session.AuthenticatedAgent
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.model.rtm.ErrorMessage
import com.oblera.domain.messaging.model.rtm.RtmMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmBlockedUserInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmConnectedInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmPartnerReceivedInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmReconnectingMessage
import com.oblera.domain.messaging.repositories.model.dto.BlockUserDTO
import com.oblera.domain.messaging.repositories.repository.BlockRepository
import com.oblera.domain.messaging.repositories.repository.ConversationRepository
import com.oblera.domain.messaging.repositories.repository.MessagesRepository
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.rtm.RtmMessageBus
import com.oblera.domain.messaging.rtm.repository.XmppCredentialsRepository
import com.oblera.domain.messaging.rtm.source.XmppConnection
import com.oblera.domain.messaging.rtm.source.XmppConnectionListener
import com.oblera.domain.messaging.rtm.source.XmppCredentialsDTO
import com.oblera.domain.messaging.rtm.utils.ForegroundChecker
import com.oblera.domain.messaging.rtm.utils.ForegroundListener
import com.oblera.domain.messaging.rtm.utils.RetryPolicy
import com.oblera.domain.messaging.usecases.CloseSession
import com.oblera.domain.messaging.usecases.RegisterToRtmEvents
import com.oblera.domain.messaging.utils.ItemInformationExtractor
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import timber.log.Timber

@Mockable
class XmppConnectionAgent(
    internal val retryPolicy: RetryPolicy = RetryPolicy(),
    private val xmppEventBus: RtmMessageBus,
    private val credentialsRepository: XmppCredentialsRepository,
    private val foregroundChecker: ForegroundChecker,
    private val messagesRepository: MessagesRepository,
    private val conversationRepository: ConversationRepository,
    private val blockRepository: BlockRepository,
    private val authenticatedAgent: AuthenticatedAgent,
    private val observableExecutor: ObservableExecutor,
    private val registerToRtmEvents: RegisterToRtmEvents,
    connection: XmppConnection? = null,
    val itemIdExtractor: ItemInformationExtractor
) : XmppConnectionListener, RtmAgent, ForegroundListener, CloseSession {

  /**
   * Runs when a login or reconnect emits. Setting wasConnected makes later returns to the
   * foreground use reconnect instead of a full login, and the retry counter is reset for the next
   * failure sequence.
   */
  private val loginSucceed = Consumer<Boolean> {
    Timber.d("RTM Connected")
    wasConnected = true
    xmppEventBus.post(RtmConnectedInMessage())
    retryPolicy.cleanCounter()
  }

  /**
   * Errors are posted on the bus rather than thrown, and the counter is reset so the next attempt
   * starts from zero.
   */
  private val loginFailed = Consumer<Throwable> {
    Timber.e(it, "RTM onError")
    xmppEventBus.post(ErrorMessage(it))
    retryPolicy.cleanCounter()
  }

  /**
   * A connection supplied by the caller is used as is; otherwise one is built with this agent as
   * its listener.
   */
  private var xmppConnection: XmppConnection = connection ?: XmppConnection(this@XmppConnectionAgent)

  private var loginSubscription: Disposable? = null

  /**
   * Set only by loginSucceed and never cleared here; foreground() reads it to choose between
   * reconnect and onLogin.
   */
  private var wasConnected: Boolean = false

  private var loggedIn: Boolean = false

  private fun credentials(): Observable<XmppCredentialsDTO> {
    return authenticatedAgent.executeWithSession {
      credentialsRepository.getCredentials(it.id)
    }
  }

  /**
   * Credentials with isDelay set, or without conversations, are filtered out, so the chain
   * completes without connecting. The inner retryWhen repeats only the deferred connect call,
   * because defer calls connect again on each retry. The outer retryWhen re-runs the whole chain,
   * including fetching credentials.
   */
  private fun internalLogin(): Observable<Boolean> = credentials()
      .filter { !it.isDelay && it.hasConversations }
      .flatMap {
        Observable.defer {
          xmppConnection.connect(it)
        }.retryWhen(retryPolicy.xmppRetryPolicy)
      }.retryWhen(retryPolicy.mcRetryPolicy)
      .observeOn(Schedulers.io())
      .subscribeOn(Schedulers.io())

  /**
   * The disconnect observable is created before the login subscription is disposed, and it is
   * returned for the caller to subscribe to.
   */
  private fun internalLogout(): Observable<Boolean> {
    val observable = xmppConnection.disconnect()
    loginSubscription?.dispose()
    return observable
  }

  private fun internalProcess(message: RtmMessage) {
    if (message is RtmPartnerReceivedInMessage) {
      messagesRepository.populateAsRead(message.messageUri)
    }
    if (message is RtmBlockedUserInMessage) {
      blockRepository.populateUser(BlockUserDTO(message.blockedUserId, message.isBlocked))
    }
  }

  override fun connectionClosedOnError(e: Exception) {
    reconnect(true)
  }

  /**
   * Synchronized so that two callers cannot both pass the isConnecting check and start two
   * subscriptions.
   */
  @Synchronized
  internal fun reconnect(fromConnectionError: Boolean) {
    if (isConnecting()) {
      return
    }

    xmppEventBus.post(RtmReconnectingMessage())

    // First tries xmppConnection.reconnect under the retry policy. If that fails, it falls back to
    // a full internalLogin after the policy's delay, and both paths report to the same consumers.
    loginSubscription = retryPolicy.reconnect(fromConnectionError, Callable { xmppConnection.reconnect() })
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())
        .onErrorResumeNext(retryPolicy.executeAfterDelay(Callable { internalLogin() }))
        .subscribe(loginSucceed, loginFailed)
  }

  @SuppressLint("CheckResult")
  override fun background() {
    Timber.d("App in background...")

    Timber.d("Disconnecting...")

    observableExecutor.execute(ObservableExecutor.paramBuilder(internalLogout())
        .onSuccess {
          Timber.d("Disconnected")
        }.onError {
          Timber.e(it, "Error disconnecting")
        }
    )
  }

  /**
   * Acts only when a user is logged in and the connection is down. For example, after background()
   * has disconnected, wasConnected being true leads to reconnect(false); if no login ever
   * succeeded, onLogin() starts a fresh one.
   */
  override fun foreground() {
    Timber.d("App in foreground...")

    if (loggedIn && !xmppConnection.isConnected()) {
      Timber.d("Reconnecting...")
      retryPolicy.cleanCounter()

      if (wasConnected) {
        reconnect(false)
      } else {
        onLogin()
      }
    }
  }

  @Synchronized
  override fun onLogin() {
    loggedIn = true
    // If the connection is already authenticated or the app is in the background, only loggedIn is
    // recorded, and foreground() finishes the login later.
    if (xmppConnection.isAuthenticated() || !foregroundChecker.isForeground) {
      return
    }

    // Any earlier attempt is disposed so that only one login runs at a time.
    loginSubscription?.dispose()

    registerToRtmEvents.execute()
    retryPolicy.cleanCounter()

    loginSubscription = observableExecutor.execute(ObservableExecutor.paramBuilder(internalLogin())
        .onSuccess(loginSucceed)
        .onError(loginFailed)
    )
  }

  /**
   * loggedIn is cleared so that foreground() no longer reconnects; the disconnect result is
   * returned without being subscribed.
   */
  override fun onLogout(): Observable<Boolean> {
    val logoutResult = internalLogout()
    loggedIn = false
    credentialsRepository.clear()
    return logoutResult
  }

  /**
   * Repository updates are triggered before the message is posted to the bus.
   */
  override fun processPacket(message: RtmMessage) {
    internalProcess(message)
    xmppEventBus.post(message)
  }

  /**
   * A subscription that is not null and not yet disposed counts as a connect in progress.
   */
  private fun isConnecting(): Boolean {
    return loginSubscription != null && !loginSubscription!!.isDisposed
  }

  override fun closeSession() {
    observableExecutor.clear()
  }

  override fun sendStartTyping(request: ConversationRequest): Single<Boolean> = sendEvent(request, true)

  override fun sendStopTyping(request: ConversationRequest): Single<Boolean> = sendEvent(request, false)

  /**
   * With no conversation, or one without a jid, this emits false and sends nothing; otherwise it
   * sends a composing state, with isTyping true for start and false for stop.
   */
  private fun sendEvent(request: ConversationRequest, isTyping: Boolean): Single<Boolean> = requestEventInfo(request)
      .flatMap {
        it.flatMapIfPresent(
            Single.just(false)
        ) {
          xmppConnection.sendComposing(it.jid()!!, itemIdExtractor.itemId(it), isTyping)
        }
      }

  /**
   * Reads from the database only, keeping the conversation only when hasJid() is true.
   */
  private fun requestEventInfo(request: ConversationRequest): Single<Optional<ConversationModel>> {
    return conversationRepository.getConversationSingleFromDatabase(request)
        .map {
          it.filter { it.hasJid() }
        }
  }
}
