package com.selrelin.live20_8_ipad.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    /**
     * Asks for those of the permissions that are not granted yet.
     *
     * The callback runs at once with the request code and whether all of them were granted
     * already. When it gets false a request has been made, and the user's answer arrives in the
     * activity's onRequestPermissionsResult under the same request code.
     */
    fun requestPermission(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int,
        callback: (requestCode: Int, allGranted: Boolean) -> Unit
    ) {
        // Only the missing permissions are requested, so granted ones are never asked for again.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // An empty permissions array counts as all granted and asks the system nothing.
        if (missing.isEmpty()) {
            callback(requestCode, true)
            return
        }
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        // Runs after the request is made, so false means the result is still pending.
        callback(requestCode, false)
    }
}
