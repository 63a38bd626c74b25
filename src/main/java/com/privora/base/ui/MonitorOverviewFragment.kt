package com.privora.base.ui

import com.privora.base.db.HttpInformation

/**
 * Overview tab: url, method, status, times and sizes of the record.
 */
class MonitorOverviewFragment : MonitorTextFragment() {

    override fun render(info: HttpInformation): String = buildString {
        append("URL: ").append(info.url).append('\n')
        append("Method: ").append(info.method).append('\n')
        append("Protocol: ").append(info.protocol).append('\n')
        append("Status: ").append(info.responseCode).append(' ').append(info.responseMessage).append('\n')
        info.error?.let { append("Error: ").append(it).append('\n') }
        append("Request time: ").append(MonitorActivity.formatTime(info.requestDate)).append('\n')
        append("Response time: ").append(MonitorActivity.formatTime(info.responseDate)).append('\n')
        append("Duration: ").append(MonitorActivity.durationText(info)).append('\n')
        append("Request size: ").append(info.requestContentLength).append(" B\n")
        append("Response size: ").append(info.responseContentLength).append(" B\n")
        append("TLS: ").append(info.responseTlsVersion).append('\n')
        append("Cipher suite: ").append(info.responseCipherSuite)
    }

    companion object {
        fun newInstance() = MonitorOverviewFragment()
    }
}
