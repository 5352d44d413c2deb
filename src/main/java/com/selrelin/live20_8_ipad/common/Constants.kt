/*
 * Gathers values shared across the app: size units, byte codes grouped under the FT_, LINK, DT_
 * and ID_ prefixes, connection defaults, fragment tags, a string key and frequency tables. Most
 * are compile-time constants, but the seek bar types, the tag list, the frequency tables and
 * DRAW_EQ are mutable and live in one object, so a change made by any caller is seen by all the
 * others.
 */
package com.selrelin.live20_8_ipad.common

import com.selrelin.live20_8_ipad.oscilloscope.DrawEQ
import com.selrelin.live20_8_ipad.view.fragment.setup.FxSeekBarType
import com.selrelin.live20_8_ipad.view.fragment.singlech.SeekBarType

object Constants {

    const val _KB: Long = 1024
    /**
     * Because _KB is a Long, these products stay Long, so _GB is 1073741824 and 4 * _GB still
     * fits, where an Int would overflow.
     */
    const val _MB = _KB * 1024
    const val _GB = _MB * 1024

    /**
     * Each code goes through toByte, so 0xa9 is stored as -87; compare incoming bytes against
     * these Byte constants, not against the Int literal.
     */
    const val  FT_SHAKE_HANDS:Byte = 0xa9.toByte()
    const val  FT_IMPORT:Byte = 0xa7.toByte()
    const val  FT_READ:Byte = 0xa2.toByte()
    const val  FT_WRITE:Byte = 0xa1.toByte()
    const val  FT_MODE_TRANSFER:Byte = 0xa6.toByte()
    const val  FT_MODE_SAVE:Byte = 0xa5.toByte()
    const val  FT_READ_CH:Byte = 0xa4.toByte()
    const val  FT_WRITE_CH:Byte = 0xa3.toByte()
    /**
     * FT_MODE_TRANSFER, FT_IN_AND_OUT and FT_READ_GROUP share 0xa6, so a received byte cannot tell
     * them apart.
     */
    const val  FT_IN_AND_OUT:Byte = 0xa6.toByte()
    const val  FT_READ_GROUP:Byte = 0xa6.toByte()

    const val PRODUCT = 0x0.toByte()

    /**
     * LINKn equals 0xf0 plus n, so LINK3 is 0xf3.
     */
    const val LINK0:Byte = 0xf0.toByte()
    const val LINK1:Byte = 0xf1.toByte()
    const val LINK2:Byte = 0xf2.toByte()
    const val LINK3:Byte = 0xf3.toByte()
    const val LINK4:Byte = 0xf4.toByte()
    const val LINK5:Byte = 0xf5.toByte()
    const val LINK6:Byte = 0xf6.toByte()
    const val LINK7:Byte = 0xf7.toByte()

    const val DT_MODE:Byte = 0x0.toByte() //mode
    const val DT_MUSIC:Byte = 0x1.toByte()
    /**
     * Several DT_ values repeat: DT_MUSIC and DT_IN_CH are 1, DT_OUT and DT_OUT_CH are 4,
     * DT_SYSTEM, DT_SYS_DATA and DT_BYTE_ALL_MUTE are 6, and DT_SLIDER and DT_FADER_GAIN are 9. A
     * when on the byte takes only the first matching branch for a shared value.
     */
    const val DT_IN_CH:Byte = 0x1.toByte()
    const val DT_EFF:Byte = 0x2.toByte()
    const val DT_ECHO:Byte = 0x3.toByte()
    const val DT_OUT:Byte = 0x4.toByte()
    const val DT_GEQ:Byte = 0x5.toByte()
    const val DT_SYSTEM:Byte = 0x6.toByte()
    const val DT_FX:Byte = 0x7.toByte()
    const val DT_FINGERPRINT:Byte = 0x8.toByte()
    const val DT_SLIDER:Byte = 0x9.toByte()
    const val DT_MUTE_GROUP:Byte = 0xa.toByte()
    const val DT_MEDIA:Byte = 0xb.toByte()
    const val DT_SCENE:Byte = 0xc.toByte()
    const val DT_DEFINE_LAYER:Byte = 0xd.toByte()
    const val DT_OUT_CH: Byte = 0x4.toByte()
    const val DT_SYS_DATA: Byte = 0x6.toByte()
    const val DT_FADER_GAIN:Byte = 0x9.toByte()
    const val DT_BYTE_ALL_MUTE:Byte = 0x6.toByte()

    const val ZERO:Byte = 0x00.toByte()
    const val DT_BYTE_EIGHT:Byte = 0x08.toByte()
    const val ID_CH_GAIN:Byte = 0x10.toByte()
    /**
     * ID_ values also repeat; for example, ID_PLAYER_LIST, ID_CH_COPY and ID_NUM_ONE are all 1, so
     * an ID alone does not show which setting is meant.
     */
    const val ID_NUM_ZERO:Byte = 0x00.toByte()
    const val ID_NUM_ONE:Byte = 0x01.toByte()
    const val ID_NUM_TWO:Byte = 0x02.toByte()
    const val ID_NUM_THREE:Byte = 0x03.toByte()
    const val ID_NUM_FOUR:Byte = 0x04.toByte()
    const val ID_NUM_FIVE:Byte = 0x05.toByte()
    const val ID_NUM_SIX:Byte = 0x06.toByte()
    const val ID_PLAYER_LIST:Byte = 0x01.toByte()
    const val ID_PLAYER_MODE:Byte = 0x03.toByte()
    const val ID_PLAYER_STATUE:Byte = 0x02.toByte()
    const val ID_CH_COPY:Byte = 0x01.toByte()
    const val ID_PUSHER_CH_GAIN:Byte = 0x03.toByte()
    const val ID_PLAYER_RECORD:Byte = 0x04.toByte()
    const val ID_SYS_MUTE:Byte = 0x04.toByte()
    const val ID_SYS_SIGNAL:Byte = 0x70.toByte()
    const val ID_SYS_LINK:Byte = 0x28.toByte()
    const val ID_SYS_OUT_CONFIG:Byte = 0x38.toByte()
    const val ID_SYS_SENSITIVITY:Byte = 0x48.toByte()
    const val ID_SYS_HEADSET:Byte = 0x68.toByte()
    const val ID_SYS_LEVEL_FADER:Byte = 0x6c.toByte()
    const val ID_SYS_USB_DIGI:Byte = 0x0d.toByte()

    const  val DEFAULT_IP:String = "192.168.16.254"
    const  val DEFAULT_PORT:Int = 8080
    /**
     * Starts at MAIN and can be reassigned from anywhere, with no synchronization around reads or
     * writes.
     */
    var SINGLE_SEEK_TYPE:SeekBarType = SeekBarType.MAIN
    var mFxSeekBarType: FxSeekBarType = FxSeekBarType.MAIN

    /*所有主页面Fragment的Tag*/
    var mAllFraTag = arrayListOf("ManyAChFragment", "ManyBChFragment", "ManyOutChFragment", "ManyCustomizeChFragment", "SystemFragment", "ScenesFragment", "MultimediaFragment", "SetMainFragment",
        "LevelMeterFragment", "UserManualFragment", "BaseSingleFragment")

    val SP_IS_FIRST = "sp_is_first"

    @JvmField
    var LHFP_freq = doubleArrayOf(19.7, 20.3, 20.9, 21.5, 22.1, 22.7, 23.4, 24.1, 24.8, 25.5, 26.3, 27.0, 27.8, 28.7, 29.5, 30.4, 31.3, 32.2, 33.1, 34.1,
        35.1, 36.1, 37.2, 38.3, 39.4, 40.5, 41.7, 42.9, 44.2, 45.5, 46.8, 48.2, 49.6, 51.1, 52.6, 54.1, 55.7, 57.3, 59.0, 60.7, 62.5, 64.3, 66.2, 68.2, 70.2, 72.2,
        74.3, 76.5, 78.7, 81.1, 83.4, 85.9, 88.4, 91.0, 93.6, 96.4, 99.2, 102.0, 105.0, 108.0, 111.0, 115.0, 118.0, 121.0, 125.0, 129.0, 132.0, 136.0, 140.0, 144.0, 149.0,
        153.0, 158.0, 162.0, 167.0, 172.0, 179.0, 182.0, 187.0, 193.0, 198.0, 204.0, 210.0, 216.0, 223.0, 229.0, 236.0, 243.0, 250.0, 257.0, 265.0, 273.0, 281.0, 289.0,
        297.0, 306.0, 315.0, 324.0, 334.0, 344.0, 354.0, 364.0, 375.0, 386.0, 397.0, 409.0, 420.0, 433.0, 445.0, 459.0, 472.0, 486.0, 500.0, 515.0, 530.0, 545.0, 561.0,
        578.0, 595.0, 612.0, 630.0, 648.0, 667.0, 687.0, 707.0, 728.0, 749.0, 771.0, 794.0, 817.0, 841.0, 866.0, 891.0, 917.0, 944.0, 972.0, 1000.0, 1030.0, 1060.0,
        1090.0, 1123.0, 1155.0, 1190.0, 1224.0, 1260.0, 1297.0, 1335.0, 1374.0, 1414.0, 1456.0, 1498.0, 1542.0, 1587.0, 1634.0, 1682.0, 1731.0, 1782.0, 1834.0, 1888.0,
        1943.0, 2000.0, 2059.0, 2119.0, 2181.0, 2245.0, 2311.0, 2378.0, 2448.0, 2520.0, 2594.0, 2670.0, 2748.0, 2828.0, 2911.0, 2997.0, 3084.0, 3175.0, 3268.0, 3364.0,
        3462.0, 3564.0, 3668.0, 3776.0, 3886.0, 4000.0, 4117.0, 4238.0, 4362.0, 4490.0, 4621.0, 4757.0, 4896.0, 5000.0, 5187.0, 5339.0, 5496.0, 5657.0, 5823.0, 5993.0,
        6169.0, 6350.0, 6536.0, 6727.0, 6924.0, 7127.0, 7336.0, 7551.0, 7772.0, 8000.0, 8234.0, 8476.0, 8724.0, 8980.0, 9243.0, 9514.0, 9792.0, 10079.0, 10374.0, 10679.0,
        10992.0, 11314.0, 11645.0, 11987.0, 12338.0, 12699.0, 13071.0, 13454.0, 13849.0, 14254.0, 14672.0, 15102.0, 15545.0, 16000.0, 16469.0, 16951.0, 17448.0, 17959.0,
        18486.0, 19027.0, 19585.0, 20000.0)

    /**
     * A single DrawEQ is created when Constants first loads and is shared by every user until it
     * is reassigned.
     */
    @JvmField
    var DRAW_EQ: DrawEQ = DrawEQ()

    val LIVE20_8_FRE = shortArrayOf(60, 200, 1000, 4000)

    /**
     * Holds 32 ascending values from 20 to 20000, each within the Short maximum of 32767, in a
     * list that any caller can modify.
     */
    val IN_BAL_FREQ: ArrayList<Short> = arrayListOf(
        20, 25, 32, 40, 50, 63, 80, 100, 125, 160,
        200, 250, 315, 400, 500, 630, 800, 1000, 1300, 1600,
        2000, 2500, 3100, 4000, 5000, 6600, 8000, 10000, 13000, 16000,
        18000, 20000)

}
