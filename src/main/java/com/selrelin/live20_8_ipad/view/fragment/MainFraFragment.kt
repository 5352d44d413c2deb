/*
 * Runs the main screen. A row of ten tab buttons swaps ten child pages inside R.id.main_fra, three
 * eight-column grids show per-channel gain for input A, input B and output, and a Wi-Fi button
 * connects to or drops the device link. Each tab button's tag is the index of its page in
 * mAllFraList, and replaceFragment hides the current page and shows the chosen one instead of
 * recreating it. Channel-list pages call back here to mirror slider moves in the grids and to open
 * the shared single-channel editor, which returns to the page it replaced when closed. Connection
 * results and system updates arrive through @Subscribe handlers, and while connected a Timer sends
 * a heartbeat every 100 ms.
 */
package com.selrelin.live20_8_ipad.view.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrano.kotlinkit.extension.toast
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.MainTopInChAdapter
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Constants
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.comunicate.MinaClientThread
import com.selrelin.live20_8_ipad.comunicate.ThreadUtils
import com.selrelin.live20_8_ipad.contract.MainFraContract
import com.selrelin.live20_8_ipad.dialog.ConnectDialog
import com.selrelin.live20_8_ipad.dialog.PrivacyAlertDialog
import com.selrelin.live20_8_ipad.dialog.PrivacyListener
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.presenter.MainFraPresenter
import com.selrelin.live20_8_ipad.ui.PreConstraintLayout
import com.selrelin.live20_8_ipad.utils.SPUtils
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.selrelin.live20_8_ipad.view.act.PrivacyActivity
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyAChFragment
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyBChFragment
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyBaseChFragment
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyCustomizeChFragment
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyOutChFragment
import com.selrelin.live20_8_ipad.view.fragment.setup.SetMainFragment
import com.selrelin.live20_8_ipad.view.fragment.singlech.BaseSingleFragment
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import mvp.ljb.kt.fragment.BaseMvpFragment
import timber.log.Timber
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the view side of MainFraContract. registerPresenter names MainFraPresenter, which this
 * class calls only for the all-mute click.
 */
class MainFraFragment: BaseMvpFragment<MainFraContract.IPresenter>(), MainFraContract.IView {

    /**
     * Tab buttons in the same order as the pages in mAllFraList. refreshFraBtnClick marks as
     * selected only the button whose tag equals the clicked view's tag.
     */
    private val mFraAllBtn = ArrayList<View>()
    /**
     * Pages indexed by tag value, so a button tagged "3" opens mAllFraList[3], the customize page.
     * The list is filled once by addFragment during initView.
     */
    private val mAllFraList = ArrayList<Fragment>()
    /**
     * Page currently shown in main_fra. replaceFragment uses it to hide the old page and to ignore
     * a repeat selection.
     */
    private var mCurrentFra: Fragment? = null
    /**
     * Page to show again when the single-channel editor closes. switchChEditFragment sets it just
     * before switching.
     */
    private var mOldFra: Fragment? = null
    var mLoading: Dialog? = null
    var mConnectDialog: ConnectDialog? = null
    lateinit var mPrivacyDialog: PrivacyAlertDialog
    lateinit var mAMainTopAdapter : MainTopInChAdapter
    lateinit var mBMainTopAdapter : MainTopInChAdapter
    lateinit var mOutMainTopAdapter : MainTopInChAdapter
    /**
     * One editor instance serves every channel. setParam retargets it before each show, so it is
     * added to the fragment manager only the first time.
     */
    private val mSingleFragment: BaseSingleFragment by lazy { BaseSingleFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy, so this instance does not stay registered after
        // it is destroyed.
        Dispatcher.get().register(this)
    }

    override fun onStart() {
        super.onStart()
        // An empty stored flag means the privacy terms were never accepted. Once onOk writes
        // "NoFirst", the dialog stops appearing. The isShowing check keeps a later onStart from
        // showing it twice. This needs initView to have created the lateinit dialog first.
        if (SPUtils.get(requireContext(), Constants.SP_IS_FIRST, "").toString().isEmpty()) {
            if (!mPrivacyDialog.isShowing)
                mPrivacyDialog.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
        // The heartbeat timer goes with the screen; a new one starts it again if connected.
        releaseTimer()
    }

    /**
     * This order fixes what each tab tag opens. Adding or reordering a page means changing the
     * matching button tags too.
     */
    private fun addFragment() {
        mAllFraList.add(ManyAChFragment())
        mAllFraList.add(ManyBChFragment())
        mAllFraList.add(ManyOutChFragment())
        mAllFraList.add(ManyCustomizeChFragment())
        mAllFraList.add(SystemFragment())
        mAllFraList.add(ScenesFragment())
        mAllFraList.add(MultimediaFragment())
        mAllFraList.add(SetMainFragment())
        mAllFraList.add(LevelMeterFragment())
        mAllFraList.add(UserManualFragment())

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mainfra
    }

    override fun registerPresenter(): Class<MainFraPresenter> {
        return MainFraPresenter::class.java
    }

    override fun initView() {
        // Button order mirrors the page order in addFragment, but pages are chosen by each
        // button's tag, not by its position here.
        mFraAllBtn.add(requireView().findViewById<View>(R.id.in_a_bar))
        mFraAllBtn.add(requireView().findViewById(R.id.in_b_bar))
        mFraAllBtn.add(requireView().findViewById(R.id.out_bar))
        mFraAllBtn.add(requireView().findViewById(R.id.customize_bar))
        mFraAllBtn.add(requireView().findViewById(R.id.mSystemBtn))
        mFraAllBtn.add(requireView().findViewById(R.id.mScenesBtn))
        mFraAllBtn.add(requireView().findViewById(R.id.mMultimediaBtn))
        mFraAllBtn.add(requireView().findViewById(R.id.mSetupBtn))
        mFraAllBtn.add(requireView().findViewById(R.id.mLevelMeterBtn))
        mFraAllBtn.add(requireView().findViewById(R.id.mUserManualBtn))
        addFragment()
        //初始化三个recycleview
        mAMainTopAdapter = MainTopInChAdapter().also { it.refreshData(DataManager.getInstance().getManyChGainPercentage(0)) }
        mBMainTopAdapter = MainTopInChAdapter().also { it.refreshData(DataManager.getInstance().getManyChGainPercentage(1)) }
        mOutMainTopAdapter = MainTopInChAdapter().also { it.refreshData(DataManager.getInstance().getManyChGainPercentage(2)) }
        //初始化listener回调
        mAllFraList.forEach {
            // Only channel-list pages take these callbacks. Slider moves refresh the top grid with
            // changeIng true while dragging and false on release, and choosing a channel opens the
            // single-channel editor.
            if (it is ManyBaseChFragment) {
                it.onSeekBarChange = { fragment, position, percentage -> refreshTopAdapter(fragment, position, percentage, true) }
                it.onSeekBarStop = { fragment, position, percentage -> refreshTopAdapter(fragment, position, percentage, false) }
                it.mListener = { type, position -> switchChEditFragment(type, position) }
            }
        }

        // Selects the input A tab at startup, so that page is the first one added and shown.
        refreshFraBtnClick(requireView().findViewById<View>(R.id.in_a_bar))
        val recycler_A = requireView().findViewById<RecyclerView>(R.id.in_a_recycler)
        recycler_A.layoutManager = GridLayoutManager(requireContext(), 8)
        recycler_A.adapter = mAMainTopAdapter
        val recycler_B = requireView().findViewById<RecyclerView>(R.id.in_b_recycler)
        recycler_B.layoutManager = GridLayoutManager(requireContext(), 8)
        recycler_B.adapter = mBMainTopAdapter
        val recycler_Out = requireView().findViewById<RecyclerView>(R.id.out_recycler)
        recycler_Out.layoutManager = GridLayoutManager(requireContext(), 8)
        recycler_Out.adapter = mOutMainTopAdapter

        requireView().findViewById<TextView>(R.id.customize_recycler).enableButtonStatic()
        requireView().findViewById<TextView>(R.id.mSystemBtn).apply {
            enableButtonStatic()
            setOnClickListener { refreshFraBtnClick(it) }
        }
        requireView().findViewById<TextView>(R.id.mScenesBtn).apply {
            enableButtonStatic()
            setOnClickListener { refreshFraBtnClick(it) }
        }
        requireView().findViewById<TextView>(R.id.mMultimediaBtn).apply {
            enableButtonStatic()
            setOnClickListener { refreshFraBtnClick(it) }
        }
        requireView().findViewById<TextView>(R.id.mSetupBtn).apply {
            enableButtonStatic()
            setOnClickListener { refreshFraBtnClick(it) }
        }
        requireView().findViewById<TextView>(R.id.mLevelMeterBtn).apply {
            enableButtonStatic()
            setOnClickListener { refreshFraBtnClick(it) }
        }
        requireView().findViewById<TextView>(R.id.mUserManualBtn).apply {
            enableButtonStatic()
            setOnClickListener { refreshFraBtnClick(it) }
        }
        requireView().findViewById<PreConstraintLayout>(R.id.in_a_bar).onClickCall = { refreshFraBtnClick(it) }
        requireView().findViewById<PreConstraintLayout>(R.id.in_b_bar).onClickCall = { refreshFraBtnClick(it) }
        requireView().findViewById<PreConstraintLayout>(R.id.out_bar).onClickCall = { refreshFraBtnClick(it) }
        requireView().findViewById<PreConstraintLayout>(R.id.customize_bar).setOnClickListener { refreshFraBtnClick(it) }
        // Flips the button, stores the new state in the shared system data as 1 or 0, then passes
        // the view to the presenter.
        requireView().findViewById<TextView>(R.id.all_mute_btn).setOnClickListener {
            it.isSelected = !it.isSelected
            DataManager.getInstance().mSystemData.allGroupMute = if (it.isSelected) 1.toByte() else 0.toByte()
            presenter.onAllMuteClick(it)
        }
        // Returns to the page that was showing when the editor opened. If there was none, closing
        // does nothing.
        mSingleFragment.onCloseFragment = {
            if (mOldFra != null)
                replaceFragment(mOldFra as Fragment)
        }

        Rx.click(requireView().findViewById<ImageView>(R.id.main_wifi_button)) {
            // When already connected, a tap closes the session and runs the same path as a failure
            // event, which clears the icon, the heartbeat and the level data.
            if (MinaClientThread.getInstance().isConnect()) {
                MinaClientThread.getInstance().closeSession()
                connectResultFail("主动断开")
            } else {
                mConnectDialog = ConnectDialog(requireContext()).apply {
                    setConnectDeviceListener { way ->
                        if (way != null) {
                            DataManager.getInstance().mConnectWay = way
                            ThreadUtils.asynQueue(MinaClientThread.getInstance())
                            showLoading()
                        }
                    }
                    show()
                }
            }
        }
        // Syncs the icon with the link state when the view is built. If the link already exists,
        // the heartbeat restarts, because the timer belongs to this fragment.
        requireView().findViewById<ImageView>(R.id.main_wifi_button).isSelected = MinaClientThread.getInstance().isConnect()
        if (MinaClientThread.getInstance().isConnect()) sendBeatData()

        // Cancel closes the whole activity. Only onOk writes the flag that onStart checks.
        mPrivacyDialog = PrivacyAlertDialog(requireContext(), object : PrivacyListener {
            override fun onClickUserService() {
                startPrivacyActivity(true)
            }

            override fun onClickPrivacyPolicy() {
                startPrivacyActivity(false)
            }

            override fun onCancel() {
                requireActivity().finish()
            }

            override fun onOk() {
                SPUtils.put(requireContext(), Constants.SP_IS_FIRST, "NoFirst")
            }
        })
    }

    /**
     * Type is true for the user service page and false for the privacy policy page.
     */
    fun startPrivacyActivity(isService: Boolean) {
        startActivity(Intent(requireActivity(), PrivacyActivity::class.java).also {
            it.putExtra("Type", isService)
        })
    }

    /**
     * The clicked view's tag must parse as an integer that is a valid index into mAllFraList, or
     * toInt or the list lookup throws. For example, a button tagged "7" becomes the only selected
     * button and SetMainFragment is shown.
     */
    override fun refreshFraBtnClick(clickView: View) {
        for (index in 0..mFraAllBtn.size-1) {
            mFraAllBtn[index].isSelected = clickView.tag == mFraAllBtn[index].tag
        }
        val position = clickView.tag.toString().toInt()
        replaceFragment(mAllFraList[position])
    }

    /**
     * Remembers the current page before switching so onCloseFragment can come back to it. The
     * editor is not put on the back stack.
     */
    override fun switchChEditFragment(chtype: CH_TYPE, position: Int) {
        mOldFra = mCurrentFra
        mSingleFragment.setParam(chtype, position)
        replaceFragment(mSingleFragment, false)
    }

    override fun onMuterClickFreshAdapter() {
        // Only a channel-list page is redrawn. If the editor or any other page is showing, nothing
        // changes.
        if (mCurrentFra is ManyBaseChFragment)
            (mCurrentFra as ManyBaseChFragment).updateAdapterData()
    }

    private fun replaceFragment(fragment: Fragment, isToBack: Boolean = false) {
        // Choosing the manual tab while it is already showing reruns initUI. For every other page,
        // a repeat selection does nothing.
        if (mCurrentFra == fragment && mCurrentFra is UserManualFragment) {
            (mCurrentFra as UserManualFragment).initUI()
            return
        }

        if (mCurrentFra == fragment) return

        // Pages are hidden and shown rather than replaced, so each keeps its state between visits.
        // A page is added to main_fra only on its first visit.
        val transaction = requireFragmentManager().beginTransaction()
        mCurrentFra?.apply { transaction.hide(this) }
        if (!fragment.isAdded)
            transaction.add(R.id.main_fra, fragment, fragment.tag)
        // Channel-list pages reload their adapter data before being shown, so changes made
        // elsewhere appear.
        if (fragment is ManyBaseChFragment)
            fragment.updateAdapterData()
        transaction.show(fragment)
        mCurrentFra = fragment
        if (isToBack)
            transaction.addToBackStack(fragment.tag)
        transaction.commit()
    }

    fun refreshTopAdapter(fragment: ManyBaseChFragment, position: Int, percentage: Float, changeIng: Boolean) {
        // ManyCustomizeChFragment matches no branch, so its slider moves leave all three grids
        // untouched.
        when (fragment) {
            is ManyAChFragment                  -> mAMainTopAdapter.refreshSingleData(position, percentage, changeIng)
            is ManyBChFragment                  -> mBMainTopAdapter.refreshSingleData(position, percentage, changeIng)
            is ManyOutChFragment                -> mOutMainTopAdapter.refreshSingleData(position, percentage, changeIng)
        }
    }

    internal fun showLoading() {
        // Any loading dialog still showing is cancelled first, so repeated connect attempts leave
        // only one on screen.
        cancelLoading()
        mLoading = QMUITipDialog.Builder(requireContext())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(getString(R.string.info_loading)).create()
        mLoading?.show()
    }

    /**
     * wifi连接失败
     *
     * @param byteArray
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("bus_connect_wifi_fail"), Tag("wifi_disconnect")])
    fun connectResultFail(byteArray: String) {
        // Handles both a failed connect and a later disconnect. The string is only logged.
        Timber.e("广播——网络连接$byteArray ")
        cancelLoading()
        requireView().findViewById<ImageView>(R.id.main_wifi_button).isSelected =false
        // Stops the heartbeat before resetting level data, so no new heartbeat is sent after the
        // reset.
        releaseTimer()
        clearLevelData()
        toast(getString(R.string.connect_errd))
    }

    private fun clearLevelData() {
        // Passes a zero-filled 55-byte array through the same update used for heartbeat results,
        // replacing the last values received.
        DataManager.getInstance().upDateHeartbeatResult(ByteArray(55))
    }


    /**
     * wifi连接成功
     *
     * @param byteArray
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("bus_tcp_connect_success")])
    fun connectResultSuccess(byteArray: String) {
        Timber.e("广播——连接成功$byteArray")
        cancelLoading()
        // Reads the actual link state instead of assuming it is connected, and restores the
        // all-mute button from the stored value.
        requireView().findViewById<ImageView>(R.id.main_wifi_button).isSelected = MinaClientThread.getInstance().isConnect()
        requireView().findViewById<TextView>(R.id.all_mute_btn).isSelected = DataManager.getInstance().mSystemData.allGroupMute.toInt() == 1
        // Closes the connect dialog and drops the reference, so the next tap builds a new one.
        mConnectDialog?.also {
            it.cancel()
        }
        mConnectDialog = null
        // The heartbeat starts only after a successful connect. sendBeatData clears any earlier
        // timer first.
        sendBeatData()
        // Reloads all three grids with the gains now held in DataManager.
        mAMainTopAdapter.also {
            it.refreshData(DataManager.getInstance().getManyChGainPercentage(0))
        }
        mBMainTopAdapter.also {
            it.refreshData(DataManager.getInstance().getManyChGainPercentage(1))
        }
        mOutMainTopAdapter.also {
            it.refreshData(DataManager.getInstance().getManyChGainPercentage(2))
        }
    }

    /**
     * 系统dataId更新
     *
     * @param dataId
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("bus_system_update")])
    fun systemUpDate(dataId: String) {
        // For "04", the all-mute value is copied to the button and to every input A, output and fx
        // channel whose mute_group is 1. For example, with allGroupMute 1 those channels get
        // mChMute true, and channels outside the group keep their own mute. For "28", only the
        // visible channel list is redrawn. Any other id is ignored.
        if (dataId == "04") {
            requireView().findViewById<TextView>(R.id.all_mute_btn).isSelected = DataManager.getInstance().mSystemData.allGroupMute.toInt() == 1
            DataManager.getInstance().mInPutListA.forEach { if (it.mute_group.toInt() == 1) it.mChMute = DataManager.getInstance().mSystemData.allGroupMute.toInt()  == 1 }
            DataManager.getInstance().mOutPutList.forEach { if (it.mute_group.toInt() == 1) it.mChMute = DataManager.getInstance().mSystemData.allGroupMute.toInt()  == 1 }
            DataManager.getInstance().mFxList.forEach { if (it.mute_group.toInt() == 1) it.mChMute = DataManager.getInstance().mSystemData.allGroupMute.toInt()  == 1 }
            onMuterClickFreshAdapter()
        } else if (dataId == "28") {
            onMuterClickFreshAdapter()
        }
    }

    private fun cancelLoading() {
        // Cancels the dialog only while it is showing. The reference stays until the next
        // showLoading replaces it.
        if (mLoading != null && mLoading!!.isShowing) {
            mLoading!!.cancel()
        }
    }

    private fun sendBeatData() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are released and
        // rebuilt here. This also keeps repeated calls from running two heartbeats at once.
        releaseTimer()
        if (timer == null)
            timer = Timer()
        if (null == task) {
            task = object : TimerTask() {
                override fun run() {
                    try {
                        // Catching here keeps one failed send from ending the Timer thread, which
                        // would stop every later heartbeat.
                        MsgObj.getInstance().sendHeartbeat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // With a delay of 0 and a period of 100 ms, the first heartbeat goes out at once and then
        // about ten per second follow.
        if (timer != null) timer!!.schedule(task, 0, 100)
    }

    var task: TimerTask? = null
    /**
     * Starts as a live Timer. After the first releaseTimer it stays null until sendBeatData
     * creates a new one.
     */
    var timer: Timer? = Timer()

    private fun releaseTimer() {
        // Each part is released only if present, and both fields end up null, so a call with
        // nothing running does nothing.
        if (null != task) {
            task!!.cancel()
            task = null
        }
        if (null != timer) {
            timer!!.purge()
            timer!!.cancel()
            timer = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only logs. Neither the current tab nor the open editor is written to the bundle here.
        Timber.d("dadaada")
    }
}
