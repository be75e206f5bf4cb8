/*
 * Wraps one Socket.IO client for the whole process and routes trip traffic between it and the UI.
 * connect registers event handlers and opens the socket. On every connect, the handlers send a
 * HANDSHAKE carrying the token. Incoming trip events are parsed with Moshi and passed to whichever
 * listener is stored at that moment. The listen methods swap those listeners, so they may be set
 * before or after connect. Outgoing location updates are sent only while the socket is connected.
 */
package com.mivodor.android.driver.socket

import android.util.Log

import com.mivodor.android.driver.BuildConfig

import com.mivodor.android.dilangolibrary.socket.callbacks.OnDriverRequestListener
import com.mivodor.android.dilangolibrary.socket.callbacks.OnTripCancelListener
import com.mivodor.android.dilangolibrary.socket.callbacks.OnTripIgnoredRequestListner
import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseTripCancelPassenger
import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseTripRequest
import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseVerify
import com.mivodor.android.passenger.socket.emits.SocketEmitConnection
import com.mivodor.android.passenger.socket.responses.SocketResponseDriverLocation
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

class OntaSocketManager {
    companion object {
        private var socketManager: OntaSocketManager? = null

        /**
         * Builds the manager on the first call and returns that same object on every later call.
         */
        fun getInstance(): OntaSocketManager {
            if (socketManager == null) socketManager = OntaSocketManager()
            return socketManager!!
        }

    }

    private val TAG = "OntaSocketManager"
    private var moshi: Moshi = Moshi.Builder().build()
    /**
     * The socket is created with the configured URL when the manager is built, but it stays
     * unconnected until connect() runs.
     */
    private var socket: Socket = IO.socket(BuildConfig.BASE_URL_SOCKET)
    private var onDriverRequestListener: OnDriverRequestListener? = null
    private var onTripCancelListener: OnTripCancelListener? = null
    private var onTripIgnoredRequestListner: OnTripIgnoredRequestListner? = null

    fun connect(token: String) {
        // Runs after reconnects too, so the server receives the token again on each new
        // connection.
        socket.on(Socket.EVENT_CONNECT, Emitter.Listener {
            Log.d(TAG, "EVENT_CONNECTED")

            val adapter: JsonAdapter<SocketEmitConnection> = moshi.adapter(SocketEmitConnection::class.java)
            val json = adapter.toJson(SocketEmitConnection(token))

            socket.emit(HANDSHAKE, json)

        }).on(Socket.EVENT_CONNECT_ERROR, Emitter.Listener {
            Log.d(TAG, "EVENT_CONNECT_ERROR")
        }).on(Socket.EVENT_CONNECT_TIMEOUT, Emitter.Listener {
            Log.d(TAG, "EVENT_CONNECT_TIMEOUT")
        }).on(Socket.EVENT_RECONNECT, Emitter.Listener {
            Log.d(TAG, "EVENT_RECONNECT")
        }).on(Socket.EVENT_RECONNECTING, Emitter.Listener {
            Log.d(TAG, "EVENT_RECONNECTING")
        }).on(Socket.EVENT_DISCONNECT, Emitter.Listener {
            Log.d(TAG, "EVENT_DISCONNECT")
        }).on(VERIFY, Emitter.Listener {
            val jsonAdapter: JsonAdapter<SocketResponseVerify> = moshi.adapter(SocketResponseVerify::class.java)
            val res = jsonAdapter.fromJson(it[0].toString())

        }).on(RIDE_REQUEST, Emitter.Listener {
            Log.d(TAG, RIDE_REQUEST)
            // With no listener set, the event is only logged. A payload Moshi reads as JSON null
            // reaches the listener as null.
            onDriverRequestListener?.onDriverRequestReceived(
                moshi.adapter(SocketResponseTripRequest::class.java).fromJson(it[0].toString())
            )
        }).on(PASSENGER_CANCEL_RIDE_REQUEST, Emitter.Listener {
            Log.d(TAG, PASSENGER_CANCEL_RIDE_REQUEST)
            onTripCancelListener?.onTripCancelReceived(
                moshi.adapter(SocketResponseTripCancelPassenger::class.java).fromJson(it[0].toString())
            )
        }).on(IGNORED_RIDE_REQUEST, Emitter.Listener {
            Log.d(TAG, IGNORED_RIDE_REQUEST)
            // Ignored requests share the ride-request payload type.
            onTripIgnoredRequestListner?.onTripIgnoredRequestReceived(
                moshi.adapter(SocketResponseTripRequest::class.java).fromJson(it[0].toString())
            )
        })
        socket.connect()
    }

    /**
     * Passing null unregisters; later ride requests are dropped.
     */
    fun listenDriverRequest(onDriverRequestListener: OnDriverRequestListener?) {
        this.onDriverRequestListener = onDriverRequestListener
    }

    fun listenTripCancel(onTripCancelListener: OnTripCancelListener?) {
        this.onTripCancelListener = onTripCancelListener
    }

    fun listenTripIgnored(onTripIgnoredRequestListner: OnTripIgnoredRequestListner?) {
        this.onTripIgnoredRequestListner = onTripIgnoredRequestListner
    }

    /**
     * When the socket is not connected, the location is dropped, not queued.
     */
    fun sendDriverLocationData(driverLocation: SocketResponseDriverLocation) {
        if (socket.connected()) {
            val json = moshi.adapter(SocketResponseDriverLocation::class.java).toJson(driverLocation)
            socket.emit(DRIVER_LOCATION, json)
            Log.d(TAG, "$DRIVER_LOCATION: $json")
        }

    }

}
