package com.oblera.domain.messaging.rtm.source

import android.os.Build

import com.oblera.domain.messaging.model.rtm.RtmMessage
import com.oblera.domain.messaging.rtm.XmppMessageFactory
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.UUID

import javax.net.SocketFactory
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.parsing.ExceptionLoggingCallback
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.jivesoftware.smackx.ping.PingFailedListener
import org.jivesoftware.smackx.ping.PingManager
import org.jivesoftware.smackx.receipts.DeliveryReceipt

import timber.log.Timber

/**
 * Owns at most one XMPPTCPConnection at a time. This instance is its connection, stanza and ping
 * listener, and it passes parsed messages and close errors on to listener.
 */
@Mockable
class XmppConnection(private val listener: XmppConnectionListener,
                              private var connection: XMPPTCPConnection? = null,
                              private val connectionBuilder: XMPPTCPConnectionConfiguration.Builder = XMPPTCPConnectionConfiguration.builder()) :
        ConnectionListener,
        StanzaListener,
        PingFailedListener {

    private lateinit var credentialsDTO: XmppCredentialsDTO
    private var wasAuthenticated = false
    /**
     * Fixed for this instance's lifetime, so every connect and reconnect logs in with the same
     * resource.
     */
    private val randomResource = "android_" + UUID.randomUUID().toString()

    /**
     * Builds a new connection on every call. The provider registrations are process-wide, so
     * repeated calls register the same element keys again.
     */
    private fun setupConnection(dto: XmppCredentialsDTO) {
        val defaultSslSocketFactory = SSLSocketFactory.getDefault()
        // SecurityMode.disabled turns off STARTTLS. Encryption comes only from the default SSL
        // socket factory, so xmppPort must accept TLS directly. Smack creates the socket unconnected
        // and connects it to dto.domain's address, and checks no host name on this path: HTTPS
        // endpoint identification (API 24 on) makes the handshake check the certificate against
        // that name.
        val sslSocketFactory = object : SocketFactory() {
            override fun createSocket(): Socket = (defaultSslSocketFactory.createSocket() as SSLSocket).apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sslParameters = sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
                }
            }
            override fun createSocket(host: String, port: Int): Socket =
                    createSocket().apply { connect(InetSocketAddress(host, port)) }
            override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
                    createSocket().apply { bind(InetSocketAddress(localHost, localPort)); connect(InetSocketAddress(host, port)) }
            override fun createSocket(host: InetAddress, port: Int): Socket =
                    createSocket().apply { connect(InetSocketAddress(host, port)) }
            override fun createSocket(host: InetAddress, port: Int, localHost: InetAddress, localPort: Int): Socket =
                    createSocket().apply { bind(InetSocketAddress(localHost, localPort)); connect(InetSocketAddress(host, port)) }
        }
        val configuration = connectionBuilder
                .setServiceName(dto.domain)
                .setDebuggerEnabled(false)
                .setCompressionEnabled(true)
                .setSendPresence(true)
                .setHost(dto.domain)
                .setPort(dto.xmppPort)
                .setResource(randomResource)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setSocketFactory(sslSocketFactory)
                .build()

        // Only stanzas matching SetupConnectionStanzaFilter reach processPacket, and they arrive
        // on Smack's async threads.
        connection = XMPPTCPConnection(configuration).apply {
            run {
                addConnectionListener(this@XmppConnection)
                addAsyncStanzaListener(this@XmppConnection, SetupConnectionStanzaFilter)
                setParsingExceptionCallback(ExceptionLoggingCallback())
            }
        }

        // This is a process-wide default, not a setting of this connection.
        Roster.setRosterLoadedAtLoginDefault(false)
        PingManager.getInstanceFor(connection).apply {
            // The server is pinged every 40 seconds. A failure reaches pingFailed, which only
            // logs.
            pingInterval = 40
        }
        PingManager.getInstanceFor(connection).registerPingFailedListener(this)

        //Add the necessary extensions to the ProviderManager
        ProviderManager.addExtensionProvider(
                ChatState.active.name,
                "http://jabber.org/protocol/chatstates",
                ChatStateExtension.Provider()
        )

        // Direction extension to know if the message is sent or received
        ProviderManager.addExtensionProvider(
                "direction",
                "urn:mc:direction:2",
                DirectionExtension.Provider()
        )

        // Message URI extension to have the messageId (URI) of the message
        ProviderManager.addExtensionProvider(
                "messageUri",
                "urn:mc:messageURI:2",
                MessageUriExtensionProvider()
        )

        // Delivery receipt extension to know when the packet was delivered
        ProviderManager.addExtensionProvider(
                "received",
                "urn:xmpp:receipts",
                DeliveryReceipt.Provider()
        )

        // Add the the IQProvider to remove messages (Proprietary extension)
        ProviderManager.addIQProvider(
                "data",
                "urn:mc:delete",
                IQDeleteProvider()
        )

        ProviderManager.addIQProvider(
                "query",
                "jabber:x:data",
                IQQueryProvider()
        )

        ProviderManager.addIQProvider(
                "block",
                "urn:xmpp:blocking",
                IQBlockUserProvider()
        )

        ProviderManager.addIQProvider(
                "unblock",
                "urn:xmpp:blocking",
                IQUnblockUserProvider()
        )
    }

    /**
     * Method from [ConnectionListener]
     */
    override fun authenticated(connectionLocal: XMPPConnection, resumed: Boolean) {
        Timber.d("authenticated")
        // The first authentication on this instance is the initial login, and any later one is
        // treated as a reconnection. The flag is never reset, so a second connect() also counts as
        // one.
        if (wasAuthenticated) {
            reconnectionSuccessful()
        }
        wasAuthenticated = true
    }

    /**
     * Initializes the [XMPPTCPConnection] object with the [XmppCredentialsDTO] and tries to connect
     * to the XMPP server
     * @param credentialsDTOLocal credentials object needed to connect with the XMPP server
     * @return [Observable] with a boolean value. It depends if the login or connect process without errors.
     */
    fun connect(credentialsDTOLocal: XmppCredentialsDTO): Observable<Boolean> {
        // Assigned when connect() is called, not when the Observable is subscribed.
        // internalConnect and reconnect read these credentials.
        this.credentialsDTO = credentialsDTOLocal
        return Observable.create<Boolean> { emitter ->
            try {
                // Detaches and disconnects any previous connection before it is replaced, so it
                // cannot keep calling back into this instance.
                release()
                setupConnection(credentialsDTOLocal)
                internalConnect()
                // Only IO, XMPP and Smack exceptions are caught below. Any other exception thrown
                // here reaches the subscriber through Observable.create as onError.
                if (!emitter.isDisposed) {
                    emitter.onNext(true)
                    emitter.onComplete()
                }
            } catch (exception: IOException) {
                Timber.e(exception, "connect (...) IOException, XMPPException, SmackException")
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            } catch (exception: XMPPException) {
                Timber.e(exception, "connect (...) IOException, XMPPException, SmackException")
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            } catch (exception: SmackException) {
                Timber.e(exception, "connect (...) IOException, XMPPException, SmackException")
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Method from [ConnectionListener]
     */
    override fun connected(connectionLocal: XMPPConnection) {
        Timber.d("connected")
    }

    /**
     * Method from [ConnectionListener]
     */
    override fun connectionClosed() {
        Timber.d("connectionClosed")
    }

    /**
     * Method from [ConnectionListener]
     */
    override fun connectionClosedOnError(e: java.lang.Exception) {
        Timber.d("connectionClosedOnError")
        listener.connectionClosedOnError(e)
    }

    /**
     * Disconnects from the XMPP server. After call this method a connection process is needed
     * to communicate again with the server.
     * @return [Observable] that emits true once disconnected
     */
    fun disconnect(): Observable<Boolean> =
            Observable.create<Boolean> { emitter ->
                connection?.disconnect()
                // Emits true even when no connection exists.
                if (!emitter.isDisposed) {
                    emitter.onNext(true)
                    emitter.onComplete()
                }
            }.subscribeOn(Schedulers.io())

    /**
     * Connects to the XMPP server using the [XMPPTCPConnection] initialized.
     * Login process is only performed if is no authenticated.
     * Shared between [connect] and [reconnect]
     */
    internal fun internalConnect() {
        // connect() must come before login. If the connection is null, every call is a no-op and
        // this returns without error.
        connection?.connect()
        if (!(connection?.isAuthenticated ?: false)) {
            // The username joins id and site, e.g. id "42" and site "es" give "42_es".
            connection?.login("${credentialsDTO.id}_${credentialsDTO.site}", credentialsDTO.password)
        }
    }

    /**
     * Returns a [Boolean] value according [XMPPTCPConnection] has or not authenticated
     * @return [Boolean] result
     */
    fun isAuthenticated(): Boolean = connection?.isAuthenticated ?: false

    /**
     * Returns a [Boolean] value according the [XMPPTCPConnection] is connected or not to the XMPP server.
     * @return [Boolean] result
     */
    fun isConnected(): Boolean = connection?.isConnected ?: false

    /**
     * Method from [PingFailedListener]
     */
    override fun pingFailed() {
        Timber.d("pingFailed")
    }

    /**
     * Method from [StanzaListener]
     */
    override fun processPacket(packet: Stanza) {
        // Stanzas carrying an error are dropped and never reach listener.
        if (packet.error != null) {
            return
        }
        val message = XmppMessageFactory.create(packet)
        listener.processPacket(message)
    }

    /**
     * Reconnects to the XMPP server with the already initialized connection and credentials.
     * @return [Observable] that emits true once reconnected, or the error
     */
    fun reconnect(): Observable<Boolean> =
            Observable.create<Boolean> { emitter ->
                try {
                    Timber.d("Reconnecting")
                    internalConnect()
                    if (!emitter.isDisposed) {
                        emitter.onNext(true)
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    // For connection failures, release detaches this instance's listeners, so a
                    // later attempt needs connect() to rebuild them rather than reconnect().
                    when (e) {
                        is XMPPException, is IOException, is SmackException -> {
                            release()
                            Timber.e(e, "Reconnecting error: ")
                            if (!emitter.isDisposed) {
                                emitter.onError(e)
                            }
                            connection?.disconnect()
                        }
                    }

                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }.subscribeOn(Schedulers.io())

    /**
     * Method from [ConnectionListener]
     */
    override fun reconnectingIn(seconds: Int) {
        Timber.d("reconnectingIn")
    }

    /**
     * Method from [ConnectionListener]
     */
    override fun reconnectionFailed(e: java.lang.Exception) {
        Timber.d("reconnectionFailed")
    }

    /**
     * Method from [ConnectionListener]
     */
    override fun reconnectionSuccessful() {
        Timber.d("reconnectionSuccessful")
    }

    /**
     * Allows to release [XMPPTCPConnection] object to remove the listeners attached.
     * Remember to call the [connect] method to use again the [XMPPTCPConnection] object.
     */
    fun release() {
        // Listeners are removed before disconnecting, so the disconnect triggers no callbacks
        // here. The connection reference itself is kept.
        connection?.run {
            removeConnectionListener(this@XmppConnection)
            removeAsyncStanzaListener(this@XmppConnection)
            removePacketSendingListener(this@XmppConnection)
            disconnect()
        }
    }

    /**
     * Sends a chat state stanza to indicate whether the user is writing or not.
     * @param to the recipient to be attached in the xmpp stanza
     * @param itemId The id of the stanza
     * @param isComposing Indicates if the xmpp stanza is for writing or the user finished writing
     * @return [Single] that emits true once the stanza is sent, or the error
     */
    fun sendComposing(to: String, itemId: String, isComposing: Boolean): Single<Boolean> =
            Single.create<Boolean> { emitter ->
                try {
                    // When not connected or the recipient is empty, nothing is sent and the Single
                    // emits false.
                    if (isConnected() && to.isNotEmpty()) {
                        val stanza = Message(to, Message.Type.chat).apply {
                            addExtension(ChatStateExtension(if (isComposing) ChatState.composing else ChatState.active))
                            // The caller's itemId becomes the stanza id.
                            stanzaId = itemId
                        }
                        connection?.sendStanza(stanza)
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(true)
                        }
                    } else if (!emitter.isDisposed) {
                        emitter.onSuccess(false)
                    }
                } catch (e: SmackException.NotConnectedException) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                    Timber.e(e, "Error sending composing, isComposing: %s", isComposing)
                }
            }.retry(2)
}
