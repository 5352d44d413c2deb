/*
 * This is the encoder that MessageCodecFactory hands to MINA; encode() prepares an IoBuffer that
 * starts at 100 bytes and logs the session it was called for.
 */
package com.selrelin.hmdevice8080.comunicate

import android.content.Context
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolEncoderAdapter
import org.apache.mina.filter.codec.ProtocolEncoderOutput
import timber.log.Timber

/**
 * 功能：编码器
 */
class DataEncoderEx(private val context: Context) : ProtocolEncoderAdapter() {

    @Throws(Exception::class)
    override fun encode(ioSession: IoSession, message: Any, protocolEncoderOutput: ProtocolEncoderOutput) {
        val buffer = IoBuffer.allocate(100)
        // Auto-expand lets later puts grow the buffer past its initial 100 bytes instead of
        // overflowing.
        buffer.isAutoExpand = true
        Timber.i("开始解析 -----------$ioSession")
    }
}
