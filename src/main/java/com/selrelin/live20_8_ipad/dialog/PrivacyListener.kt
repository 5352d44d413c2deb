/*
 * Callbacks for the privacy dialog's two buttons and two text links.
 */
package com.selrelin.live20_8_ipad.dialog

interface PrivacyListener {
    fun onOk()
    fun onCancel()
    fun onClickUserService()
    fun onClickPrivacyPolicy()
}
