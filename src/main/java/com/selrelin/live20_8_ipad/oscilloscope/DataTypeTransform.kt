package com.selrelin.live20_8_ipad.oscilloscope

/**
 * Conversions between the mixer's wire format and Kotlin/Java values.
 *
 * Every short (2 bytes) and int (4 bytes) is little-endian: the low byte comes first. Strings sit
 * in fixed-length fields, end at the first zero byte and are padded with zeros.
 */
class DataTypeTransform {

    /**
     * 0x1234 gives {0x34, 0x12}.
     */
    fun ShortToByteArray(value: Short): ByteArray {
        val v = value.toInt()
        // toByte keeps the low 8 bits, so shr 8 yields the high byte for negative shorts too.
        return byteArrayOf(v.toByte(), (v shr 8).toByte())
    }

    /**
     * Reads the first 2 bytes; {0x34, 0x12} gives 0x1234. A high byte of 0x80 or more gives a
     * negative Short.
     */
    fun ByteArrayToShort(bytes: ByteArray): Short {
        // and 0xFF stops sign extension: without it, a low byte of 0x9A would OR 0xFFFFFF9A into
        // the result.
        return ((bytes[0].toInt() and 0xFF) or ((bytes[1].toInt() and 0xFF) shl 8)).toShort()
    }

    /**
     * 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    fun IntToByteArray(value: Int): ByteArray {
        return byteArrayOf(
            value.toByte(),
            (value shr 8).toByte(),
            (value shr 16).toByte(),
            (value shr 24).toByte()
        )
    }

    /**
     * Reads the first 4 bytes; {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
     */
    fun ByteArrayToInt(bytes: ByteArray): Int {
        // A top byte of 0x80 or more sets the sign bit, giving a negative Int.
        return (bytes[0].toInt() and 0xFF) or
                ((bytes[1].toInt() and 0xFF) shl 8) or
                ((bytes[2].toInt() and 0xFF) shl 16) or
                ((bytes[3].toInt() and 0xFF) shl 24)
    }

    /**
     * The byte read as unsigned, 0..255.
     */
    fun ByteToInt(b: Byte): Int {
        return b.toInt() and 0xFF
    }

    /**
     * The string's bytes, without terminator or padding; the caller copies them into its
     * fixed-length field. A null string gives an empty array.
     */
    fun StringToByteArray(str: String?): ByteArray {
        return str?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
    }

    /**
     * Reads a fixed-length field of len bytes (at most bytes.size) up to its first zero byte, so
     * the zero padding is never part of the result.
     */
    fun ByteArraytoString(bytes: ByteArray, len: Int): String {
        // A len past the array end is clamped; a zero or negative len gives an empty string.
        val limit = minOf(len, bytes.size)
        var end = 0
        while (end < limit && bytes[end] != 0.toByte()) {
            end++
        }
        // Malformed UTF-8 becomes U+FFFD instead of throwing.
        return String(bytes, 0, end, Charsets.UTF_8)
    }
}
