/*
 * Shows a searchable three-column grid of comic styles and hands the tapped style's name back to
 * the caller. initView loads the styles from the repository, passing in the caller's current
 * choice, and copies them into the displayed list. It then builds the adapter and search listener.
 * Each text change filters the full list by a trimmed, case-insensitive substring match and gives
 * the matches to the adapter. Tapping a style sets RESULT_OK with its name and finishes the
 * activity.
 */
package com.bl.twd.aiui.aicomic.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.AiComicStyleGridAdapter
import com.bl.twd.aiui.aicomic.repository.AiComicStyleRepository
import com.bl.twd.network.bean.ComicStyle

class AiComicStyleMoreActivity : BaseActivity() {

    companion object {
        /**
         * The same key carries the incoming preselected style name and the name returned on
         * selection.
         */
        const val EXTRA_SELECTED_STYLE_NAME = "selected_style_name"
    }

    private lateinit var searchInput: EditText
    private lateinit var styleGrid: RecyclerView
    private lateinit var emptyView: TextView

    /**
     * Every search filters from this unfiltered list, so earlier searches never narrow later ones.
     */
    private val fullStyleList = mutableListOf<ComicStyle>()
    /**
     * This is the list instance given to the adapter at construction, and updateEmptyState reads
     * it.
     */
    private val filteredStyleList = mutableListOf<ComicStyle>()
    private var styleAdapter: AiComicStyleGridAdapter? = null

    override fun setLayout(): Int = R.layout.activity_ai_comic_style_more

    override fun initView() {
        applyImmersionBar(findViewById<View>(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackClicked(it) }

        searchInput = findViewById(R.id.et_search)
        styleGrid = findViewById(R.id.rv_style_grid)
        emptyView = findViewById(R.id.tv_empty)

        // This is null when the caller passes no current style, and it is handed to createStyles
        // as it is.
        val selectedStyleName = intent.getStringExtra(EXTRA_SELECTED_STYLE_NAME)

        fullStyleList.addAll(AiComicStyleRepository.createStyles(selectedStyleName))
        // At first every style is shown, so the empty view is visible only when the repository
        // returns no styles.
        filteredStyleList.addAll(fullStyleList)

        setupAdapter()
        initListeners()
        updateEmptyState()
    }

    private fun setupAdapter() {
        styleAdapter = AiComicStyleGridAdapter(filteredStyleList) { style ->
            // 将选中的风格名称返回给调用方
            val resultIntent = Intent().apply {
                putExtra(EXTRA_SELECTED_STYLE_NAME, style.name)
            }
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
        // Three styles per row.
        styleGrid.layoutManager = GridLayoutManager(this, 3)
        styleGrid.adapter = styleAdapter
    }

    /**
     * Finishes without calling setResult, so the caller gets the default canceled result and no
     * style name.
     */
    private fun onBackClicked(view: View) {
        finish()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun initListeners() {
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Only the final text is needed, so the other two callbacks stay empty.
            override fun afterTextChanged(s: Editable?) {
                filterStyles(s?.toString().orEmpty())
            }
        })
    }

    private fun filterStyles(keyword: String) {
        // Trimming makes whitespace-only input count as empty, so "  " shows all styles. " ink "
        // matches any name containing "Ink" in any case.
        val normalizedKeyword = keyword.trim()
        val matchedStyles = if (normalizedKeyword.isEmpty()) {
            fullStyleList
        } else {
            fullStyleList.filter { style ->
                style.name.contains(normalizedKeyword, ignoreCase = true)
            }
        }

        styleAdapter?.setData(matchedStyles)
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // Only one of the grid and the empty message is visible at a time: the message when no
        // style is listed, the grid otherwise.
        val isEmpty = filteredStyleList.isEmpty()
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        styleGrid.visibility = if (filteredStyleList.isEmpty()) View.GONE else View.VISIBLE
    }
}
