/*
 * Shows one category's comics in a two-column staggered grid and pages them in from the network
 * ten at a time. The first request runs only once the view exists and the fragment is resumed, and
 * isLazyLoaded keeps it to a single run. Every request goes through loadComicData, which holds
 * isLoading while a call is in flight. It then replaces or appends rows and recomputes
 * displayTotal, which decides whether load-more stays enabled. refreshToNextPage lets outside
 * callers step through display pages, wrapping back to the first.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.activity.AiComicExampleDetailActivity
import com.bl.twd.aiui.aicomic.adapter.ComicExampleAdapter
import com.bl.twd.network.bean.ComicListDataItem
import com.bl.twd.network.bean.ComicListResponse
import com.bl.twd.network.bean.Params
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.utils.GsonUtils
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 单个分类的列表Fragment，支持上拉加载更多
 */
class ComicListFragment : Fragment() {

    companion object {
        private const val ARG_TYPE_ID = "typeid"
        private const val PAGE_SIZE = 10

        /**
         * The category id travels in the fragment arguments, so onCreate can read it back after
         * the fragment is recreated.
         */
        fun newInstance(typeid: String): ComicListFragment {
            val fragment = ComicListFragment()
            val args = Bundle()
            args.putString(ARG_TYPE_ID, typeid)
            fragment.arguments = args
            return fragment
        }
    }

    // 分类ID
    private var typeid: String = ""

    // UI组件
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    // 适配器和数据
    private var comicAdapter: ComicExampleAdapter? = null
    private val comicList = mutableListOf<ComicListDataItem>()

    // 分页相关
    private var page = 1
    /**
     * The item count the server reported on the last successful parse; 0 means no count was given.
     */
    private var total = 0
    /**
     * displayPage is the page last loaded as a full replacement. displayTotal is how many items
     * are expected counting from that page, and Int.MAX_VALUE means no limit is known.
     */
    private var displayPage = 1
    private var displayTotal = 0
    private var isViewCreated = false
    /**
     * True for the length of one request. loadComicData and refreshToNextPage ignore calls while
     * it is set.
     */
    private var isLoading = false
    private var isLazyLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, the id falls back to an empty string, which is still sent in
        // requests.
        typeid = arguments?.getString(ARG_TYPE_ID) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_comic_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.rv_comics)
        progressBar = view.findViewById(R.id.pb_loading)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)

        setupRecyclerView()
        setupSmartRefresh()

        isViewCreated = true

        // lazyLoad is called here and again in onResume because either one may happen last. It
        // proceeds only once both conditions hold.
        lazyLoad()
    }

    override fun onResume() {
        super.onResume()
        lazyLoad()
    }

    private fun setupRecyclerView() {
        // The adapter is given comicList itself. A tap opens the detail screen with the tapped
        // item as an extra.
        comicAdapter = ComicExampleAdapter(comicList) { item ->
            val intent = Intent(requireActivity(), AiComicExampleDetailActivity::class.java)
            intent.putExtra("item", item)
            startActivity(intent)
        }
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 允许 item 在列之间移动以填补空隙
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = comicAdapter
        // 关闭 hasFixedSize，以适配 item 尺寸变化
        recyclerView.setHasFixedSize(false)
        recyclerView.setNestedScrollingEnabled(true)
    }

    private fun setupSmartRefresh() {
        // 禁用刷新功能，只保留加载更多
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setOnRefreshListener {
            refresh()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            loadMore()
        }
    }

    private fun lazyLoad() {
        if (isViewCreated && !isLazyLoaded && isResumed) {
            isLazyLoaded = true
            loadComicData()
        }
    }

    /**
     * 计算下一需要加载的展示页
     * 1. 有总数时：按每页 PAGE_SIZE 条计算总页数，显示页从 1..总页数 循环
     * 2. 无总数时：使用接口页（至少为 1）
     */
    private fun resolveNextDisplayPage(): Int {
        return if (total > 0) {
            // Ceiling division, so a partial last page still counts: total 25 gives 3 pages. With
            // 3 pages, displayPage 1 gives 2 and displayPage 3 wraps to 1.
            val totalPages = (total + PAGE_SIZE - 1) / PAGE_SIZE
            if (displayPage < totalPages) displayPage + 1 else 1
        } else {
            page.coerceAtLeast(1)
        }
    }

    private fun resolveDisplayTotal(
        serverTotal: Int,
        targetDisplayPage: Int,
        loadedSize: Int,
        pageSize: Int
    ): Int {
        return when {
            // Counts the items from the start of the target page onward, never below 0. For
            // example, total 25 at display page 2 gives 25 - 10 = 15.
            serverTotal > 0 -> {
                val offset = (targetDisplayPage - 1) * PAGE_SIZE
                (serverTotal - offset).coerceAtLeast(0)
            }
            // With no server total, a short or empty page means the list has ended, so the loaded
            // count becomes the limit. A full page returns Int.MAX_VALUE, which keeps load-more
            // on.
            pageSize == 0 || pageSize < PAGE_SIZE -> loadedSize
            else -> Int.MAX_VALUE
        }
    }

    fun matchesType(targetTypeId: String): Boolean = typeid == targetTypeId

    fun refreshToNextPage() {
        if (!isViewCreated || isLoading) return
        val nextPage = resolveNextDisplayPage()
        // No-more-data is cleared first so the footer works again even if an earlier load reached
        // the end.
        smartRefreshLayout.setNoMoreData(false)
        loadComicData(nextPage, true)
    }

    /**
     * Resets all paging state before a full reload of page 1.
     */
    private fun refresh() {
        page = 1
        total = 0
        displayPage = 1
        displayTotal = 0
        isLoading = false
        smartRefreshLayout.finishRefresh()
        loadComicData(page, true)
    }

    private fun loadMore() {
        // Another page is requested while the limit is unknown or fewer items are held than
        // displayTotal. Otherwise the footer is marked as having no more data and its loading
        // state is closed.
        val canLoadMore = displayTotal == Int.MAX_VALUE || comicList.size < displayTotal
        if (!isLoading && canLoadMore) {
            loadComicData()
            return
        }
        smartRefreshLayout.setNoMoreData(true)
        smartRefreshLayout.finishLoadMore()
    }

    private fun loadComicData(targetPage: Int = page, forceFullReload: Boolean = false) {
        if (isLoading) return
        isLoading = true

        // A full reload or a request for page 1 shows the progress bar; plain appends do not.
        if (forceFullReload || targetPage == 1) {
            progressBar.visibility = View.VISIBLE
        }

        val params = Params(typeid, targetPage, PAGE_SIZE, "")

        NetworkRequest.request(
            requireActivity(),
            "1303",
            GsonUtils.beanToJson(params),
            object : ResponseCallback {
                // Closes both the refresh and load-more indicators as failed so the layout stops
                // waiting. The message is shown via ToastUtils.show only while the fragment
                // is still attached.
                override fun onFailed(msg: String?) {
                    isLoading = false
                    progressBar.visibility = View.GONE
                    smartRefreshLayout.finishRefresh(false)
                    smartRefreshLayout.finishLoadMore(false)
                    if (isAdded && !msg.isNullOrEmpty()) {
                        ToastUtils.show(msg)
                    }
                }

                override fun onSuccess(response: String?) {
                    isLoading = false
                    progressBar.visibility = View.GONE

                    // If the fragment is detached, only isLoading and the progress bar are reset. An
                    // empty response also ends the refresh and load-more as failed.
                    if (!response.isNullOrEmpty() && isAdded) {
                        try {
                            val responseBean = GsonUtils.jsonToBean(response, ComicListResponse::class.java)
                            val rows = responseBean?.data?.list.orEmpty()
                            total = responseBean?.data?.total ?: 0

                            if (forceFullReload || targetPage == 1) {
                                comicAdapter?.setData(rows)
                                // displayPage changes only on full reloads, so appended pages keep
                                // counting against the page that began the current run.
                                displayPage = targetPage
                                smartRefreshLayout.finishRefresh(true)
                            } else {
                                comicAdapter?.addData(rows)
                            }

                            // An empty page leaves page unchanged, so the next load asks for the
                            // same page again.
                            if (rows.isNotEmpty()) {
                                page = targetPage + 1
                            }

                            // comicList.size is passed as the number of items already held.
                            displayTotal = resolveDisplayTotal(
                                serverTotal = total,
                                targetDisplayPage = displayPage,
                                loadedSize = comicList.size,
                                pageSize = rows.size
                            )

                            val hasMore = displayTotal == Int.MAX_VALUE || comicList.size < displayTotal
                            if (!hasMore) {
                                smartRefreshLayout.setNoMoreData(true)
                                smartRefreshLayout.finishLoadMore()
                            } else {
                                smartRefreshLayout.setNoMoreData(false)
                                smartRefreshLayout.finishLoadMore(true)
                            }
                        } catch (e: Exception) {
                            // When parsing fails, both indicators are finished as failed so
                            // neither stays spinning.
                            e.printStackTrace()
                            // 解析失败时也要完成刷新
                            smartRefreshLayout.finishRefresh(false)
                            smartRefreshLayout.finishLoadMore(false)
                        }
                    } else if (isAdded) {
                        smartRefreshLayout.finishRefresh(false)
                        smartRefreshLayout.finishLoadMore(false)
                    }
                }
            }
        )
    }

}
