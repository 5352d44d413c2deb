/*
 * Copies the shared group-mute flag onto the channels of the mute group, then tells the device and
 * the UI. onAllMuteClick updates the three channel lists inside Rx.doIO; only after that block
 * emits does the subscriber send the system mute message, post the bus_mute_group event and ask
 * the view to refresh its adapter.
 */
package com.selrelin.live20_8_ipad.presenter

import android.view.View

import com.selrano.kotlinkit.dispatcher.Dispatcher
import com.selrelin.live20_8_ipad.bean.MsgObj
import com.selrelin.live20_8_ipad.common.Rx
import com.selrelin.live20_8_ipad.contract.MainFraContract
import com.selrelin.live20_8_ipad.managers.DataManager
import com.selrelin.live20_8_ipad.model.MainFraModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 主页面逻辑
 */
class MainFraPresenter : BaseMvpPresenter<MainFraContract.IView,MainFraContract.IModel>()
,   MainFraContract.IPresenter {

    override fun onAllMuteClick(view: View) {
        Rx.doIO<Boolean>({
            // Only channels whose mute_group is 1 follow allGroupMute, which is read here but
            // never changed, so it must already hold the new state.
            DataManager.instance.mInPutListA.forEach { t -> if (t.mute_group.toInt()==1) t.mChMute = DataManager.instance.mSystemData.allGroupMute.toInt()==1 }
            DataManager.instance.mOutPutList.forEach { t -> if (t.mute_group.toInt()==1) t.mChMute = DataManager.instance.mSystemData.allGroupMute.toInt()==1 }
            DataManager.instance.mFxList.forEach { t -> if (t.mute_group.toInt()==1) t.mChMute = DataManager.instance.mSystemData.allGroupMute.toInt()==1}
            it.onNext(true)
        }, true).subscribe{
            MsgObj.instance.sendSysMute()
            Dispatcher.get().post("bus_mute_group", "onClick")
            mvpView.onMuterClickFreshAdapter()
        }
    }

    override fun registerModel(): Class<out MainFraContract.IModel> {
        return MainFraModel::class.java
    }
}
