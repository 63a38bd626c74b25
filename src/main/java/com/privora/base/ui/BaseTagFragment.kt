/*
 * Adds to BaseFragment a required getData method taking an Int tag.
 */
package com.privora.base.ui

abstract class BaseTagFragment : BaseFragment() {
    abstract fun getData(tag: Int)
}
