package com.selrano.kotlinkit.extension

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.selrano.kotlinkit.proxy.ApplicationProxy

/**
 * Shows a short toast with the view's context. Call it on the main thread.
 */
fun View.toast(msg: String) {
    // A View's context is never null, so this one needs no fallback.
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Shows a short toast; a fragment that is not attached uses the application context instead.
 * Call it on the main thread.
 */
fun Fragment.toast(msg: String) {
    // Fragment.context is null while detached; the application context keeps the toast from
    // failing then.
    Toast.makeText(context ?: ApplicationProxy.getApp(), msg, Toast.LENGTH_SHORT).show()
}
