/*
 * Provides a bottom popup for searching banks by name. Typing two or more characters highlights
 * the search box, passes the text to the adapter and posts it on the "search_company" LiveEventBus
 * channel. Results come back through addData, which fills the adapter, shows the list and toggles
 * the empty tip. onCreate fills the field with companyName, and that runs the watcher, so a long
 * enough name starts a search as soon as the popup opens.
 */
package com.privora.base.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.R
import com.privora.base.adapter.SearchBankDialogAdapter
import com.privora.base.http.PaySettlementBank
import com.privora.base.utils.StringUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView

/**
 * 选择所属银行
 */
class SearchBankDialog(context: Context, private val companyName: String?) :
    BottomPopupView(context) {
    /**
     * This stays null until onCreate creates the adapter, so an addData call before then stores no
     * data.
     */
    private var bottomAdapter: SearchBankDialogAdapter? = null

    override fun getImplLayoutId() = R.layout.search_bank_popup

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.tv_sure).setOnClickListener {
            dismiss()
        }

        // Clearing the text also triggers the watcher's short-text branch. The list is hidden
        // here, though the adapter data is kept.
        findViewById<ImageView>(R.id.iv_delete_begin).setOnClickListener {
            findViewById<EditText>(R.id.et_company_name).setText("")
            findViewById<ImageView>(R.id.iv_search_begin).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_delete_begin).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        }

        // Starts with the unhighlighted background. The watcher switches between the two
        // backgrounds as the text length crosses two.
        findViewById<ConstraintLayout>(R.id.search_cl).setBackgroundResource(R.drawable.edit_corner_bg)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = buildLayoutManager()

        findViewById<EditText>(R.id.et_company_name).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.takeIf {
                    // The threshold is two characters: "a" keeps the idle look, and "ab" searches.
                    it.isNotEmpty() && it.length >= 2
                }?.apply {
                    findViewById<ConstraintLayout>(R.id.search_cl).setBackgroundResource(R.drawable.edit_corner_bg_light)

                    findViewById<ImageView>(R.id.iv_search_begin).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_delete_begin).visibility = View.VISIBLE

                    // Every qualifying edit posts a new event, so each keystroke from the second
                    // one on sends a search.
                    bottomAdapter?.setName(s!!.toString())
                    LiveEventBus.get<Any>("search_company").post(s!!.toString())
                } ?: kotlin.run {
                    findViewById<ConstraintLayout>(R.id.search_cl).setBackgroundResource(R.drawable.edit_corner_bg)

                    findViewById<ImageView>(R.id.iv_search_begin).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_delete_begin).visibility = View.GONE
                }
            }
        })

        // Starts with no data. The adapter is assigned to bottomAdapter before the prefill below,
        // so the prefill's search reaches it.
        val adapter = SearchBankDialogAdapter(context, null)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        this.bottomAdapter = adapter

        val ed = findViewById<EditText>(R.id.et_company_name)
        // setText fires the watcher registered above.
        ed?.setText(StringUtil.getStringNotNull(companyName))

        findViewById<EditText>(R.id.et_company_name)?.clearFocus() //默认焦点
    }

    fun addData(data: ArrayList<PaySettlementBank>?) {
        // Null is stored as well, which replaces any earlier results.
        bottomAdapter?.datas = data
        if (!data.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_company_name)?.clearFocus() //默认焦点
            findViewById<TextView>(R.id.tv_empty_tip)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_empty_tip)?.visibility = View.VISIBLE
        }
        // The list is made visible even when empty, with the tip shown beside it.
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
    }

    /**
     * Shows only the tip and leaves the list and its data untouched.
     */
    fun showTips() {
        findViewById<TextView>(R.id.tv_empty_tip)?.visibility = View.VISIBLE
    }

    /**
     * Changing the text runs the watcher, so a name of two or more characters triggers a search.
     */
    fun setCompanyName(name: String?) {
        findViewById<EditText>(R.id.et_company_name).setText(StringUtil.getStringNotNull(name))
    }

    private fun buildLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        return layoutManager
    }
}
