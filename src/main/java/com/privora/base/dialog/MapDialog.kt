/*
 * Shows a bottom popup that lists map app names and starts navigation in the app the user taps.
 * setData stores an order delivery record, the list of names and a type, then builds the list.
 * Tapping a row takes a destination from the record: depot fields for type 1 and delivery fields
 * for type 2. The coordinate strings are parsed to doubles and passed with the address to
 * HasInstallMapUtil, then the popup closes. The record and type are read when the row is tapped,
 * so they come from the latest setData call.
 */
package com.privora.base.dialog

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.R
import com.privora.base.adapter.MapAdapter
import com.privora.base.adapter.RecycleViewBaseAdapter
import com.privora.base.http.LogisticOrderDelivery
import com.privora.base.utils.HasInstallMapUtil
import com.privora.base.utils.StringUtil
import com.lxj.xpopup.core.BottomPopupView

class MapDialog(context: Context) : BottomPopupView(context) {

    /**
     * Holds the destination source. The tap handler reads it at click time, so a later setData
     * changes where an already built list navigates to.
     */
    private var delivery: LogisticOrderDelivery? = null

    //高德地图
    val MAP_GAODE = "高德地图"

    //腾讯地图
    val MAP_TENCENT = "腾讯地图"

    //百度地图
    val MAP_BAIDU = "百度地图"

    private var list: List<String> = arrayListOf()
    private var mapAdapter: MapAdapter? = null

    /**
     * Chooses the destination fields: 1 means depot, 2 means delivery, and any other value keeps
     * the 0.0, 0.0 defaults.
     */
    var type: Int? = null

    override fun getImplLayoutId() = R.layout.dialog_map_layout

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Installs the layout manager on every call. An adapter and click listener are attached only
     * when the list is non-empty.
     */
    private fun mapListStart() {
        findViewById<RecyclerView>(R.id.rv_map).apply {
            layoutManager = LinearLayoutManager(context)
        }
        // With an empty list no new adapter is made, and mapAdapter keeps whatever an earlier call
        // set.
        list.takeIf { it.isNotEmpty() }?.let {
            mapAdapter = MapAdapter(context, it)
            findViewById<RecyclerView>(R.id.rv_map).adapter = mapAdapter
        }
        mapAdapter?.let {
            it.setItemClickListener(object : RecycleViewBaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // These defaults stay in place when delivery is null, when type is neither
                    // 1 nor 2, or when a coordinate is null, blank or unparsable. The destination
                    // is then 0.0, 0.0.
                    var lon = 0.0
                    var lat = 0.0
                    var name = ""
                    delivery?.let {
                        when (type) {
                            1 -> {
                                 // The field must be non-null and non-blank, and it must parse.
                                 // For example "116.40" becomes 116.4, while "abc" or "  " falls
                                 // back to 0.0.
                                 lon = when (it.depotLongitude != null && it.depotLongitude!!.isNotBlank()) {
                                    true -> {
                                        it.depotLongitude!!.toDoubleOrNull() ?: 0.0
                                    }
                                    false -> 0.0
                                }
                                 lat = when (it.depotLatitude != null && it.depotLatitude!!.isNotBlank()) {
                                    true -> {
                                        it.depotLatitude!!.toDoubleOrNull() ?: 0.0
                                    }
                                    false -> 0.0
                                }
                                 // The depot address becomes the destination label passed to the
                                 // map app.
                                 name = StringUtil.getStringNotNull(it.depotAddress)
                            }
                            2 -> {
                                 lon = when (it.deliveryLongitude != null && it.deliveryLongitude!!.isNotBlank()) {
                                    true -> {
                                        it.deliveryLongitude!!.toDoubleOrNull() ?: 0.0
                                    }
                                    false -> 0.0
                                }
                                 lat = when (it.deliveryLatitude != null && it.deliveryLatitude!!.isNotBlank()) {
                                    true -> {
                                        it.deliveryLatitude!!.toDoubleOrNull() ?: 0.0
                                    }
                                    false -> 0.0
                                }
                                 name = StringUtil.getStringNotNull(it.deliveryAddress)
                            }
                        }
                    }
                    Log.e("==============", name)
                    // The label to match is taken from the adapter's data at the tapped position,
                    // not from the list field.
                    when (mapAdapter?.datas?.get(position)) {
                        MAP_BAIDU -> {
                            // The start point is 0.0, 0.0 with a fixed label. The destination is
                            // passed latitude first, then longitude, which is the reverse of the
                            // order the variables were computed in.
                            HasInstallMapUtil.openBaiDuNavi(context,0.0,0.0,"我的位置",lat, lon,name)
                        }
                        MAP_GAODE -> {
                            HasInstallMapUtil.openGaoDeNavi(context,0.0,0.0,"我的位置",lat, lon,name)
                        }
                        MAP_TENCENT -> {
                            HasInstallMapUtil.openTencentMap(context,0.0,0.0,"我的位置",lat, lon,name)
                        }
                    }
                    // Runs after every tap, whether or not a map app was opened.
                    dismiss()
                }
            })
        }
    }

    /**
     * The fields must be assigned before mapListStart, because the listener it installs reads them
     * later.
     */
    fun setData(list: List<String>, delivery: LogisticOrderDelivery?, type: Int) {
        this.delivery = delivery
        this.list = list
        this.type = type
        mapListStart()
    }

}
