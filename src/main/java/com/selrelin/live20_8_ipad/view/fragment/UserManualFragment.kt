/*
 * Shows a user manual as five vertical lists of section titles next to one image list. Each title
 * list's click handler turns its item position into one global page index by adding a fixed
 * offset. setImageSimAdapter maps that index to one or more image resource ids, using the Chinese
 * set when the app locale language is "zh" and the English set otherwise. The chosen ids replace
 * the contents of mSimDataList, the image adapter is notified and the image list is made visible.
 * Hiding the fragment hides the image list again, so it reappears only after the next click.
 */
package com.selrelin.live20_8_ipad.view.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrano.kotlinkit.extension.getApp
import com.selrano.kotlinkit.extension.invisible
import com.selrano.kotlinkit.extension.visible
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.adapter.ShowImageAdapter
import com.selrelin.live20_8_ipad.adapter.UserManualAdapter
import com.selrelin.live20_8_ipad.contract.UserManualContract
import com.selrelin.live20_8_ipad.presenter.UserManualPresenter
import kotlinx.android.synthetic.main.fragment_usermanual.*
import mvp.ljb.kt.fragment.BaseMvpFragment
import timber.log.Timber

/**
 *    desc   : 使用说明界面
 */
class UserManualFragment : BaseMvpFragment<UserManualContract.IPresenter>(), UserManualContract.IView {

    /**
     * Its clicks pass the item position on unchanged, so this list starts the global page
     * numbering at 0; the four adapters below add offsets to their positions.
     */
    val mGeneralizeAdapter by lazy { UserManualAdapter() }//产品概述适配器
    val mInputModuleAdapter by lazy { UserManualAdapter() }//输入模块适配器
    val mMainAdapter by lazy { UserManualAdapter() }//首页适配器
    val mSetAdapter by lazy { UserManualAdapter() }//设置适配器
    val mEffectorAdapter by lazy { UserManualAdapter() }//效果器适配器

    /**
     * Created at the end of initView; setImageSimAdapter uses it, so calling that method before
     * initView throws UninitializedPropertyAccessException.
     */
    lateinit var mSimAdapter: ShowImageAdapter //图文混排适配器

    /**
     * Drawable resource ids for the page being shown; each setImageSimAdapter call empties and
     * refills it, so pages never pile up across calls.
     */
    private val mSimDataList = ArrayList<Int>()

    /**
     * The view ids used in initView and setImageSimAdapter are synthetic properties of this
     * layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_usermanual
    }

    override fun registerPresenter(): Class<UserManualPresenter> {
        return UserManualPresenter::class.java
    }

    /**
     * Only hiding has an effect: it calls initUI to make the image list invisible, while becoming
     * visible again only logs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Timber.d(" UserManualFragment 从隐藏到显示 $hidden")
        }else{
            initUI()
        }
    }

    override fun initView() {

        //产品概述
        generalize_recycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mGeneralizeAdapter
        }.also {
            // Positions are passed through as they are, so item n opens page n; for example, item
            // 6 yields the three specification images.
            mGeneralizeAdapter.OnItemClick = {
                setImageSimAdapter(it)
            }
        }


        //输入模块
        input_module_recycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mInputModuleAdapter.apply {
                 val list : ArrayList<String> = arrayListOf(getApp().getString(R.string.input_mode),
                     getApp().getString(R.string.mic_strip),
                     getApp().getString(R.string.mic_edit),
                     getApp().getString(R.string.mic_eq),
                     getApp().getString(R.string.mic_comp))
                setDataRefresh(list)
            }
        }.also {
            // Offset 8 puts this list after the eight overview pages: item 1 becomes 9, which adds
            // the two mic_edit images.
            mInputModuleAdapter.OnItemClick = {
                val mClickIndex = it+8
                setImageSimAdapter(mClickIndex)
                Timber.d("输入模块点击item  $mClickIndex")
            }
        }


        //首页
        main_recycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mMainAdapter.apply {
                val list : ArrayList<String> = arrayListOf(getApp().getString(R.string.home_str),
                    context.getString(R.string.sys_set_str),
                    "Wifi",
                    context.getString(R.string.scene_strsss),
                    context.getString(R.string.player_str),
                    context.getString(R.string.level_str))
                setDataRefresh(list)

            }
        }.also {
            // Offset 12: item 1 becomes 13, which shows the system_wifi image.
            mMainAdapter.OnItemClick = {
                val mClickIndex = it+12
                setImageSimAdapter(mClickIndex)
                Timber.d("首页 点击item  $mClickIndex")
            }
        }

        //设置
        set_recycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mSetAdapter.apply {
                val list : ArrayList<String> = arrayListOf(getApp().getString(R.string.set_up_str),
                    getApp().getString(R.string.output_patch_str),
                    getApp().getString(R.string.customize_str),
                    getApp().getString(R.string.mute_group),
                    getApp().getString(R.string.sensitivity_str)
                   )
                setDataRefresh(list)

            }
        }.also {
            // Offset 17: item 2 becomes 19, which shows the mute-group image.
            mSetAdapter.OnItemClick = {
                val mClickIndex = it+17
                setImageSimAdapter(mClickIndex)
                Timber.d("设置 点击item  $mClickIndex")
            }
        }


        //效果器
        effector_recycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mEffectorAdapter.apply {
                val list : ArrayList<String> = arrayListOf(getApp().getString(R.string.fxsss_str),
                    getApp().getString(R.string.echomodel_str),
                    getApp().getString(R.string.reverbmodel_str),
                    getApp().getString(R.string.vol_source_str),
                    getApp().getString(R.string.geq_str_user))
                setDataRefresh(list)

            }
        }.also {
            // Offset 21: item 3 becomes 24, which shows the GEQ image.
            mEffectorAdapter.OnItemClick = {
                val mClickIndex = it+21
                setImageSimAdapter(mClickIndex)
                Timber.d("效果器 点击item  $mClickIndex")
            }
        }

        //图文混排
        mSimAdapter = ShowImageAdapter(mSimDataList)
        // mSimDataList is handed to ShowImageAdapter just above; setImageSimAdapter later changes
        // that list in place and then only notifies the adapter.
        show_image_recycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mSimAdapter

        }
    }

    /**
     * The safe call skips the hide whenever show_image_recycler resolves to null, so
     * onHiddenChanged can call this without a view.
     */
    fun initUI(){
        show_image_recycler?.invisible()
    }

    /**
     * Called from every title-list click with a global index; each branch adds one image per page
     * of its topic, so 6 adds three and 9 adds two. An index with no branch leaves the list empty,
     * yet the adapter is still notified and the list is still made visible.
     */
    fun setImageSimAdapter(position: Int) {
        //边添加边删除，可防止快速点击出现多图片。
        mSimDataList.clear()
        //判断语言
        val language = getApp().resources.configuration.locale.language
        // Only an exact "zh" language code picks the Chinese images; any other language gets the
        // _en variants.
        val zh = language == "zh"

        when (position) {

            0 -> {//产品概述
                mSimDataList.add(if (zh) R.mipmap.product_introduction else R.mipmap.product_introduction_en)
            }
            1 -> {//快速配置
                mSimDataList.add(if (zh) R.mipmap.quick_configuration else R.mipmap.quick_configuration_en)
            }
            2 -> {//典型连接
                mSimDataList.add(if (zh) R.mipmap.typical_connection else R.mipmap.typical_connection_en)
            }
            3 -> {//前置面板
                mSimDataList.add(if (zh) R.mipmap.front_panel else R.mipmap.front_panel_en)
            }
            4 -> {//后置面板
                mSimDataList.add(if (zh) R.mipmap.rear_panel else R.mipmap.rear_panel_en)
            }
            5 -> {//信号流程
                mSimDataList.add(if (zh) R.mipmap.signal_flow else R.mipmap.signal_flow_en)
            }
            6 -> {//技术规格
                mSimDataList.add(if (zh) R.mipmap.specification1 else R.mipmap.specification1_en)
                mSimDataList.add(if (zh) R.mipmap.specification2 else R.mipmap.specification2_en)
                mSimDataList.add(if (zh) R.mipmap.specification3 else R.mipmap.specification3_en)
            }
            7 -> {//外形尺寸
                mSimDataList.add(if (zh) R.mipmap.dimensions else R.mipmap.dimensions_en)
            }
            8 -> {//输入模式
                mSimDataList.add(if (zh) R.mipmap.mic_strip else R.mipmap.mic_strip_en)
            }
            9 -> {//咪头模式
                mSimDataList.add(if (zh) R.mipmap.mic_edit1 else R.mipmap.mic_edit1_en)
                mSimDataList.add(if (zh) R.mipmap.mic_edit2 else R.mipmap.mic_edit2_en)
            }
            10 -> {//mic eq
                mSimDataList.add(if (zh) R.mipmap.mic_eq else R.mipmap.mic_eq_en)
            }
            11 -> {//mic comp
                mSimDataList.add(if (zh) R.mipmap.mic_comp else R.mipmap.mic_comp_en)
            }
            12 -> {//system
                mSimDataList.add(if (zh) R.mipmap.system else R.mipmap.system_en)

            }
            13 -> {//system wifi
                mSimDataList.add(if (zh) R.mipmap.system_wifi else R.mipmap.system_wifi_en)

            }
            14 -> {//系统场景
                mSimDataList.add(if (zh) R.mipmap.system_scene else R.mipmap.system_scene_en)

            }
            15 -> {//system player
                mSimDataList.add(if (zh) R.mipmap.system_player else R.mipmap.system_player_en)
            }
            16 -> {//performance level
                mSimDataList.add(if (zh) R.mipmap.system_meter else R.mipmap.system_meter_en)
            }
            17 -> {//setup输出
                mSimDataList.add(if (zh) R.mipmap.setup_output_patch else R.mipmap.setup_output_patch_en)
            }
            18 -> {//setup customize
                mSimDataList.add(if (zh) R.mipmap.setup_defined_layer else R.mipmap.setup_defined_layer_en)
            }
            19 -> {//setup mute group
                mSimDataList.add(if (zh) R.mipmap.setup_mute_group else R.mipmap.setup_mute_group_en)
            }

            20 -> {//setup sensitivity
                mSimDataList.add(if (zh) R.mipmap.setting_sensitivity else R.mipmap.setting_sensitivity_en)
            }

            21 -> {//fx
                mSimDataList.add(if (zh) R.mipmap.fx_echo else R.mipmap.fx_echo_en)
            }

            22 -> {//fx
                mSimDataList.add(if (zh) R.mipmap.fx_reverb else R.mipmap.fx_reverb_en)
            }

            23 -> {//fx
                mSimDataList.add(if (zh) R.mipmap.fx_sourcevol else R.mipmap.fx_sourcevol_en)
            }

            24 -> {//fx
                mSimDataList.add(if (zh) R.mipmap.fx_geq else R.mipmap.fx_geq_en)
            }

        }

        // A full refresh is needed because the list was cleared and its size can change, for
        // example from three specification images to one.
        mSimAdapter.notifyDataSetChanged()

        // Undoes the invisible state set by initUI; it runs after the new data is in place, so the
        // old page is never shown.
        show_image_recycler.visible()

    }
}
