package com.privora.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privora.base.db.HttpInformation
import org.json.JSONArray
import org.json.JSONObject

/**
 * Tab of MonitorDetailsActivity: scrollable text made by render() from the shared record.
 */
abstract class MonitorTextFragment : Fragment() {

    abstract fun render(info: HttpInformation): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (12 * resources.displayMetrics.density).toInt()
        val textView = TextView(requireContext()).apply {
            setPadding(padding, padding, padding, padding)
            setTextIsSelectable(true)
            textSize = 13f
        }
        MonitorDetailsActivity.detailViewModel(requireActivity()).recordLiveData.observe(viewLifecycleOwner) {
            it?.let { info -> textView.text = render(info) }
        }
        return ScrollView(requireContext()).apply { addView(textView) }
    }

    /** Headers, an empty line, then the body (JSON indented). */
    protected fun headersAndBody(headers: String, body: String): String = headers + "\n\n" + prettyJson(body)

    private fun prettyJson(body: String): String = try {
        when {
            body.trim().startsWith("{") -> JSONObject(body).toString(2)
            body.trim().startsWith("[") -> JSONArray(body).toString(2)
            else -> body
        }
    } catch (e: Exception) {
        body
    }
}
