/*
 * Serves a fixed list of fragments to a ViewPager by position, so the list order is the page
 * order.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The main screen's pages, one fragment each.
 */
@Suppress("DEPRECATION")
class MainPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    /**
     * Returns the instances held in the list; it never creates new ones.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
