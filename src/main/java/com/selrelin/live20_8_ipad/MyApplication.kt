/*
 * The application class whose onCreate() runs the app-wide setup in a fixed order:
 * ApplicationProxy, QMUISwipeBackActivityManager, DefData.initAllFilterEq(),
 * DataManager.initChData(), LogcatHelper and then XCrashHandlerUtils.
 */
package com.selrelin.live20_8_ipad

import androidx.multidex.MultiDexApplication
import com.selrano.kotlinkit.proxy.ApplicationProxy
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.utils.LogcatHelper
import com.selrelin.live20_8_ipad.utils.XCrashHandlerUtils
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager

class MyApplication : MultiDexApplication() {


    override fun onCreate() {
        super.onCreate()
        // This runs before the other setup calls so that any of them can use the ApplicationProxy
        // getters, which throw until init() has run.
        ApplicationProxy.init(this)
        QMUISwipeBackActivityManager.init(this)
        DefData.initAllFilterEq()
        DataManager.getInstance().initChData()
        LogcatHelper.newInstance(this).start()
        XCrashHandlerUtils.newInstance(this).init()
    }
}
