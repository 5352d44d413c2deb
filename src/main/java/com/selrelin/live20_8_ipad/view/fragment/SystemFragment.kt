/*
 * Runs the system settings screen. Taps on the signal generator, noise, seekbar-target, signal,
 * headset and link controls go to the SystemPresenter, and the presenter sends state back through
 * the SystemContract.IView setters. The three TextView lists are filled once in initView and later
 * matched to presenter values, either by each view's tag parsed as an Int or by list position. The
 * fragment asks the presenter for a refresh in onStart, when it is shown again, and on some bus
 * events. It registers with the Dispatcher in onCreate and unregisters in onDestroy.
 */
package com.selrelin.live20_8_ipad.view.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrano.kotlinkit.extension.getApp
import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.common.Rx.clickWithTrigger
import com.selrelin.live20_8_ipad.contract.SystemContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.presenter.SystemPresenter
import com.selrelin.live20_8_ipad.utils.ByteUtils
import com.selrelin.live20_8_ipad.utils.enableButtonStatic
import com.selrelin.live20_8_ipad.utils.hexToInt
import com.selrelin.live20_8_ipad.view.act.PrivacyActivity
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlinx.android.synthetic.main.fragment_system.*
import mvp.ljb.kt.fragment.BaseMvpFragment

class SystemFragment : BaseMvpFragment<SystemContract.IPresenter>(), SystemContract.IView {
    /**
     * These views pick which value the shared seekbar edits. Each view's tag must be a numeric
     * string, because setSelSBBtUI parses it with toInt, which throws otherwise.
     */
    var mSBViews: ArrayList<TextView> = ArrayList()
    /**
     * The noise type buttons, matched by numeric tag. Tag 1 is the only one that makes
     * frequency_value visible.
     */
    var mNoiseViews: ArrayList<TextView> = ArrayList()
    /**
     * Nine signal buttons in a fixed order. A button's list index is both the index passed to
     * setSignalBtClick and its slot in the state list of setOpenCloseStatic.
     */
    var mSignalView: ArrayList<TextView> = ArrayList()
    override fun setSelSBBtUI(sBSelState: Int, minValue: Float, maxValue: Float, profress: Float) {
        // Only a view whose tag equals the state is selected. For example, state 2 selects just
        // the view tagged "2", and a state that matches no tag clears them all.
        for (i in 0 until mSBViews.size) {
            val st = mSBViews[i].tag.toString().toInt()
            mSBViews[i].isSelected = st == sBSelState
        }
        // The range is set before the progress, so the progress is applied within the new bounds.
        sys_public_seekbar_bar.setRange(minValue, maxValue)
        sys_public_seekbar_bar.setProgress(profress, false)
    }

    override fun onStart() {
        super.onStart()
        // Refreshes on every start, so the screen reloads presenter data each time the fragment
        // becomes started.
        presenter.initRefreshData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment skips the refresh. Showing it again reloads the state from the
        // presenter.
        if (!hidden) {
            presenter.initRefreshData()
        }
    }

    override fun setSelNoiseBtUI(selNoiseIndex: Int, SGNumStr: String, SGFreqStr: String) {
        for (i in 0 until mNoiseViews.size) {
            val st = mNoiseViews[i].tag.toString().toInt()
            mNoiseViews[i].isSelected = st == selNoiseIndex
        }
        // Only noise index 1 shows a frequency value, while the volume value is shown for every
        // noise type.
        if (selNoiseIndex == 1) {
            frequency_value.visible()
        } else {
            frequency_value.invisible()
        }
        volume_value.visible()
        volume_value.text = SGNumStr
        frequency_value.text = SGFreqStr
    }

    override fun setOpenCloseStatic(sgSwitchState: Boolean, noiseBt: Int, signalBtState: ArrayList<Boolean>) {
        val sys_signal_bt = signal_generator_bt
        sys_signal_bt.isSelected = sgSwitchState
        if (sys_signal_bt.isSelected) {
            sys_signal_bt.text = getString(R.string.open_str)
        } else {
            sys_signal_bt.text = getString(R.string.close_str)
        }
        // The loop runs over signalBtState but indexes mSignalView, so the list passed in must
        // hold at most nine entries. When the generator is off, the flags passed in are ignored
        // and every button is deselected.
        for (i in 0 until signalBtState.size) {
            if (sgSwitchState) {
                mSignalView[i].isSelected = signalBtState[i]
            } else {
                mSignalView[i].isSelected = false
            }
        }

        // A closed generator clears every noise selection. An open one selects the button whose
        // tag equals noiseBt.
        for (i in 0 until mNoiseViews.size) {
            val st = mNoiseViews[i].tag.toString().toInt()
            if (sgSwitchState) {
                mNoiseViews[i].isSelected = st == noiseBt
            } else {
                mNoiseViews[i].isSelected = false
            }
        }
        // When open, visibility follows the same rule as setSelNoiseBtUI. When closed, both value
        // views are hidden.
        if (sgSwitchState) {
            volume_value.visible()
            if (noiseBt == 1) {
                frequency_value.visible()
            } else {
                frequency_value.invisible()
            }
        } else {
            volume_value.invisible()
            frequency_value.invisible()
        }
    }


    override fun refreshSignalValue(sgNumStr: String, sgFreqStr: String, monitorStr: String, publicStr: String) {
        volume_value.text = sgNumStr
        frequency_value.text = sgFreqStr
        m_e_monitor_value.text = monitorStr
        public_value.text = publicStr
        // With no connection, only the label is shown. Otherwise the connection's mIp is appended
        // to the label.
        if (DataManager.getInstance().mConnectWay == null) {
            system_ip_str.text = getApp().getString(R.string.ip_address_str)
        } else {
            system_ip_str.text = getApp().getString(R.string.ip_address_str) + DataManager.getInstance().mConnectWay!!.mIp
        }
        // The mode name is rebuilt on every value refresh, so a change in the loaded scene shows
        // up here too.
        refreshModeName()
    }

    override fun refreshHeadsetState(faderState: Boolean, mute: Boolean) {
        // faderState switches both the background and the label text. The mute flag only toggles
        // selection.
        m_e_fader_bt.setBackgroundResource(if (faderState) R.mipmap.switch_blue_on else R.mipmap.system_bt_fader_open)
        m_e_fader_bt.text = if (faderState) "推子后" else "推子前"
        m_e_fader_mute.isSelected = mute
    }

    override fun initView() {
        super.initView();
        mSBViews.add(volume_value)
        mSBViews.add(frequency_value)
        mSBViews.add(m_e_monitor_value)
        mSBViews.add(public_value)
        mNoiseViews.add(white_noise_bt)
        mNoiseViews.add(sine_wave_bt)
        mNoiseViews.add(pink_noise_bt)

        signal_generator_bt.enableButtonStatic()
        signal_generator_bt.setOnClickListener {
            presenter.signalGeneratorSwitchChange()
        }

        volume_value.enableButtonStatic()
        volume_value.setOnClickListener { presenter.seekbarTypeSel(volume_value) }
        frequency_value.enableButtonStatic()
        frequency_value.setOnClickListener { presenter.seekbarTypeSel(frequency_value) }
        m_e_monitor_value.enableButtonStatic()
        m_e_monitor_value.setOnClickListener { presenter.seekbarTypeSel(m_e_monitor_value) }
        public_value.enableButtonStatic()
        public_value.setOnClickListener { presenter.seekbarTypeSel(public_value) }

        white_noise_bt.enableButtonStatic()
        white_noise_bt.setOnClickListener { presenter.noiseBtClick(white_noise_bt) }
        sine_wave_bt.enableButtonStatic()
        sine_wave_bt.setOnClickListener { presenter.noiseBtClick(sine_wave_bt) }
        pink_noise_bt.enableButtonStatic()
        pink_noise_bt.setOnClickListener { presenter.noiseBtClick(pink_noise_bt) }

        mSignalView.add(signal_one)
        mSignalView.add(signal_two)
        mSignalView.add(signal_three)
        mSignalView.add(signal_four)
        mSignalView.add(signal_five)
        mSignalView.add(signal_six)
        mSignalView.add(signal_seven)
        mSignalView.add(signal_eight)
        mSignalView.add(signal_lr)

        // Each lambda captures its own i, so a click reports the button's position in mSignalView.
        for (i in 0 until mSignalView.size) {
            mSignalView[i].setOnClickListener { v -> presenter.setSignalBtClick(v, i) }
        }
        m_e_fader_bt.setOnClickListener { v -> presenter.setHeadsetFaderClick(v) }
        // The fader and mute buttons both call the same presenter method, and the clicked view is
        // the only argument that tells them apart.
        m_e_fader_mute.setOnClickListener { v -> presenter.setHeadsetFaderClick(v) }
        sys_public_seekbar_bar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Every range change sends the left value with true. On release,
                // onStopTrackingTouch sends the final left progress with false.
                presenter.seekBarRangChange(leftValue, true)
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                presenter.seekBarRangChange(sys_public_seekbar_bar.leftSeekBar.progress, false)
            }

        })
        // Both links open PrivacyActivity: true for the service text, false for the privacy text.
        service_text.clickWithTrigger {
            startPrivacyActivity(true)
        }
        privacy_text.clickWithTrigger {
            startPrivacyActivity(false)
        }
    }

    fun startPrivacyActivity(isService: Boolean) {
        val intent = Intent(requireActivity(), PrivacyActivity::class.java)
        // The Boolean is passed under the key "Type".
        intent.putExtra("Type", isService)
        startActivity(intent)
    }

    override fun initData() {
        super.initData()
        // The red lines on both level bars are hidden once, during initData.
        pro_bar_left.setRedLineHide()
        pro_bar_right.setRedLineHide()
    }

    @Subscribe(tags = [Tag("bus_system_update")], thread = EventThread.MAIN_THREAD)
    fun systemUpDate(dataId: String) {
        // Only two data ids trigger a refresh. They are compared as the hex strings from
        // ByteUtils.byteToHex, and every other id is ignored.
        if (dataId == ByteUtils.byteToHex(0x70.toByte()) || dataId == ByteUtils.byteToHex(0x68.toByte())) {
            presenter.initRefreshData()
        }
    }

    @Subscribe(tags = [Tag("bus_media_progress")], thread = EventThread.MAIN_THREAD)
    fun upDateProgress(str: String) {
        // Level entry 33 feeds the left bar and entry 32 the right. Each entry is a hex string
        // turned into an Int with hexToInt.
        pro_bar_left.setProgress(DataManager.getInstance().mLevelValue[33].hexToInt())
        pro_bar_right.setProgress(DataManager.getInstance().mLevelValue[32].hexToInt())
    }

    @Subscribe(tags = [Tag("bus_tcp_connect_success")], thread = EventThread.MAIN_THREAD)
    fun upDateModeName(str: String) {
        // After a TCP connection succeeds, both the mode name and the presenter data are reloaded.
        refreshModeName()
        presenter.initRefreshData()
    }

    fun refreshModeName() {
        // mLoadId holds a 1-based scene number; 0 means no scene is loaded
        if (hexToInt(DataManager.getInstance().mSystemData.mLoadId) > 0) {
            val sceneIndex = hexToInt(DataManager.getInstance().mSystemData.mLoadId) - 1
            // This checks the index against the scene list. For example, load id 3 gives index 2,
            // which needs at least three scenes; with fewer, only the bare mode label is shown.
            system_model_str.text = if (sceneIndex < DataManager.getInstance().mSceneList.size) {
                (getString(R.string.mode_str)
                        + DataManager.getInstance().mSceneList[sceneIndex].strName)
            } else {
                getString(R.string.mode_str)
            }
        } else {
            system_model_str.text = getString(R.string.mode_str)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the fragment's whole lifetime, from onCreate to onDestroy, not
        // just while it is visible.
        Dispatcher.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Dispatcher.get().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_system
    }

    override fun registerPresenter(): Class<SystemPresenter> {
        // The base class is told which presenter class to create for the presenter calls above.
        return SystemPresenter::class.java
    }
}
