// A small replacement for QMUI's arch library (com.qmuiteam:arch, QMUISwipeBackActivityManager),
// which no registry here serves, with only the members this app calls.
package com.qmuiteam.qmui.arch

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the stack of live activities (oldest first) through ActivityLifecycleCallbacks: an activity
 * is pushed when created and removed when destroyed.
 */
class QMUISwipeBackActivityManager private constructor(
    private val application: Application
) : Application.ActivityLifecycleCallbacks {

    private val mActivityStack = ArrayList<Activity>()

    /** The current stack, oldest first. */
    val activityStack: List<Activity>
        get() = mActivityStack

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivityStack.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivityStack.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private var sInstance: QMUISwipeBackActivityManager? = null

        /**
         * Registers the callbacks on [application]. Called again with the same application it does
         * nothing; with a new one (as under Robolectric) it moves there with an empty stack.
         */
        @JvmStatic
        fun init(application: Application) {
            val old = sInstance
            if (old?.application === application) return
            old?.let { it.application.unregisterActivityLifecycleCallbacks(it) }
            sInstance = QMUISwipeBackActivityManager(application).also {
                application.registerActivityLifecycleCallbacks(it)
            }
        }

        /** The manager set up by [init]; null before it. */
        @JvmStatic
        fun getInstance(): QMUISwipeBackActivityManager? = sInstance
    }
}
