/*
 * Base for tabbed order screens: a subclass supplies titles and createFragment, and initView
 * builds a pager adapter over them and ties the indicator to that pager. The page count is
 * titles.size, so createFragment must answer every index below it. The LogisticOrderViewModel is
 * there for subclasses to run their own loads.
 */
package com.allara.logistics.ui.record

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.widget.SimpleViewpagerIndicator
import com.allara.logistics.R
import com.allara.logistics.viewmodel.LogisticOrderViewModel

/**
 * A titled screen with one list fragment per tab (indicator + ViewPager), as in
 * LogisticOrderFragment. Titles and fragments are matched by index.
 */
abstract class OrderPagerActivity : BaseViewModelActivity<LogisticOrderViewModel>() {

    /**
     * Read in initView for the page count, the off-screen limit and the tab labels.
     */
    abstract val titles: List<String>

    abstract fun createFragment(position: Int): Fragment

    override fun getLayoutId() = R.layout.activity_order_pager

    override fun providerVMClass() = LogisticOrderViewModel::class.java

    override fun initView() {
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // With the off-screen limit equal to the tab count, every fragment stays alive once it is
        // created, so switching tabs does not rebuild a list.
        viewPager.offscreenPageLimit = titles.size
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = titles.size
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
            // so it should return a new instance each time.
            override fun getItem(position: Int) = createFragment(position)
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<SimpleViewpagerIndicator>(R.id.indicator)
            .setIndicatorColor(ContextCompat.getColor(this, R.color.color_FF6600))
            .setSelectedTabTextColor(ContextCompat.getColor(this, R.color.color_FF6600))
            .setExpand(true)
            .setViewPager(viewPager)
    }
}
