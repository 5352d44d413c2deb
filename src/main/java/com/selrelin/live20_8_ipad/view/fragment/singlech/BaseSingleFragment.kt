/*
 * Hosts a detail screen for one mixer channel: it loads the bean list and filter list for the
 * channel type, picks the current bean by mDataIndex, and shows one of three child fragments
 * (edit, EQ, compressor) beside one shared vertical seek bar. Tab buttons, left/right channel
 * switching, link and copy buttons all end in resetUI or a similar refresh sequence.
 * refreshTabBalState enables tabs per channel type. setSeekBarRangeParam sets up the slider from
 * Constants.SINGLE_SEEK_TYPE, and rangChangeSaveSend writes slider moves back into mCurrentBean
 * and sends them through MsgObj. setParam has to run before the view is created, because initData
 * reads mChType and mDataIndex.
 */
package com.selrelin.live20_8_ipad.view.fragment.singlech

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.bean.CH_TYPE
import com.selrelin.live20_8_ipad.bean.ChBaseBean
import com.selrelin.live20_8_ipad.bean.InChBean
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Constants
import com.selrelin.live20_8_ipad.common.Rx.clickWithTrigger
import com.selrelin.live20_8_ipad.dialog.CopyDialog
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.oscilloscope.DefData
import com.selrelin.live20_8_ipad.oscilloscope.EQSurfaceView
import com.selrelin.live20_8_ipad.oscilloscope.FILTER
import com.selrelin.live20_8_ipad.utils.ByteUtils
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

/**
 * Acts as the seek bar's own range listener; setSeekBarRangeParam re-attaches it every time the
 * slider is set up.
 */
class BaseSingleFragment : Fragment(), OnRangeChangedListener {

    @BindView(R.id.tab_left)
    lateinit var mTabLeftBt: TextView

    @BindView(R.id.tab_right)
    lateinit var mTabRightBt: TextView

    @BindView(R.id.link_bt)
    lateinit var mLinkBt: TextView

    @BindView(R.id.copy_bt)
    lateinit var mCopyBt: TextView

    @BindView(R.id.edit_bt)
    lateinit var mEditBt: TextView

    @BindView(R.id.equalizer_bt)
    lateinit var mEqualizerBt: TextView

    @BindView(R.id.compressor_bt)
    lateinit var mCompressorBt: TextView

    @BindView(R.id.close_bt)
    lateinit var mCLoseBt: ImageView

    @BindView(R.id.title_name)
    lateinit var mTitleName: TextView

    @BindView(R.id.seek_bar_num)
    lateinit var mSeekBarNum: TextView

    @BindView(R.id.seek_bar)
    lateinit var mSeekBar: VerticalRangeSeekBar

    //关闭回调
    var onCloseFragment: (() -> Unit)? = null

    /**
     * Rebuilt by initData from the DataManager list for mChType and indexed by mDataIndex;
     * upDateCurLinkDate also overwrites entries with linked beans.
     */
    internal val mAllBeanList = ArrayList<ChBaseBean>() //数据对象

    /**
     * Runs parallel to mAllBeanList by index; it stays empty for FX, so mFilter ends up null
     * there.
     */
    private val mAllFilterList = ArrayList<FILTER>() //数据filter对象

    /**
     * Must be assigned by initData before anything reads it, which needs mDataIndex inside the
     * loaded list's bounds.
     */
    internal lateinit var mCurrentBean: ChBaseBean //当前通道对应的数据对象

    //通道类型
    private var mChType: CH_TYPE = CH_TYPE.NONE

    //通道下标
    internal var mDataIndex = 0

    //当前通道所管理的filter
    private var mFilter: FILTER? = null

    private val mEditFra = SingleEditFragment()

    private val mEqualizerFra = SingleEqualizerFragment()

    private val mCompressorFra = SingleCompressorFragment()

    /**
     * The order here sets the tab index: 0 is edit, 1 is EQ, 2 is compressor. It matches the
     * button order in mTabBt and the cases in setTitleName.
     */
    private val mListFra = arrayListOf<Fragment>(mEditFra, mEqualizerFra, mCompressorFra)

    /**
     * Filled in initView in the same order as mListFra, so button i selects fragment i.
     */
    private val mTabBt = ArrayList<View>()

    //当前tab下标
    private var mTabIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the @Subscribe handlers at the bottom of the class; they stay active until
        // onDestroy unregisters them.
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_single_base, container, false)
        // Views are bound before initView, because initView attaches listeners to the bound
        // fields.
        ButterKnife.bind(this, view)
        initData()
        initView()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Every start returns to the Edit tab and reloads the data.
        mTabIndex = 0
        resetUI()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs when the fragment is shown again through show/hide: it returns to the Edit tab and
        // reloads, like onStart.
        if (!hidden) {
            //说明界面被显示出来了
            mTabIndex = 0
            resetUI()
        }
    }


    /**
    UI缓存刷新
     */
    private fun resetUI() {
        // Data is reloaded first so that mCurrentBean is current. The slider mode is then forced
        // to MAIN before setSeekBarRangeParam reads it.
        initData()
        Constants.SINGLE_SEEK_TYPE = SeekBarType.MAIN
        setTabBtStateUI(mTabIndex)
        setTitleName(mCurrentBean.mChCustomName)
        setSeekBarRangeParam()
        // Only child fragments whose tab is enabled for this channel type get refreshed. EQ also
        // needs a non-null filter, which FX never has.
        refreshTabBalState { isReFreshEdit, isReFreshEQ, isReFreshComp ->
            if (isReFreshEdit) {
                mEditFra.onlyRefreshData(mCurrentBean)
            }
            if (isReFreshEQ) {
                mFilter?.let {
                    mEqualizerFra.onlyRefreshFilter(mCurrentBean, it,mDataIndex)
                }
            }
            if (isReFreshComp) {
                mCompressorFra.onlyRefreshFilter(mCurrentBean)
            }
        }
    }

    private fun initView() {

        /**
        连接按钮
         */
        mLinkBt.enableButtonStatic(false)
        // Toggling flips the selected state, stores it in system data and sends the link message.
        // Linking pairs the pan values through upDateCurLinkDate(true).
        mLinkBt.clickWithTrigger {
            mLinkBt.isSelected = !mLinkBt.isSelected
            mLinkBt.setBackgroundResource(if (mLinkBt.isSelected) R.mipmap.digi_bg_open else R.mipmap.digi_bg_close)
            DataManager.getInstance().mSystemData.setInLink(mDataIndex, mLinkBt.isSelected)
            MsgObj.getInstance().sendSysLink(mDataIndex)
            mLinkBt.isSelected.run {
                if (this) {
                    upDateCurLinkDate(true) {
                        mEditFra.refreshAll()
                    }
                } else {
                    // On unlink, the partner is the neighbouring channel: an even index pairs with
                    // the next one and an odd index with the previous one (4 → 5, 7 → 6). Both
                    // pans are reset to the centre value 50.
                    val linkIndex = if (mDataIndex % 2 == 0) {
                        mDataIndex + 1
                    } else {
                        mDataIndex - 1
                    }
                    mCurrentBean.mChSoundImageValue = 50
                    mAllBeanList[linkIndex].mChSoundImageValue = 50
                    mEditFra.refreshAll()
                }
            }
        }

        /**
        复制
         */
        mCopyBt.enableButtonStatic(false)
        mCopyBt.clickWithTrigger {
            val copyDialog = CopyDialog(mCurrentBean, requireContext())
            // The dialog returns an array of target indices, and entries equal to -1 are skipped.
            // After copying, initData reloads so the beans show the copied values.
            copyDialog.onCopyListener = {
                for (i in it.indices) {
                    if (it[i] != -1) {
                        DataManager.getInstance().copyInOutData(mCurrentBean, it[i])
                    }
                }
                initData()
            }
            copyDialog.show()
        }

        /**
        关闭按钮
         */
        mCLoseBt.enableButtonStatic(false)
        mCLoseBt.clickWithTrigger {
            onCloseFragment?.invoke()
        }

        /**
        中间显示值的模块
         */
        mSeekBarNum.enableButtonStatic(false)
        // Tapping the value label switches the slider back to MAIN gain.
        mSeekBarNum.clickWithTrigger {
            Constants.SINGLE_SEEK_TYPE = SeekBarType.MAIN
            setSeekBarRangeParam()
        }

        //切换数据按钮
        mTabLeftBt.setOnClickListener { switchDataIndex(false) }
        mTabRightBt.setOnClickListener { switchDataIndex(true) }

        mTabBt.clear()
        mTabBt.add(mEditBt)
        mTabBt.add(mEqualizerBt)
        mTabBt.add(mCompressorBt)

        //设置SeekBar属性
        mEditFra.onSetSeekParam = {
            setSeekBarRangeParam()
        }
        mEditFra.onCustomNameChange = {
            setTitleName(mCurrentBean.mChCustomName)
        }
        mEditFra.onLinkDataChange = {
            upDateCurLinkDate()
        }

        mEqualizerFra.onSetSeekParam = {
            setSeekBarRangeParam(it)
        }
        mEqualizerFra.onLinkDataChange = {
            upDateCurLinkDate()
        }

        mCompressorFra.onSetSeekParam = {
            setSeekBarRangeParam()
        }
        mCompressorFra.onSBChangeProgress = {
            mSeekBar.setProgress(it, false)
        }
        mCompressorFra.onLinkDataChange = {
            upDateCurLinkDate()
        }

        // Each tab click selects fragment i, updates the title suffix and resets the slider to
        // MAIN.
        for (i in mTabBt.indices) {
            val tabBt = mTabBt[i]
            tabBt.enableButtonStatic(false)
            tabBt.clickWithTrigger {
                setTabBtStateUI(i)
                setTitleName(mCurrentBean.mChCustomName)
                Constants.SINGLE_SEEK_TYPE = SeekBarType.MAIN
                setSeekBarRangeParam()
            }
        }
    }

    /**
     * Only stores the values. Nothing reloads until the next initData, which runs from
     * onCreateView, onStart or a show.
     */
    fun setParam(chType: CH_TYPE, position: Int) {
        mChType = chType
        mTabIndex = 0
        mDataIndex = position
    }

    /**
    初始化通道数据
     */
    private fun initData() {
        // Both lists are cleared first. For a type not handled in loadChBeanAndFILTER the callback
        // never runs, so both lists stay empty.
        mAllBeanList.clear()
        mAllFilterList.clear()
        loadChBeanAndFILTER(mChType, mDataIndex) { beanList, filterList, _ ->
            mAllBeanList.addAll(beanList)
            mAllFilterList.addAll(filterList)
        }
        // If the index is out of range, the previously assigned bean is kept.
        if (mDataIndex in 0..(mAllBeanList.size - 1)) {
            mCurrentBean = mAllBeanList[mDataIndex]
        }

        //默认mDataIndex与filter下标对应
        mFilter = if (mDataIndex in 0..(mAllFilterList.size - 1)) {
            mAllFilterList[mDataIndex]
        } else {
            null
        }
        // All three child fragments get the data here, whatever the channel type;
        // refreshTabBalState later limits refreshes to the enabled tabs.
        mEditFra.onlyRefreshData(mCurrentBean)
        mFilter?.let {
            mEqualizerFra.onlyRefreshFilter(mCurrentBean, it, mDataIndex)
        }
        mCompressorFra.onlyRefreshFilter(mCurrentBean)
    }

    //切换数据对象
    private fun switchDataIndex(mAdd: Boolean) {
        // Wraps around: with 10 beans, moving left from 0 gives -1, which becomes 9, and moving
        // right from 9 gives 10, which becomes 0.
        mDataIndex = if (mAdd) mDataIndex + 1 else mDataIndex - 1
        if (mDataIndex < 0) mDataIndex = mAllBeanList.size - 1
        if (mDataIndex >= mAllBeanList.size) mDataIndex = 0
        if (mDataIndex in 0..(mAllBeanList.size - 1)) {
            mCurrentBean = mAllBeanList[mDataIndex]
        }
        // Beans of type NONE are skipped by recursing in the same direction until a typed bean is
        // found.
        if (mCurrentBean.mChType == CH_TYPE.NONE) {
            switchDataIndex(mAdd)
            return
        }
        //进行判断，当是fx的时候，切换到edit页面
        if (mCurrentBean.mChType == CH_TYPE.FX && mTabIndex != 0) {
            mTabIndex = 0
            setTabBtStateUI(0)
        }
        if (mCurrentBean.mChType == CH_TYPE.DIGI || mCurrentBean.mChType == CH_TYPE.USB) {
            if (mTabIndex == 2) {
                mTabIndex = 0
                setTabBtStateUI(0)
            }
        }
        //默认mDataIndex与filter下标对应
        if (mDataIndex in 0..(mAllFilterList.size - 1)) {
            mFilter = mAllFilterList[mDataIndex]
        }
        setTitleName(mCurrentBean.mChCustomName)
        Constants.SINGLE_SEEK_TYPE = SeekBarType.MAIN
        setSeekBarRangeParam()
        refreshTabBalState { isReFreshEdit, isReFreshEQ, isReFreshComp ->
            if (isReFreshEdit) {
                mEditFra.onlyRefreshData(mCurrentBean)
            }
            if (isReFreshEQ) {
                mFilter?.let {
                    mEqualizerFra.onlyRefreshFilter(mCurrentBean, it, mDataIndex)
                }
            }
            if (isReFreshComp) {
                mCompressorFra.onlyRefreshFilter(mCurrentBean)
            }
        }
    }

    //刷新tab状态
    private fun refreshTabBalState(
        buttonStat: (isReFreshEdit: Boolean, isReFreshEQ: Boolean, isReFreshComp: Boolean) -> Unit,
    ) {
        var isReFreshEdit = false
        var isReFreshEQ = false
        var isReFreshComp = false
        // Sets which tabs each type has. Input types get all three. LR, AUX, GROUP, DIGI and USB
        // get Edit and EQ. FX gets Edit only. Any other type returns without touching the buttons
        // or calling the callback.
        when (mCurrentBean.mChType) {
            CH_TYPE.IN_1_8 -> {
                isReFreshEdit = true
                isReFreshEQ = true
                isReFreshComp = true
            }
            CH_TYPE.IN_9_16 -> {
                isReFreshEdit = true
                isReFreshEQ = true
                isReFreshComp = true
            }
            CH_TYPE.LR -> {
                isReFreshEdit = true
                isReFreshEQ = true
                isReFreshComp = false
            }
            CH_TYPE.AUX -> {
                isReFreshEdit = true
                isReFreshEQ = true
                isReFreshComp = false
            }
            CH_TYPE.GROUP -> {
                isReFreshEdit = true
                isReFreshEQ = true
                isReFreshComp = false
            }
            CH_TYPE.FX -> {
                isReFreshEdit = true
                isReFreshEQ = false
                isReFreshComp = false
            }
            CH_TYPE.DIGI -> {
                isReFreshEdit = true
                isReFreshEQ = true
                isReFreshComp = false
            }
            CH_TYPE.USB -> {
                isReFreshEdit = true
                isReFreshEQ = true
                isReFreshComp = false
            }
            else -> {
                return
            }
        }
        mEditBt.isEnabled = true
        mEditBt.text = getString(R.string.edit_str)
        mEqualizerBt.isEnabled = isReFreshEQ
        // A disabled tab shows empty text instead of its label.
        mEqualizerBt.text = if (isReFreshEQ) getString(R.string.eq_str) else ""
        mCompressorBt.isEnabled = isReFreshComp
        mCompressorBt.text = if (isReFreshComp) getString(R.string.comp_str) else ""

        //连接按钮
        mLinkBt.isEnabled = mCurrentBean.mChType == CH_TYPE.IN_1_8 || mCurrentBean.mChType == CH_TYPE.IN_9_16
        mLinkBt.text = if (mLinkBt.isEnabled) getString(R.string.link_str) else ""
        if (mLinkBt.isEnabled) {
            mLinkBt.isSelected=DataManager.getInstance().mSystemData.getInLink(mDataIndex)
            mLinkBt.setBackgroundResource(if (mLinkBt.isSelected) R.mipmap.digi_bg_open else R.mipmap.digi_bg_close)
        } else {
            mLinkBt.setBackgroundResource(R.mipmap.digi_bg_close)
        }

        // 复制按钮 输入通道 输入8 、输入16、aux、group
        mCopyBt.isEnabled = mCurrentBean.mChType == CH_TYPE.IN_1_8 || mCurrentBean.mChType == CH_TYPE.IN_9_16
                || mCurrentBean.mChType == CH_TYPE.AUX || mCurrentBean.mChType == CH_TYPE.GROUP
        mCopyBt.text = if (mCopyBt.isEnabled) getString(R.string.copy_str) else ""
        buttonStat(isReFreshEdit, isReFreshEQ, isReFreshComp)
    }

    //Edit  Eq  Comp
    private fun setTitleName(name: String) {
        // For example, the name "Vocal" on tab 1 gives "Vocal-EQ". Any index other than 0 or 1
        // gives COMP.
        val tabName = when (mTabIndex) {
            0 -> {
                "Edit"
            }
            1 -> {
                "EQ"
            }
            else -> {
                "COMP"
            }
        }
        mTitleName.text = "$name-$tabName"
    }

    private fun setTabBtStateUI(index: Int) {
        for (i in mTabBt.indices) {
            // Exactly one button, the one at index, is selected.
            mTabBt[i].isSelected = index == i
        }
        replaceFragment(index)
    }

    private fun replaceFragment(index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        val fragment = mListFra[index]
        transaction.replace(R.id.single_fragment, fragment, fragment.tag)
        // mTabIndex is updated here, so every tab change made through setTabBtStateUI also records
        // the current tab.
        mTabIndex = index
        transaction.commit()
    }


    /**
    更新当前连接数据
     */
    internal fun upDateCurLinkDate(btSet: Boolean = false, result: (() -> Unit)? = null) {
        // Only input channels have links. DataManager hands back the linked bean, which replaces
        // the entry at its mInPosition.
        if (mCurrentBean.mChType != CH_TYPE.IN_1_8 && mCurrentBean.mChType != CH_TYPE.IN_9_16) return
        DataManager.getInstance().upDataLink(mCurrentBean.mChPosition) { linkBean ->
            mAllBeanList[linkBean.mInPosition] = linkBean
            // Without btSet, only the replacement happens, and the result callback is not invoked.
            if (!btSet)
                return@upDataLink
            //link状态下 按奇偶通道分别设置左右声像
            if (mCurrentBean.mChPosition % 2 == 0) {
                mCurrentBean.mChSoundImageValue = 0
                mAllBeanList[linkBean.mInPosition].mChSoundImageValue = 100
            } else {
                mCurrentBean.mChSoundImageValue = 100
                mAllBeanList[linkBean.mInPosition].mChSoundImageValue = 0
            }
            result?.invoke()
        }
    }

    //设置SeekBar参数
    private fun setSeekBarRangeParam(eqView: EQSurfaceView? = null) {
        //每次进来都要先重置
        mSeekBarNum.isSelected = Constants.SINGLE_SEEK_TYPE == SeekBarType.MAIN
        mSeekBar.setOnRangeChangedListener(this)
        when (Constants.SINGLE_SEEK_TYPE) {
            SeekBarType.MAIN -> {
                // The MAIN slider covers 0 to 90, and the label shows gain minus 80: 80 reads
                // "0dB", 90 reads "10dB", 0 reads "-80dB".
                mSeekBar.setRange(0f, 90f)
                val gain = mCurrentBean.mChGainValue
                mSeekBar.setProgress(gain.toFloat(), false)
                mSeekBar.setProgressLeft(gain)
                mSeekBarNum.text = (gain - 80).toString() + "dB"
            }
            SeekBarType.GIAN -> {
                mSeekBar.setRange(0f, 20f)
                // When the trim is null, the slider keeps its previous progress.
                mCurrentBean.mChGainTrim?.let {
                    mSeekBar.setProgress(it.toFloat(), false)
                }
            }
            SeekBarType.DELAY -> {
                mSeekBar.setRange(0f, 200f)
                mSeekBar.setProgress(mCurrentBean.mChDelay.toFloat(), false)
            }
            SeekBarType.AUDIO -> {
                mSeekBar.setRange(0f, 100f)
                // A null pan value is shown as 0.
                val value = mCurrentBean.mChSoundImageValue ?: 0
                mSeekBar.setProgress(value.toFloat(), false)
            }
            SeekBarType.EQ_LOW_CUT -> {
                mSeekBar.setRange(20f, 400f)
                // Frequencies are put on the compressed 20 to 400 scale by freValueToSeekPro, not
                // shown in Hz.
                mSeekBar.setProgress(freValueToSeekPro(mCurrentBean.mChXover.freq.toInt()), false)
            }
            SeekBarType.EQ_FRE -> {
                mSeekBar.setRange(20f, 400f)
                mSeekBar.setProgress(freValueToSeekPro(eqView!!.currentEqParam.freq.toInt()), false)
            }
            SeekBarType.EQ_GAIN -> {
                mSeekBar.setRange(0f, 320f)
                // The gain is taken from the EQ band currently selected in the view.
                val gain = mCurrentBean.mChEq[eqView!!.nCurEQ].gain
                mSeekBar.setProgress(gain.toFloat(), false)
            }
            SeekBarType.EQ_Q -> {
                mSeekBar.setRange(0f, 295f)
                mSeekBar.setProgress(eqView!!.currentEqParam.q.toFloat(), false)
            }
            SeekBarType.COM_THRESHOLD -> {
                // With no compressor bean, the method returns early and skips the child-fragment
                // notification below.
                if (mCurrentBean.mCompressorBean != null) {
                    mSeekBar.setRange(0f, 360f)
                    mSeekBar.setProgress(mCurrentBean.mCompressorBean!!.lim_exp_threshold.toFloat(), false)
                } else {
                    return
                }
            }
            SeekBarType.COM_START -> {
                mSeekBar.setRange(0f, 97f)
                mSeekBar.setProgress(mCurrentBean.mCompressorBean!!.lim_exp_attack.toFloat(), false)
            }
            SeekBarType.COM_RATIO -> {
                mSeekBar.setRange(0f, 127f)
                mSeekBar.setProgress(mCurrentBean.mCompressorBean!!.lim_exp_ratio.toFloat(), false)
            }
            SeekBarType.COM_FREED -> {
                mSeekBar.setRange(0f, 5f)
                mSeekBar.setProgress(mCurrentBean.mCompressorBean!!.lim_exp_decay.toFloat(), false)
            }
            SeekBarType.NOISE_THRESHOLD -> {
                mSeekBar.setRange(0f, 100f)
                mSeekBar.setProgress((mCurrentBean.mChNoiseGain ?: 0).toFloat(), false)
            }
            else -> {
            }
        }
        // After the slider is set up, the fragment of the current tab is told so it can update its
        // own highlight state.
        val fragment = mListFra[mTabIndex]
        when (fragment) {
            is SingleEditFragment -> {
                fragment.onSeekBarSwitchState()
            }
            is SingleEqualizerFragment -> {
                fragment.onSeekBarSwitchState()
            }
            is SingleCompressorFragment -> {
                fragment.onSeekBarSwitchState()
            }
        }
    }


    /**
    这个方法如果修改，一定要先去看 onRangeChanged() 写的备注
     */
    private fun rangChangeSaveSend(leftValue: Float, useDelay: Boolean) {
        // Applies a slider value to mCurrentBean according to the current mode and sends it. Gain,
        // trim and delay changes are then passed on to the linked channel; pan changes are not.
        when (Constants.SINGLE_SEEK_TYPE) {
            SeekBarType.MAIN -> {
                mSeekBarNum.text = (leftValue.toInt() - 80).toString() + "dB"
                mCurrentBean.mChGainValue = leftValue.toInt()
                MsgObj.getInstance().sendSingleChIdOneData(mCurrentBean, useDelay)
                upDateCurLinkDate()
            }
            SeekBarType.GIAN -> {
                mCurrentBean.mChGainTrim = leftValue.toInt()
                // Trim only exists on input beans, hence the cast.
                MsgObj.getInstance().sendInChIdNineData(mCurrentBean as InChBean, useDelay)
                upDateCurLinkDate()
            }
            SeekBarType.DELAY -> {
                mCurrentBean.mChDelay = leftValue.toInt()
                MsgObj.getInstance().sendSingleChIdOneData(mCurrentBean, useDelay)
                upDateCurLinkDate()
            }
            SeekBarType.AUDIO -> {
                mCurrentBean.mChSoundImageValue = leftValue.toInt()
                MsgObj.getInstance().sendSingleChAudioData(mCurrentBean, useDelay)
            }
            // EQ and compressor modes pass the slider's own progress to their child fragment,
            // which applies and sends it, but only when that tab is enabled.
            SeekBarType.EQ_LOW_CUT, SeekBarType.EQ_FRE, SeekBarType.EQ_GAIN, SeekBarType.EQ_Q -> {
                val progress = mSeekBar.leftSeekBar.progress
                if (mEqualizerBt.isEnabled)
                    mEqualizerFra.updateMainSeekBarData(progress, useDelay)
            }
            SeekBarType.COM_THRESHOLD, SeekBarType.COM_START, SeekBarType.COM_RATIO, SeekBarType.COM_FREED, SeekBarType.NOISE_THRESHOLD -> {
                val progress = mSeekBar.leftSeekBar.progress
                if (mCompressorBt.isEnabled)
                    mCompressorFra.refreshViewData(progress, true,useDelay)
            }
            else -> {
            }
        }
        // Afterwards the visible values in Edit and Compressor are refreshed; the compressor
        // receives the raw slider value.
        if (mEditBt.isEnabled)
            mEditFra.refreshViewData()
        if (mCompressorBt.isEnabled)
            mCompressorFra.refreshViewData(leftValue, true)

    }

    /*
    注意注意
    onRangeChanged 发送数据时使用 delay 因为频率过快
     */
    override fun onRangeChanged(
        view: RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean,
    ) {
        rangChangeSaveSend(leftValue, true)
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
    }

    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        // Releasing the thumb sends the final value again without delay, so the last position is
        // not left waiting behind the throttled sends.
        rangChangeSaveSend(view.leftSeekBar.progress, false)
    }

    //加载数据 通道类型 filter列表，bean列表
    private fun loadChBeanAndFILTER(
        chType: CH_TYPE,
        index: Int,
        result: (beanList: ArrayList<ChBaseBean>, filterList: ArrayList<FILTER>, chPosition: Int) -> Unit,
    ) {
        val filterList = ArrayList<FILTER>()
        val dataList = ArrayList<ChBaseBean>()
        // Input-side types share mInPutListA and the input filters. Output-side types share
        // mOutPutList and the output filters. FX has beans but no filters. Other types return
        // without calling result.
        when (chType) {
            CH_TYPE.IN_1_8, CH_TYPE.IN_9_16, CH_TYPE.USB, CH_TYPE.DIGI -> {
                filterList.addAll(DefData.InFilter)
                dataList.addAll(DataManager.getInstance().mInPutListA)
            }
            CH_TYPE.AUX, CH_TYPE.GROUP, CH_TYPE.LR -> {
                filterList.addAll(DefData.OutFilter)
                dataList.addAll(DataManager.getInstance().mOutPutList)
            }
            CH_TYPE.FX -> {
                dataList.addAll(DataManager.getInstance().mFxList)
            }
            else -> {
                return
            }
        }
        // chPosition just passes the index through; initData ignores it.
        result(dataList, filterList, index)
    }

    companion object {
        /**
         * Maps Hz onto a 0 to 400 slider in pieces with integer division. Values up to 100 are
         * unchanged. 101 to 500 become 100 + (f-100)/4, so 300 → 150. 501 to 10000 become 200 +
         * (f-500)/95, so 1000 → 205. 10001 to 20000 become 300 + (f-10000)/100, so 20000 → 400.
         * Anything above 20000 becomes 0.
         */
        fun freValueToSeekPro(value: Int): Float {
            //单位Hz
            var leftValue = value
            if (leftValue > 100) {
                if (leftValue in 101..500) {
                    leftValue -= 100
                    leftValue = 100 + (leftValue / 4)
                } else if (leftValue in 501..10000) {
                    leftValue -= 500
                    leftValue = 200 + (leftValue / 95)
                } else if (leftValue in 10001..20000) {
                    leftValue -= 10000
                    leftValue = 300 + (leftValue / 100)
                } else {
                    leftValue = 0
                }
            }
            return leftValue.toFloat()
        }

        /**
         * @param leftValue SeekBar进度，还原为真实频率参数
         */
        fun freSeekProToValue(leftValue: Int): Int {
            // The inverse of freValueToSeekPro. 150 → 300 Hz, 205 → 975 Hz (not 1000, because the
            // forward division truncated), 400 → 20000 Hz. Values up to 100 are unchanged, and
            // anything above 400 becomes 0.
            var value = leftValue
            if (value > 100) {
                if (value in 101..200) {
                    value -= 100
                    value = 100 + (value * 4)
                } else if (value in 201..300) {
                    value -= 200
                    value = 500 + (value * 95)
                } else if (value in 301..400) {
                    value -= 300
                    value = 10000 + (value * 100)
                } else {
                    value = 0
                }
            }

            return value
        }
    }

    @Subscribe(
        tags = [Tag("bus_all_fader_gain_updata"),Tag("bus_single_in_ch_update"),Tag("bus_fx_updata"),Tag("bus_tcp_connect_success")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * Any of these four bus events reloads the data and resets the slider to MAIN while keeping
     * the current tab.
     */
    fun upDateGain(idString: String) {
        setTitleName(mCurrentBean.mChCustomName)//重新刷新标题，主要是自定义名字更新
        resetUI()
    }

    @Subscribe(
        tags = [Tag("bus_system_update")],
        thread = EventThread.MAIN_THREAD
    )
    fun upDateLink(idString:String){
        // Only one specific system id triggers a reload; every other id is ignored.
        if (idString != ByteUtils.byteToHex(40.toByte())){
            return
        }
        resetUI()
    }

}
