package com.selrelin.live20_8_ipad.oscilloscope

enum class ChType {
    IN_CH,
    OUT_CH,
    IN_CH_GEQ
}
