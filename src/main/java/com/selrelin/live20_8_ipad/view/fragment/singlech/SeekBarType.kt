package com.selrelin.live20_8_ipad.view.fragment.singlech

/**
 * What the single-channel page's slider currently sets.
 */
enum class SeekBarType {
    /**
     * These names, spelling included, are what name() and valueOf() use.
     */
    MAIN, GIAN, DELAY, AUDIO,
    EQ_FRE, EQ_GAIN, EQ_Q, EQ_LOW_CUT,
    COM_THRESHOLD, COM_START, COM_RATIO, COM_FREED,
    NOISE_THRESHOLD
}
