package com.selrelin.live20_8_ipad.utils

/**
 * The byte read as unsigned, 0..255: the same value as the extension `b.hexToInt()` in
 * MethodUtil.kt, for callers that use the plain form `hexToInt(b)`. It lives in its own file
 * because both compile to a static `hexToInt(byte)`.
 */
fun hexToInt(b: Byte): Int {
    // and 0xFF undoes sign extension: byte 0xFF gives 255, not -1.
    return b.toInt() and 0xFF
}
