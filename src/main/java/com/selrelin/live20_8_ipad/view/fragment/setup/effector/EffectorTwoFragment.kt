/*
 * Hosts two child tabs, an echo page and a volume-source page, that share one vertical slider and
 * a dB label. The slider's range and meaning come from the shared `mFxSeekBarType`: in `MAIN` mode
 * it edits the gain of the last entry in `mFxList` and sends it through `MsgObj`. In any other
 * mode, on tab 0, it forwards the value to `EchoesFra` and sends the last echo module entry. The
 * fragment registers with the `Dispatcher` bus so that update and connect tags reset the slider
 * and reload the visible tab. `resetSeekBar` does nothing until `onCreateView` has bound the
 * views.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup.effector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrano.kotlinkit.extension.getApp
import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.google.android.material.tabs.TabLayout
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.BusFx
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Constants.mFxSeekBarType
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.view.fragment.setup.FxSeekBarType
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

class EffectorTwoFragment : Fragment(), OnRangeChangedListener {

    @BindView(R.id.effector_tab)
    lateinit var mTabLayout: TabLayout

    @BindView(R.id.eff_seek_bar)
    lateinit var mSeekBar: VerticalRangeSeekBar

    @BindView(R.id.left_indicator)
    lateinit var mLeftIndicator: TextView

    @BindView(R.id.right_indicator)
    lateinit var mRightIndicator: TextView

    @BindView(R.id.eff_seekbar_num)
    lateinit var mSeekBarValue: TextView

    var mTabIndex = 0
    /**
     * Set to true in `onCreateView` and never cleared; `resetSeekBar` checks it so that it does
     * not touch views that are not bound yet.
     */
    var isCreated = false
    private val mEchoesFra by lazy { EchoesFra() }
    private val mVolumeFra by lazy { VolumeSourceFra() }
    var mFraList: ArrayList<Fragment> = ArrayList()
    /**
     * Indexes match the order of `mFraList`, and `setCustomIcon` reads exactly indexes 0 and 1.
     */
    var mTitleList: ArrayList<String> = arrayListOf("回声", "音量源")
    lateinit var mFxBean: BusFx

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in `onDestroy` keeps the bus subscription tied to the
        // fragment's lifetime, not to its view's.
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_effector_one, container, false)
        ButterKnife.bind(this, view)
        isCreated = true
        mFxBean = DataManager.instance.mFxList.last()
        // `initFragment` must run before `initTabs`: adding the first tab as selected fires
        // `onTabSelected`, which indexes `mFraList` and calls `resetSeekBar`.
        initFragment()
        initTabs()
        initView()
        return view
    }

    fun initView() {
        mSeekBarValue.setOnClickListener { resetSeekBar() }
        mSeekBar.setOnRangeChangedListener(this)
    }

    /**
     * Restores `MAIN` mode and shows the stored gain. Gain is kept in tenths, so integer division
     * gives the slider position, and the label subtracts 80. For example, a gain of 655 gives 65,
     * the slider sits at 65 and the label reads "-15 dB".
     */
    fun resetSeekBar() {
        if (!isCreated) return
        // The type is shared state that `EchoesFra` also changes, so it is forced back here before
        // `setSeekBarRange` chooses the range.
        mFxSeekBarType = FxSeekBarType.MAIN
        mFxBean = DataManager.instance.mFxList.last()
        val round = mFxBean.gain / 10
        setSeekBarRange(round.toFloat())
        mSeekBarValue.text = String.format("%d dB", round - 80)
        mEchoesFra.setChangeChIndex(1)
    }

    private fun initFragment() {
        mFraList.add(mEchoesFra)
        mFraList.add(mVolumeFra)
        // `EchoesFra` drives the shared slider through these callbacks: one sets the range for its
        // current type and then refreshes its own selection state, the other moves the thumb and
        // sends the echo data.
        mEchoesFra.onSeekBarParameter = { max -> setSeekBarRange(max); mEchoesFra.refreshSelSBState() }
        mEchoesFra.onSeekBarProgress = { progress, isSend -> mSeekBar.setProgress(progress, false);sendEchoesData(isSend) }
        // An indicator value of 0 shows only the right indicator, 1 shows only the left one, and
        // any other value shows both.
        mVolumeFra.setOnIndicatorListener {
            if (it == 0f) {
                mLeftIndicator.invisible()
                mRightIndicator.visible()
            } else if (it == 1f) {
                mLeftIndicator.visible()
                mRightIndicator.invisible()
            } else {
                mLeftIndicator.visible()
                mRightIndicator.visible()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the fragment starts, so the slider always reopens in `MAIN` mode with
        // the current gain.
        resetSeekBar()
    }

    /**
     * Sets the bounds for the current type before applying the optional progress, so the value is
     * placed against the new range. For example, `H_FRE` uses 1500 to 15000. Types not listed keep
     * the previous range. The label is marked selected only in `MAIN` mode.
     */
    private fun setSeekBarRange(progress: Float? = null) {
        mSeekBarValue.isSelected = mFxSeekBarType == FxSeekBarType.MAIN
        when (mFxSeekBarType) {
            FxSeekBarType.MAIN -> mSeekBar.setRange(0f, 90f)
            FxSeekBarType.L_GAIN -> mSeekBar.setRange(0f, 360f)
            FxSeekBarType.L_FRE -> mSeekBar.setRange(20f, 200f)
            FxSeekBarType.H_GAIN -> mSeekBar.setRange(0f, 360f)
            FxSeekBarType.H_FRE -> mSeekBar.setRange(1500f, 15000f)
            FxSeekBarType.VOLUME -> mSeekBar.setRange(0f, 99f)
            FxSeekBarType.DRY_WET -> mSeekBar.setRange(0f, 100f)
            FxSeekBarType.DELAY -> mSeekBar.setRange(0f, 60f)
            FxSeekBarType.PRE_DELAY -> mSeekBar.setRange(0f, 50f)
            FxSeekBarType.H_FRE_RATIO -> mSeekBar.setRange(0f, 100f)
            FxSeekBarType.ECHOES_REPEAT -> mSeekBar.setRange(0f, 99f)
            FxSeekBarType.ECHOES_VOLUME -> mSeekBar.setRange(0f, 99f)
            FxSeekBarType.ECHOES_DELAY -> mSeekBar.setRange(0f, 250f)
            FxSeekBarType.ECHOES_PRE_DELAY -> mSeekBar.setRange(0f, 250f)
            else -> {}
        }
        progress?.let { mSeekBar.setProgress(it, false) }
    }

    /**
     * ========================================================================================
     * init tablayout and fragment 初始化TabLayout并且选择完成后加载fragment
     * ========================================================================================
     */
    private fun initTabs() {
        // The listener is attached before the tabs are added, so the first tab's selection loads
        // its fragment.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabSelect = tab.view.findViewById<TextView>(R.id.effector_tab_name)
                tabSelect?.apply { isSelected = true }
                replaceFragment(mTabLayout.selectedTabPosition)
                resetSeekBar()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabSelect = tab.view.findViewById<TextView>(R.id.effector_tab_name)
                tabSelect?.apply { isSelected = false }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        setCustomIcon(mTabLayout)
    }

    private fun setCustomIcon(tabView: TabLayout) {
        // Builds exactly two custom tabs from `mTitleList`; only index 0 is added as selected.
        for (i in 0..1) {
            val tabItem = LayoutInflater.from(requireContext())
                .inflate(R.layout.tab_effector_name, tabView, false)
            tabItem.findViewById<TextView>(R.id.effector_tab_name).text = mTitleList[i]
            tabItem.findViewById<TextView>(R.id.effector_tab_name).tag = i
            tabItem.findViewById<TextView>(R.id.effector_tab_name).background =
                ContextCompat.getDrawable(getApp(), R.drawable.setup_tab_middle_select)
            val newTab = tabView.newTab()
            newTab.customView = tabItem
            tabView.addTab(newTab, i == 0)
        }
    }

    /**
     * Swaps in one of the two lazily created child fragments. `mTabIndex` is updated here, and the
     * slider handlers use it to decide whether echo data is sent.
     */
    private fun replaceFragment(position: Int) {
        val fragment = mFraList[position]
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.effector_fra, fragment, fragment.tag)
        mTabIndex = position
        if (fragment is VolumeSourceFra) {
            // The volume page gets `setMCh(1)` every time it is shown.
            fragment.setMCh(1)
        }
        transaction.commit()
        // On the echo tab both indicators are hidden; on tab 1 they stay as the volume listener
        // last set them.
        if (mTabIndex == 0) {
            mLeftIndicator.invisible()
            mRightIndicator.invisible()
        }
    }

    /**
     * In `MAIN` mode the slider value times 10 becomes the gain: 65.4 gives 654, and the label
     * reads "-15 dB". Otherwise the value goes to `EchoesFra` only while the echo tab is showing;
     * on the volume tab nothing is sent.
     */
    override fun onRangeChanged(
        view: RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean,
    ) {
        if (FxSeekBarType.MAIN == mFxSeekBarType) {
            mFxBean.gain = (leftValue * 10).toInt().toShort()
            mSeekBarValue.text = String.format("%d dB", leftValue.toInt() - 80)
            MsgObj.instance.sendFxChByIdData(mFxBean, 0, true)
        } else if (mTabIndex == 0) {
            mEchoesFra.sbOnRangeChanged(leftValue)
            sendEchoesData(true)
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

    }

    /**
     * Follows the same path as `onRangeChanged` but reads the thumb's final progress. The `MAIN`
     * send omits the extra `true` argument, and the echo send passes `false`.
     */
    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        val progress = view.leftSeekBar.progress
        if (FxSeekBarType.MAIN == mFxSeekBarType) {
            mFxBean.gain = (progress * 10).toInt().toShort()
            mSeekBarValue.text = String.format("%d dB", progress.toInt() - 80)
            MsgObj.instance.sendFxChByIdData(mFxBean, 0)
        } else if (mTabIndex == 0) {
            mEchoesFra.sbOnRangeChanged(progress)
            sendEchoesData(false)
        }
    }

    /**
     * Chooses the number passed with the last echo module entry: `L_GAIN`/`L_FRE` give 2,
     * `H_GAIN`/`H_FRE` give 3, `H_FRE_RATIO`/`ECHOES_VOLUME` give 0, and the three echo delay or
     * repeat types give 1. `MAIN` and all other types send nothing.
     */
    private fun sendEchoesData(delay: Boolean) {
        when (mFxSeekBarType) {
            FxSeekBarType.MAIN -> {}

            FxSeekBarType.L_GAIN, FxSeekBarType.L_FRE -> {
                MsgObj.instance.sendEchoByIdNumData(
                    DataManager.instance.mEchoMoudle.last(),
                    2,
                    delay
                )
            }
            FxSeekBarType.H_GAIN, FxSeekBarType.H_FRE -> {
                MsgObj.instance.sendEchoByIdNumData(
                    DataManager.instance.mEchoMoudle.last(),
                    3,
                    delay
                )
            }

            FxSeekBarType.H_FRE_RATIO, FxSeekBarType.ECHOES_VOLUME -> MsgObj.instance.sendEchoByIdNumData(
                DataManager.instance.mEchoMoudle.last(), 0, delay
            )
            FxSeekBarType.ECHOES_PRE_DELAY, FxSeekBarType.ECHOES_REPEAT,
            FxSeekBarType.ECHOES_DELAY -> MsgObj.instance.sendEchoByIdNumData(
                DataManager.instance.mEchoMoudle.last(), 1, delay
            )
            else -> {}
        }
    }

    /**
     * ========================================================================================
     * Bus Event method 订阅方法区域
     * ========================================================================================
     */
    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("bus_eff_updata"), Tag("bus_fx_updata"), Tag("bus_echo_updata"), Tag("bus_tcp_connect_success")],
    )
    /**
     * Each tag refreshes the slider, then reloads whichever tab is showing.
     */
    fun refreshEffUpdate(idStr: String) {
        // `idStr` is not read, so every subscribed tag is handled the same way, and the slider is
        // put back in `MAIN` mode before the tab reloads.
        resetSeekBar()
        if (mTabIndex == 0) mEchoesFra.refreshStartData()
        else if (mTabIndex == 1) mVolumeFra.initData()
    }

}
