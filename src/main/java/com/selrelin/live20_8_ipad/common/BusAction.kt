/*
 * Names the string keys for bus messages about connection, media, channel, system, scene, effect,
 * equalizer, mute, fader and layer updates. Senders and receivers match on the string value, not
 * on the constant's name, so every value here must stay distinct.
 */
package com.selrelin.live20_8_ipad.common

object BusAction {

    const val BUS_TCP_CONNECT_SUCCESS = "bus_tcp_connect_success"
    /**
     * This string value does not follow the constant's name, and the same holds for several keys
     * below, so code that matches raw strings must use each value exactly as written.
     */
    const val BUS_TCP_CONNECT_FAIL = "bus_connect_wifi_fail"
    const val BUS_TCP_DISCONNECT = "wifi_disconnect"

    //进度
    const val BUS_MEDIA_PROGRESS = "bus_media_progress"

    //播放进度
    const val BUS_MEDIA_PLAY_STATE = "bus_media_bt_state"

    //修改首页顶部模式
    const val BUS_MEDIA_MODEL_STATE = "bus_media_model_state"

    //列表更新
    const val BUS_MEDIA_LIST_UPDATA = "bus_media_list_update"

    /*输入通道更新*/
    const val BUS_SINGLE_IN_CH_UPDATA = "bus_single_in_ch_update"

    /*输出通道更新*/
    const val BUS_SINGLE_OUT_CH_UPDATA = "bus_single_out_ch_updata"
    /*系统信息刷新*/
    const val BUS_SYSTEM_UPDATA = "bus_system_update"
    /*场景刷新*/
    const val BUS_SCENE_UPDATA = "bus_scene_updata"
    /*声场刷新*/
    const val BUS_EFF_UPDATA = "bus_eff_updata"
    /*效果刷新*/
    const val BUS_FX_UPDATA = "bus_fx_updata"
    /*延时刷新*/
    const val BUS_ECHO_UPDATA = "bus_echo_updata"
    /*均衡曲线*/
    const val BUS_GEQ = "bus_geq"
    /*通用均衡*/
    const val BUS_CH_INT_EQUALIZER_UPDATE = "bus_ch_int_equalizer_updata"
    /*输出均衡*/
    const val BUS_CH_OUT_EQUALIZER_UPDATE = "bus_ch_out_equalizer_updata"
    //mute组
    const val BUS_MUTE_GROUP = "bus_mute_group"

    //fader gain
    const val BUS_ALL_FADER_GAIN_UPDATA = "bus_all_fader_gain_updata"

    //define layer recall
    const val BUS_RECEIVE_DEFINE_LAYER = "bus_receive_define_layer"

    //刷新BaseSingleFragment布局的界限
    const val BUS_REFRESH_BASE_SINGLE_FRA = "bus_refresh_base_single_fra"
}
