/*
 * Draws an AMap driving route as a polyline with start, end and through-point markers, and builds
 * the map bounds that cover those points. The constructor writes the map, the converted start and
 * end points and the first through point into state inherited from RouteOverlay. addToMap then
 * rebuilds the line options, walks every step's polyline to collect points and a matching color
 * list, replaces the old start and end markers and draws the line. latLngBounds and removeFromMap
 * extend the base overlay so that through points are included in the bounds and through-point
 * markers are cleared on removal.
 */
package com.privora.base.map

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.TMC
import com.privora.base.http.MapBean
import kotlin.math.abs

/**
 * The context is force-unwrapped before it reaches RouteOverlay, so passing a null context throws
 * a NullPointerException during construction.
 */
class DrivingRouteOverlay(
    from: MapBean?,
    to: MapBean?,
    context: Context?,
    aMap: AMap,
    private val drivePath: DrivePath?,
    start: LatLonPoint,
    end: LatLonPoint,
    private val throughPointList: List<LatLonPoint>?,
    expectArrivedMsg: String? = null,
    cityName: String? = null,
    deliveryStatusStr: String? = null,
) : RouteOverlay(context!!, from, to) {
    /**
     * Markers for through points, which removeFromMap removes and clears.
     */
    private val throughPointMarkerList: MutableList<Marker> = ArrayList()
    /**
     * Line options rebuilt on every addToMap call, holding the route points and one color value
     * per vertex.
     */
    private var mPolylineOptions: PolylineOptions? = null
    private var mPolylineOptionsColor: PolylineOptions? = null
    private var tmcs: MutableList<TMC>? = null
    private var mLatLngsOfPath: MutableList<LatLng>? = null
    private var isColorFulLine: Boolean = true // 是否是多颜色的线，默认true
    /**
     * Line width in pixels; a value of 0 makes addToMap return without drawing.
     */
    var routeWidth: Float = 20f


    init {
        mAMap = aMap
        startPoint = convertToLatLng(start)
        endPoint = convertToLatLng(end)
        this.expectArrivedMsg = expectArrivedMsg
        this.cityName = cityName
        this.deliveryStatusStr = deliveryStatusStr
        // Only the first through point is stored as throughPoint; an empty or null list leaves it
        // unset.
        val throughPointLis = if (throughPointList.isNullOrEmpty()) {
            null
        } else {
            throughPointList
        }
        throughPointLis?.let {
            throughPoint = convertToLatLng(it[0])
        }
    }

    fun setIsColorFulLine(isColorFulLine: Boolean) {
        this.isColorFulLine = isColorFulLine
    }

    /**
     * 添加驾车路线添加到地图上显示。
     */
    fun addToMap() {
        // The options are reset before any checks, so an early return still discards points added
        // by an earlier call.
        initPolylineOptions()
        try {
            if (mAMap != null) {
                if (routeWidth == 0f) {
                    return
                }
                if (drivePath == null) {
                    return
                }
                // Both early returns above leave any existing markers and line untouched.
                mLatLngsOfPath = ArrayList()
                tmcs = ArrayList()
                val drivePaths = drivePath.steps
                val colors = ArrayList<Int>()
                colors.add(getDriveColor())
                // The running color for vertices, which switches once and never switches back.
                var driveColor = getDriveColor()
                for (i in drivePaths.indices) {
                    val drivePath = drivePaths[i]
                    val latLonPoints = drivePath.polyline
                    val tmcsTemp = drivePath.tmcs
                    tmcs?.addAll(tmcsTemp)
                    for (j in latLonPoints.indices) {
                        val latLonPoint = latLonPoints[j]
                        mPolylineOptions?.add(convertToLatLng(latLonPoint))
                        mLatLngsOfPath?.add(convertToLatLng(latLonPoint))
                        val throughPointLis = if (throughPointList.isNullOrEmpty()) {
                            null
                        } else {
                            throughPointList
                        }
                        // 经过途经点后，后续路段改用第二种颜色
                        throughPointLis?.let {
                            // A vertex counts as the first through point when both latitude and
                            // longitude differ by less than 0.001 degrees. For example, a through
                            // point at (30.0000, 120.0000) matches a vertex at (30.0005,
                            // 120.0008), and that vertex and every later one get the second color.
                            if ((abs(it[0].latitude - latLonPoint.latitude) < 0.001) &&
                                (abs(it[0].longitude - latLonPoint.longitude) < 0.001)
                            ) {
                                driveColor =
                                    getDriveColor1()
                            }
                        }
                        colors.add(driveColor)
                    }
                }
                colors.add(getDriveColor())
                mPolylineOptions?.colorValues(colors)
                // Old start and end markers are removed and nulled before addStartAndEndMarker
                // runs, so that repeated calls do not stack markers.
                if (startMarker != null) {
                    startMarker!!.remove()
                }
                startMarker = null
                if (endMarker != null) {
                    endMarker!!.remove()
                }
                endMarker = null

                // 添加起点
                addStartAndEndMarker()
                // 添加路过点
                addThroughPointMarker()
                showPolyline()
            }
        } catch (e: Throwable) {
            // Any failure is printed and swallowed, so markers added before the failure stay on
            // the map.
            e.printStackTrace()
        }
    }

    /**
     * Applies the base color and the current routeWidth, so routeWidth has to be set before
     * addToMap is called.
     */
    private fun initPolylineOptions() {
        mPolylineOptions = null
        mPolylineOptions = PolylineOptions()
        val options = mPolylineOptions
        options?.color(getDriveColor())
        options?.width(routeWidth)
    }

    /**
     * 显示驾车路线
     */
    private fun showPolyline() {
        addPolyLine(mPolylineOptions)
    }

    /**
     * 根据不同的路段拥堵情况显示不同的颜色
     */
    private fun showColorPolyline() {
        addPolyLine(mPolylineOptionsColor)
    }

    /**
     * Update wayColor
     *
     * @param tmcSection 路段拥堵情况
     */
    private fun colorWayUpdate(tmcSection: List<TMC>?) {
        if (null != mAMap) {
            val tmcSegments: List<TMC>? = if (tmcSection.isNullOrEmpty()) {
                null
            } else {
                tmcSection
            }
            if (tmcSegments != null) {
                mPolylineOptionsColor = null
                val options = PolylineOptions()
                options.width(routeWidth)
                val polyline = tmcSegments[0].polyline
                val latlonPoint: List<LatLonPoint>? = if (polyline.isNullOrEmpty()) {
                    null
                } else {
                    polyline
                }
                latlonPoint?.let {
                    options.add(convertToLatLng(it[0]))
                }
                mPolylineOptionsColor = options
                val tmcSize = tmcSegments.size
                val colors = ArrayList<Int>()
                colors.add(getDriveColor())
                for (i in 0 until tmcSize) {
                    val tmcItem = tmcSegments[i]
                    val status = tmcItem.status
                    val color = getColor(status)
                    val latLonPoints: List<LatLonPoint>? = tmcItem.polyline
                    if (latLonPoints != null && latLonPoints.size > 1) {
                        val pointSize = latLonPoints.size
                        for (j in 1 until pointSize) {
                            val latLonPoint = latLonPoints[j]
                            mPolylineOptionsColor?.add(convertToLatLng(latLonPoint))
                            colors.add(color)
                        }
                    }
                }
                colors.add(getDriveColor())
                mPolylineOptionsColor?.colorValues(colors)
            }
        }
    }

    /**
     * 根据传入的拥堵情况的状态，显示不同的路线的颜色
     *
     * @param status 路段拥堵状态
     * @return 画笔颜色
     */
    private fun getColor(status: String): Int {
        return when (status) {
            "畅通" -> {
                Color.GREEN
            }

            "缓行" -> {
                Color.YELLOW
            }

            "拥堵" -> {
                Color.RED
            }

            "严重拥堵" -> {
                Color.parseColor("#990033")
            }

            else -> {
                Color.parseColor("#537edc")
            }
        }
    }

    /**
     * 把LatLonPoint对象转化为LatLng对象
     */
    private fun convertToLatLng(point: LatLonPoint): LatLng {
        return LatLng(point.latitude, point.longitude)
    }

    /**
     * A null start or end point is replaced by (0.0, 0.0), which stretches the bounds to that
     * coordinate. Unlike the constructor, this method includes every through point, not just the
     * first.
     */
    override fun latLngBounds(): LatLngBounds {
        val builder = LatLngBounds.builder()
        builder.include(
            LatLng(
                startPoint?.latitude ?: 0.0,
                startPoint?.longitude ?: 0.0
            )
        )
        builder.include(
            LatLng(
                endPoint?.latitude ?: 0.0,
                endPoint?.longitude ?: 0.0
            )
        )
        val throughPointLis = if (throughPointList.isNullOrEmpty()) {
            null
        } else {
            throughPointList
        }
        throughPointLis?.let {
            for (i in it.indices) {
                builder.include(
                    LatLng(
                        it[i].latitude,
                        it[i].longitude
                    )
                )
            }
        }
        return builder.build()
    }

    override fun removeFromMap() {
        try {
            // Base removal runs first. Any throwable from it skips the through-point cleanup
            // below.
            super.removeFromMap()
            if (throughPointMarkerList.isNotEmpty()) {
                for (i in throughPointMarkerList.indices) {
                    throughPointMarkerList[i].remove()
                }
                // Clearing the list means a second call finds it empty and does no further
                // removals.
                throughPointMarkerList.clear()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
