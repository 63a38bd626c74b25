/*
 * Wraps an AMap TextureMapView in a RelativeLayout that shows either one address marker or a
 * driving route between two points, with an optional through point. Construction inflates the
 * layout, takes the AMap, applies gesture settings once the map has loaded, makes this view the
 * RouteSearch callback and forwards map touches to onScrollListener. The host must forward its
 * lifecycle calls to the inner map. addLine stores the endpoints and starts an asynchronous drive
 * search; onDriveRouteSearched draws a DrivingRouteOverlay from those stored fields, the texts
 * from setDriveThrough and the Activity remembered by addMarker, then reports the distance in
 * kilometres.
 */
package com.privora.base.map.widget

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.privora.base.R
import com.privora.base.http.MapBean
import com.privora.base.map.DrivingRouteOverlay
import com.privora.base.utils.DensityUtil

class MyMapView : RelativeLayout, RouteSearch.OnRouteSearchListener {
    private lateinit var mMapView: TextureMapView
    private lateinit var aMap: AMap
    /**
     * Set only by addMarker; the route callback needs it to be a live Activity, so addMarker must
     * have run before a route can be drawn.
     */
    private var mContext: Context? = null
    private lateinit var v: View
    private lateinit var mSearch: RouteSearch
    /**
     * Rebuilt by each addLine and handed to the overlay when the search result arrives.
     */
    private val throughPointList: ArrayList<LatLonPoint> = ArrayList<LatLonPoint>()
    /**
     * Placeholders until addLine replaces them with the route's endpoints.
     */
    private var fromLocation = MapBean(0.0, 0.0, "")
    private var toLocation = MapBean(0.0, 0.0, "")
    /**
     * These three texts are read when the route result arrives, so setDriveThrough must run before
     * that to take effect.
     */
    private var expectArrivedMsg: String? = null
    private var cityName: String? = null
    private var deliveryStatusStr: String? = null
    /**
     * Receives the route length in kilometres after a successful drive search.
     */
    var onResultBackListener: OnResultBackListener? = null
    var onScrollListener: OnScrollListener? = null


    /**
     * Every constructor runs initView, so the map and its listeners exist as soon as the view is
     * built.
     */
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * 初始化
     */
    fun initView() {
        // With this view as a non-null root, the layout is attached here and this view is
        // returned, so findViewById searches the whole inflated tree.
        v = inflate(getContext(), R.layout.map_layout, this)
        mMapView = v.findViewById<View>(R.id.map) as TextureMapView
        aMap = mMapView.map
        initMap()
        handleDispatchEvent()
    }

    val map: AMap
        get() = aMap

    /**
     * 初始化
     */
    private fun initMap() {
        // Gesture and control settings wait until the map has finished loading.
        aMap.setOnMapLoadedListener { setUp() }
        // addLine needs mSearch, which stays unassigned if this constructor throws.
        try {
            mSearch = RouteSearch(context)
            mSearch.setRouteSearchListener(this)
        } catch (e: Exception) {
        }
    }

    /**
     * 地图手势与控件设置
     */
    private fun setUp() {
        val uiSettings = aMap.uiSettings
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isZoomGesturesEnabled = true
        uiSettings.isMyLocationButtonEnabled = false
    }

    /**
     * 页面滑动回调
     */
    private fun handleDispatchEvent() {
        // Passes the raw MotionEvent action code, so a parent can react to touch down and up on
        // the map.
        aMap.setOnMapTouchListener {
            onScrollListener?.onScroll(it.action)
        }
    }

    /**
     * 创建地图
     */
    fun onCreate(savedInstanceState: Bundle?) {
        // The host Activity or Fragment forwards its own lifecycle calls through these methods to
        // the inner map view.
        mMapView.onCreate(savedInstanceState)
    }

    /**
     * 保存地图状态
     */
    fun onSaveInstanceState(outState: Bundle?) {
        mMapView.onSaveInstanceState(outState)
    }

    fun onResume() {
        mMapView.onResume()
    }

    fun onPause() {
        mMapView.onPause()
    }

    fun onDestroy() {
        mMapView.onDestroy()
    }

    /**
     * 地图添加Marker
     */
    fun addMarker(oilDepotVO: MapBean, flag: String, context: Context?) {
        // Kept for the later route callback, which draws with this Activity.
        mContext = context
        // Removes any earlier marker or route before the new marker is added.
        aMap.clear()
        val ll = LatLng(oilDepotVO.latitude, oilDepotVO.longitude)
        var view: View? = null
        // The "self" flag picks a different marker layout and a 45 dp rather than 10 dp offset in
        // resetLayoutParams. A null or non-Activity context makes the cast throw.
        if ("self" == flag) {
            view =
                (context as Activity).layoutInflater.inflate(R.layout.marker_self_layout, null, false)
        } else {
            view =
                (context as Activity).layoutInflater.inflate(R.layout.marker_layout, null, false)
        }

        val textView_address_name = view.findViewById<TextView>(R.id.address)
        val textView_receiver = view.findViewById<TextView>(R.id.receiver)

        textView_address_name.text = oilDepotVO.oilDepotAddress

        Log.e("=================","CCCCCCCCCC"+oilDepotVO.oilDepotAddress+" == "+toLocation)
        resetLayoutParams(
            oilDepotVO.oilDepotAddress,
            textView_receiver,
            textView_address_name,
            context as Activity,
            flag
        )
        // Centres on the point at zoom 18 with 30 degrees of tilt and bearing.
        aMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(CameraPosition(ll, 18f, 30f, 30f))
        )

        // The view is captured as a bitmap here, so its text and margins must already be set.
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromView(view)

        // An anchor of 0.5, 0.5 centres the icon on the coordinate.
        val addMarkerOptions: MarkerOptions = MarkerOptions().position(ll).icon(bitmapDescriptor)
            .draggable(false).anchor(0.5F, 0.5F)
        aMap.addMarker(addMarkerOptions)
    }

    /**
     * 根据文字宽度调整receiver的左边距
     */
    private fun resetLayoutParams(
        address: String?,
        receiverText: TextView,
        addressText: TextView,
        context: Activity,
        flag: String
    ) {
        // Sums both texts' pixel widths. For example, 120 px and 200 px give 320, and the
        // DensityUtil.dip2px result for 45 dp ("self") or 10 dp is added to that.
        val textView_width =
            (receiverText.paint.measureText(receiverText.text.toString()) + addressText.paint.measureText(
                addressText.text.toString()
            ))


        val layoutParams = receiverText.layoutParams as RelativeLayout.LayoutParams
        if ("self" == flag) {
            layoutParams.leftMargin = textView_width.toInt() + DensityUtil.dip2px(context, 45)
        } else {
            layoutParams.leftMargin = textView_width.toInt() + DensityUtil.dip2px(context, 10)
        }

        receiverText.layoutParams = layoutParams


    }

    /**
     * 添加路线
     */
    fun addLine(local: MapBean, oilGet: MapBean, throughPoint: MapBean? = null) {
        // Stored so that the asynchronous callback can pass them to the overlay together with the
        // search's own start and target.
        this.fromLocation = local
        this.toLocation = oilGet
        // The list holds only this call's through point, if any, and is what the route callback
        // passes on.
        throughPointList.clear()
        if (throughPoint != null) {
            throughPointList.add(
                LatLonPoint(
                    throughPoint.latitude,
                    throughPoint.longitude
                )
            )
        }
        // Clears any marker from addMarker; the route appears only once the result arrives.
        aMap.clear()
        val fromTo = RouteSearch.FromAndTo(getLocation(local), getLocation(oilGet))
        var list: ArrayList<LatLonPoint>? = null
        if (throughPoint != null) {
            list = ArrayList()
            list.add(LatLonPoint(throughPoint.latitude, throughPoint.longitude))
        }
        // The through point is sent as the only waypoint, and no areas or roads are avoided.
        val query = RouteSearch.DriveRouteQuery(fromTo, 0, list, null, "")
        Log.e("=================","AAAAAAAAAA"+fromLocation+" == "+toLocation)
        // Calling addLine again before the result comes back overwrites the stored fields, so the
        // overlay uses whatever the latest call left.
        mSearch.calculateDriveRouteAsyn(query) //开始搜索路径规划方案
    }

    /**
     * 设置预计到达提示、城市和配送状态
     */
    fun setDriveThrough(
        tip: String?,
        city: String?,
        deliveryStatusStr: String?
    ) {
        this.expectArrivedMsg = tip
        this.cityName = city
        this.deliveryStatusStr = deliveryStatusStr
    }

    /**
     * 路线距离回调
     */
    interface OnResultBackListener {
        fun onResultBack(mile: Float)
    }

    /**
     * 页面滑动监听
     */
    interface OnScrollListener {
        fun onScroll(action: Int)
    }

    /**
     * 计算经纬度
     */
    private fun getLocation(map: MapBean?): LatLonPoint {
        // A null MapBean becomes the point (0, 0).
        return LatLonPoint(
            if (map != null) map.latitude else 0.0,
            if (map != null) map.longitude else 0.0
        )
    }

    fun clearMap() {
        aMap.clear()
    }

    /**
     * 驾车路径规划结果回调
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // Clearing comes before the error check, so a failed search also leaves the map empty.
        aMap.clear() // 清理地图上的所有覆盖物

        // Only errorCode 1000 draws anything; any other code leaves the cleared map as it is.
        if (errorCode == 1000) {
            // With null or empty paths, nothing is drawn and the listener is not called.
            val drivePaths = if (result?.paths != null && result.paths.isNotEmpty()) result.paths else null
            drivePaths?.let {
                // The search answers asynchronously, so the Activity may be gone by now. mContext
                // comes only from addMarker and is cast to Activity here and in the overlay; without
                // one there is nothing to draw with.
                if ((mContext as? Activity)?.isFinishing != false || (mContext as Activity).isDestroyed) return
                // Only the first suggested path is drawn.
                val drivePath = it[0]
                Log.e("=================","BBBBBBBBBBBBBBB"+fromLocation+" == "+toLocation)
                if (drivePath != null) {
                    DrivingRouteOverlay(
                        fromLocation,
                        toLocation,
                        mContext,
                        aMap,
                        drivePath,
                        result?.startPos ?: LatLonPoint(0.0, 0.0),
                        result?.targetPos ?: LatLonPoint(0.0, 0.0),
                        throughPointList,
                        expectArrivedMsg,
                        cityName,
                        deliveryStatusStr
                    ).apply {
                        setNodeIconVisibility(false) //设置节点marker是否显示
                        setIsColorFulLine(true) //是否用颜色展示交通拥堵情况
                        removeFromMap() //去掉DriveLineOverlay上的线段和marker
                        addToMap() //添加驾车路线添加到地图上显示
                        zoomToSpan() //移动镜头到当前的视角
                        // The path distance is in metres, so for example 12345 becomes 12.345.
                        val mile = drivePath.distance / 1000.0f

                        // Fires only after the overlay has been added.
                        onResultBackListener?.onResultBack(mile)
                    }
                }
            }
        }
    }

    /**
     * Only drive queries are started, so these interface callbacks stay empty.
     */
    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
    }

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
    }
}
