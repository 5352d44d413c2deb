/*
 * Standalone extension helpers: dimming a view while it is pressed, a JSON round-trip copy via
 * Gson, little-endian byte decoding, a time gate for repeated sends and a millisecond clock
 * formatter. They share no state.
 */
package com.selrelin.live20_8_ipad.utils

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import java.io.Serializable
import java.util.Formatter
import java.util.Locale

fun View.enableButtonStatic(need: Boolean = true) {
    // Both branches return false, so the view's own clicks still run. need = false swaps in a
    // listener that does nothing.
    if (need) setOnTouchListener { v: View?, event: MotionEvent ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v!!.alpha = 0.3f
            MotionEvent.ACTION_UP -> v!!.alpha = 1f
            MotionEvent.ACTION_CANCEL -> v!!.alpha = 1f
        }
        false
    } else setOnTouchListener { _, _ -> false }
}


fun RecyclerView.enableButtonStatic() {
    setOnTouchListener { v: View, event: MotionEvent ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.3f
            MotionEvent.ACTION_UP -> v.alpha = 1f
            MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        // Returning false leaves the event unconsumed, so the list's own scrolling and item clicks
        // still run after the alpha change.
        false
    }
}

/**
 * 注意，该方法在反序列化时不触发 init 代码块
 */
fun <T : java.io.Serializable> T.deepClone(): T {
    // The copy is a new object of the receiver's runtime class, holding only what Gson writes to
    // JSON.
    val json = Gson().toJson(this)
    @Suppress("UNCHECKED_CAST")
    return Gson().fromJson(json, this.javaClass) as T
}


fun Byte.hexToInt(): Int {
    return Integer.valueOf(ByteUtils.byteToHex(this), 16)
}


// Little-endian: bArr[0] is the low byte, bArr[1] the high byte
fun ByteArray.ByteArrayToShort(bArr: ByteArray): Short {
    // Example: [0x34, 0x12] gives 0x1234 = 4660.
    return ((bArr[0].toInt() and 0xFF) + ((bArr[1].toInt() and 0xFF) shl 8)).toShort()
}


fun Long.continuitySend(delayTime: Long = 60, useDelay: Boolean = true, block: (curTime: Long) -> Unit) {
    val curTime = System.currentTimeMillis()
    // The receiver is the last send time in ms. Example: last 1000, now 1050, delay 60: 50 is not
    // above 60, so block is skipped unless useDelay is false.
    if (curTime - this > delayTime && useDelay) block(curTime)
    else if (!useDelay) block(curTime)
}

fun Int.stringForTime(): String {
    val builder = StringBuilder()
    val formatter = Formatter(builder, Locale.getDefault())
    // Example: 3725000 ms is 3725 s, giving 1:02:05; 65000 ms has no hours, giving 01:05.
    val totalSeconds = this / 1000
    val seconds = totalSeconds % 60
    val minutes = (totalSeconds / 60) % 60
    val hours = totalSeconds / 3600
    builder.setLength(0)
    return if (hours > 0) formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() else formatter.format("%02d:%02d", minutes, seconds).toString()
}
