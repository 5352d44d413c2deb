package com.selrano.kotlinkit.extension

import android.app.Application
import com.selrano.kotlinkit.proxy.ApplicationProxy

/**
 * The Application given to ApplicationProxy.init; throws IllegalStateException before that.
 */
fun Any.getApp(): Application {
    // The receiver is ignored, so every object gets the same Application.
    return ApplicationProxy.getApp()
}

/**
 * Property form of getApp(). Its getter gets its own JVM name, since `getApp(Object)` is taken
 * by the function above.
 */
val Any.app: Application
    @JvmName("app")
    get() = ApplicationProxy.getApp()
