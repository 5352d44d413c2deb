/*
 * Shows the main screen and blocks it while the lock value in DataManager's system data is 1 or 2.
 * Dispatcher registration spans onCreate to onDestroy, so the Subscribe methods get tag events
 * only in that window. upDateLockState shows or hides lock_bar, while dispatchTouchEvent rechecks
 * the same value on every touch and swallows input when locked.
 */
package com.selrelin.live20_8_ipad.view.act

import android.os.Bundle
import android.view.MotionEvent
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrano.kotlinkit.extension.gone
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.contract.MainContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.presenter.MainPresenter
import com.selrelin.live20_8_ipad.utils.ByteUtils.byteToHex
import com.selrelin.live20_8_ipad.utils.hexToInt
import com.selrelin.live20_8_ipad.utils.PermissionUtils
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import mvp.ljb.kt.act.BaseMvpFragmentActivity
import timber.log.Timber
import kotlin.system.exitProcess

class MainActivity : BaseMvpFragmentActivity<MainContract.IPresenter>(), MainContract.IView {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * There is no call to super, so the framework's own view and fragment state is not written to
     * outState either.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is deliberately not saved
    }

    override fun registerPresenter(): Class<MainPresenter> {
        return MainPresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Dispatcher.get().register(this)
    }

    override fun initView() {
    }

    override fun onStart() {
        super.onStart()
        // Rechecks the lock each time the screen starts, passing the one id that upDateLockState
        // acts on.
        upDateLockState(byteToHex(0x03))
    }

    val permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    private fun initPermission() {
        PermissionUtils.requestPermission(this, permissions, 0) { _, _ -> Timber.d("权限结果 ") }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private var mFirstDownBack: Long = 0

    override fun onBackPressed() {
        // A first press, or one more than 1500 ms after the last, only shows the toast and
        // restarts the window. A gap of exactly 1500 ms matches neither test and falls through to
        // the default back handling.
        if (System.currentTimeMillis() - mFirstDownBack > 1500) {
            Toast.makeText(this, R.string.exit_go_out, Toast.LENGTH_SHORT).show()
            mFirstDownBack = System.currentTimeMillis()
        } else if (System.currentTimeMillis() - mFirstDownBack < 1500) {
            this.finish()
            exitProcess(0)
        } else {
            super.onBackPressed()
        }
    }


    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("bus_tcp_connect_success")]
    )
    /**
     * The event payload is ignored, and each successful connection runs the same lock check as
     * onStart.
     */
    fun upDateByConnect(dataId: String) {
        upDateLockState(byteToHex(0x03))
    }


    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("bus_system_update")]
    )
    fun upDateLockState(dataId: String) {
        // Any other id is ignored. With this id, a lock value of 1 or 2 shows lock_bar and any
        // other value hides it.
        if (dataId == byteToHex(0x03)) {
            val isLock = hexToInt(DataManager.getInstance().mSystemData.lock)
            if (isLock == 1 || isLock == 2) {
                findViewById<ConstraintLayout>(R.id.lock_bar).visible()
            } else {
                findViewById<ConstraintLayout>(R.id.lock_bar).gone()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val isLock = hexToInt(DataManager.getInstance().mSystemData.lock)
        // Returning true without calling super consumes the event before any view sees it, so
        // unlocking takes effect on the next touch.
        return when (isLock) {
            1, 2 -> {
                true
            }
            else -> {
                super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

}
