/*
 * Lists the channel categories a channel bean can be tagged with through mChType.
 */
package com.selrelin.live20_8_ipad.bean

enum class CH_TYPE {
    NONE,
    IN_1_8,
    IN_9_16,
    AUX,
    GROUP,
    FX,

    USB,
    DIGI,
    LR
}
