/*
 * Wraps a RabbitMQ client as a single shared instance that connects to a broker, publishes JSON
 * messages to a topic exchange, and passes messages for bound routing keys to registered
 * observers. Callers first call requestConnection with a string config map, then createConsumer to
 * declare the receiving queue, then subscribe once per routing key. publish serializes a
 * JSONObject with Gson and sends it on a publish channel that is opened when first needed.
 * Connection-state changes go to ConnectionObservers and deliveries go to MessageObservers, both
 * kept in the companion and notified on Dispatchers.Default coroutines.
 */
package com.galnodor.services.realtime

import android.util.Log
import com.galnodor.BuildConfig
import com.google.gson.Gson
import com.rabbitmq.client.AMQP
import com.rabbitmq.client.Address
import com.rabbitmq.client.Channel
import com.rabbitmq.client.Connection
import com.rabbitmq.client.ConnectionFactory
import com.rabbitmq.client.Consumer
import com.rabbitmq.client.Envelope
import com.rabbitmq.client.ShutdownSignalException
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The private constructor means instances are made only through getInstance, so every caller
 * shares one connection and one set of channels.
 */
class MessageClient private constructor() : RealtimeConnection {
    private var factory: ConnectionFactory? = null
    var connection: Connection? = null
    private var publishChannel: Channel? = null
    var consumeChannel: Channel? = null
    var consumer: AMQP.Queue.DeclareOk? = null
    /**
     * Kept after requestConnection so later publish and subscribe calls can read the exchange name
     * from it.
     */
    private var config: HashMap<String, String?>? = null
    /**
     * Stops requestConnection from starting a second open while one is in progress; it is reset on
     * both success and failure.
     */
    private var connecting: Boolean = false
    private var creatingConsumer: Boolean = false
    /**
     * Routing keys bound on the current consume channel; closeConnection clears it so keys can be
     * bound again after a reconnect.
     */
    private val boundKeys: ArrayList<String> = ArrayList()

    override suspend fun requestConnection(config: HashMap<String, String?>?): RealtimeConnection {
        Log.d(TAG, "requestConnection:")
        this.config = config;
        // A call made while an attempt is running returns at once, without waiting for that
        // attempt to finish.
        if ((connection == null || !connection!!.isOpen) && !connecting) {
            openConnection();
        }
        return this
    }

    private suspend fun openConnection() {
        Log.d(TAG, "openConnection:")
        connecting = true
        try {
            factory = ConnectionFactory()
            factory!!.setUsername(BuildConfig.REALTIME_USER)
            factory?.setPassword(BuildConfig.REALTIME_PASSWORD)

            factory?.setAutomaticRecoveryEnabled(true)
            // Config values are strings: "5000" gives a 5000 ms recovery interval, and a missing
            // key gives 3000; a non-numeric value throws, and the catch below reports it as a
            // disconnect.
            val propValor: Long = config?.get(NETWORK_RECOVERY_INTERVAL_KEY)?.toLong() ?: 3000L
            factory?.setNetworkRecoveryInterval(propValor)

            // The requested heartbeat is in seconds, so it defaults to 300 s.
            val heartInterval: Int = config?.get(HEARTBEAT_INTERVAL_KEY)?.toInt() ?: 300
            factory?.setRequestedHeartbeat(heartInterval)

            // Closes the channels and any earlier connection, and clears boundKeys, before a new
            // connection replaces them.
            closeConnection()

            var pConnection: Connection? = null;

            // An alternative URL is used as the host name together with the build-configured port;
            // the connection name is null when the key is absent.
            config?.get(SERVER_URL_KEY_NAME)?.let {
                Log.d(TAG, "[openConnection]Use Alternative Url -->$it")

                pConnection = factory?.newConnection(
                    arrayOf(Address(it, BuildConfig.REALTIME_PORT)),
                    config?.get(CONNECTION_NAME_KEY)
                );
            }
            // Fall back to the default broker when no alternative connection was made
            if (pConnection == null) {
                pConnection =
                    factory?.newConnection(DEFAULT_ADDRESSES, config?.get(CONNECTION_NAME_KEY));
            }
            // Assigned only after newConnection succeeds; if it throws, the field keeps the
            // earlier, now closed, reference.
            connection = pConnection
            Log.d(TAG, "Connection Open!")
            connecting = false
        } catch (ex: java.lang.Exception) {
            // Resetting the flag lets a later requestConnection retry; observers are notified
            // directly here rather than on a launched coroutine.
            connecting = false
            for (observer in connectionObservers) {
                observer.onConnectionChanged(false)
            }
            Log.d(TAG, "Error:${ex.message}")
            ex.printStackTrace()
        }
    }

    override suspend fun closeConnection() {
        Log.d(TAG, "closeConnection:")
        try {
            // Cleared first so isSubscribed reports false even if a close throws; an exception
            // from an earlier close skips the closes after it.
            boundKeys.clear();
            consumeChannel?.close();
            publishChannel?.close();
            connection?.close();
        } catch (ex: Exception) {
            Log.d(TAG, "closeConnection Error:${ex.message}")
            ex.printStackTrace()
        }
    }

    override suspend fun createConsumer(consumerTag: String) {
        // Needs an open connection from requestConnection and otherwise returns silently.
        if (connection == null || !connection!!.isOpen) {
            return
        }

        // Because && binds tighter than ||, creatingConsumer is checked only when a channel exists
        // but is closed; a null channel always leads to creating one.
        if (consumeChannel == null || !consumeChannel!!.isOpen && !creatingConsumer) {
            creatingConsumer = true;
            Log.d(TAG, "try create new Consumer!")
            consumeChannel = connection?.createChannel();
            // Arguments are durable=false, exclusive=false, autoDelete=true: the queue is named by
            // consumerTag, and the broker removes it once its last consumer goes away.
            consumer = consumeChannel?.queueDeclare(
                consumerTag,
                false,
                false,
                true,
                null
            );

            Log.d(TAG, "New Consumer create!")
            // If createChannel or queueDeclare throws, the exception reaches the caller and this
            // line is skipped.
            creatingConsumer = false
        }
    }

    /**
     * Closes only the publish channel and returns true, or false if close throws, so it never
     * returns null.
     */
    override suspend fun closeChannel(): Boolean? {
        return withContext(Dispatchers.Default) {
            try {
                publishChannel?.close();
                return@withContext true
            } catch (ex: java.lang.Exception) {
                Log.d(TAG, "Error:${ex.message}")
                ex.printStackTrace()
                return@withContext false
            }
        }
    }

    /**
     * Checks only local bookkeeping, not the bindings on the broker.
     */
    override fun isSubscribed(bindKey: String): Boolean {
        return boundKeys.contains(bindKey)
    }

    /**
     * Returns immediately. The send runs on its own coroutine, and any failure, such as a missing
     * routing key, is only logged.
     */
    override fun publish(message: JSONObject) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                publishMessage(message)
            } catch (ex: java.lang.Exception) {
                Log.d(TAG, "Error:${ex.message}")
                ex.printStackTrace()
            }
        }
    }

    private suspend fun publishMessage(message: JSONObject) {
        return withContext(Dispatchers.Default) {
            Log.d(TAG, "send message:${message}")
            // A null properties value sends the message with no headers or content type.
            val _properties: AMQP.BasicProperties? = null
            // handleDelivery reads bodies back with Gson into a JSONObject, so senders and
            // receivers must use this same serialized form.
            val gpublish = Gson().toJson(message)
            // When there is no open connection, the message is dropped without an error.
            if (connection != null && connection!!.isOpen) {
                // Reopens the channel on demand, for example after closeChannel has closed it.
                if (publishChannel == null || !publishChannel!!.isOpen) {
                    publishChannel = connection?.createChannel()
                }
                if (publishChannel != null) {
                    // Uses the configured exchange or amq.topic. The routing key is taken from the
                    // message's own ROUTING_KEY field, and getString throws if that field is
                    // absent.
                    val currentExchange = config?.get(EXCHANGE_KEY_NAME) ?: DEFAULT_EXCHANGE;
                    val currentRoutingKey = message.getString(ROUTING_KEY_NAME)
                    publishChannel?.basicPublish(
                        currentExchange,
                        currentRoutingKey,
                        _properties,
                        gpublish.toByteArray()
                    )
                }
            }
        }
    }

    /**
     * Notifies observers on a new coroutine so the AMQP thread that calls back here does not wait
     * on suspend observers; an exception from one observer skips the rest.
     */
    private fun realTimeConnectionChanged(connectionState: Boolean) {
        Log.d(TAG, "realTimeConnectionChanged:")
        CoroutineScope(Dispatchers.Default).launch {
            try {
                for (observer in connectionObservers) {
                    observer.onConnectionChanged(connectionState)
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace();
                Log.d(TAG, "realTimeConnectionChanged error:${ex.message}")
            }
        }
    }

    override fun subscribe(bindKey: String): Boolean {
        Log.d(TAG, "try subscribe bindKey:${bindKey}")
        // A duplicate key returns false before any broker call is made.
        if (boundKeys.contains(bindKey)) {
            Log.d(TAG, "bindKey:${bindKey} exist")
            return false
        }
        // Needs the channel and queue set up by createConsumer; without them subscribe returns
        // false.
        if (consumeChannel != null) {
            var consumerTagName = consumer?.queue
            consumeChannel?.queueBind(
                consumerTagName,
                config?.get(EXCHANGE_KEY_NAME) ?: DEFAULT_EXCHANGE,
                bindKey
            )
            // Recorded only after queueBind returns; if queueBind throws, the exception reaches
            // the caller and the key stays unrecorded.
            boundKeys.add(bindKey)
            Log.d(TAG, "bindKey:${bindKey}")
            consumerTagName = consumer?.queue
            // Each successful subscribe starts another consumer on the same queue with
            // autoAck=true. All of them forward to the same observers, so which consumer receives
            // a message does not change who is notified.
            consumeChannel?.basicConsume(
                consumerTagName,
                true,
                object : Consumer {
                    override fun handleConsumeOk(consumerTag: String?) {
                        realTimeConnectionChanged(true);
                        Log.d(TAG, "handleConsumeOk: consumerTag:${consumerTag}");
                    }

                    // A cancel-ok still reports the connection as up.
                    override fun handleCancelOk(consumerTag: String?) {

                        realTimeConnectionChanged(true);
                        Log.d(TAG, "handleCancelOk: consumerTag:${consumerTag}");
                    }

                    override fun handleRecoverOk(consumerTag: String?) {
                        realTimeConnectionChanged(true);
                        Log.d(TAG, "handleRecoverOk: consumerTag:${consumerTag}");
                    }

                    override fun handleDelivery(
                        consumerTag: String?,
                        envelope: Envelope?,
                        cProperties: AMQP.BasicProperties?,
                        body: ByteArray?
                    ) {
                        // A delivery with no routing key or no body is ignored.
                        val routingKey = envelope?.routingKey
                        if (routingKey != null && body != null) {
                            Log.d(TAG, "Received:")
                            // Decoded with the platform default charset, which is UTF-8 on
                            // Android.
                            val message = body.toString(Charset.defaultCharset())
                            Log.d(TAG, "routingKey:${routingKey} body:${message}")
                            val realTimeMessage =
                                Gson().fromJson(message, JSONObject::class.java);
                            // Observers are called on a separate coroutine, so the consumer thread
                            // returns at once and does not wait for them.
                            CoroutineScope(Dispatchers.Default).launch {
                                for (observer in observers) {
                                    observer.onMessage(routingKey, realTimeMessage!!)
                                }
                            }
                        }
                    }

                    // Fires when the channel or connection shuts down. With automatic recovery on,
                    // handleRecoverOk later reports true again.
                    override fun handleShutdownSignal(consumerTag: String?, sig: ShutdownSignalException?) {
                        realTimeConnectionChanged(false)
                        Log.d(TAG, "handleShutdownSignal: consumerTag:${consumerTag}")
                    }

                    // A cancel sent by the broker is only logged, and observers are not told.
                    override fun handleCancel(consumerTag: String?) {
                        Log.d(TAG, "handleCancel: consumerTag:${consumerTag}")
                    }
                }
            )
        } else {
            Log.d(TAG, "subscribe: Consumer null")
            return false;
        }

        return true
    }

    /**
     * Called on a Dispatchers.Default coroutine once for each received message, with the routing
     * key it was delivered under.
     */
    interface MessageObserver {
        suspend fun onMessage(routingKey: String, message: JSONObject)
    }

    interface ConnectionObserver {
        suspend fun onConnectionChanged(connected: Boolean)
    }

    companion object {
        private const val TAG = "MessageClient"
        private const val HOST_NAME = BuildConfig.REALTIME_HOST
        const val EXCHANGE_KEY_NAME = "EXCHANGE_KEY"
        const val ROUTING_KEY_NAME = "ROUTING_KEY"
        const val CONNECTION_NAME_KEY = "CONNECTION_NAME"
        const val SERVER_URL_KEY_NAME = "SERVER_URL_KEY"
        const val HEARTBEAT_INTERVAL_KEY = "HEARTBEAT_INTERVAL"
        const val NETWORK_RECOVERY_INTERVAL_KEY = "NETWORK_RECOVERY_INTERVAL"
        /**
         * The broker's built-in topic exchange, so bind keys can use the * and # wildcards.
         */
        private const val DEFAULT_EXCHANGE = "amq.topic"
        private val DEFAULT_ADDRESSES = arrayOf(
            Address(
                HOST_NAME,
                BuildConfig.REALTIME_PORT
            )
        )
        /**
         * Shared by the whole process. Iteration runs over a snapshot, so registering during a
         * dispatch does not disturb the loop in progress.
         */
        private val observers: CopyOnWriteArraySet<MessageObserver> =
            CopyOnWriteArraySet()
        /**
         * A LinkedHashSet, so observers are notified in the order they were registered.
         */
        private val connectionObservers: MutableSet<ConnectionObserver> = LinkedHashSet<ConnectionObserver>()
        private var instance: RealtimeConnection? = null;

        /**
         * The lock is the companion object; ensureInstance is public and can also be called
         * directly without that lock.
         */
        @Synchronized
        fun getInstance(): RealtimeConnection {
            ensureInstance();
            return instance as RealtimeConnection;
        }


        fun ensureInstance() {
            if (instance == null) {
                instance = MessageClient();
            }
        }

        fun registerConnectionObserver(realTimeObserver: ConnectionObserver) {
            Log.d(TAG, "registerConnectionObserver:")
            connectionObservers.add(realTimeObserver)
        }

        fun registerObserver(realTimeObserver: MessageObserver) {
            Log.d(TAG, "registerObserver:")
            if (!observers.contains(realTimeObserver)) observers.add(
                realTimeObserver
            )
        }

        fun unregisterConnectionObserver(realTimeObserver: ConnectionObserver) {
            Log.d(TAG, "unregisterConnectionObserver:")
            connectionObservers.remove(realTimeObserver)
        }

        fun unregisterObserver(realTimeObserver: MessageObserver) {
            Log.d(TAG, "unregisterObserver:")
            observers.remove(realTimeObserver)
        }
    }
}
