/*
 * Hosts the setup screen as a row of seven tabs, each of which swaps one child fragment into
 * setup_frame. mTitleList and mFraList are matched by index, so tab i shows title i and opens
 * fragment i. initView fills the fragment list before building the tabs, because adding the first
 * tab as selected fires onTabSelected and replaces in fragment 0. When this host is shown again,
 * it passes that event on to the FX and GEQ children so they reload.
 */
package com.selrelin.live20_8_ipad.view.fragment.setup

import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selrano.kotlinkit.extension.getApp
import com.google.android.material.tabs.TabLayout
import com.selrelin.live20_8_ipad.R
import com.selrelin.live20_8_ipad.contract.SetMainContract
import com.selrelin.live20_8_ipad.presenter.SetMainPresenter
import com.selrelin.live20_8_ipad.view.fragment.setup.effector.EffectorTwoFragment
import mvp.ljb.kt.fragment.BaseMvpFragment

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class SetMainFragment : BaseMvpFragment<SetMainContract.IPresenter>(), SetMainContract.IView {

    /**
     * This list is filled once by initFragment, and the same instances are reused on every tab
     * switch.
     */
    var mFraList: ArrayList<Fragment> = ArrayList()
    /**
     * Holds the index last passed to replaceFragment.
     */
    var mTabIndex = 0
    /**
     * Titles are read from the application context at construction, before any view exists; the
     * seven titles must stay in the same order as mFraList.
     */
    var mTitleList: ArrayList<String> = arrayListOf(
        getApp().getString(R.string.fx1_str),
        getApp().getString(R.string.fx2_str),
        "GEQ",
        getApp().getString(R.string.output_patch_str),
        getApp().getString(R.string.customize_str),
        getApp().getString(R.string.mute_group),
        getApp().getString(R.string.sensitivity_str)
    )
    lateinit var mTabLayout: TabLayout


    override fun initView() {
        super.initView()
        mTabLayout = requireView().findViewById(R.id.tab_layout)
        initFragment()
        initTabs()
    }

    /**
     * FX和GEQ需要使用hiddenChange来刷新数据
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This runs only on becoming visible, and the isAdded check skips children that are not
        // currently attached to this host.
        if (!hidden) {
            mFraList.forEach {
                if (it.isAdded && (it is EffectorOneFragment || it is EffectorTwoFragment || it is GeqFragment)) {
                    it.onHiddenChanged(false)
                }
            }
        }
    }


    private fun initTabs() {
        mTabLayout.run {
            // The listener is added before the tabs, so it already receives the selection made for
            // tab 0 in setCustomIcon.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.view.findViewById<TextView?>(R.id.tab_item_title)?.isSelected = true
                    // selectedTabPosition is the tab just selected, so it indexes straight into
                    // mFraList.
                    replaceFragment(this@run.selectedTabPosition)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.view.findViewById<TextView?>(R.id.tab_item_title)?.isSelected = false
                }
            })
        }
        setCustomIcon(mTabLayout)
    }

    fun setCustomIcon(tabView: TabLayout) {
        // The count 7 matches both lists. For example, index 0 gets the first-tab background,
        // index 6 the last-tab one, and indexes 1 to 5 the middle one.
        repeat(7) {
            val tabItem =
                LayoutInflater.from(requireContext()).inflate(R.layout.tab_setup_name, tabView, false)
            tabItem.findViewById<TextView>(R.id.tab_item_title).text = mTitleList[it]
            tabItem.findViewById<TextView>(R.id.tab_item_title).tag = it
            when (it) {
                0 -> {
                    tabItem.findViewById<TextView>(R.id.tab_item_title).background =
                        ContextCompat.getDrawable(getApp(), R.drawable.setup_tab_first_select)
                }
                6 -> {
                    tabItem.findViewById<TextView>(R.id.tab_item_title).background =
                        ContextCompat.getDrawable(getApp(), R.drawable.setup_tab_last_select)
                }
                else -> {
                    tabItem.findViewById<TextView>(R.id.tab_item_title).background =
                        ContextCompat.getDrawable(getApp(), R.drawable.setup_tab_middle_select)
                }
            }

            // Passing true only for index 0 selects the first tab as it is added.
            tabView.addTab(tabView.newTab().setCustomView(tabItem), it == 0)
        }
    }

    fun initFragment() {
        mFraList.add(EffectorOneFragment())
        mFraList.add(EffectorTwoFragment())
        mFraList.add(GeqFragment())
        mFraList.add(OutPutMatchFragment())
        mFraList.add(SetCustomFragment())
        mFraList.add(MuteGroupFragment())
        mFraList.add(SensitivityFragment())

    }

    private fun replaceFragment(i: Int) {
        val fragment = mFraList[i]
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        // replace removes whichever child is in setup_frame and adds this one. No back stack entry
        // is made, so Back does not return to the previous tab.
        transaction.replace(R.id.setup_frame, fragment)
        mTabIndex = i
        transaction.commit()
    }

    override fun getLayoutId(): Int = R.layout.fragment_setup

    override fun registerPresenter(): Class<SetMainPresenter> = SetMainPresenter::class.java

}
