/*
 * Shows the signed-in user's works as a paged two-column grid, with pull-to-refresh, load-more and
 * per-work actions for preview, rename, delete, re-edit, failure reason and saving to the gallery.
 * requestWorkList sends the list request, and WorkListCallback applies the response, rolls back
 * currentPage on failure and re-arms two timers. While the page is visible and any listed work has
 * status 2 or 3, one timer redraws the grid every second and the other reloads page one every five
 * seconds, but only while the user is still on page one. Pausing, hiding or destroying the
 * fragment cancels both timers, and resuming or becoming visible reloads page one.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.baseutils.util.ToastUtils
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity
import com.bl.twd.aiui.aicomic.activity.AiComicVideoPreviewActivity
import com.bl.twd.aiui.aicomic.adapter.AiComicWorkRVAdapter
import com.bl.twd.aiui.dialog.LoadingDialog
import com.bl.twd.aiui.fragment.BaseFragment
import com.bl.twd.net.NetworkRequest
import com.bl.twd.network.bean.BaseDataResultBean2
import com.bl.twd.network.bean.BaseNetBean
import com.bl.twd.network.bean.WorkTaskBean3
import com.bl.twd.network.interfaces.BizCallBackListener
import com.bl.twd.aiui.aicomic.repository.DialogHelper
import com.bl.twd.user.LoginManager
import com.bl.twd.user.UserManager
import com.bl.twd.utils.CommonConfig
import com.bl.twd.utils.DownloadUtil
import com.bl.twd.utils.FileUtil
import com.bl.twd.utils.GsonUtils
import com.bl.twd.utils.PermissionUtils
import com.bl.twd.utils.StringUtil
import com.bl.twd.utils.Utils
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File
import java.net.URL
import org.json.JSONObject

class AiComicWorksFragment : BaseFragment() {


    /**
     * Assigned in bindView; isWorkPageVisible checks isInitialized on it because visibility
     * callbacks can arrive before onCreateView.
     */
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    private lateinit var workRv: RecyclerView

    private lateinit var tipTv: TextView
    private lateinit var refreshIv: ImageView
    private lateinit var batchManageView: View
    private var loadingDialog: LoadingDialog? = null
    /**
     * Sent as fcodes. It stays empty until initDefaultWorkType sets the default, and
     * requestWorkList falls back to the default whenever it is empty.
     */
    private var selectedType: String = ""

    /**
     * Load-more increments it before the request, and a failed or empty load-more rolls it back by
     * one, never below 1. For example, a failed load of page 3 leaves it at 2, so the next
     * load-more retries page 3.
     */
    private var currentPage = 1
    /**
     * Set while a page-one request is in flight, so overlapping triggers such as onResume,
     * visibility changes, polling and pull-to-refresh drop duplicates. Cleared by WorkListCallback
     * or by the logged-out path.
     */
    private var isFirstPageRequestRunning = false

    private lateinit var workAdapter: AiComicWorkRVAdapter

    // 有生成中的作品时定时重新请求第一页
    private val workPollingRunnable = object : Runnable {
        // Runs once and does not repost itself. After requestWorkList(1), the list callback
        // re-arms it through scheduleWorkPollingIfNeeded, so the five seconds count from each
        // response rather than from each send.
        override fun run() {
            if (!shouldPollWorkList()) {
                stopWorkPolling()
                return
            }
            requestWorkList(1)
        }
    }

    // 有生成中的作品时定时刷新列表进度
    private val progressTickRunnable = object : Runnable {
        // A full rebind lets the adapter redraw the progress of works still generating. It reposts
        // itself every second until the condition fails, then cancels any pending copy.
        override fun run() {
            if (!shouldUpdateProgressTick()) {
                stopProgressTick()
                return
            }
            workAdapter.notifyDataSetChanged()
            postDelayed(this, PROGRESS_TICK_INTERVAL_MS)
        }
    }


    /**
     * Takes the "message" field from a JSON error body. For example, '{"message":"x"}' gives "x"
     * and '{"code":1}' gives the whole string. Non-JSON text makes JSONObject throw, so the raw
     * text is returned, and null or blank input gives defaultMessage.
     */
    private fun parseRequestErrorMessage(result: String?, defaultMessage: String): String {
        if (result.isNullOrBlank()) return defaultMessage
        return try {
            JSONObject(result).optString("message").ifBlank { result }
        } catch (_: Exception) {
            result
        }
    }

    /**
     * The duplicate page-one check runs before the isAdded check. The in-flight flag is set only
     * after both guards pass, so an early return never leaves it stuck.
     */
    private fun requestWorkList(page: Int) {
        if (page == 1 && isFirstPageRequestRunning) return
        if (!isAdded || activity == null) return
        // 每次请求作品列表时，先停止当前轮询
        stopWorkPolling()
        if (page == 1) {
            isFirstPageRequestRunning = true
        }

        // When logged out, the grid is cleared without a request. Page one finishes its refresh as
        // a success, while load-more rolls currentPage back and fails. Neither timer is re-armed
        // on this path.
        if (!UserManager.getInstance().isLogin()) {
            workAdapter.setList(emptyList())
            if (page == 1) {
                isFirstPageRequestRunning = false
            }
            if (page == 1) {
                smartRefreshLayout.finishRefresh(true)
            } else {
                currentPage = (currentPage - 1).coerceAtLeast(1)
                smartRefreshLayout.finishLoadMore(false)
            }
            return
        }

        val params = HashMap<String, Any>()
        params["currentPage"] = page
        params["pageSize"] = PAGE_SIZE
        // For example, an empty selectedType sends DEFAULT_WORK_FCODE; any other value is sent
        // unchanged.
        params["fcodes"] = if (StringUtil.isEmpty(selectedType)) DEFAULT_WORK_FCODE else selectedType

        // The callback is a named nested class holding this fragment, so it can reach private
        // paging state. Results that arrive after the fragment is no longer added are ignored.
        NetworkRequest.request(requireActivity(), "1031", params, WorkListCallback(page, this))
    }

    /**
     * Must run before initWorkList, which attaches the adapter and listeners to the views found
     * here.
     */
    private fun bindView(view: View) {
        view.findViewById<TextView>(R.id.m_title_tv).text = "作品"
        view.findViewById<View>(R.id.m_back_iv).visibility = View.GONE
        setupImmersionBar(view.findViewById(R.id.flTitle))
        tipTv = view.findViewById(R.id.tv_tip)
        workRv = view.findViewById(R.id.work_rv)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)
        refreshIv = view.findViewById(R.id.refresh_iv)
        batchManageView = view.findViewById(R.id.ll_batch_manage)
        tipTv.text = "作品保存30天将自动清除，请注意及时保存。"
        batchManageView.setOnClickListener {
            showToast("批量管理开发中")
        }
    }

    /**
     * 关闭 loading
     */
    private fun dismissLoadingDialog() {
        // hideLoading clears the base fragment's loading indicator. The dialog field is hidden
        // separately, and any exception from hiding it is swallowed.
        hideLoading()
         try {
             loadingDialog?.hideDialog()
         }catch (_:Exception){}
    }

    /**
     * newName is sent exactly as typed, without trimming. The id goes through cleanString, so a
     * null id is sent as an empty string.
     */
    private fun requestRenameWork(position: Int, work: WorkTaskBean3, newName: String) {
        showLoading("重命名中...")
        val params = HashMap<String, Any>()
        params["id"] = cleanString(work.id)
        params["taskName"] = newName
        NetworkRequest.request(requireActivity(), "1037", params, object : BizCallBackListener {
            override fun onFailed(result: String?) {
                showToast(if (result.isNullOrEmpty()) "重命名失败" else result)
                hideLoading()

            }

            override fun onSuccess(result: String?) {
                showToast("重命名成功!")
                // Only the local item is updated, found by its id since polling may have moved it.
                // No list reload follows a rename.
                val index = workAdapter.data.indexOfFirst { it.id == work.id }
                if (index >= 0) {
                    workAdapter.data[index].taskName = newName
                    workAdapter.notifyItemChanged(index)
                }
                hideLoading()

            }
        })
    }

    private fun showDeleteDialog(position: Int, work: WorkTaskBean3) {
        val workName = cleanString(work.taskName)
        val msg = if (workName.isEmpty()) {
            "是否要删除该作品？"
        } else {
            "是否要删除作品（$workName）？"
        }
        DialogHelper.showConfirmDialog(
            activity = requireActivity(),
            title = "提示",
            message = msg,
            confirmText = "删除",
            cancelText = "取消",
            cancelable = true
        ) {
            requestDeleteWork(position, work)
        }
    }

    /**
     * The cleaned task name is sent along with the id. On failure, the server text is shown if
     * present, otherwise a fixed message.
     */
    private fun requestDeleteWork(position: Int, work: WorkTaskBean3) {
        showLoading("删除中...")
        val params = HashMap<String, Any>()
        params["id"] = cleanString(work.id)
        params["taskName"] = cleanString(work.taskName)
        NetworkRequest.request(requireActivity(), "1038", params, object : BizCallBackListener {
            override fun onFailed(result: String?) {
                showToast(if (result.isNullOrEmpty()) "删除失败!" else result)

                hideLoading()
            }

            override fun onSuccess(result: String?) {
                showToast("删除成功!")
                // Refresh or polling may have changed the list while the request ran, so the work is
                // found by its id before removal.
                val index = workAdapter.data.indexOfFirst { it.id == work.id }
                if (index >= 0) {
                    workAdapter.remove(index)
                }
                hideLoading()
            }
        })
    }

    private fun showMoreActionDialog(position: Int, work: WorkTaskBean3) {
        // A null status maps to -1. Any status other than 0, 1 or 5 returns here, so no dialog is
        // shown.
        val status = work.status ?: -1
        // The position of each label in these lists is the index the selection callback switches
        // on. Reordering or adding labels needs the matching branch below changed too.
        val actions= when (status) {
            0 -> listOf("查看原因", "重新编辑", "重命名", "删除")
            1 -> listOf("保存到相册", "重命名", "删除")
            5 -> listOf("重新编辑", "重命名", "删除")
            else -> return
        }
        DialogHelper.showListDialog(
            activity = requireActivity(),
            title = "更多操作",
            items = actions,
            selectedIndex = 0
        ) { which ->
            when (status) {
                1 -> when (which) {
                    0 -> downloadWork(work)
                    1 -> showRenameDialog(position, work)
                    2 -> showDeleteDialog(position, work)
                }
                0 -> when (which) {
                    0 -> showFailReason(work)
                    1 -> reEditWork(work)
                    2 -> showRenameDialog(position, work)
                    3 -> showDeleteDialog(position, work)
                }
                else -> when (which) {
                    // Only status 5 reaches this branch, because the earlier when returned for
                    // every status except 0, 1 and 5.
                    0 -> reEditWork(work)
                    1 -> showRenameDialog(position, work)
                    2 -> showDeleteDialog(position, work)
                }
            }
        }
    }

    /**
     * Treats status 2 or 3 as generating. Returns false until initWorkList has created the
     * adapter, so a timer that runs early simply stops.
     */
    private fun hasGeneratingWorks(): Boolean {
        if (!::workAdapter.isInitialized) return false
        return workAdapter.data.any { it.status == 2 || it.status == 3 }
    }

    private fun initWorkList() {
        workAdapter = AiComicWorkRVAdapter()

        //添加item点击事件
        workAdapter.setOnItemClickListener { _, _, position ->
            val work = workAdapter.getItem(position) ?: return@setOnItemClickListener
            val status = work.status ?: -1
            if (status != 1) {
                return@setOnItemClickListener
            }
            val videoUrl = work.result.orEmpty()
            if (videoUrl.isNotEmpty()) {
                AiComicVideoPreviewActivity.open(context = requireContext(),videoUrl = videoUrl,
                    title = work.taskName.orEmpty())
            } else {
                ToastUtils.show(requireActivity(), "暂无视频地址")
            }
        }

        workAdapter.setOnItemChildClickListener { _, view, position ->
            val work = workAdapter.getItem(position)
                ?: return@setOnItemChildClickListener

            // The more button opens the status-specific action list. The download button goes
            // straight to downloadWork, which still applies the VIP, permission and URL checks.
            // The error text re-edits only for status 0 or 5.
            when (view.id) {
                R.id.iv_more -> {
                    showMoreActionDialog(position, work)
                }

                R.id.tvWorkDownLoad -> {
                    downloadWork(work)
                }

                R.id.err_tv -> {

                    handleErrAction(work)
                }

            }


        }

        // 作品为空时显示空态占位卡片
        workAdapter.isUseEmpty = true
         val emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_ai_comic_work_empty,null,)

        workAdapter.setEmptyView(emptyView)

        val layoutManager = GridLayoutManager(requireContext(), 2)

        //作品为空时，空态 item 也按横向满页通栏处理
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With no data, the adapter shows only the empty view, which then spans both columns;
            // otherwise each work takes one of the two columns.
            override fun getSpanSize(position: Int): Int {
                return if (workAdapter.data.isEmpty()) 2 else 1
            }
        }

        workRv.layoutManager = layoutManager
        workRv.adapter = workAdapter

        workRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position == RecyclerView.NO_POSITION) {
                    outRect.set(0, 0, 0, 0)
                    return
                }
                //作品为空时，不设置间距
                if (workAdapter.data.isEmpty()) {
                    outRect.set(0, 0, 0, 0)
                    return
                }
                // For example, if 12dp converts to 36px, half is 18. A left-column item gets left
                // 0 and right 18, a right-column item gets left 18 and right 0, and both get a
                // 36px bottom gap. This gives 36px between columns and none at the outer edges,
                // and it relies on every item having span 1, so position % 2 is the column.
                val space = Utils.dip2px(requireContext(), 12f)
                val half = space / 2
                val column = position % 2
                outRect.left = if (column == 0) 0 else half
                outRect.right = if (column == 0) half else 0
                outRect.bottom = space
            }
        })

        // Resets paging and clears the no-more flag, so load-more works again after the end was
        // reached.
        smartRefreshLayout.setOnRefreshListener {
            currentPage = 1
            smartRefreshLayout.setNoMoreData(false)
            requestWorkList(currentPage)
        }
        // currentPage is bumped before the request, and WorkListCallback undoes the bump if that
        // page fails or comes back empty.
        smartRefreshLayout.setOnLoadMoreListener {
            currentPage++
            requestWorkList(currentPage)
        }
        refreshIv.setOnClickListener {
            currentPage = 1
            smartRefreshLayout.setNoMoreData(false)
            // autoRefresh plays the refresh animation and fires the refresh listener above, which
            // resets the page again and sends the request.
            smartRefreshLayout.autoRefresh()
        }

    }

    private fun isWorkPageVisible(): Boolean {
        // setUserVisibleHint may be called before onCreateView. The isInitialized check keeps
        // refresh and timer code from touching the refresh layout too early.
        return isAdded && ::smartRefreshLayout.isInitialized && userVisibleHint && !isHidden
    }

    private fun shouldUpdateProgressTick(): Boolean {
        return isWorkPageVisible() && hasGeneratingWorks()
    }

    private fun shouldPollWorkList(): Boolean {
        // Limited to page one because each poll reloads page one with setNewData, which would
        // discard pages added by load-more.
        return isWorkPageVisible() && currentPage == 1 && hasGeneratingWorks()
    }

    /**
     * Called from both onResume and setUserVisibleHint. When both fire together, the in-flight
     * flag in requestWorkList drops the second request.
     */
    private fun refreshWorkListWhenVisible() {
        if (!isWorkPageVisible()) return
        currentPage = 1
        smartRefreshLayout.setNoMoreData(false)
        requestWorkList(currentPage)
    }

    /**
     * Only sets state; the first request comes later from onResume or setUserVisibleHint through
     * refreshWorkListWhenVisible.
     */
    private fun initDefaultWorkType() {
        selectedType = DEFAULT_WORK_FCODE
        currentPage = 1
        smartRefreshLayout.setNoMoreData(false)
    }

    private fun scheduleProgressTickIfNeeded() {
        // Removing first keeps at most one tick pending, however often the list callback
        // reschedules.
        removeCallbacks(progressTickRunnable)
        if (shouldUpdateProgressTick()) {
            postDelayed(progressTickRunnable, PROGRESS_TICK_INTERVAL_MS)
        }
    }

    private fun scheduleWorkPollingIfNeeded() {
        // Keeps at most one poll pending; the next poll runs five seconds after the response that
        // scheduled it.
        removeCallbacks(workPollingRunnable)
        if (shouldPollWorkList()) {
            postDelayed(workPollingRunnable, WORK_POLL_INTERVAL_MS)
        }
    }

    private fun stopWorkPolling() {
        removeCallbacks(workPollingRunnable)
    }

    private fun stopProgressTick() {
        removeCallbacks(progressTickRunnable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // The order matters: views are bound first, then the adapter and listeners are attached to
        // them, then the paging state is reset.
        val view = inflater.inflate(R.layout.fragment_ai_comic_work, container, false)
        bindView(view)
        initWorkList()
        initDefaultWorkType()
        return view
    }

    override fun onDestroy() {
        // Cancels both timers, so no posted runnable reaches the adapter after destruction.
        stopWorkPolling()
        stopProgressTick()
        super.onDestroy()
        dismissLoadingDialog()
    }

    override fun onPause() {
        // Timers stop while paused. onResume reloads page one, and its response restarts them if
        // works are still generating.
        stopWorkPolling()
        stopProgressTick()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        refreshWorkListWhenVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible reloads page one; becoming hidden cancels both timers, so a hidden page
        // stops polling.
        if (isVisibleToUser) {
            refreshWorkListWhenVisible()
        } else {
            stopWorkPolling()
            stopProgressTick()
        }
    }

    private fun cleanString(raw: Any?): String {
        // Normalises values that may be null: null, "  null " and "NULL" all give "", and " abc "
        // gives "abc".
        val text = raw?.toString()?.trim().orEmpty()
        return if (text.equals("null", ignoreCase = true)) "" else text
    }


    private fun handleErrAction(work: WorkTaskBean3) {
        val status = work.status ?: -1
        if (status == 0 || status == 5) {
            reEditWork(work)
        }
    }

    private fun reEditWork(work: WorkTaskBean3) {
        // The work id is passed to the create screen as the "scriptId" extra. An empty id stops
        // here with a toast.
        val scriptId = cleanString(work.id)
        if (scriptId.isEmpty()) {
            showToast("作品ID为空")
            return
        }
        startActivity(
            Intent(
                requireContext(),
                AiComicCreateActivity::class.java
            ).putExtra("scriptId", scriptId)
        )
    }

    private fun showRenameDialog(position: Int, work: WorkTaskBean3) {
        // The callback returns false after the blank-input toast and true once the rename request
        // has been sent.
        DialogHelper.showInputDialog(
            activity = requireActivity(),
            title = "重命名",
            hint = "请输入作品名称",
            initText = cleanString(work.taskName)
        ) { text: String ->
            if (text.isBlank()) {
                ToastUtils.show(requireActivity(), "请输入名称")
                false
            } else {
                requestRenameWork(position, work, text)
                true
            }
        }
    }

    private fun showFailReason(work: WorkTaskBean3) {
        val status = work.status ?: -1
        // Only status 0 shows a reason. A null, blank or "null" message falls back to a generic
        // text.
        if (status != 0) return
        val reason = cleanString(work.message)
        DialogHelper.showConfirmDialog(
            activity = requireActivity(),
            title = "失败原因",
            message = if (reason.isEmpty()) "生成失败，请稍后重试" else reason,
            confirmText = "我知道了",
            cancelText = "关闭",
            onConfirm = { }
        )
    }



    private fun ensureVipForDownload(): Boolean {
        // Requires both a logged-in user and VIP; otherwise it shows the VIP prompt, and the
        // caller stops.
        val isVip = UserManager.getInstance().isLogin() && LoginManager.getInstance().isVip()
        if (!isVip) {
            Utils.goCheckVipToast(requireContext(), 0)
            return false
        }
        return true
    }

    private fun downloadWork(work: WorkTaskBean3) {

        // The checks run in order: VIP, storage permission, then a non-empty URL. Each failure
        // returns before the loading indicator appears.
        if (!ensureVipForDownload()) {
            return
        }
        if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            val permissionReason = ArrayList<String>().apply { add("存储权限用于保存视频到相册") }
            val permission = ArrayList<String>().apply { add(Manifest.permission.MANAGE_EXTERNAL_STORAGE) }
            Utils.goPermission(requireActivity(), permissionReason, permission)
            return
        }
        val downloadUrl = cleanString(work.result)
        if (downloadUrl.isEmpty()) {
            showToast("下载链接为空")
            return
        }

        try {
            showLoading("下载中...")
            // A timestamp name keeps repeated downloads of the same work from reusing one file.
            val fileName = "${System.currentTimeMillis()}.mp4"
            DownloadUtil.get().download(
                URL(downloadUrl),
                CommonConfig.getTmpPath(),
                fileName,
                object : DownloadUtil.OnDownloadListener {
                    override fun onDownloadFailed(e: Exception) {
                        // UI updates in these listener methods go through post rather than running
                        // directly inside the listener.
                        post {
                            dismissLoadingDialog()

                            showToast("下载失败")
                        }
                    }

                    override fun onDownloadSuccess(file: File?) {
                        post {
                            try {
                                // The file is located from the same temp directory and name that
                                // were passed to download, not taken from the callback argument,
                                // and is then copied into the media store.
                                val localFile = File(CommonConfig.getTmpPath() + fileName)
                                FileUtil.saveToMediaStore(localFile,requireActivity() )

                                showToast("已保存到相册")
                            } catch (_: Exception) {
                                showToast("保存到相册失败")
                            } finally {

                                dismissLoadingDialog()
                            }
                        }
                    }

                    override fun onDownloading(progress: Int) {
                        post {
                            if (!isAdded) return@post
                        }
                    }
                })
        } catch (e: Exception) {

            // The URL constructor throws for a malformed address. That failure, or any exception
            // while starting the download, lands here, closes the loading indicator and shows a
            // toast.
            dismissLoadingDialog()
            showToast("下载失败")
        }
    }

    /**
     * Applies the response for the page number captured when the request was sent, so a late reply
     * still updates the right branch.
     */
    private class WorkListCallback(
        private val page: Int,
        private val fragment: AiComicWorksFragment
    ) : BizCallBackListener {
        /**
         * A subclass that captures the full nested generic type, so Gson can build the list of
         * works inside the wrapper beans.
         */
        private class WorkListTypeToken : TypeToken<BaseNetBean<BaseDataResultBean2<WorkTaskBean3>>>()

        /**
         * The in-flight flag is cleared before the isAdded check, so a detached fragment cannot
         * leave page one blocked. Timers are re-armed even on failure, so a failed poll is
         * retried.
         */
        override fun onFailed(result: String?) {
            if (page == 1) {
                fragment.isFirstPageRequestRunning = false
            }
            if (!fragment.isAdded) return
            if (page == 1) {
                fragment.smartRefreshLayout.finishRefresh(false)
            } else {
                fragment.currentPage = (fragment.currentPage - 1).coerceAtLeast(1)
                fragment.smartRefreshLayout.finishLoadMore(false)
            }
            fragment.scheduleWorkPollingIfNeeded()
            fragment.scheduleProgressTickIfNeeded()
            if (!result.isNullOrEmpty()) {
                fragment.showToast(result)
            }

        }

        override fun onSuccess(result: String?) {
            if (page == 1) {
                fragment.isFirstPageRequestRunning = false
            }
            if (!fragment.isAdded) return
            try {
                val baseNetBean: BaseNetBean<BaseDataResultBean2<WorkTaskBean3>>? =
                    GsonUtils.buildGson().fromJson(result, WorkListTypeToken().type)
                // A missing body, data or records list all become an empty list.
                val workList = baseNetBean?.data?.records.orEmpty()
                if (page == 1) {
                    fragment.workAdapter.setNewData(ArrayList(workList))
                    fragment.smartRefreshLayout.finishRefresh(true)
                    // For example, 7 records on page one mark the end of the data, while exactly
                    // 10 keep load-more enabled.
                    fragment.smartRefreshLayout.setNoMoreData(workList.size < PAGE_SIZE)
                } else {

                    if (workList.isEmpty()) {
                        // An empty later page rolls currentPage back, so it matches the last page
                        // actually shown.
                        fragment.currentPage = (fragment.currentPage - 1).coerceAtLeast(1)
                        fragment.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        fragment.workAdapter.addData(workList)
                        if (workList.size < PAGE_SIZE) {
                            fragment.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            fragment.smartRefreshLayout.finishLoadMore(true)
                        }
                    }
                }
                fragment.scheduleWorkPollingIfNeeded()
                fragment.scheduleProgressTickIfNeeded()

            } catch (e: Exception) {
                // Parse or binding errors are handled like a request failure: paging is rolled
                // back and the timers are re-armed. The in-flight flag was already cleared above.
                if (page == 1) {
                    fragment.smartRefreshLayout.finishRefresh(false)
                } else {
                    fragment.currentPage = (fragment.currentPage - 1).coerceAtLeast(1)
                    fragment.smartRefreshLayout.finishLoadMore(false)
                }
                fragment.scheduleWorkPollingIfNeeded()
                fragment.scheduleProgressTickIfNeeded()
                fragment.showToast( "获取作品列表失败")
            }
        }
    }

    companion object {
        /**
         * Used both as the requested pageSize and as the threshold that ends load-more.
         */
        private const val PAGE_SIZE = 10
        /**
         * Delay between a list response and the next page-one poll.
         */
        private const val WORK_POLL_INTERVAL_MS = 5000L
        /**
         * Interval between grid redraws while works are generating.
         */
        private const val PROGRESS_TICK_INTERVAL_MS = 1000L
        /** 作品列表默认 fcode */
        private const val DEFAULT_WORK_FCODE = "fvid1201"
    }

}
