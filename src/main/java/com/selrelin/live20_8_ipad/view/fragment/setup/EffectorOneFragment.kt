/*
 * Shows a tabbed effects screen with three child panels (reverb, echo, volume source) that share
 * one vertical seek bar and one value label. The shared Constants.mFxSeekBarType decides what the
 * bar edits: MAIN edits the first FX channel's gain, and other types edit a parameter picked
 * inside the reverb or echo panel. Child panels report a picked parameter or value through
 * callbacks, and this fragment sets the bar's range and progress. Bar moves are routed by the
 * current tab to the matching panel and sent through MsgObj. Bus events and tab switches put the
 * bar back into MAIN mode and reload the visible panel.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup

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
import com.selrano.kotlinkit.extension.app
import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.google.android.material.tabs.TabLayout
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Constants
import com.selrelin.live20_8_ipad.common.Constants.mFxSeekBarType
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.view.fragment.setup.effector.EchoesFra
import com.selrelin.live20_8_ipad.view.fragment.setup.effector.MixRingFra
import com.selrelin.live20_8_ipad.view.fragment.setup.effector.VolumeSourceFra
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar
import timber.log.Timber
import kotlin.math.max
import kotlin.math.min

class EffectorOneFragment : Fragment(), OnRangeChangedListener {

    @BindView(R.id.effector_tab)
    lateinit var mTabLayout: TabLayout

    @BindView(R.id.eff_seek_bar)
    lateinit var mSeekBar: VerticalRangeSeekBar

    @BindView(R.id.eff_seekbar_num)
    lateinit var mSeekBarValue: TextView

    @BindView(R.id.left_indicator)
    lateinit var mLeftIndicator: TextView

    @BindView(R.id.right_indicator)
    lateinit var mRightIndicator: TextView

    private val mMixRingFra: MixRingFra by lazy { MixRingFra() }
    private val mEchoesFra: EchoesFra by lazy { EchoesFra() }
    private val mVolumeFra: VolumeSourceFra by lazy { VolumeSourceFra() }

    /**
     * Set in onCreateView after ButterKnife binds the views; resetSeekBar returns early until then
     * because the bound lateinit views would not be initialised yet.
     */
    var isCreated = false
    /**
     * Index of the visible tab (0 reverb, 1 echo, 2 volume source); onRangeChanged,
     * onStopTrackingTouch and refreshEffUpdate branch on it.
     */
    var mTabIndex = 0
    var mFraList = arrayListOf<Fragment>()
    /**
     * Order must match mFraList and the 0..2 loop in setCustomIcon, because both are read by tab
     * position.
     */
    var mTitleList = arrayListOf(app.getString(R.string.reverb_str), app.getString(R.string.echo_str),
            app.getString(R.string.vol_source_str))

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so refreshEffUpdate can receive bus events
        // even while the view is hidden or being rebuilt.
        Dispatcher.get().register(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_effector_one, container, false)
        ButterKnife.bind(this, view)
        isCreated = true
        // Children and their callbacks are wired before initTabs, because adding the first
        // selected tab triggers replaceFragment, which reads mFraList.
        initFragment()
        initTabs()
        initView()
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            resetSeekBar()
        }
    }

    override fun onStart() {
        super.onStart()
        resetSeekBar()
    }

    fun initView() {
        mSeekBarValue.setOnClickListener { resetSeekBar() }
        mSeekBar.setOnRangeChangedListener(this)
    }

    /**
     * Called on start, on unhide, on a tab change, on a tap of the value label and on bus events,
     * so each of these drops any child parameter selection back to main gain.
     */
    private fun resetSeekBar() {
        if (!isCreated) return
        mFxSeekBarType = FxSeekBarType.MAIN
        // main gain is stored in tenths; the shown value is offset by -80 dB
        val num = DataManager.getInstance().mFxList.first().gain / 10
        // Example: a stored gain of 655 gives 65 after integer division, so the bar sits at 65 of
        // 0..90 and the label reads "-15 dB"; the label therefore spans -80 to 10 dB. first()
        // throws if mFxList is empty.
        setSeekBarRange(num.toFloat())
        mSeekBarValue.text = String.format("%d dB", num - 80)
        mMixRingFra.refreshSelSBState()

        mEchoesFra.setChangeChIndex(0)
    }

    private fun initFragment() {
        mFraList.clear()
        mFraList.add(mMixRingFra)
        mFraList.add(mEchoesFra)
        mFraList.add(mVolumeFra)

        // When the reverb panel picks a parameter, it supplies a value that becomes the bar's new
        // progress under the range chosen for the current mFxSeekBarType.
        mMixRingFra.onSeekBarParameter = { type, max ->
            setSeekBarRange(max)
            mMixRingFra.refreshSelSBState()
        }
        mMixRingFra.onSeekBarProgress = { progress, isDelay ->
            val progressVal = min(max(progress, mSeekBar.minProgress), mSeekBar.maxProgress)
            mSeekBar.setProgress(progressVal, false)

            sendMixRingData(isDelay)
        }

        mEchoesFra.onSeekBarParameter = { max ->
            setSeekBarRange(max)
            mEchoesFra.refreshSelSBState()
        }
        mEchoesFra.onSeekBarProgress = { progress, isDelay ->
            val progressVal = min(max(progress, mSeekBar.minProgress), mSeekBar.maxProgress)
            mSeekBar.setProgress(progressVal, false)

            sendEchoesData(isDelay)
        }

        // Progress 0 shows only the right indicator, 1 shows only the left, and any value between
        // shows both; replaceFragment hides both on the other tabs.
        mVolumeFra.setOnIndicatorListener { progress ->
            if (progress == 0f){
                invisible(mLeftIndicator)
                visible(mRightIndicator)
            }else if(progress == 1f){
                visible(mLeftIndicator)
                invisible(mRightIndicator)
            }else{
                visible(mLeftIndicator)
                visible(mRightIndicator)
            }
        }
    }

    /**
     * Selects the block index sent for the effect module: low gain or frequency sends 1, high gain
     * or frequency sends 2, and volume, dry/wet, delay and pre-delay send 0. Any other type sends
     * nothing.
     */
    private fun sendMixRingData(isDelay: Boolean) {
        when(mFxSeekBarType){
            FxSeekBarType.L_GAIN, FxSeekBarType.L_FRE ->
                MsgObj.getInstance().sendEffectorByIdNumData(DataManager.getInstance().mEffMoudle, 1, true)
            FxSeekBarType.H_GAIN, FxSeekBarType.H_FRE ->
                MsgObj.getInstance().sendEffectorByIdNumData(DataManager.getInstance().mEffMoudle, 2, true)
            FxSeekBarType.VOLUME ->
                MsgObj.getInstance().sendEffectorByIdNumData(DataManager.getInstance().mEffMoudle, 0, true)
            FxSeekBarType.DRY_WET ->
                MsgObj.getInstance().sendEffectorByIdNumData(DataManager.getInstance().mEffMoudle, 0, true)
            FxSeekBarType.DELAY ->
                MsgObj.getInstance().sendEffectorByIdNumData(DataManager.getInstance().mEffMoudle, 0, true)
            FxSeekBarType.PRE_DELAY ->
                MsgObj.getInstance().sendEffectorByIdNumData(DataManager.getInstance().mEffMoudle, 0, true)
            else -> {}
        }
    }

    private fun sendEchoesData(isDelay: Boolean) {
        // Echo types map to their own block index on the first echo module (Echo's id sections:
        // 0 level/lpf, 1 delay/predelay/repeat, 2 low cut, 3 high cut). Types with no entry send
        // nothing.
        when(mFxSeekBarType){
            FxSeekBarType.L_GAIN, FxSeekBarType.L_FRE ->{
                MsgObj.getInstance().sendEchoByIdNumData(DataManager.getInstance().mEchoMoudle.first(), 2, isDelay)
            }
            FxSeekBarType.H_GAIN, FxSeekBarType.H_FRE ->{
                MsgObj.getInstance().sendEchoByIdNumData(DataManager.getInstance().mEchoMoudle.first(), 3, isDelay)
            }
            FxSeekBarType.H_FRE_RATIO, FxSeekBarType.ECHOES_VOLUME, FxSeekBarType.ECHOES_MODULE ->{
                MsgObj.getInstance().sendEchoByIdNumData(DataManager.getInstance().mEchoMoudle.first(), 0, isDelay)
            }
            FxSeekBarType.ECHOES_PRE_DELAY, FxSeekBarType.ECHOES_DELAY, FxSeekBarType.ECHOES_REPEAT, FxSeekBarType.ECHOES_FEEDBACK ->{
                MsgObj.getInstance().sendEchoByIdNumData(DataManager.getInstance().mEchoMoudle.first(), 1, isDelay)
            }
            else -> {}
        }
    }

    /**
     * The label is highlighted only in MAIN mode. Types without a branch keep whatever range the
     * bar already had. When progress is null, only the range changes.
     */
    private fun setSeekBarRange(progress: Float? = null) {
        mSeekBarValue.isSelected = Constants.mFxSeekBarType == FxSeekBarType.MAIN
        when (mFxSeekBarType) {
            FxSeekBarType.L_GAIN -> mSeekBar.setRange(0f, 360f)
            FxSeekBarType.L_FRE -> mSeekBar.setRange(20f, 200f)
            FxSeekBarType.H_GAIN -> mSeekBar.setRange(0f, 360f)
            FxSeekBarType.H_FRE -> mSeekBar.setRange(1500f, 15000f)
            FxSeekBarType.VOLUME -> mSeekBar.setRange(0f, 99f)
            FxSeekBarType.DRY_WET -> mSeekBar.setRange(0f, 100f)
            FxSeekBarType.DELAY -> mSeekBar.setRange(0f, 60f)
            FxSeekBarType.PRE_DELAY -> mSeekBar.setRange(0f, 50f)
            FxSeekBarType.ECHOES_VOLUME -> mSeekBar.setRange(0f, 99f)
            FxSeekBarType.H_FRE_RATIO -> mSeekBar.setRange(0f, 100f)
            FxSeekBarType.ECHOES_PRE_DELAY, FxSeekBarType.ECHOES_DELAY -> mSeekBar.setRange(0f, 250f)
            FxSeekBarType.ECHOES_REPEAT -> mSeekBar.setRange(0f, 99f)
            FxSeekBarType.MAIN -> mSeekBar.setRange(0f, 90f)
            else -> {
            }
        }
        progress?.run {
            // If setProgress throws, the error is logged and swallowed, so the new range stays
            // while the progress is left where it was.
            try {
                mSeekBar.setProgress(this, false)
            } catch (e: Exception) {
                Timber.e("错误")
            }
        }
    }

    private fun initTabs() {
        // The listener is added before setCustomIcon adds the tabs, so the first tab, which is
        // added as selected, already loads its panel and resets the bar.
        mTabLayout.addOnTabSelectedListener(object:TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.view.findViewById<TextView?>(R.id.effector_tab_name)?.isSelected = true
                replaceFragment(mTabLayout.selectedTabPosition)
                resetSeekBar()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.view.findViewById<TextView?>(R.id.effector_tab_name)?.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })

        setCustomIcon(mTabLayout)
    }

    private fun setCustomIcon(tabView: TabLayout) {
        // Builds exactly three tabs, one per title and child panel. Only tab 0 is added as
        // selected.
        for (i in 0..2) {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.tab_effector_name, tabView, false)
            view.findViewById<TextView>(R.id.effector_tab_name).text = mTitleList[i]
            view.findViewById<TextView>(R.id.effector_tab_name).tag = i
            view.findViewById<TextView>(R.id.effector_tab_name).background = ContextCompat.getDrawable(app, R.drawable.setup_tab_middle_select)

            tabView.addTab(tabView.newTab().apply { customView = view }, i == 0)
        }
    }

    /**
     * Swaps the child panel in R.id.effector_fra and records the tab index before the commit.
     */
    private fun replaceFragment(position: Int) {
        val fragment = mFraList[position]
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.effector_fra, fragment, fragment.tag)
        mTabIndex = position
        // Only the volume source tab uses the left and right indicators; its listener shows them
        // again when it reports a value.
        if (position != 2) {
            invisible(mLeftIndicator)
            invisible(mRightIndicator)
        }

        // Each time the volume source panel is shown, its mCh is set back to 0.
        if (fragment is VolumeSourceFra) fragment.mCh = 0

        transaction.commit()
    }

    /**
     * Fires while the bar moves. Example in MAIN mode: 72.4 stores gain 724 and shows "-8 dB".
     * Other modes pass the value to the visible panel and send it with the delay flag true. The
     * volume source tab sends nothing from here.
     */
    override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
        if (FxSeekBarType.MAIN == Constants.mFxSeekBarType) {
            DataManager.getInstance().mFxList.first().gain = (leftValue * 10).toInt().toShort()
            mSeekBarValue.text = String.format("%d dB", leftValue.toInt() - 80)
            MsgObj.getInstance().sendFxChByIdData(DataManager.getInstance().mFxList.first(), 0, true)
        } else {
            when (mTabIndex) {
                0 -> {
                    mMixRingFra.sbRangeChangedSaveData(leftValue)
                    sendMixRingData(true)
                }
                1 -> {
                    mEchoesFra.sbOnRangeChanged(leftValue)
                    sendEchoesData(true)
                }
            }
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}

    /**
     * On release, the final progress is stored and sent again. In MAIN mode the send omits the
     * extra argument used during the drag, and the echo panel's send gets a delay flag of false.
     */
    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        val progress = view.leftSeekBar.progress
        if (FxSeekBarType.MAIN == Constants.mFxSeekBarType) {
            DataManager.getInstance().mFxList.first().gain = (progress * 10).toInt().toShort()
            mSeekBarValue.text = String.format("%d dB", progress.toInt() - 80)
            MsgObj.getInstance().sendFxChByIdData(DataManager.getInstance().mFxList.first(), 0)
        } else {
            when (mTabIndex) {
                0 -> {
                    mMixRingFra.sbRangeChangedSaveData(progress)
                    sendMixRingData(false)
                }
                1 -> {
                    mEchoesFra.sbOnRangeChanged(progress)
                    sendEchoesData(false)
                }
            }
        }
    }

    /**
     * These bus tags are handled on the main thread.
     */
    @Subscribe(tags = [Tag("bus_eff_updata"), Tag("bus_fx_updata"),
        Tag("bus_all_fader_gain_updata"), Tag("bus_echo_updata"), Tag("bus_tcp_connect_success")], thread = EventThread.MAIN_THREAD)
    /**
     * Every listed tag triggers the same work: reset the bar to main gain, then reload only the
     * child panel of the current tab.
     */
    fun refreshEffUpdate(idStr: String) {
        resetSeekBar()
        when(mTabIndex){
            0 -> mMixRingFra.refreshStartData()
            1 -> mEchoesFra.refreshStartData()
            2 -> mVolumeFra.initData()
        }
    }

}
