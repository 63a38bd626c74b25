/*
 * Builds an abstract fragment for a paged list with pull-to-refresh and load-more. initView fills
 * the top, middle and bottom slots of a shared container from subclass layout ids. It checks that
 * the middle layout has the refresh, empty and error views, then wires up the RecyclerView,
 * adapter and listeners. Refresh and load-more gestures build paging params from pageNumber and
 * hand them to the subclass fetch methods. The subclass answers through loadSuccessComplete or
 * loadFailComplete, which choose the first-page or next-page path by pageNumber and keep datas,
 * the adapter, the no-more-data flag and the empty or error views in step.
 */
package com.privora.base.ui

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.R
import com.privora.base.http.BaseException
import com.privora.base.http.exception.ResultException
import com.privora.base.viewmodel.CommonViewModel
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.view.OnRecyclerItemClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 列表基类，支持上下拉刷新，提供常用操作方法，提供常见扩展点/抽象。
 */
abstract class BaseViewModelListFragment<VM : CommonViewModel, T> : BaseViewModelFragment<VM>() {
    /**
     * Slot for the optional header layout from getTopLayoutId; it is set in initView before any
     * header is added.
     */
    private lateinit var topContainer: FrameLayout
    

    /**
     * Slot that receives the refresh layout from getRefreshLayoutId.
     */
    private lateinit var middleContainer: FrameLayout
    
    
    /**
     * Slot for the optional footer layout from getBottomLayoutId.
     */
    private lateinit var bottomContainer: FrameLayout


    /**
     * 主要显示内容
     */
    protected var mRecyclerView: RecyclerView? = null

    /**
     * 下拉刷新
     */
    protected var mRefreshLayout: SmartRefreshLayout? = null

    /**
     * 当前请求页
     */
    protected var pageNumber: Int = 1

    /**
     * 当前分页参数
     */
    protected var pageSizeNumber = 10

    /**
     * 适配器
     */
    protected var mAdapter: MultiItemTypeAdapter<T>? = null

    /**
     * 数据
     */
    protected var datas: MutableList<T> = ArrayList()

    /**
     * 获取不到数据的View
     */
    @get:JvmName("emptyViewValue")
    var emptyView: View? = null
    /**
     * The property getter is renamed with JvmName so it does not clash on the JVM with this
     * explicit getEmptyView function.
     */
    fun getEmptyView() = emptyView

    /**
     * 请求异常
     */
    private var errorView: View? = null

    /**
     * Container layout that must hold fl_top_container, fl_middle_container and
     * fl_bottom_container, because initView looks each of them up.
     */
    override fun getLayoutId(): Int {
        return R.layout.base_list_container
    }

    /**
     * 内部可能是RecyclerView 或 Recycle View嵌套RecyclerView样式
     *
     * @return 布局ID
     */
    abstract fun getRefreshLayoutId(): Int

    /**
     * 是否为Recycle View嵌套RecyclerView样式
     *
     * @return 是则返回true,否则为false
     */
    abstract fun isRecycleViewType(): Boolean

    /**
     * Runs once per content view and sets up every view this class later uses with the non-null
     * operator. It throws if the refresh layout lacks smart_refresh_layout, rl_empty_layout or
     * error_view_layout. In the RecyclerView style it also throws if recycler_view or the adapter
     * is missing.
     */
    override fun initView(contentView: View) {
        topContainer = contentView.findViewById<FrameLayout>(R.id.fl_top_container)
        // A layout id of 0 means no header, and the same rule applies to the footer below.
        val topId = getTopLayoutId()
        if (topId != 0) {
            topContainer.addView(layoutInflater.inflate(topId, null))
        }
        middleContainer = contentView.findViewById<FrameLayout>(R.id.fl_middle_container)
        bottomContainer = contentView.findViewById<FrameLayout>(R.id.fl_bottom_container)
        // With a content id of 0, no refresh layout, adapter or listener is made and no first load
        // starts, so only the header and footer appear.
        val contentId = getRefreshLayoutId()
        var view: View? = null
        if (contentId != 0) {
            view = View.inflate(activity, contentId, null)
            mRefreshLayout = view.findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)
            // The throws give a clear failure here, instead of null dereferences later in
            // loadFailed and showEmptyView.
            if (mRefreshLayout == null) {
                throw Exception("smart_refresh_layout is not exit ,please check your layout ")
            }
            emptyView = view.findViewById<View?>(R.id.rl_empty_layout)
            if (emptyView == null) {
                throw Exception("rl_empty_layout is not exit ,please check your layout ")
            }
            errorView = view.findViewById<View?>(R.id.error_view_layout)
            if (errorView == null) {
                throw Exception("error_view_layout is not exit ,please check your layout ")
            }
            // Both switches come from overridable hooks and are read only once, here;
            // setEnableLoadMore can change load-more later.
            mRefreshLayout!!.setEnableRefresh(setCanRefresh())
            mRefreshLayout!!.setEnableLoadMore(setCanLoadMore())
            val isRecycleView = isRecycleViewType()
            if (isRecycleView) {
                // When isRecycleViewType is false, mRecyclerView and mAdapter stay null, and the
                // adapter-based notify methods do nothing.
                mRecyclerView = view.findViewById<RecyclerView?>(R.id.recycler_view)
                mAdapter = createAdapter()
                if ((mRecyclerView == null) || (mAdapter == null)) {
                    throw Exception("recycler_view  or your adapter is not exit ,please check your layout ")
                }
                // The adapter is attached first and the layout manager second; the decorations
                // from buildItemDecorations follow in list order.
                mRecyclerView!!.setAdapter(mAdapter)
                mRecyclerView!!.layoutManager = buildLayoutManager()
                val itemDecorations = buildItemDecorations()
                if (itemDecorations != null && !itemDecorations.isEmpty()) {
                    for (itemDecoration in itemDecorations) {
                        mRecyclerView!!.addItemDecoration(itemDecoration)
                    }
                }

                // The local val gives the listener constructor a non-null RecyclerView without
                // another forced unwrap.
                val safeMRecyclerView = mRecyclerView
                if (safeMRecyclerView != null) {
                    safeMRecyclerView.addOnItemTouchListener(object : OnRecyclerItemClickListener(safeMRecyclerView) {
                        override fun onItemClick(
                            viewHolder: RecyclerView.ViewHolder?,
                            position: Int
                        ) {
                            // Positions are checked against datas, so a -1 position or one past
                            // the stored items never reaches the click hooks.
                            if (viewHolder != null && mRecyclerView != null && position >= 0 && position < datas.size) {
                                onItemViewClick(viewHolder, position, datas.get(position))
                            }
                        }

                        override fun onItemLongClick(
                            viewHolder: RecyclerView.ViewHolder?,
                            position: Int
                        ) {
                            if (viewHolder != null && mRecyclerView != null && position >= 0 && position < datas.size) {
                                onItemViewLongClick(viewHolder, position, datas.get(position))
                            }
                        }
                    })
                }

                // Scroll events are passed straight on to the overridable hooks
                // onScrollStateViewChanged and onScrolledView.
                mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        this@BaseViewModelListFragment.onScrollStateViewChanged(recyclerView, newState)
                    }

                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int
                    ) {
                        super.onScrolled(recyclerView, dx, dy)
                        this@BaseViewModelListFragment.onScrolledView(recyclerView, dx, dy)
                    }
                })
            }
            // Both gestures go through the open onRefresh and onLoadMore, so an override there
            // also changes what the gestures do.
            mRefreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    this@BaseViewModelListFragment.onLoadMore()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    this@BaseViewModelListFragment.onRefresh()
                }
            })

            // The refresh layout is attached before the first load starts below.
            middleContainer.addView(view)
            // autoRefresh lets the layout play its refresh animation and reach onRefresh through
            // the listener above; otherwise onRefresh is called directly with no animation.
            if (isAutoRefresh) {
                mRefreshLayout!!.autoRefresh()
            } else {
                onRefresh()
            }
        }
        // The footer is added even when no refresh layout was inflated.
        val bottomId = getBottomLayoutId()
        if (bottomId != 0) {
            bottomContainer.addView(layoutInflater.inflate(bottomId, null))
        }
    }

    /**
     * 创建适配器，子类实现
     *
     * @return 返回创建的适配器
     */
    protected abstract fun createAdapter(): MultiItemTypeAdapter<T>?

    /**
     * 构建一个 LayoutManager， 默认线性布局，建议优先使用.
     *
     * @return 创建一个RecyclerView.LayoutManager
     */
    protected open fun buildLayoutManager(): RecyclerView.LayoutManager {
        // Default layout manager is a vertical LinearLayoutManager.
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        return layoutManager
    }

    /**
     * 构建所有 ItemDecoration， 默认为空.
     * 如果需要分割线可重写.
     *
     * @return 返回ItemDecorations，没有则返回null
     */
    protected open fun buildItemDecorations(): MutableList<RecyclerView.ItemDecoration>? {
        // A null or empty list adds no decorations.
        return null
    }

    /**
     * Only a ResultException ends the refresh or load-more state here. Other exceptions, or a null
     * one, leave that to the superclass.
     */
    override fun requestError(exception: BaseException?) {
        super.requestError(exception)
        if (exception != null) {
            // Smart casting exception.e lets errCode be read without a cast.
            if (exception.e is ResultException) {
                val errCode = exception.e.errCode
                // Codes 1001 and 1003 pass a network message. All other codes use
                // loadFailComplete's default message.
                when (errCode) {
                    "1001", "1003" -> loadFailComplete(
                        "当前网络不通，请稍后重试"
                    )

                    "1000", "1002" -> loadFailComplete()
                    else -> loadFailComplete()
                }
            }
        }
    }

    /**
     * 设置是否可以下拉刷新
     */
    protected open fun setCanRefresh(): Boolean {
        return true
    }

    /**
     * 设置是否可以上拉加载
     */
    protected open fun setCanLoadMore(): Boolean {
        return true
    }

    /**
     * Unlike setCanLoadMore, this can change load-more at runtime; it does nothing before initView
     * has made the refresh layout.
     */
    open fun setEnableLoadMore(enabled: Boolean) {
        if (mRefreshLayout != null) {
            mRefreshLayout!!.setEnableLoadMore(enabled)
        }
    }

    /**
     * 设置是否需要自动刷新.
     */
    protected open val isAutoRefresh: Boolean
        get() = true

    /**
     * 设置下拉刷新区域背景
     *
     * @param backGroundResource 背景资源 如  R.color.white
     */
    open fun setPullRefreshLayoutBackResource(backGroundResource: Int) {
        if (mRefreshLayout != null) {
            mRefreshLayout!!.setBackgroundResource(backGroundResource)
        }
    }

    /**
     * 设置下拉刷新ui可见性
     */
    open fun setPullRefreshLayoutVisible(isVisible: Boolean) {
        if (mRefreshLayout != null) {
            // INVISIBLE hides the refresh layout but keeps its space in the parent.
            mRefreshLayout!!.visibility = (if (isVisible) View.VISIBLE else View.INVISIBLE)
        }
    }

    /**
     * 获取列表数据，需要在子类中实现分页请求，结果返回时需要回调 loadSuccess 或者 loadFailed 函数.
     */
    protected abstract fun fetchListItems(params: Map<String, Any>)

    /**
     * 获取更多列表数据，子类可根据需求实现，默认与fetchListItems一致，
     */
    protected open fun fetchMoreListItems(params: Map<String, Any>) {
        // By default this reuses the first-page fetch; the params already carry the advanced
        // pageNumber.
        fetchListItems(params)
    }

    /**
     * 获取列表请求参数，默认包含当前页码与每页数量.
     */
    protected open fun getFetchListItemsParams(): MutableMap<String, Any> {
        // Example: after the first page succeeds, pageNumber is 2, so a load-more sends current=2
        // and size=pageSize.
        val params: MutableMap<String, Any> = HashMap<String, Any>()
        params.put("current", pageNumber)
        params.put("size", pageSize)
        return params
    }

    /**
     * 获取当前Adapter，方便子类特殊处理
     */
    open fun getAdapter(): MultiItemTypeAdapter<T>? {
        return mAdapter
    }

    /**
     * 刷新列表中某项的界面
     */
    open fun notifyItemChanged(position: Int) {
        // These notify calls go through the RecyclerView's attached adapter, so they do nothing
        // when no RecyclerView exists.
        mRecyclerView?.getAdapter()?.notifyItemChanged(position)
    }

    /**
     * 刷新列表中某项的界面，并携带指定数据
     *
     * @param position 位置
     */
    open fun notifyItemChanged(position: Int, data: T) {
        mRecyclerView?.getAdapter()?.notifyItemChanged(position, data)
    }

    /**
     * 通知列表在指定位置插入了数据
     *
     * @param position 位置
     */
    open fun notifyItemInserted(position: Int) {
        mRecyclerView?.getAdapter()?.notifyItemInserted(position)
    }

    /**
     * 请求成功后,刷新列表数据
     */
    open fun loadSuccessComplete(items: List<T>?) {
        // onRefresh resets pageNumber to 1, so a refresh result takes the first-page path. Any
        // result after a successful first page takes the append path.
        if (pageNumber <= 1) {
            loadSuccess(items)
        } else {
            loadMoreSuccess(items)
        }
    }

    /**
     * 请求失败
     */
    open fun loadFailComplete(message: String = "暂无数据") {
        // A first-page failure shows the error view. A load-more failure only ends the loading
        // state and keeps the list.
        if (pageNumber <= 1) {
            loadFailed(message)
        } else {
            loadMoreFailed()
        }
    }

    /**
     * 数据请求成功，显示结果，并判断是否需要显示无更多信息
     *
     * @param items 结果
     */
    open fun loadSuccess(items: List<T>?) {
        // A first-page result always replaces datas, including when it is empty.
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishRefresh(true)
        }
        removeExceptionView()
        // An empty first page clears the list, shows the empty view and blocks load-more.
        // pageNumber stays at 1.
        if (items == null || items.isEmpty()) {
            datas.clear()
            mAdapter?.notifyDataSetChanged()
            showEmptyView()
            if (mRefreshLayout != null) {
                mRefreshLayout!!.setNoMoreData(true)
            }
        } else {
            datas.clear()
            datas.addAll(items)
            // pageNumber moves past the page just loaded, so the next load-more asks for the
            // following page.
            pageNumber++
            mAdapter?.notifyDataSetChanged()
            if (mRefreshLayout != null) {
                // Example: with pageSize 10, a 10-item page keeps load-more on, while a 7-item
                // page marks the list as having no more data.
                mRefreshLayout!!.setNoMoreData(items.size < pageSize)
            }
        }
    }


    /**
     * 数据为空时，显示默认的空视图
     */
    protected open fun showEmptyView() {
        // Uses the overridable getDrawableId and getEmptyData defaults.
        showEmptyView(getDrawableId(), getEmptyData())
    }

    /**
     * 数据为空时，显示空视图，使用自定义之图片与内容
     */
    protected open fun showEmptyView(resId: Int, tips: CharSequence?) {
        // Hides the error view first, so the empty and error views are not shown together.
        removeExceptionView()
        val emptyIV = emptyView!!.findViewById<ImageView>(R.id.empty_iv)
        val emptyTv = emptyView!!.findViewById<TextView>(R.id.empty_tv)
        val contentLayout = emptyView!!.findViewById<LinearLayout>(R.id.empty_content_layout)
        emptyIV.setImageResource(resId)
        // An empty tip leaves the earlier text of empty_tv in place.
        if (!TextUtils.isEmpty(tips)) {
            emptyTv.setText(tips)
        }
        if (emptyView != null) {
            emptyView!!.visibility = View.VISIBLE
        }
        if (contentLayout != null) {
            // Tapping the empty content reloads from the first page; the listener is set again on
            // each call.
            contentLayout.setOnClickListener(View.OnClickListener { v ->
                onRefresh()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            })
        }
    }

    /**
     * 数据为空时，显示空视图，使用自定义之图片与内容
     */
    protected open fun showEmptyView(resId: Int, tipRes: Int) {
        // Resolves the string resource and passes it to the CharSequence overload.
        showEmptyView(resId, getString(tipRes))
    }

    /**
     * 设置空视图的图片与提示文字
     */
    protected open fun setEmptyTextAndImage(resId: Int, content: String) {
        // Changes only the image and text, not the view's visibility or its click action.
        val emptyIV = emptyView!!.findViewById<ImageView>(R.id.empty_iv)
        val emptyTv = emptyView!!.findViewById<TextView>(R.id.empty_tv)
        emptyIV.setImageResource(resId)
        if (!TextUtils.isEmpty(content)) {
            emptyTv.setText(content)
        }
    }

    /**
     * 数据成功加载后移除异常页面
     */
    protected open fun removeExceptionView() {
        // Both empty and error views are hidden before either one is shown, or after data arrives.
        if (errorView != null) {
            errorView!!.visibility = View.GONE
        }
        if (emptyView != null) {
            emptyView!!.visibility = View.GONE
        }
    }

    /**
     * 数据请求异常，通知用户
     */
    protected open fun showErrorView() {
        // An empty message keeps the description text already in the layout.
        showErrorView("")
    }

    /**
     * 数据请求异常，通知用户
     */
    protected open fun showErrorView(errorMsg: String?) {
        // The image is always reset to iv_no_data, whatever the message is.
        removeExceptionView()
        val errorIV = errorView!!.findViewById<ImageView>(R.id.iv_error)
        errorIV.setImageResource(R.drawable.iv_no_data)
        if (!TextUtils.isEmpty(errorMsg)) {
            val msgTv = errorView!!.findViewById<TextView>(R.id.errorDesc)
            msgTv.setText(errorMsg)
        }
        errorView!!.visibility = View.VISIBLE
        // The retry button goes through onErrorViewClicked, which by default reloads the first
        // page.
        errorView!!.findViewById<TextView>(R.id.btn_refresh)
            .setOnClickListener(View.OnClickListener { v ->
                onErrorViewClicked()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            })
    }

    /**
     * 空视图默认的提示文字，可重写自定义.
     */
    protected open fun getEmptyData(): String? {
        return getString(R.string.no_data)
    }

    /**
     * 空视图默认的图片，可重写自定义.
     */
    protected open fun getDrawableId(): Int {
        return R.drawable.iv_no_data
    }

    /**
     * 内容为空的时候，显示为空提示
     */
    open fun loadEmpty(emptyMsg: String?) {
        showEmptyView(getDrawableId(), emptyMsg)
    }

    /**
     * 刷新失败，结束刷新并显示异常视图
     */
    open fun loadFailed(msg: String) {
        // The forced unwrap means this needs a refresh layout made in initView.
        mRefreshLayout!!.finishRefresh(false)
        showErrorView(msg)
    }

    /**
     * 内容为空的时候，显示为空提示
     */
    open fun loadEmpty() {
        showEmptyView()
    }


    /**
     * 加载更多成功，添加到数据到adapter中
     */
    open fun loadMoreSuccess(moreDatas: List<T>?) {
        // Load-more results are appended and never replace datas.
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishLoadMore(true)
        }
        // An empty or null page ends paging but leaves pageNumber and datas as they were.
        if ((moreDatas == null) || (moreDatas.isEmpty())) {
            if (mRefreshLayout != null) {
                mRefreshLayout!!.setNoMoreData(true)
            }
            return
        }
        // Example: with 10 items stored and pageSize 10, a 4-item page gives 14 items, sets no
        // more data, and pageNumber goes from 2 to 3.
        datas.addAll(moreDatas)
        mAdapter?.notifyDataSetChanged()
        if (mRefreshLayout != null) {
            mRefreshLayout!!.setNoMoreData(moreDatas.size < pageSize)
        }
        pageNumber++
    }

    /**
     * 加载更多失败后结束加载状态
     */
    open fun loadMoreFailed() {
        // Only ends the loading state; pageNumber is not advanced, so a retry asks for the same
        // page.
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishLoadMore(false)
        }
    }

    /**
     * Empty hook that receives the item at the clicked position in datas; subclasses override it
     * to handle clicks.
     */
    protected open fun onItemViewClick(
        viewHolder: RecyclerView.ViewHolder?,
        position: Int,
        entity: T
    ) {
    }

    protected open fun onItemViewLongClick(
        viewHolder: RecyclerView.ViewHolder?,
        position: Int,
        entity: T
    ) {
    }

    /**
     * 异常布局重试时触发
     */
    protected open fun onErrorViewClicked() {
        // By default a retry is a full first-page reload.
        onRefresh()
    }

    /**
     * 下拉刷新数据
     */
    open fun onRefresh() {
        // Resetting pageNumber first makes the params ask for page 1 and routes the result through
        // loadSuccess.
        pageNumber = 1
        fetchListItems(getFetchListItemsParams())
    }

    /**
     * 上拉加载更多
     */
    open fun onLoadMore() {
        // Uses the current pageNumber, which the last successful load has already advanced.
        fetchMoreListItems(getFetchListItemsParams())
    }

    /**
     * 获取列表布局顶部布局. 0为默认,不支持返回null;
     */
    protected open fun getTopLayoutId(): Int {
        // 0 means no header; any other value is inflated into the top slot.
        return 0
    }

    /**
     * 获取列表布局底部部布局. 0为默认,不支持返回null;
     */
    protected open fun getBottomLayoutId(): Int {
        return 0
    }

    /**
     * 滑动状态变化
     */
    open fun onScrollStateViewChanged(recyclerView: RecyclerView, newState: Int) {
    }

    /**
     * 滑动状态变化过程中
     */
    open fun onScrolledView(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }
}
