/*
 * Supplies the three pages of a network-monitor ViewPager2 (overview, request and response) and
 * creates a new fragment for each position; getTitle gives the matching tab text, so both
 * when-expressions must keep the same order and count as getItemCount.
 */
package com.privora.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.privora.base.ui.MonitorOverviewFragment
import com.privora.base.ui.MonitorRequestFragment
import com.privora.base.ui.MonitorResponseFragment

/**
 * 网络监控ViewPage适配器
 */
class MonitorFragmentAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Must match the positions handled below, since any other position throws
     * IllegalArgumentException.
     */
    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> MonitorOverviewFragment.newInstance()
            1 -> MonitorRequestFragment.newInstance()
            2 -> MonitorResponseFragment.newInstance()
            else -> throw IllegalArgumentException()
        }
    }

    fun getTitle(position: Int): String {
        return when (position) {
            0 -> "Overview"
            1 -> "Request"
            2 -> "Response"
            else -> throw IllegalArgumentException()
        }
    }

}
