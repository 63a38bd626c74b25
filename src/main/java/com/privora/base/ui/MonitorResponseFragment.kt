package com.privora.base.ui

import com.privora.base.db.HttpInformation

/**
 * Response tab: response headers and body.
 */
class MonitorResponseFragment : MonitorTextFragment() {

    override fun render(info: HttpInformation): String = headersAndBody(info.responseHeaders, info.responseBody)

    companion object {
        fun newInstance() = MonitorResponseFragment()
    }
}
