/*
 * Identifies which effect parameter a seek bar controls, including a separate ECHOES_ group.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup

enum class FxSeekBarType{
    MAIN,L_GAIN,L_FRE,H_GAIN,H_FRE,VOLUME,DRY_WET,DELAY,PRE_DELAY
    ,H_FRE_RATIO,
    ECHOES_DELAY,ECHOES_VOLUME,
    ECHOES_PRE_DELAY,ECHOES_REPEAT,ECHOES_MODULE,ECHOES_FEEDBACK//多次回声独有参数
}
