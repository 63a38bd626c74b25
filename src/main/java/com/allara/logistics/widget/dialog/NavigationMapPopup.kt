/*
 * Shows a map inside a dialog that cannot be cancelled, marking a depot and linking it to a
 * delivery point. The constructor inflates the layout, finds the map view and wires the close
 * icon, so the views exist before showWithData runs. showWithData turns a LogisticOrderDelivery
 * into two MapBeans, adds the depot marker and the line to the map view, resumes the map and then
 * shows the dialog.
 */
package com.allara.logistics.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import com.privora.base.http.LogisticOrderDelivery
import com.privora.base.http.MapBean
import com.privora.base.map.widget.MyMapView
import com.allara.logistics.R

class NavigationMapPopup(activity: Context) : Dialog(activity, R.style.dialog_style) {
    /**
     * Kept so that showWithData can pass it to addMarker.
     */
    private var activity: Context? = null

    var mapView: MyMapView? = null

    /**
     * Delivery point; its 0.0 coordinates decide whether a line is drawn.
     */
    private var getOil = MapBean(0.0, 0.0, "")

    /**
     * Depot point, used for both the marker and the line's start.
     */
    private var dLocal = MapBean(0.0, 0.0, "")

    init {  // 初始化布局
        init(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun init(activity: Context) {
        this.activity = activity
        // With both flags off, neither the back key nor an outside touch closes the dialog; the
        // close icon's dismiss call does.
        setCancelable(false)                // 设置点击返回键，是否可以 dismiss
        setCanceledOnTouchOutside(false)    // 设置点击外面，是否可以 dismiss
        setContentView(R.layout.navigation_map_pop)

        // Must follow setContentView, since until then the layout's views are not in the dialog.
        mapView = findViewById(com.allara.logistics.R.id.map_view)
        initMap()
        initData()
    }

    val mapV: MyMapView? get() = mapView

    private fun initData() {
        findViewById<ImageView>(com.allara.logistics.R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    /** 显示方法 */
    fun showWithData(delivery: LogisticOrderDelivery) {
        if (delivery.deliveryAddress != null && delivery.deliveryLatitude != null && delivery.deliveryLongitude != null) {
            // Set only when all three fields are non-null; otherwise it is reset to 0.0/0.0, so no
            // earlier delivery's point is kept. A coordinate that fails to parse becomes 0.0.
            getOil = MapBean(
                delivery.deliveryLatitude!!.toDoubleOrNull() ?: 0.0,
                delivery.deliveryLongitude!!.toDoubleOrNull() ?: 0.0,
                delivery.deliveryAddress ?: ""
            )
        } else {
            getOil = MapBean(0.0, 0.0, "")
        }

        // The marker is added even when a depot coordinate fails to parse; for example, a depot
        // latitude of "abc" puts the marker at latitude 0.0.
        if (delivery.depotAddress != null && delivery.depotLatitude != null && delivery.depotLongitude != null) {
            dLocal = MapBean(
                delivery.depotLatitude!!.toDoubleOrNull() ?: 0.0,
                delivery.depotLongitude!!.toDoubleOrNull() ?: 0.0,
                delivery.depotAddress ?: ""
            )

            // 添加油仓
            findViewById<MyMapView>(R.id.map_view).addMarker(dLocal, "delivery", activity)
        } else {
            dLocal = MapBean(0.0, 0.0, "")
        }

        // The line is drawn only when neither delivery coordinate is exactly 0.0, so unparsable
        // delivery values skip it. The depot end uses this delivery's dLocal, or 0.0/0.0 without one.
        if (getOil.latitude != 0.0 && getOil.longitude != 0.0) {
            // 有交付地点在画线
            findViewById<MyMapView>(R.id.map_view).addLine(dLocal, getOil)

            Log.e("=================", "$dLocal == $getOil")
        }

        // The map is resumed before show() so that it is active when the dialog appears.
        mapView?.onResume()
        show()
    }

    /**
     * Unwraps nested ContextWrapper base contexts recursively until an Activity is found,
     * returning null if the chain ends without one.
     */
    private fun scanForActivity(cont: Context?): Activity? {
        if (cont == null) {
            return null
        } else if (cont is Activity) {
            return cont
        } else if (cont is ContextWrapper) {
            return scanForActivity(cont.baseContext)
        }
        return null
    }

    private fun initMap() {
    }
}
