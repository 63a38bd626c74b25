/*
 * Base activity for a paged, pull-to-refresh list screen that builds its UI into a fixed
 * three-part container layout and owns the list data and the page counter. initView fills the top,
 * middle and bottom containers from layout ids the subclass supplies. It wires a
 * SmartRefreshLayout and, when isRecycleViewType is true, a RecyclerView with the subclass's
 * adapter. A refresh resets pageNumber to 1 and calls fetchListItems, while a load-more calls
 * fetchMoreListItems with the current pageNumber. Results come back through loadSuccessComplete or
 * loadFailComplete, which choose the first-page or next-page path by pageNumber and swap the empty
 * or error view in and out of the middle container.
 */
package com.privora.base.ui

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.widget.NestedScrollView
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

/**
 * VM is the view model handed to the base activity; T is the item type held in datas and passed to
 * the adapter and the click callbacks.
 */
abstract class BaseViewModelListActivity<VM : CommonViewModel, T> : BaseViewModelActivity<VM>() {

    /**
     * The three containers are bound in initView and are lateinit, so any method that adds or
     * removes views in them must not run before initView.
     */
    private lateinit var topContainer: FrameLayout
    private lateinit var middleContainer: FrameLayout
    private lateinit var bottomContainer: FrameLayout
    private var mBackgroundLayout: LinearLayout? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    protected var mRecyclerView: RecyclerView? = null
    protected var mAdapter: MultiItemTypeAdapter<T>? = null
    /**
     * The JvmName annotations rename the generated accessors so the explicit getDatas and
     * setPageSizeNumber functions below do not clash with them on the JVM.
     */
    @get:JvmName("datasValue")
    protected var datas: MutableList<T> = ArrayList()
    protected fun getDatas() = datas
    /**
     * Page to request next: onRefresh resets it to 1, and it is advanced only after a non-empty
     * successful load. For example, a first page of 10 items moves it to 2, so the next load-more
     * sends current=2.
     */
    protected var pageNumber = 1
    @set:JvmName("pageSizeNumberValue")
    protected var pageSizeNumber = 10
    protected fun setPageSizeNumber(size: Int) { pageSizeNumber = size }
    private var errorView: View? = null
    private var emptyView: View? = null

    /**
     * The layout must contain fl_top_container, base_list_bg, fl_middle_container and
     * fl_bottom_container, which initView looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.base_list_container
    }

    override fun initView() {
        topContainer = findViewById(R.id.fl_top_container)
        mBackgroundLayout = findViewById(R.id.base_list_bg)
        // An id of 0 means the subclass supplied no top layout, so nothing is inflated.
        getTopLayoutId().takeIf { it != 0 }?.apply {
            topContainer.addView(layoutInflater.inflate(this, null))
        }
        middleContainer = findViewById(R.id.fl_middle_container)
        bottomContainer = findViewById(R.id.fl_bottom_container)

        // If this returns 0, no refresh layout, RecyclerView or adapter is created and no first
        // fetch starts. The nullable fields stay null, and every ?. call on them elsewhere does
        // nothing.
        getRefreshLayoutId().takeIf { it != 0 }?.apply {
            val view = View.inflate(this@BaseViewModelListActivity, this, null)
            mRefreshLayout = view.findViewById(R.id.smart_refresh_layout)
            mRefreshLayout ?: throw Exception("smart_refresh_layout is not exit ,please check your layout ")
            // The enable flags are read once here; later changes have to go through
            // setEnableLoadMore or the refresh layout directly.
            mRefreshLayout!!.setEnableRefresh(setCanRefresh())
            mRefreshLayout?.setEnableLoadMore(setCanLoadMore())
            // When false, only the refresh layout is wired, and mRecyclerView and mAdapter stay
            // null.
            if (isRecycleViewType()) {
                mRecyclerView = view.findViewById(R.id.recycler_view)
                mAdapter = createAdapter()
                if (mRecyclerView == null || mAdapter == null) {
                    throw Exception("recycler_view  or your adapter is not exit ,please check your layout ")
                }
                mRecyclerView!!.adapter = mAdapter
                mRecyclerView!!.layoutManager = buildLayoutManager()
                //添加decoration
                buildItemDecorations()?.takeIf { it.isNotEmpty() }?.apply {
                    for (item in this) {
                        mRecyclerView!!.addItemDecoration(item)
                    }
                }

                mRecyclerView!!.addOnItemTouchListener(object : OnRecyclerItemClickListener(mRecyclerView!!) {
                    override fun onItemClick(vh: RecyclerView.ViewHolder?, position: Int) {
                        vh ?: return
                        mRecyclerView ?: return
                        // Positions outside 0 until datas.size, such as a negative one, are
                        // dropped so that datas[position] cannot throw.
                        if (position in 0 until datas.size) {
                            onItemViewClick(vh, position, datas[position])
                        }
                    }

                    override fun onItemLongClick(vh: RecyclerView.ViewHolder?, position: Int) {
                        vh ?: return
                        mRecyclerView ?: return
                        if (position in 0 until datas.size) {
                            onItemViewLongClick(vh, position, datas[position])
                        }
                    }
                })

                mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        onScrolledView(recyclerView, dx, dy)
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        onScrollStateViewChanged(recyclerView, newState)
                    }
                })
            }
            // Both gestures are forwarded to the activity's open methods, so subclass overrides of
            // onRefresh and onLoadMore take effect.
            mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    this@BaseViewModelListActivity.onRefresh()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    this@BaseViewModelListActivity.onLoadMore()
                }

            })

            // The refresh view is attached before the first fetch starts, so a result that shows
            // the empty or error view finds middleContainer already initialised.
            middleContainer.addView(view)
            // When true, the refresh layout starts its own refresh, which reaches onRefresh
            // through the listener above. Otherwise onRefresh is called directly.
            if (isAutoRefresh()) {
                mRefreshLayout?.autoRefresh()
            } else {
                onRefresh()
            }
        }
        getBottomLayoutId().takeIf { it != 0 }?.apply {
            bottomContainer.addView(layoutInflater.inflate(this, null))
        }
        // This hook runs last, after the first list fetch has been started and the bottom layout
        // added.
        loadOtherData()
    }

    fun setBackgroundResource(id:Int) {
        mBackgroundLayout?.setBackgroundResource(id)
    }

    override fun requestError(exception: BaseException?) {
        super.requestError(exception)
        // Only a ResultException updates the list UI. A null exception or any other cause leaves
        // the refresh state as it is. Codes 1001 and 1003 pass a network-unavailable message, and
        // every other code uses the default message.
        if ((exception?.e is ResultException)) {
            when ((exception.e as ResultException).errCode) {
                "1000" -> loadFailComplete()
                "1001" -> loadFailComplete("当前网络不通，请稍后重试")
                "1002" -> loadFailComplete()
                "1003" -> loadFailComplete("当前网络不通，请稍后重试")
                else -> loadFailComplete()
            }
        }
    }

    open fun setEnableLoadMore(enable: Boolean) {
        mRefreshLayout?.setEnableLoadMore(enable)
    }

    open fun setPullRefreshLayoutBackResource(resid: Int) {
        mRefreshLayout?.setBackgroundResource(resid)
    }

    open fun setPullRefreshLayoutVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the layout's space reserved.
        mRefreshLayout?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    open fun loadOtherData() {
    }

    /**
     * 子类实现该方法能自定义topContainer，如果不实现，topContainer将隐藏
     *
     * @return
     */
    protected open fun getTopLayoutId(): Int {
        return 0
    }

    /**
     * 子类必须实现该方法来指定刷新的Layout Id
     *
     * @return
     */
    abstract fun getRefreshLayoutId(): Int

    /**
     * 子类实现该方法来自定义bottomContainer，如果不实现，则bottomContainer将隐藏
     *
     * @return
     */
    protected open fun getBottomLayoutId(): Int {
        return 0
    }

    /**
     * 指定加载的View Type 是ListView 还是RecyclerView
     */
    abstract fun isRecycleViewType(): Boolean

    /**
     * 添加item分割线
     *
     * @return
     */
    protected open fun buildItemDecorations(): List<RecyclerView.ItemDecoration>? {
        return null
    }

    /**
     * 子类必须实现，提供adapter
     *
     * @return
     */
    protected abstract fun createAdapter(): MultiItemTypeAdapter<T>?

    /**
     * 是否支持刷新，默认为true
     *
     * @return
     */
    protected open fun setCanRefresh(): Boolean {
        return true
    }

    /**
     * 是否支持加载更多，默认为true
     *
     * @return
     */
    protected open fun setCanLoadMore(): Boolean {
        return true
    }

    /**
     * 获取分页请求列表需要的参数，默认封装了分页参数 current 和 size
     *
     * @return 子类实现该方法来封装请求参数
     */
    protected open fun getFetchListItemsParams(): Map<String, Any> {
        // Sends current as the page to fetch and size as the page size. A subclass can override
        // this to add its own keys.
        val params = HashMap<String, Any>()
        params["current"] = pageNumber
        params["size"] = pageSize
        return params
    }

    /**
     * 加载更多列表数据，默认调用fetchListItems
     */
    protected open fun fetchMoreListItems(params: Map<String, Any>) {
        fetchListItems(params)
    }

    open fun getAdapter(): MultiItemTypeAdapter<T>? {
        return mAdapter
    }

    /**
     * 构建布局控制器，默认为RecyclerView.VERTICAL
     *
     * @return
     */
    protected open fun buildLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        return layoutManager
    }

    /**
     * 通知列表项刷新
     *
     * @param position
     */
    open fun notifyItemChanged(position: Int) {
        mRecyclerView?.adapter?.notifyItemChanged(position)
    }

    /**
     * 通知列表项刷新
     *
     * @param position
     */
    open fun notifyItemChanged(position: Int, data: T) {
        mRecyclerView?.adapter?.notifyItemChanged(position, data)
    }

    /**
     * 通知列表项插入
     *
     * @param position
     */
    open fun notifyItemInserted(position: Int) {
        mRecyclerView?.adapter?.notifyItemInserted(position)
    }

    /**
     * 处理分页请求网络数据回调<br></br>
     */
    open fun loadSuccessComplete(items: List<T>?) {
        // pageNumber 1 or below means the first page. After one non-empty first load it is 2, so
        // the next result goes to loadMoreSuccess. After an empty first load it stays 1, so the
        // next result replaces the list again.
        if (pageNumber <= 1) {
            loadSuccess(items)
        } else {
            loadMoreSuccess(items)
        }
    }

    /**
     * 分页请求网络数据回调异常<br></br>
     * 子类重写本接口 ，以实现错误逻辑自定义<br></br>
     */
    open fun loadFailComplete(msg: String = "网络异常，数据加载失败") {
        // A first-page failure shows the full error view, while a later-page failure only ends the
        // load-more footer.
        if (pageNumber <= 1) {
            loadFailed(msg)
        } else {
            loadMoreFailed()
        }
    }

    /**
     * 初始化数据加载成功<br></br>
     */
    open fun loadSuccess(items: List<T>?) {
        // The whole list is replaced on success. An empty result clears datas, shows the empty
        // view, marks no more data and leaves pageNumber unchanged.
        mRefreshLayout?.finishRefresh(true)
        removeExceptionView()
        if (items.isNullOrEmpty()) {
            datas.clear()
            mAdapter?.notifyDataSetChanged()
            showEmptyView()
            mRefreshLayout?.setNoMoreData(true)
            return
        }
        datas.clear()
        datas.addAll(items)
        pageNumber++
        mAdapter?.notifyDataSetChanged()
        // A short page ends paging; for example, 7 items with a page size of 10 sets no more data.
        mRefreshLayout?.setNoMoreData(items.size < pageSize)
    }

    protected open fun showEmptyView() {
        showEmptyView(getDrawableId(), getEmpty())
    }

    /**
     * 数据显示为空
     */
    protected open fun showEmptyView(drawableResID: Int, tips: CharSequence) {
        // emptyView is inflated once and reused. It must be detached first, because adding a view
        // that already has a parent throws.
        removeExceptionView()
        // A custom empty layout is only attached; the drawable, tips and background color are
        // applied only to the built-in empty_layout.
        if (getEmptyLayout() != 0) {
            if (emptyView == null) {
                emptyView = View.inflate(this, getEmptyLayout(), null)
            }
            middleContainer.addView(emptyView)
        } else {
            if (emptyView == null) {
                emptyView = View.inflate(this, R.layout.empty_layout, null)
            }
            val iv_no_data = emptyView!!.findViewById<ImageView>(R.id.empty_iv)
            val tv_no_data = emptyView!!.findViewById<TextView>(R.id.empty_tv)
            val rl_empty_layout = emptyView!!.findViewById<NestedScrollView>(R.id.rl_empty_layout)
            iv_no_data.setImageResource(drawableResID)
            rl_empty_layout.setBackgroundResource(getEmptyViewColor())
            tv_no_data.text = tips
            middleContainer.addView(emptyView)
            // 拦截空页面上的点击
            emptyView?.setOnClickListener {
            }
        }
    }

    /**
     * This only hides the empty view; it stays attached until removeExceptionView runs.
     */
    fun setEmptyViewGone() {
        emptyView?.visibility = View.GONE
    }

    @ColorRes
    protected open fun getEmptyViewColor(): Int {
        return R.color.white
    }

    protected open fun showEmptyView(drawableResID: Int, tipRes: Int) {
        showEmptyView(drawableResID, getString(tipRes))
    }

    /**
     * 移除无网、空页面
     */
    protected open fun removeExceptionView() {
        // Removes whichever of the two views is present; it is called before showing either one,
        // so at most one is attached at a time.
        errorView?.let { middleContainer.removeView(it) }
        emptyView?.let { middleContainer.removeView(it) }
    }

    protected open fun showErrorView() {
        showErrorView("")
    }

    /**
     * 网络异常
     */
    protected open fun showErrorView(error: String) {
        removeExceptionView()
        // Unlike emptyView, the error view is inflated fresh on each call.
        errorView = View.inflate(this, R.layout.error_layout, null)
        errorView?.let {
            val image_view = it.findViewById<ImageView>(R.id.iv_error)
            image_view.setImageResource(R.drawable.icon_network_error)
            // An empty message keeps the description text the layout already has.
            if (!TextUtils.isEmpty(error)) {
                val desc = it.findViewById<TextView>(R.id.errorDesc)
                desc.text = error
            }
            middleContainer.addView(it)
            it.visibility = View.VISIBLE

            val refreshButton = it.findViewById<TextView>(R.id.btn_refresh)
            // The retry button goes through onErrorViewClicked, which by default restarts from
            // page 1.
            refreshButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onErrorViewClicked()
                }
            })
        }

    }

    protected open fun getEmpty():String {
        return getString(R.string.no_data)
    }

    protected open fun getDrawableId(): Int {
        return R.drawable.iv_no_data
    }

    open fun loadEmpty(emptyMsg: String) {
        showEmptyView(getDrawableId(), emptyMsg)
    }

    open fun loadFailed(msg:String) {
        mRefreshLayout?.finishRefresh(false)
        showErrorView(msg)
    }

    open fun loadEmpty() {
        showEmptyView()
    }

    /**
     * Appends the page. For example, 10 existing items plus 10 new ones gives 20 items, and
     * pageNumber moves from 2 to 3. An empty page only marks no more data and leaves pageNumber
     * unchanged.
     */
    open fun loadMoreSuccess(moreDatas: List<T>?) {
        mRefreshLayout?.finishLoadMore(true)
        if (moreDatas.isNullOrEmpty()) {
            mRefreshLayout?.setNoMoreData(true)
            return
        }
        datas.addAll(moreDatas)
        mAdapter?.notifyDataSetChanged()
        mRefreshLayout?.setNoMoreData(moreDatas.size < pageSize)
        pageNumber++
    }

    open fun loadMoreFailed() {
        mRefreshLayout?.finishLoadMore(false)
    }

    /**
     * 点击错误页面重新加载
     *
     */
    protected open fun onErrorViewClicked() {
        onRefresh()

    }

    open fun onRefresh() {
        // pageNumber is reset before the params are built, so the request carries current=1.
        pageNumber = 1
        fetchListItems(getFetchListItemsParams())
    }

    open fun onLoadMore() {
        // pageNumber is not advanced here; it moves only on success, so a failed load-more asks
        // for the same page again.
        fetchMoreListItems(getFetchListItemsParams())
    }

    open fun onScrolledView(recyclerView: RecyclerView, dx: Int, dy: Int) {

    }

    open fun onScrollStateViewChanged(recyclerView: RecyclerView, newState: Int) {
    }

    protected open fun onItemViewClick(vh: RecyclerView.ViewHolder, position: Int, entity: T) {}

    protected open fun onItemViewLongClick(vh: RecyclerView.ViewHolder, position: Int, entity: T) {}

    /**
     * 分页拉取数据
     *
     * @param param
     */
    protected abstract fun fetchListItems(param: Map<String, Any>)

    /**
     * 如果子类需要自定义空页面，可以重写该方法，传入自定义空页面
     *
     * @return
     */
    @LayoutRes
    protected open fun getEmptyLayout(): Int {
        // 0 selects the built-in empty_layout with its image, tips and background color.
        return 0
    }

    // 是否自动刷新
    protected open fun isAutoRefresh(): Boolean {
        // False skips the refresh layout's own refresh start, and initView calls onRefresh
        // directly instead.
        return true
    }

}
