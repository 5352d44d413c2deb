/*
 * Finds devices on the local network by sending a UDP probe to the Wi-Fi address with its last
 * octet set to 255, then parsing the replies. search() runs on an IO thread through Rx.doIO. It
 * holds a Wi-Fi multicast lock while it sends the probe and loops on receive() until stopSearch()
 * clears mIsSearch and closes the socket. Each reply of at least 35 bytes is cut into fixed
 * fields. When the first seven bytes match the start of HM_AUDIO and the model text starts with
 * "Live" or "M16", a ConnectWay holding the sender's IP, model and port goes to
 * findDeviceListener. A new socket is made for each search, and that socket field is shared
 * between the search thread and stopSearch().
 */
package com.selrelin.live20_8_ipad.comunicate

import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter
import com.selrano.kotlinkit.extension.getApp
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.utils.hexToInt
import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import timber.log.Timber

open class UPnPDiscovery {
    /**
     * Invoked on the search's IO thread, once per matching reply, so the same device can be
     * reported more than once.
     */
    var findDeviceListener: ((ConnectWay) -> Unit)? = null

    private var mMulticastSocket: MulticastSocket
    var mInetAddress: InetAddress? = null
    private var mMulticastLock: WifiManager.MulticastLock
    /**
     * Volatile because stopSearch() writes it on the caller's thread while the search loop reads
     * it on the IO thread.
     */
    @Volatile
    var mIsSearch: Boolean = false//是否搜索中

    constructor() {
        mMulticastSocket = MulticastSocket()
        val wifiManager = getApp().getSystemService(Context.WIFI_SERVICE) as WifiManager
        mMulticastLock = wifiManager.createMulticastLock("multicastLock")
        val ip = wifiManager.connectionInfo.ipAddress
        val ipString = Formatter.formatIpAddress(ip or -0x1000000)
        mInetAddress = InetAddress.getByName(ipString)
    }

    /**
     * searchType is the probe payload and defaults to HM_AUDIO.
     */
    fun search(searchType: String = HM_AUDIO) {
        Rx.doIO<Boolean>({
            // Reference-counted, so every acquire needs a matching release, made in finally.
            mMulticastLock.setReferenceCounted(true)
            mMulticastLock.acquire()
            try {
                // Closing the previous search's socket ends its receive loop.
                mMulticastSocket.close()
                mMulticastSocket = MulticastSocket()
                Timber.i("UpnP  广播 开始查找 id：$mInetAddress 端口：$ssdpPort")
                val searchPacket = DatagramPacket(
                        searchType.toByteArray(Charsets.UTF_8),
                        searchType.length, mInetAddress, ssdpPort)
                mMulticastSocket.send(searchPacket)
                mIsSearch = true
                // Loops until stopSearch() clears the flag and closes the socket, which also ends a
                // receive() that is waiting for a reply.
                while (mIsSearch) {
                    receive()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Timber.e("搜索 UPnP协议设备 搜索异常$e")
            } finally {
                mMulticastLock.release()
            }
        }, false).subscribe()
    }

    fun stopSearch() {
        mIsSearch = false
        mMulticastSocket.close()
        Timber.i("UPnP 停止发现设备")
    }

    @Throws(IOException::class)
    private fun receive(): ByteArray {
        // A datagram longer than 1024 bytes is cut to the buffer size by the socket.
        val message = ByteArray(1024)
        val packet = DatagramPacket(message, message.size)
        mMulticastSocket.receive(packet)
        val data = subBytes(packet.data, 0, packet.length)
        // Shorter replies cannot hold every field and are returned unparsed.
        if (data.size < 35) {
            return data
        }
        // Reply layout: bytes 0–6 tag, 7–12 MAC, 13–16 four numbers joined with dots, 17–32 model
        // text, 33–34 port, 35 bytes in all.
        val designation = ByteArray(7)//前7位
        System.arraycopy(data, 0, designation, 0, 7)
        val mac = ByteArray(6)
        System.arraycopy(data, 7, mac, 0, 6)
        val machineNum = StringBuffer().append(hexToInt(data[13]).toString() + ".")
                .append(hexToInt(data[14]).toString() + ".")
                .append(hexToInt(data[15]).toString() + ".")
                .append(hexToInt(data[16]).toString())
        val deviceType = ByteArray(16)  //设备型号 16位
        System.arraycopy(data, 17, deviceType, 0, deviceType.size)
        val port = ByteArray(2)
        System.arraycopy(data, 33, port, 0, port.size)
        val designationStr = DataManager.mTransform.ByteArraytoString(designation, 7)
        // The tag is compared with the first seven characters of HM_AUDIO.
        if (designationStr == HM_AUDIO.substring(0, 7)) {
            val strDeviceType = DataManager.mTransform.ByteArraytoString(deviceType, 16)
            if (strDeviceType.startsWith("Live") || strDeviceType.startsWith("M16")) {
                //找到设备
                if (findDeviceListener != null) {
                    val connectWay = ConnectWay()
                    // The sender's InetAddress prints with a leading slash when no host name is
                    // known, and removePrefix strips it.
                    connectWay.mIp = packet.address.toString().removePrefix("/")
                    connectWay.mDeviceType = strDeviceType
                    // The and 0xFFFF reads the port as unsigned, so a short of -25536 becomes
                    // 40000.
                    connectWay.mPort = DataManager.mTransform.ByteArrayToShort(port).toInt() and 0xFFFF
                    Timber.i("UpnP 找到设备 " + connectWay.mDeviceType + " IP地址:" + connectWay.mIp +
                            "  端口： " + connectWay.mPort + "  ")
                    findDeviceListener?.invoke(connectWay)
                }
            }
        }
        return data
    }

    //提取数组
    private fun subBytes(src: ByteArray, begin: Int, count: Int): ByteArray {
        val bs = ByteArray(count)
        // Copies count bytes starting at begin into a new array; indices past src's end throw.
        for (i in begin until begin + count) {
            bs[i - begin] = src[i]
        }
        return bs
    }

    companion object {

        //广播 查找设备

        const val ssdpAddres = "239.255.255.250"
        /**
         * UDP port the probe is sent to.
         */
        const val ssdpPort = 6001

        const val HM_AUDIO = "SELRELIN"
        const val loca_ssdpPort = 6000
    }

}
