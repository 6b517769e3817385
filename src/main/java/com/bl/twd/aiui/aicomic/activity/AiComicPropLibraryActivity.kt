/*
 * Configures the shared resource-library screen for props with fixed title and tab texts, belong
 * type 3, gender filters shown, search bar hidden and a prop placeholder image; open launches it
 * from any context.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Context
import android.content.Intent

import com.bl.twd.R

class AiComicPropLibraryActivity : AiComicResourceLibraryBaseActivity() {
    override val defaultSearchHint: String = "输入道具关键词"
    override val pageTitle: String = "道具库"
    override val favoriteTabTitle: String = "我收藏的道具"
    override val belongType: Int = 3
    override val showSearchBar: Boolean = false
    override val showGenderFilters: Boolean = true
    override val placeholderRes: Int = R.mipmap.ic_ai_comic_prop_sample

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, AiComicPropLibraryActivity::class.java))
        }
    }
}
