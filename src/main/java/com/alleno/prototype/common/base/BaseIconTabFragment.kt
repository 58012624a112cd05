/*
 * Builds a tab bar whose tabs show an icon and a title and drive a view pager. A subclass returns
 * its tab list from createTabItems, which initView reads once to build both the pager pages and
 * the tabs in the same order, so a position means the same item everywhere. Selecting a tab moves
 * the pager, reports the position through setOnTabClick and swaps in the selected colour and icon,
 * while the previously selected tab reverts to gray and its unselected icon. The red-dot helpers
 * work only on tabs already added, so they belong after initView.
 */
package com.alleno.prototype.common.base

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewbinding.ViewBinding

import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.alleno.prototype.R
import com.alleno.prototype.common.model.TabItemBean
import com.alleno.prototype.databinding.ActivityBaseIconTabBinding
import com.alleno.txutils.ktx.processIconDrawable
import com.google.android.material.tabs.TabLayout

/**
 * 带有图标的导航栏
 */
abstract class BaseIconTabFragment : BaseFragment() {

    private lateinit var binding: ActivityBaseIconTabBinding
    private var tabItems = arrayListOf<TabItemBean>()

    /**
     * Sets both the pager's first page and the tab styled as selected at build time; nothing here
     * changes it from 0.
     */
    @IntRange(from = 0)
    private var initialTabIndex = 0

    @ColorInt
    private val selectedColor: Int = ColorUtils.getColor(R.color.colorPrimary)

    protected abstract fun createTabItems(): ArrayList<TabItemBean>
    protected abstract fun setOnTabClick(selectPos: Int)
    override fun inflateBinding(container: ViewGroup?): ViewBinding? {
        binding = ActivityBaseIconTabBinding.inflate(layoutInflater)
        return binding
    }

    /**
     * Returns the first item whose title equals the resolved string, or -1 when none does,
     * including before initView fills the list.
     */
    protected fun indexOfTabTitle(@StringRes resId: Int): Int {
        tabItems.forEachIndexed { i, it ->
            if (TextUtils.equals(it.title, StringUtils.getString(resId))) {
                return i
            }
        }
        return -1
    }

    protected fun hideRedDot(@IntRange(from = 0) index: Int) {
        binding.tabs.getTabAt(index)?.customView?.apply {
            val vRedDot = findViewById<View>(R.id.v_red_dot)
            val tvRedDot = findViewById<TextView>(R.id.tv_red_dot_num)
            vRedDot.visibility = View.GONE
            tvRedDot.visibility = View.GONE
        }
    }

    /**
     * Non-empty text, such as "3", shows the count badge and hides the plain dot; null or empty
     * text shows only the plain dot. A missing tab or custom view leaves everything unchanged.
     */
    protected fun setRedDot(@IntRange(from = 0) index: Int, text: String?) {
        binding.tabs.getTabAt(index)?.customView?.apply {
            val vRedDot = findViewById<View>(R.id.v_red_dot)
            val tvRedDot = findViewById<TextView>(R.id.tv_red_dot_num)

            if (!TextUtils.isEmpty(text)) {
                vRedDot.visibility = View.GONE
                tvRedDot.visibility = View.VISIBLE
                tvRedDot.text = text
            } else {
                tvRedDot.visibility = View.GONE
                vRedDot.visibility = View.VISIBLE
            }
        }

    }

    override fun initView() {
        tabItems = createTabItems()

        binding.vpMain.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int = tabItems.size
            override fun getItem(position: Int): Fragment = tabItems[position].fragment.invoke()
        }
        // A limit equal to the tab count, such as 4 for four tabs, keeps every page alive after it
        // is first built.
        binding.vpMain.offscreenPageLimit = tabItems.size
        binding.vpMain.currentItem = initialTabIndex

        tabItems.forEachIndexed { i, item ->
            val mTabView = binding.tabs.newTab()
            mTabView.setCustomView(R.layout.tab_item)
            mTabView.customView?.apply {
                val tvText = findViewById<TextView>(R.id.tv_text)
                val ivIcon = findViewById<ImageView>(R.id.iv_icon)
                tvText.text = item.title
                ivIcon.setImageResource(item.iconUnselectId)
                // TabLayout selects the first added tab before the listener below is attached, so
                // the starting tab's look is set here by hand.
                if (i == initialTabIndex) {
                    tvText.setTextColor(selectedColor)
                    ivIcon.setImageDrawable(processIconDrawable(ResourceUtils.getDrawable(item.iconSelectId)))
                }
            }
            binding.tabs.addTab(mTabView)
        }
        binding.tabs.apply {
            // A colour of 0 is fully transparent, so tab presses show no ripple.
            tabRippleColor = ColorStateList.valueOf(0)
            //去除移动滑块
            setSelectedTabIndicatorColor(0)
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Reselecting repeats the full selection path, so setOnTabClick fires again for
                // the same position.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    onTabSelected(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val pos = tab.position
                    tab.customView?.apply {
                        val tvText = findViewById<TextView>(R.id.tv_text)
                        val ivIcon = findViewById<ImageView>(R.id.iv_icon)
                        tvText.setTextColor(ColorUtils.getColor(R.color.gray))
                        ivIcon.setImageResource(tabItems[pos].iconUnselectId)
                    }
                }

                // The pager moves before setOnTabClick runs, so the callback sees the new current
                // page.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val pos = tab.position
                    binding.vpMain.currentItem = pos
                    setOnTabClick(pos)
                    tab.customView?.apply {
                        val tvText = findViewById<TextView>(R.id.tv_text)
                        val ivIcon = findViewById<ImageView>(R.id.iv_icon)
                        tvText.setTextColor(selectedColor)
                        ivIcon.setImageDrawable(processIconDrawable(ResourceUtils.getDrawable(tabItems[pos].iconSelectId)))
                    }
                }
            })
        }
    }
}
