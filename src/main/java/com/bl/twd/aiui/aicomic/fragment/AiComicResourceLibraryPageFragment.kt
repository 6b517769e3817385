/*
 * Shows a paged two-column grid of resource cards for one belongtype, either as the full library
 * or as the user's favorites, with optional category, gender and keyword filters. On the first
 * resume of each view, requestResourceTypes fetches the filter options, then requestResourceList
 * fetches pages into libraryItems, the list the card adapter draws from. Pull-to-refresh and
 * load-more call requestResourceList with reset true or false, and listRequestSeq drops replies
 * that a newer reset has replaced. Favorite taps go to toggleFavorite, which tells a Host activity
 * afterwards. onExternalFavoriteChanged lets outside code push favorite changes into this page. In
 * library mode, markCollectedStatus corrects each card's heart against the server's favorites list
 * after every page.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.FragmentTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.user.UserManager
import com.bl.twd.utils.GsonUtils
import com.bl.twd.utils.Utils
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * Configured through the arguments that newInstance writes and onCreate reads; the same class
 * serves both library and favorites pages, and isFavoriteMode selects the request code, the search
 * behaviour and how favorites are removed.
 */
class AiComicResourceLibraryPageFragment : Fragment() {
    companion object {
        private const val ARG_BELONG_TYPE = "arg_belong_type"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"
        private const val ARG_SEARCH_HINT = "arg_search_hint"
        private const val ARG_SHOW_SEARCH = "arg_show_search"
        private const val ARG_SHOW_GENDER = "arg_show_gender"
        private const val ARG_IS_FAVORITE = "arg_is_favorite"

        private const val PAGE_SIZE = 20

        /**
         * Packs the configuration into the arguments bundle rather than constructor fields, so a
         * fragment that the framework recreates still gets the same settings in onCreate.
         */
        fun newInstance(
            belongType: Int,
            placeholderRes: Int,
            defaultSearchHint: String,
            showSearchBar: Boolean,
            showGenderFilters: Boolean,
            isFavoriteMode: Boolean
        ): AiComicResourceLibraryPageFragment {
            return AiComicResourceLibraryPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_BELONG_TYPE, belongType)
                    putInt(ARG_PLACEHOLDER_RES, placeholderRes)
                    putString(ARG_SEARCH_HINT, defaultSearchHint)
                    putBoolean(ARG_SHOW_SEARCH, showSearchBar)
                    putBoolean(ARG_SHOW_GENDER, showGenderFilters)
                    putBoolean(ARG_IS_FAVORITE, isFavoriteMode)
                }
            }
        }
    }

    /**
     * Called by toggleFavorite after a successful add or cancel, if the activity implements this
     * interface. The source fragment is passed so the host can tell which page made the change.
     */
    interface Host {
        fun onFavoriteChanged(
            sourceFragment: AiComicResourceLibraryPageFragment,
            resourceId: String,
            favorite: Boolean
        )
    }

    /**
     * Copied from the arguments in onCreate; if arguments are null, these defaults stay, giving a
     * library page with no search and no gender filters.
     */
    private var belongType = 0
    private var placeholderRes = 0
    private var defaultSearchHint = ""
    private var showSearchBar = false
    private var showGenderFilters = false
    private var isFavoriteMode = false

    private lateinit var llSearch: View
    private lateinit var etSearch: EditText
    private lateinit var rvGender: RecyclerView
    private lateinit var rvCategory: RecyclerView
    private lateinit var rvLibraryItems: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var pbLoading: ProgressBar
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    /**
     * These three lists are mutated in place and never reassigned. The adapters hold the same
     * instances, so each change must be followed by notifyDataSetChanged or a rebind in
     * bindFilters.
     */
    private val genderOptions = mutableListOf<ResourceGenderItem>()
    private val categoryOptions = mutableListOf<ResourceTabItem>()
    private val libraryItems = mutableListOf<ResourceLibraryItem>()

    private lateinit var libraryAdapter: ResourceLibraryCardAdapter
    /**
     * Runs the debounced search on the main thread; pendingSearchRunnable is the one queued
     * search, cancelled by newer typing, by an immediate search or by onDestroyView.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    private var pendingSearchRunnable: Runnable? = null
    /**
     * Set on the first resume of a view and cleared in onDestroyView; pendingRefreshAfterResume is
     * set by onExternalFavoriteChanged when a reload has to wait for the next resume.
     */
    private var hasLoadedInitialData = false
    private var pendingRefreshAfterResume = false

    /**
     * An empty selectedCategoryId makes the request fall back to allCategoryId, the id of the
     * first category tab.
     */
    private var selectedCategoryId = ""
    private var selectedGenderValue = 0
    private var allCategoryId = ""
    private var currentKeyword = ""
    /**
     * currentPage is the 1-based page the next request asks for. total is the server count, the
     * loaded size once a short page arrives, or Int.MAX_VALUE while the count is unknown and full
     * pages keep coming.
     */
    private var currentPage = 1
    private var total = 0
    private var isLoading = false
    // Numbers the list requests, so the reply to one that a reset replaced is dropped.
    private var listRequestSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt and getBoolean return 0 and false for missing keys, and a missing hint becomes an
        // empty string.
        arguments?.let { bundle ->
            belongType = bundle.getInt(ARG_BELONG_TYPE)
            placeholderRes = bundle.getInt(ARG_PLACEHOLDER_RES)
            defaultSearchHint = bundle.getString(ARG_SEARCH_HINT) ?: ""
            showSearchBar = bundle.getBoolean(ARG_SHOW_SEARCH, false)
            showGenderFilters = bundle.getBoolean(ARG_SHOW_GENDER, false)
            isFavoriteMode = bundle.getBoolean(ARG_IS_FAVORITE, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_resource_library_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llSearch = view.findViewById(R.id.ll_search)
        etSearch = view.findViewById(R.id.et_search)
        rvGender = view.findViewById(R.id.rv_gender)
        rvCategory = view.findViewById(R.id.rv_category)
        rvLibraryItems = view.findViewById(R.id.rv_library_items)
        tvEmpty = view.findViewById(R.id.tv_empty)
        pbLoading = view.findViewById(R.id.pb_loading)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)

        etSearch.hint = defaultSearchHint
        // The search bar needs both showSearchBar and favorites mode, so a library page created
        // with showSearchBar true still hides it.
        llSearch.visibility = if (canSearchCurrentMode()) View.VISIBLE else View.GONE

        rvCategory.layoutManager = LinearLayoutManager(requireContext())
        rvLibraryItems.layoutManager = GridLayoutManager(requireContext(), 2)
        // Spacing is given in dp and turned into pixels by dip; at density 3.0 this is 30 px
        // between cards and 36 px at the top.
        addGridSpacingIfNeeded(rvLibraryItems, 2, dip(10), dip(12))

        if (showGenderFilters) {
            rvGender.visibility = View.VISIBLE
            rvGender.layoutManager = GridLayoutManager(requireContext(), 3)
            addGridSpacingIfNeeded(rvGender, 3, dip(10), 0)
        } else {
            rvGender.visibility = View.GONE
        }

        // The adapter receives libraryItems itself, so every later add, clear or removeAll on that
        // list is what the grid shows after a notify.
        libraryAdapter = ResourceLibraryCardAdapter(
            placeholderRes,
            libraryItems,
            onResourceClick = { item -> showPreviewDialog(item.name, item.imageUrl) },
            onFavoriteClick = { item -> toggleFavorite(item) }
        )
        rvLibraryItems.adapter = libraryAdapter

        bindSearchActions()
        setupSmartRefresh()
        // The fallback filters come first so the category list has its single "全部" tab before any
        // reply arrives, and bindFilters then attaches adapters over those lists. The empty
        // message is set but hidden until a load finishes.
        applyFallbackFilters()
        bindFilters()
        updateEmptyState(emptyMessage(), false)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Loading is deferred to the first resume of each view rather than done in
        // onViewCreated. requestResourceTypes chains into requestResourceList.
        if (!hasLoadedInitialData) {
            hasLoadedInitialData = true
            requestResourceTypes()
        } else if (pendingRefreshAfterResume) {
            pendingRefreshAfterResume = false
            requestResourceList(true)
        }
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onDestroyView() {
        // Cancels a queued debounced search so it does not fire after the view is torn down.
        pendingSearchRunnable?.let { searchHandler.removeCallbacks(it) }
        // A new view starts from the fallback filters, so its first resume fetches the filters and
        // the list again.
        hasLoadedInitialData = false
        super.onDestroyView()
    }

    private fun bindSearchActions() {
        // Without a search bar no listeners are attached; the listeners themselves still check
        // canSearchCurrentMode, which also requires favorites mode.
        if (!showSearchBar) return
        // Returning shouldSearch consumes the search, done and Enter actions. Matching only
        // ACTION_DOWN for Enter keeps a single key press to one search.
        etSearch.setOnEditorActionListener { _, actionId, event ->
            val shouldSearch = actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (shouldSearch) {
                triggerSearchImmediately()
            }
            shouldSearch
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the previous runnable and posts a new one 450 ms out, so
                // typing "abc" quickly sends one reset request for "abc" 450 ms after the last
                // key. The keyword is trimmed when the runnable runs, not when the key is typed.
                if (!canSearchCurrentMode()) return
                pendingSearchRunnable?.let { searchHandler.removeCallbacks(it) }
                pendingSearchRunnable = Runnable {
                    currentKeyword = s?.toString()?.trim().orEmpty()
                    requestResourceList(true)
                }
                searchHandler.postDelayed(pendingSearchRunnable!!, 450L)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    private fun bindFilters() {
        // Rebuilding both adapters on each selection passes the new selected value in, which is
        // how the highlight moves. Tapping the already selected item returns early, so it triggers
        // no rebind and no reload.
        if (showGenderFilters) {
            rvGender.adapter = ResourceGenderAdapter(
                genderOptions,
                selectedGenderValue
            ) { item ->
                if (selectedGenderValue == item.value) return@ResourceGenderAdapter
                selectedGenderValue = item.value
                bindFilters()
                requestResourceList(true)
            }
        }

        rvCategory.adapter = ResourceTabAdapter(
            categoryOptions,
            selectedCategoryId
        ) { item ->
            if (selectedCategoryId == item.typeId) return@ResourceTabAdapter
            selectedCategoryId = item.typeId
            bindFilters()
            requestResourceList(true)
        }
    }

    private fun requestResourceTypes() {
        // With no activity attached, nothing is requested and the loading overlay is not shown.
        val hostActivity = activity ?: return
        showLoadingOverlay(true)
        NetworkRequest.post(
            hostActivity,
            "1350",
            GsonUtils.beanToJson(
                mutableMapOf("belongtype" to belongType)
            ),
            object : ResponseCallback {
                override fun onSuccess(response: String?) {
                    // Replies that arrive after the fragment is removed are ignored, because the
                    // following steps touch views and adapters.
                    if (!isAdded) return
                    parseResourceFilters(response)
                    bindFilters()
                    requestResourceList(true)
                }

                override fun onFailed(error: String?) {
                    if (!isAdded) return
                    // A failed filter request still loads the list, using a single "全部" tab with a
                    // blank id and the default genders, and shows the server's error if there is
                    // one.
                    applyFallbackFilters()
                    bindFilters()
                    requestResourceList(true)
                    if (!error.isNullOrBlank()) {
                        ToastUtils.show(error)
                    }
                }
            }
        )
    }

    private fun requestResourceList(reset: Boolean) {
        if (!isAdded) return
        // A load-more waits for the request in flight: it is closed as failed instead of being
        // queued. A reset (a new filter or a refresh) replaces it, and the old reply is dropped.
        if (isLoading && !reset) {
            finishRefreshState(reset = reset, success = false, pageItemSize = 0)
            return
        }
        // Load-more stops once a known total has been reached; the footer switches to its no-more
        // state without a request.
        if (!reset && total > 0 && libraryItems.size >= total) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        // Favorites need a logged-in user. A reset clears the grid and shows a login prompt
        // instead of the usual empty text, and a load-more just ends the footer.
        if (isFavoriteMode && !UserManager.getInstance().isLogin()) {
            if (reset) {
                currentPage = 1
                total = 0
                libraryItems.clear()
                libraryAdapter.notifyDataSetChanged()
                showLoadingOverlay(false)
                updateEmptyState("请先登录后查看收藏", true)
                smartRefreshLayout.finishRefresh(true)
                smartRefreshLayout.setNoMoreData(true)
            } else {
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            return
        }
        // This return comes before isLoading is set, so a detached activity leaves no request
        // marked as running.
        val hostActivity = activity ?: return
        isLoading = true
        // Every request, reset or load-more, takes a new number. A reset started while a load-more
        // is running makes that load-more's reply stale, and isReplaced then closes its footer.
        val requestSeq = ++listRequestSeq
        if (reset) {
            currentPage = 1
            total = 0
            smartRefreshLayout.resetNoMoreData()
            // The full-page spinner appears only when there is nothing on screen; refreshing a
            // filled grid relies on the pull header and keeps the old cards visible until the
            // reply.
            showLoadingOverlay(libraryItems.isEmpty())
        }

        // Keyword is sent only where search is allowed and gender only where gender filters are
        // shown, so hidden controls cannot narrow the results. A blank category sends
        // allCategoryId instead.
        val body = mutableMapOf<String, Any>(
            "belongtype" to belongType,
            "page" to currentPage,
            "pagesize" to PAGE_SIZE,
            "keyword" to if (canSearchCurrentMode()) currentKeyword else "",
            "typeid" to if (selectedCategoryId.isBlank()) allCategoryId else selectedCategoryId,
            "gender" to if (showGenderFilters) selectedGenderValue else 0
        ).also {
            if (isFavoriteMode) {
                it["action"] = "list"
            }
        }

        NetworkRequest.post(
            hostActivity,
            if (isFavoriteMode) "1352" else "1351",
            GsonUtils.beanToJson(body),
            object : ResponseCallback {
                override fun onSuccess(response: String?) {
                    // A stale reply returns before isLoading is cleared, because the request that
                    // replaced it is still running and must keep the flag set.
                    if (!isAdded || isReplaced(requestSeq, reset)) return
                    isLoading = false
                    showLoadingOverlay(false)
                    val parsed = parseLibraryPage(response)
                    // The old items are cleared only when the reset reply arrives, so a refresh
                    // never shows a blank grid while it is waiting.
                    if (reset) {
                        libraryItems.clear()
                    }
                    libraryItems.addAll(parsed.items)
                    // For example, a server total of 0 with a full first page of 20 gives
                    // Int.MAX_VALUE, and a later page of 7 then gives 27, the number of items
                    // loaded.
                    total = resolveTotal(
                        serverTotal = parsed.total,
                        currentSize = libraryItems.size,
                        pageItemSize = parsed.items.size,
                        requestSize = PAGE_SIZE
                    )
                    // An empty page leaves currentPage unchanged, so a later load-more asks for
                    // the same page again.
                    if (parsed.items.isNotEmpty()) {
                        currentPage += 1
                    }
                    libraryAdapter.notifyDataSetChanged()
                    updateEmptyState(emptyMessage(), libraryItems.isEmpty())
                    finishRefreshState(
                        reset = reset,
                        success = true,
                        pageItemSize = parsed.items.size
                    )
                    // Library cards carry the iscollect flag from the page reply;
                    // markCollectedStatus then checks them against the user's favorites list.
                    if (!isFavoriteMode) {
                        markCollectedStatus()
                    }
                }

                override fun onFailed(error: String?) {
                    if (!isAdded || isReplaced(requestSeq, reset)) return
                    isLoading = false
                    showLoadingOverlay(false)
                    // A failed reset empties the grid and shows the empty message; a failed
                    // load-more keeps the loaded items and only reports the failure to the footer.
                    if (reset) {
                        libraryItems.clear()
                        libraryAdapter.notifyDataSetChanged()
                        updateEmptyState(emptyMessage(), true)
                    }
                    finishRefreshState(reset = reset, success = false, pageItemSize = 0)
                    if (!error.isNullOrBlank()) {
                        ToastUtils.show(error)
                    }
                }
            }
        )
    }

    /** A reply to a list request that a later reset replaced; its load-more footer is closed. */
    private fun isReplaced(requestSeq: Int, reset: Boolean): Boolean {
        if (requestSeq == listRequestSeq) return false
        // A stale reset reply leaves the refresh header alone, since the newer reset calls
        // finishRefresh when its own reply arrives.
        if (!reset) smartRefreshLayout.finishLoadMore(false)
        return true
    }

    /**
     * Requests page 1 of the favorites with a page size of 999 and no keyword, type or gender
     * filter, then sets each loaded card's heart by whether its id is in that set. The adapter is
     * notified only when a card's flag has changed.
     */
    private fun markCollectedStatus() {
        val hostActivity = activity ?: return
        // With no cards on screen there is nothing to reconcile, so no request is sent.
        if (libraryItems.isEmpty()) return
        NetworkRequest.post(
            hostActivity,
            "1352",
            GsonUtils.beanToJson(
                mutableMapOf(
                    "action" to "list",
                    "belongtype" to belongType,
                    "page" to 1,
                    "pagesize" to 999,
                    "keyword" to "",
                    "typeid" to "",
                    "gender" to 0
                )
            ),
            object : ResponseCallback {
                override fun onSuccess(response: String?) {
                    if (!isAdded) return
                    val collectedIds = parseCollectedIds(response)
                    var changed = false
                    libraryItems.forEach { card ->
                        val expected = collectedIds.contains(card.resourceId)
                        if (card.isFavorite != expected) {
                            card.isFavorite = expected
                            changed = true
                        }
                    }
                    if (changed) {
                        libraryAdapter.notifyDataSetChanged()
                    }
                }

                // On failure the cards keep the favorite flags that came with the page reply.
                override fun onFailed(error: String?) = Unit
            }
        )
    }

    /**
     * Requires login and opens the login screen if there is none. The request asks for the
     * opposite of the card's current state, and the card changes only after the server confirms
     * it.
     */
    private fun toggleFavorite(item: ResourceLibraryItem) {
        val hostActivity = activity ?: return
        if (!UserManager.getInstance().isLogin()) {
            ToastUtils.show("请先登录")
            Utils.goLogin(hostActivity)
            return
        }
        // Cards without an id cannot be sent to the server, so the tap does nothing.
        if (item.resourceId.isBlank()) return
        // The state the server holds once this request succeeds, whatever another tap did meanwhile.
        val newState = !item.isFavorite

        NetworkRequest.post(
            hostActivity,
            "1352",
            GsonUtils.beanToJson(
                mutableMapOf(
                    "action" to if (newState) "add" else "cancel",
                    "resourceid" to item.resourceId,
                    "belongtype" to belongType
                )
            ),
            object : ResponseCallback {
                override fun onSuccess(response: String?) {
                    if (!isAdded) return
                    // The state is set on success, not before the request, so a failed toggle
                    // leaves the heart exactly as it was.
                    item.isFavorite = newState
                    // On a favorites page an unfavorited card leaves the list, and every card
                    // sharing its id is removed with it.
                    if (isFavoriteMode && !newState) {
                        libraryItems.removeAll { it.resourceId == item.resourceId }
                    }
                    libraryAdapter.notifyDataSetChanged()
                    updateEmptyState(emptyMessage(), libraryItems.isEmpty())
                    // Removing cards locally can change whether load-more still has anything left,
                    // so the footer's no-more flag is recalculated without a request.
                    updateLocalNoMoreState()
                    (activity as? Host)?.onFavoriteChanged(
                        this@AiComicResourceLibraryPageFragment,
                        item.resourceId,
                        newState
                    )
                }

                override fun onFailed(error: String?) {
                    if (!isAdded) return
                    if (!error.isNullOrBlank()) {
                        ToastUtils.show(error)
                    } else {
                        ToastUtils.show("操作失败")
                    }
                }
            }
        )
    }

    /**
     * Shows the card's name and cover in a centred dialog; a blank URL skips Glide and shows the
     * placeholder directly, and Glide also shows the placeholder while loading and on error.
     */
    private fun showPreviewDialog(title: String, imageUrl: String) {
        val dialogView = LayoutInflater.from(requireContext()).inflate(
            R.layout.dialog_ai_comic_library_preview,
            null
        )
        val ivPreview = dialogView.findViewById<ImageView>(R.id.iv_preview)
        dialogView.findViewById<TextView>(R.id.tv_preview_name).text = title
        if (imageUrl.isNotBlank()) {
            Glide.with(this)
                .load(imageUrl)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .centerCrop()
                .into(ivPreview)
        } else {
            ivPreview.setImageResource(placeholderRes)
        }
        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
        // A transparent window background lets the layout's own background be the only visible
        // frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The size is applied after show() because the dialog sets up its own window layout when
        // shown. For example, at 1080 px screen width the dialog is 885 px wide.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.82f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Gravity is set after show() along with the size, so it applies to the laid-out window.
        dialog.window?.setGravity(Gravity.CENTER)
    }

    private fun addGridSpacingIfNeeded(
        recyclerView: RecyclerView,
        spanCount: Int,
        spacing: Int,
        topSpacing: Int
    ) {
        // The decoration is added only when the RecyclerView has none, so calling this again on
        // the same view does not stack the spacing.
        if (recyclerView.itemDecorationCount > 0) return
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(spanCount, spacing, true, topSpacing)
        )
    }

    /**
     * Truncates toward zero, so 10 dp at density 2.75 becomes 27 px, not 28.
     */
    private fun dip(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Pull-to-refresh always starts a reset from page 1, and load-more asks for currentPage, which
     * requestResourceList guards against overlap and against running past the total.
     */
    private fun setupSmartRefresh() {
        smartRefreshLayout.setOnRefreshListener {
            requestResourceList(true)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            requestResourceList(false)
        }
    }

    private fun updateEmptyState(message: String, show: Boolean) {
        tvEmpty.text = message
        tvEmpty.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Search needs both the bar enabled and favorites mode; this also decides whether the keyword
     * is sent and whether the bar is visible.
     */
    private fun canSearchCurrentMode(): Boolean {
        return showSearchBar && isFavoriteMode
    }

    /**
     * Cancels any pending debounced search and reads the field's current text at once, so pressing
     * search does not wait 450 ms or run twice.
     */
    private fun triggerSearchImmediately() {
        if (!canSearchCurrentMode()) return
        pendingSearchRunnable?.let { searchHandler.removeCallbacks(it) }
        currentKeyword = etSearch.text?.toString()?.trim().orEmpty()
        requestResourceList(true)
    }

    /**
     * With an unknown total, a page of 0 to 19 items ends paging, while -1 never does. With a
     * known total, paging ends on a total of 0 or less, when the loaded count reaches the total,
     * or on a short page after the first. For example, with a total of 45 and pages of 20, 20 and
     * 5, the third page gives 45 >= 45 and ends paging.
     */
    private fun hasNoMoreData(pageItemSize: Int): Boolean {
        return if (total == Int.MAX_VALUE) {
            pageItemSize in 0 until PAGE_SIZE
        } else {
            total <= 0 || libraryItems.size >= total ||
                (pageItemSize in 0 until PAGE_SIZE && currentPage > 1)
        }
    }

    private fun finishRefreshState(reset: Boolean, success: Boolean, pageItemSize: Int) {
        // A reset reports only to `finishRefresh`. A load-more success with no more data calls
        // `finishLoadMoreWithNoMoreData`; any other load-more outcome goes to `finishLoadMore`.
        if (reset) {
            smartRefreshLayout.finishRefresh(success)
        } else {
            if (success) {
                if (hasNoMoreData(pageItemSize)) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    smartRefreshLayout.finishLoadMore(true)
                }
            } else {
                smartRefreshLayout.finishLoadMore(false)
            }
        }
        // The final flag is set on every path: a success with nothing more sets no-more, and any
        // failure clears it so that load-more can be tried again.
        smartRefreshLayout.setNoMoreData(success && hasNoMoreData(pageItemSize))
    }

    // Int.MAX_VALUE marks an unknown total while full pages keep coming
    private fun resolveTotal(
        serverTotal: Int,
        currentSize: Int,
        pageItemSize: Int,
        requestSize: Int
    ): Int {
        // A positive server total is used as is; 0 or a negative value falls through to the
        // page-size checks.
        if (serverTotal > 0) return serverTotal
        // A short or empty page means everything has arrived, so the loaded count becomes the
        // total; for example, 20 + 13 loaded items gives 33.
        if (pageItemSize == 0 || pageItemSize < requestSize) {
            return currentSize
        }
        return Int.MAX_VALUE
    }

    private fun updateLocalNoMoreState() {
        // With an unknown total, passing 0 treats a local removal like a short page and settles
        // the no-more state. With a known total no page was loaded (-1), so the total decides.
        smartRefreshLayout.setNoMoreData(hasNoMoreData(if (total == Int.MAX_VALUE) 0 else -1))
    }

    private fun showLoadingOverlay(show: Boolean) {
        // This can run from requestResourceTypes or requestResourceList before onViewCreated has
        // set pbLoading, so the lateinit is checked first.
        if (::pbLoading.isInitialized) {
            pbLoading.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Favorites and library pages use different empty texts; the login prompt in
     * requestResourceList replaces this text for logged-out favorites.
     */
    private fun emptyMessage(): String {
        return if (isFavoriteMode) "暂无收藏" else "暂无数据"
    }

    /**
     * The values 0, 1 and 2 match the cases in genderIcon and the array indexes used in
     * parseResourceFilters, so default and server genders select the same icons.
     */
    private fun defaultGenderOptions(): List<ResourceGenderItem> {
        return listOf(
            ResourceGenderItem("全部", 0, R.drawable.ai_comic_library_gender_all),
            ResourceGenderItem("男性", 1, R.drawable.ai_comic_library_gender_male),
            ResourceGenderItem("女性", 2, R.drawable.ai_comic_library_gender_female)
        )
    }

    /**
     * Any value other than 1 or 2, including 0 and indexes past 2 from a longer server list, gets
     * the "all" icon.
     */
    private fun genderIcon(value: Int): Int {
        return when (value) {
            1 -> R.drawable.ai_comic_library_gender_male
            2 -> R.drawable.ai_comic_library_gender_female
            else -> R.drawable.ai_comic_library_gender_all
        }
    }

    /**
     * Leaves one "全部" tab with a blank id and clears both category ids, so requests send an empty
     * typeid. The gender list is refilled only when gender filters are shown.
     */
    private fun applyFallbackFilters() {
        if (showGenderFilters) {
            genderOptions.clear()
            genderOptions.addAll(defaultGenderOptions())
        }
        categoryOptions.clear()
        categoryOptions.add(ResourceTabItem("", "全部"))
        allCategoryId = ""
        selectedCategoryId = ""
    }

    /**
     * Each gender's value is its index in the server's array, so blank names are skipped but keep
     * their index: ["全部", "", "女性"] gives values 0 and 2. Categories come from "types", or from
     * "categories" if "types" is missing. Objects provide name and typeid, and plain strings serve
     * as both. The first category becomes both allCategoryId and the selection, so whatever the
     * server lists first acts as the "all" tab.
     */
    private fun parseResourceFilters(result: String?) {
        genderOptions.clear()
        categoryOptions.clear()
        // Both lists are cleared first, so a blank reply also drops the old options before the
        // fallback is applied.
        if (result.isNullOrBlank()) {
            applyFallbackFilters()
            return
        }
        try {
            val rootObj = JSONObject(result)
            // Fields are read from a "data" wrapper when present, otherwise from the root object;
            // parseLibraryPage and parseCollectedIds do the same.
            val dataObj = rootObj.optJSONObject("data") ?: rootObj
            if (showGenderFilters) {
                dataObj.optJSONArray("genders")?.let { genderArr ->
                    for (index in 0 until genderArr.length()) {
                        val name = genderArr.optString(index)
                        if (name.isBlank()) continue
                        genderOptions.add(ResourceGenderItem(name, index, genderIcon(index)))
                    }
                }
            }

            val typeArr = dataObj.optJSONArray("types")
                ?: dataObj.optJSONArray("categories")
            typeArr?.let { arr ->
                for (index in 0 until arr.length()) {
                    when (val item = arr.opt(index)) {
                        is JSONObject -> {
                            val name = item.optString("name")
                            if (name.isNotBlank()) {
                                val typeId = item.optString("typeid")
                                categoryOptions.add(ResourceTabItem(typeId, name))
                            }
                        }
                        is String -> {
                            if (item.isNotBlank()) {
                                categoryOptions.add(ResourceTabItem(item, item))
                            }
                        }
                    }
                }
            }
        } catch (_: Exception) {
            // Any parse error replaces whatever was partly collected with the fallback tabs and
            // skips the defaults below.
            applyFallbackFilters()
            return
        }

        if (showGenderFilters && genderOptions.isEmpty()) {
            genderOptions.addAll(defaultGenderOptions())
        }
        if (categoryOptions.isEmpty()) {
            categoryOptions.add(ResourceTabItem("", "全部"))
        }
        val firstCategory = categoryOptions.firstOrNull()
        allCategoryId = firstCategory?.typeId.orEmpty()
        selectedCategoryId = allCategoryId
    }

    /**
     * A blank or unparseable reply gives an empty page with total 0, which the success path then
     * handles like an empty result. In favorites mode every item counts as favorited, whatever
     * iscollect says.
     */
    private fun parseLibraryPage(result: String?): ResourceLibraryPageData {
        if (result.isNullOrBlank()) {
            return ResourceLibraryPageData()
        }
        return try {
            val rootObj = JSONObject(result)
            val dataObj = rootObj.optJSONObject("data") ?: rootObj
            val listArr = dataObj.optJSONArray("list") ?: JSONArray()
            val resultList = mutableListOf<ResourceLibraryItem>()
            for (index in 0 until listArr.length()) {
                // Entries that are not objects, or that have no id under "id", "resourceId" or
                // "_id", are skipped and do not count toward the page size.
                val itemObj = listArr.optJSONObject(index) ?: continue
                val id = itemObj.optString("id")
                    .ifBlank { itemObj.optString("resourceId") }
                    .ifBlank { itemObj.optString("_id") }
                if (id.isBlank()) continue
                val name = itemObj.optString("name")
                    .ifBlank { itemObj.optString("resourceName") }
                    .ifBlank { itemObj.optString("assetName") }
                    .ifBlank { "未命名" }
                val imageUrl = itemObj.optSafeString("coverurl")
                    .ifBlank { itemObj.optSafeString("coverUrl") }
                val isCollected = isFavoriteMode ||
                    itemObj.optFavorite("iscollect")
                resultList.add(
                    ResourceLibraryItem(
                        resourceId = id,
                        name = name,
                        imageUrl = imageUrl,
                        isFavorite = isCollected
                    )
                )
            }
            ResourceLibraryPageData(
                items = resultList,
                total = dataObj.optInt("total", 0)
            )
        } catch (_: Exception) {
            ResourceLibraryPageData()
        }
    }

    /**
     * Uses the same id keys in the same order as parseLibraryPage, so the ids can be matched
     * against loaded cards. A blank or broken reply gives an empty set, which unmarks every card.
     */
    private fun parseCollectedIds(result: String?): Set<String> {
        if (result.isNullOrBlank()) return emptySet()
        return try {
            val rootObj = JSONObject(result)
            val dataObj = rootObj.optJSONObject("data") ?: rootObj
            val listArr = dataObj.optJSONArray("list") ?: JSONArray()
            val ids = linkedSetOf<String>()
            for (index in 0 until listArr.length()) {
                val itemObj = listArr.optJSONObject(index) ?: continue
                val id = itemObj.optString("id")
                    .ifBlank { itemObj.optString("resourceId") }
                    .ifBlank { itemObj.optString("_id") }
                if (id.isNotBlank()) {
                    ids.add(id)
                }
            }
            ids
        } catch (_: Exception) {
            emptySet()
        }
    }

    /**
     * org.json's optString turns a JSON null into the text "null", so that value, with any spacing
     * or case, is treated as missing and gives the fallback.
     */
    private fun JSONObject.optSafeString(key: String, fallback: String = ""): String {
        val value = optString(key, fallback)
        return if (value.trim().equals("null", ignoreCase = true)) fallback else value
    }

    /**
     * Numbers count when their integer part is 1, so 1 and 1.5 are true and 2 is false. Strings
     * count only as "1" or "true" in any case. A missing key or a JSON null gives false.
     */
    private fun JSONObject.optFavorite(key: String): Boolean {
        val raw = opt(key) ?: return false
        return when (raw) {
            is Number -> raw.toInt() == 1
            is Boolean -> raw
            else -> raw.toString() == "1" || raw.toString().equals("true", ignoreCase = true)
        }
    }

    /**
     * Before the first view sets up the adapter, only a new favorite on a favorites page matters:
     * it schedules a reload if the initial load has already happened, and otherwise the first
     * resume loads anyway.
     */
    fun onExternalFavoriteChanged(resourceId: String, favorite: Boolean) {
        if (!::libraryAdapter.isInitialized) {
            if (isFavoriteMode && favorite) {
                pendingRefreshAfterResume = hasLoadedInitialData
            }
            return
        }
        if (isFavoriteMode) {
            if (!favorite) {
                // A removed favorite is dropped locally without a request, and the empty state and
                // no-more footer are updated only if a card actually matched.
                val removed = libraryItems.removeAll { it.resourceId == resourceId }
                if (removed) {
                    libraryAdapter.notifyDataSetChanged()
                    updateEmptyState(emptyMessage(), libraryItems.isEmpty())
                    updateLocalNoMoreState()
                }
            } else {
                // A newly added favorite is reloaded from the server rather than inserted locally
                pendingRefreshAfterResume = hasLoadedInitialData
                // A resumed page reloads now; otherwise the flag set just above makes the next
                // onResume reload.
                if (isResumed) {
                    pendingRefreshAfterResume = false
                    requestResourceList(true)
                }
            }
            return
        }

        // Library pages just update the heart on matching cards and redraw only if a flag changed.
        var changed = false
        libraryItems.forEach { item ->
            if (item.resourceId == resourceId && item.isFavorite != favorite) {
                item.isFavorite = favorite
                changed = true
            }
        }
        if (changed) {
            libraryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * These overrides, like the calls in onResume and onViewCreated, pass visibility changes on to
     * FragmentTrackHelper and change no state here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
