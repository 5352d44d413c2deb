package com.selrelin.live20_8_ipad.utils

/**
 * Hex text of bytes, as used in the logs and as the data id in bus events.
 */
object ByteUtils {

    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    /**
     * Always 2 lower-case digits: 0x03 gives "03", 0xA9 gives "a9".
     */
    fun byteToHex(b: Byte): String {
        val v = b.toInt() and 0xFF
        // v is already 0..255, so ushr 4 gives the high digit and and 0x0F the low digit.
        return String(charArrayOf(HEX_DIGITS[v ushr 4], HEX_DIGITS[v and 0x0F]))
    }

    /**
     * The bytes as 2-digit hex separated by single spaces, e.g. "5a 5a 5a 00"; empty for an
     * empty array.
     */
    fun bytes2HexStr(bytes: ByteArray): String {
        // n bytes need 2n digits plus n-1 spaces, which is under 3n.
        val sb = StringBuilder(bytes.size * 3)
        bytes.forEachIndexed { index, b ->
            if (index > 0) sb.append(' ')
            sb.append(byteToHex(b))
        }
        return sb.toString()
    }
}
