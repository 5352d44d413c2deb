/*
 * Holds a mutable IP address, device type and port, with the port defaulting to 5000.
 */
package com.selrelin.live20_8_ipad.comunicate

class ConnectWay {
    var mIp: String = ""
    var mDeviceType: String = ""
    var mPort: Int = 5000
}
