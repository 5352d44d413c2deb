package com.selrelin.live20_8_ipad.view.fragment.singlech

/**
 * The state buttons of the single-channel edit page: phase and 48 V.
 */
enum class SingleButtonType {
    /**
     * PHASE is the phase button, VOLTAGE the 48 V button.
     */
    PHASE, VOLTAGE
}
