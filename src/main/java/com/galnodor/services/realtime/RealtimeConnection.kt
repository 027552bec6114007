/*
 * Connecting, consuming and closing suspend, while publish, subscribe and isSubscribed are plain
 * calls. requestConnection returns a connection, and the result of closeChannel is nullable.
 */
package com.galnodor.services.realtime

import org.json.JSONObject

/** A connection to the realtime message broker: connect, consume, subscribe to keys, publish. */
interface RealtimeConnection {
    suspend fun requestConnection(config: HashMap<String, String?>?): RealtimeConnection
    suspend fun closeConnection()
    suspend fun createConsumer(consumerTag: String)
    suspend fun closeChannel(): Boolean?
    fun isSubscribed(bindKey: String): Boolean
    fun publish(message: JSONObject)
    fun subscribe(bindKey: String): Boolean
}
