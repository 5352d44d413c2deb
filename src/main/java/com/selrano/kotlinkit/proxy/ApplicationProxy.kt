/*
 * Holds the Application and its display size in one private instance that init() fills and
 * getApp() and getScreenSize() read. init() must run before either getter; until then both throw
 * the same IllegalStateException object.
 */
package com.selrano.kotlinkit.proxy

import android.app.Application
import android.graphics.Point
import android.view.WindowManager

/**
 * Application级别的代理
 */
class ApplicationProxy {

    private var app: Application? = null
    private val notInitException = IllegalStateException("ApplicationProxy.init() must be called in Application.onCreate()")
    private val screenSize: Point = Point()

    companion object {
        private val proxy = ApplicationProxy()
        fun init(app: Application) {
            proxy.app = app
            val manager = app.getSystemService(Application.WINDOW_SERVICE) as WindowManager
            // The size is read only here, and getScreenSize() hands back this same Point object
            // rather than a copy.
            manager.defaultDisplay.getSize(proxy.screenSize)
        }

        fun getApp(): Application {
            if (proxy.app == null) {
                throw proxy.notInitException
            }
            return proxy.app!!
        }

        fun getScreenSize(): Point {
            if (proxy.app == null) {
                throw proxy.notInitException
            } else {
                return proxy.screenSize
            }
        }
    }
}
