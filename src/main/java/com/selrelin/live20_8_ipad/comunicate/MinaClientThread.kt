/*
 * Opens and holds one MINA TCP client session to the IP and port in DataManager's current connect
 * way, and writes strings or raw bytes over it. run() must execute first, normally on its own
 * thread: it builds the connector with a codec filter and then a logging filter, blocks on the
 * connect, and on success asks MsgObj to load system data, otherwise posts a
 * "bus_connect_wifi_fail" event. The session sits in the companion object, so every instance and
 * caller shares it. sendMessage, isConnect and closeSession read or clear that field, and
 * reconnect reuses the connector that run() built.
 */
package com.selrelin.live20_8_ipad.comunicate

import android.content.Context
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrano.kotlinkit.extension.getApp
import com.selrelin.hmdevice8080.comunicate.MessageCodecFactory
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.managers.DataManager
import java.net.InetSocketAddress
import org.apache.mina.core.RuntimeIoException
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.future.ConnectFuture
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolCodecFilter
import org.apache.mina.filter.logging.LogLevel
import org.apache.mina.filter.logging.LoggingFilter
import org.apache.mina.transport.socket.nio.NioSocketConnector
import timber.log.Timber

class MinaClientThread(private val context: Context) : Runnable {

    companion object {
        /**
         * Process-wide instance built lazily on first access with the application context;
         * creating it does not connect, so the caller still has to run it.
         */
        val instance: MinaClientThread by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MinaClientThread(getApp())
        }
        var ioSession: IoSession? = null
        @JvmName("obtainInstance") fun getInstance(): MinaClientThread = instance
    }

    /**
     * Assigned only in init(), so calling reconnect() before run() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connector: NioSocketConnector

    override fun run() {
        init()
    }

    private fun init() {
        connector = NioSocketConnector()
        // The codec is added before the logger, so received data is decoded before the logger sees
        // it.
        connector.filterChain.addLast("codec",
                ProtocolCodecFilter(MessageCodecFactory(context)))
        val filter = LoggingFilter()
        filter.messageReceivedLogLevel = LogLevel.INFO
        filter.messageSentLogLevel = LogLevel.INFO
        connector.filterChain.addLast("logger", filter)
        // 1024 * 1024 * 10 = 10,485,760 bytes of socket receive buffer.
        connector.sessionConfig.receiveBufferSize = 1024 * 1024 * 10
        // 1000 * 10 = 10,000 ms connect timeout.
        connector.connectTimeoutMillis = 1000 * 10
        connector.handler = ClientIoHandler(context, connector)
        // These reads sit outside the try, so a null connect way throws out of run() instead of
        // posting the fail event.
        val ip = DataManager.instance.mConnectWay!!.mIp
        val port = DataManager.instance.mConnectWay!!.mPort
        Timber.d("连接ip:" + ip + " 端口：" + port + " 设备 ")
        connector.setDefaultRemoteAddress(InetSocketAddress(ip, port))
        try {
            val future: ConnectFuture = connector.connect()
            // Blocks the calling thread until the connect finishes or the 10 s timeout passes.
            future.awaitUninterruptibly()
            // When the connect failed, reading the session throws RuntimeIoException, which the
            // catch blocks below report as a failure.
            ioSession = future.session
            if (ioSession?.isConnected == true) {
                Timber.i("tcp 连接成功，开始获取数据" + instance.isConnect())
                MsgObj.instance.loadSysData()
            } else {
                Timber.e("----网络未连接")
                Dispatcher.get().post("bus_connect_wifi_fail", "失败")
            }

        } catch (e: RuntimeIoException) {
            e.printStackTrace()
            Timber.e("网络连异常")
            Dispatcher.get().post("bus_connect_wifi_fail", "异常")
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("网络连异常")
            Dispatcher.get().post("bus_connect_wifi_fail", "异常")
        }

    }

    fun sendMessage(msg: String) {
        try {
            if (ioSession != null) {
                if (ioSession!!.isConnected) {
                    ioSession!!.write(msg)
                } else {
                    // The message is not written in this case; only a new blocking connect is
                    // attempted.
                    reconnect()
                }
            }
        } catch (e: RuntimeIoException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns 1 once the buffer is handed to the session, and 0 when there is no session, it is
     * disconnected or the write throws.
     */
    fun sendMessage(byteData: ByteArray): Int {
        var result = 0
        try {
            if (ioSession != null) {
                if (ioSession!!.isConnected) {
                    val buff: IoBuffer = IoBuffer.allocate(byteData.size)
                    buff.put(byteData)
                    // flip sets the limit to the bytes just put and the position to 0, so the
                    // whole array is sent.
                    buff.flip()
                    ioSession!!.write(buff)
                    result = 1
                } else {
                    // The closed session stays in the field, so isConnect() reports false until
                    // run() or reconnect() replaces it.
                    ioSession!!.close()
                    Timber.d("close ioSession")
                }

            }
        } catch (e: RuntimeIoException) {
            e.printStackTrace()
            Timber.e("send message throw Exception")
        }
        return result
    }


    /**
     * 连接状态
     */
    fun isConnect(): Boolean {
        return ioSession?.isConnected ?: false
    }

    fun closeSession() {
        if (ioSession != null) {
            // close(true) closes at once without waiting for queued writes; clearing the field
            // turns later sendMessage calls into no-ops.
            ioSession!!.close(true)
            ioSession = null
        }
    }

    private fun reconnect() {
        try {
            // Connects to the default remote address set in init().
            val future = connector.connect()
            future.awaitUninterruptibly()
            ioSession = future.session
        } catch (e: RuntimeIoException) {
            Timber.e("重连--Failed to connect.")
            e.printStackTrace()
        }
    }

}
