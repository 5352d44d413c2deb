/*
 * Holds one integer code, CODE_INIT, whose value is 0.
 */
package com.selrelin.live20_8_ipad.common

object PermissionCode {

    const val CODE_INIT = 0
}
