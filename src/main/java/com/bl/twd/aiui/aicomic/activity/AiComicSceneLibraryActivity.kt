/*
 * Sets up the same resource-library screen for scenes, with scene title strings and gender filters
 * shown. The search bar is hidden, belongType is 2 and a banner image is the placeholder. open()
 * starts it from any Context.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import com.bl.twd.R

class AiComicSceneLibraryActivity : AiComicResourceLibraryBaseActivity() {
    override val pageTitle: String = "场景库"
    override val favoriteTabTitle: String = "我收藏的场景"
    override val showGenderFilters: Boolean = true
    override val showSearchBar: Boolean = false
    override val belongType: Int = 2
    override val placeholderRes: Int = R.mipmap.ic_draw_banner_1
    override val defaultSearchHint: String = "输入场景关键词"

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, AiComicSceneLibraryActivity::class.java))
        }
    }
}
