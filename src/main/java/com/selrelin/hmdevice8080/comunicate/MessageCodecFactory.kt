/*
 * A MINA demuxing codec factory that builds one DataEncoderEx and one DataDecoderEx from the given
 * Context when it is created, and then returns those same two objects for every session.
 */
package com.selrelin.hmdevice8080.comunicate

import android.content.Context
import com.selrelin.live20_8_ipad.comunicate.DataDecoderEx
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolDecoder
import org.apache.mina.filter.codec.ProtocolEncoder
import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory

/**
 * 功能：解析器工厂
 */
class MessageCodecFactory(context: Context) : DemuxingProtocolCodecFactory() {
    private val encoder: DataEncoderEx = DataEncoderEx(context)
    private val decoder: DataDecoderEx = DataDecoderEx(context)

    /**
     * The session argument is not used, so every session shares this one decoder and any state it
     * keeps between calls.
     */
    override fun getDecoder(session: IoSession): ProtocolDecoder {
        return decoder
    }

    override fun getEncoder(session: IoSession): ProtocolEncoder {
        return encoder
    }
}
