/*
 * Draws a delivery route on an AMap map: start and end markers built from inflated layouts, an
 * optional through-point marker, plus station markers and polylines that subclasses hand in
 * through protected helpers. The protected fields mAMap, startPoint, endPoint, throughPoint,
 * cityName, expectArrivedMsg and deliveryStatusStr are read when each method runs, so they must be
 * set before addStartAndEndMarker, addThroughPointMarker or zoomToSpan is called. Each station
 * marker and polyline that the map returns is kept in a list so that removeFromMap can take it off
 * again along with the start, end and through-point markers. mContext must be an Activity, because
 * the marker views are inflated through its layoutInflater.
 */
package com.privora.base.map

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.privora.base.AppLocalData
import com.privora.base.R
import com.privora.base.http.MapBean
import com.privora.base.utils.DensityUtil
import com.privora.base.utils.StringUtil

/**
 * from and to only supply the address text shown on the start and end markers; the marker
 * positions come from startPoint and endPoint.
 */
open class RouteOverlay  /**
 * 构造函数
 *
 * @param mContext 用于加载标注布局的 Activity
 * @param from     起点油库
 * @param to       终点油库
 */
constructor(
    private val mContext: Context,
    private val from: MapBean? = null,
    private val to: MapBean? = null
) {
    protected var endMarker: Marker? = null
    protected var cityName: String? = null
    protected var expectArrivedMsg: String? = null
    protected var mAMap: AMap? = null
    protected var startPoint: LatLng? = null
    protected var endPoint: LatLng? = null
    protected var startMarker: Marker? = null
    // When this is non-null it adds a point to the camera bounds, switches both drive colours and
    // changes the start and end marker icons.
    protected var throughPoint: LatLng? = null
    protected var throughPointMarker: Marker? = null
    // Compared with the two status strings in getDriveColor1 and addThroughPointMarker; any other
    // value, null included, counts as not finished.
    protected var deliveryStatusStr: String? = null

    /**
     * 获取站点 Marker 用于控制显示隐藏
     */
    private val stationMarkers = mutableListOf<Marker>()

    /**
     * 所有绘制在地图上的路线Polyline集合：此集合用于资源回收时移除
     */
    private val allPolyLines = mutableListOf<Polyline>()

    // Holds the last value passed to setNodeIconVisibility.
    protected var nodeIconVisible = true

    // A null startPoint or endPoint is replaced by LatLng(0.0, 0.0), so the bounds then stretch to
    // that coordinate instead of failing.
    protected open fun latLngBounds(): LatLngBounds {
        val builder = LatLngBounds.Builder()
        builder.include(LatLng(startPoint?.latitude ?: 0.0, startPoint?.longitude ?: 0.0))
        if (throughPoint != null) builder.include(LatLng(throughPoint!!.latitude, throughPoint!!.longitude))
        builder.include(LatLng(endPoint?.latitude ?: 0.0, endPoint?.longitude ?: 0.0))
        return builder.build()
    }

    // Uses color_3765FF when a through point is set and color_FF6600 otherwise.
    open fun getDriveColor(): Int {
        return if (throughPoint != null) {
            ContextCompat.getColor(
                AppLocalData.instance.mContext,
                R.color.color_3765FF
            )
        } else {
            ContextCompat.getColor(
                AppLocalData.instance.mContext,
                R.color.color_FF6600
            )
        }
    }

    /*
    * 画已运
    * */
    open fun getDriveColor1(): Int {
        // Example: if the through point equals endPoint, the result is color_3765FF. If it differs
        // and the status is "已送达", it is also color_3765FF. If the status is anything else, or
        // there is no through point at all, the result is color_86AEFF.
        return if (throughPoint != null) {
            if (throughPoint!!.latitude == endPoint?.latitude && throughPoint!!.longitude == endPoint?.longitude) {
                ContextCompat.getColor(
                    AppLocalData.instance.mContext,
                    R.color.color_3765FF
                )
            } else {
                if (deliveryStatusStr == "已送达" || deliveryStatusStr == "已完成") {
                    ContextCompat.getColor(
                        AppLocalData.instance.mContext,
                        R.color.color_3765FF
                    )
                } else {
                    ContextCompat.getColor(
                        AppLocalData.instance.mContext,
                        R.color.color_86AEFF
                    )
                }
            }
        } else {
            ContextCompat.getColor(
                AppLocalData.instance.mContext,
                R.color.color_86AEFF
            )
        }
    }

    open val driveRouteWidth: Float
        get() = 18f

    /**
     * 清除线路
     */
    open fun removeFromMap() {
        startMarker?.remove()
        endMarker?.remove()
        throughPointMarker?.remove()
        stationMarkers.forEach { it.remove() }
        allPolyLines.forEach { it.remove() }
        destroyBit()
    }

    // Setting each field to null after recycle means a second call skips that Bitmap instead of
    // recycling it twice.
    private fun destroyBit() {
        startBit?.recycle()
        startBit = null
        endBit?.recycle()
        endBit = null
        driveBit?.recycle()
        driveBit = null
    }

    private var startBit: Bitmap? = null
    private var endBit: Bitmap? = null
    private var driveBit: Bitmap? = null

    /**
     * 自定义 节点图标
     */
    private fun startBitmapDescriptor(): BitmapDescriptor =
        BitmapDescriptorFactory.fromView(createView(from, false))

    // Each read of this property inflates a new view and builds a new descriptor from it.
    private val throughPointBitDes: BitmapDescriptor
        get() = BitmapDescriptorFactory.fromView(createThroughPointView())

    private fun endBitmapDescriptor(): BitmapDescriptor =
        BitmapDescriptorFactory.fromView(createView(to, true))

    // isReceived picks the label text, "收" for the end marker and "发" for the start marker.
    private fun createView(depot: MapBean?, isReceived: Boolean): View {
        val inflater = (mContext as Activity).layoutInflater
        val markerView =
            inflater.inflate(R.layout.marker_layout, null, false)
        val textView = markerView.findViewById<TextView>(R.id.address)
        val logo = markerView.findViewById<ImageView>(R.id.logo)
        val receiver = markerView.findViewById<TextView>(R.id.receiver)
        receiver.text = if (isReceived) "收" else "发"
        // Without a through point, the logo and label background keep whatever the layout defines.
        if (throughPoint != null) {
            if (!isReceived) {
                logo.setImageResource(R.drawable.icon_logistics)
                receiver.setBackgroundResource(R.drawable.text_shape_radius2_ffae77)
            } else {
                logo.setImageResource(R.drawable.location_logo)
                receiver.setBackgroundResource(R.drawable.text_shape_radius2_ff6600)
            }
        }
        textView.text = depot?.oilDepotAddress
        if (depot?.oilDepotAddress != null) {
            // The label is pushed right by the measured width of both strings plus
            // dip2px(mContext, 10). For example, a 14 px label and a 200 px address give 214 plus
            // that converted padding. The margin is only changed when the address is non-null.
            val textWidth = receiver.paint.measureText(receiver.text.toString()) +
                    textView.paint.measureText(textView.text.toString())
            val params = receiver.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = textWidth.toInt() + DensityUtil.dip2px(mContext, 10)
            receiver.layoutParams = params
        }
        return markerView
    }

    private fun createThroughPointView(): View {
        val inflater = (mContext as Activity).layoutInflater
        val throughPointView = inflater.inflate(R.layout.through_point_view, null, false)
        val tvArriveTime = throughPointView.findViewById<TextView>(R.id.tv_arrive_time)
        val tvPickCity = throughPointView.findViewById<TextView>(R.id.tv_send_city)
        tvArriveTime?.text = StringUtil.getStringNotNull(expectArrivedMsg)
        tvPickCity?.text = StringUtil.getStringNotNull(cityName)
        return throughPointView
    }

    /**
     * 添加起终点标注
     */
    protected fun addStartAndEndMarker() {
        // A missing point falls back to LatLng(0.0, 0.0). When mAMap is null, both marker fields
        // end up null.
        startMarker = mAMap?.addMarker(
            MarkerOptions()
                .position(startPoint ?: LatLng(0.0, 0.0))
                .icon(startBitmapDescriptor())
        )
        endMarker = mAMap?.addMarker(
            MarkerOptions()
                .position(endPoint ?: LatLng(0.0, 0.0))
                .icon(endBitmapDescriptor())
        )
    }

    protected fun addThroughPointMarker() {
        if (throughPoint == null) {
            return
        }
        // A through point that sits exactly on the end point gets no marker, so nothing is drawn
        // over the end marker.
        if (throughPoint!!.latitude == endPoint?.latitude && throughPoint!!.longitude == endPoint?.longitude) {
            return
        }
        // Once the delivery has one of the two finished statuses, no through-point marker is
        // added.
        if (!deliveryStatusStr.isNullOrBlank() && (deliveryStatusStr == "已送达" || deliveryStatusStr == "已完成")) {
            return
        }
        throughPointMarker = mAMap?.addMarker(
            MarkerOptions()
                .position(throughPoint)
                .icon(throughPointBitDes)
        )
    }

    fun zoomToSpan() {
        // Nothing happens without a start point and a map; endPoint may still be null and then
        // falls back to (0, 0) inside latLngBounds.
        if (startPoint == null || mAMap == null) return
        try {
            val bounds = latLngBounds()
            // The 100 is the padding passed to newLatLngBounds. Any Throwable from building the
            // bounds or moving the camera is printed and swallowed.
            mAMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 隐藏站点标注
     */
    fun setNodeIconVisibility(visible: Boolean) {
        try {
            nodeIconVisible = visible
            // Only affects station markers already in the list.
            stationMarkers.forEach { it.isVisible = visible }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // A null options argument, or a null result from addMarker when mAMap is null, leaves
    // stationMarkers unchanged.
    protected fun addStationMarker(options: MarkerOptions?) {
        if (options == null) return
        val stationMarker: Marker? = mAMap?.addMarker(options)
        stationMarker?.let {
            stationMarkers.add(it)
        }
    }

    // Only polylines that the map actually returns are tracked, so removeFromMap can remove
    // exactly those.
    protected fun addPolyLine(options: PolylineOptions?) {
        if (options == null) return
        mAMap?.addPolyline(options)?.let { polyline ->
            allPolyLines.add(polyline)
        }
    }
}
