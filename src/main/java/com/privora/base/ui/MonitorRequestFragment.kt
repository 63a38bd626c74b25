package com.privora.base.ui

import com.privora.base.db.HttpInformation

/**
 * Request tab: request headers and body.
 */
class MonitorRequestFragment : MonitorTextFragment() {

    override fun render(info: HttpInformation): String = headersAndBody(info.requestHeaders, info.requestBody)

    companion object {
        fun newInstance() = MonitorRequestFragment()
    }
}
