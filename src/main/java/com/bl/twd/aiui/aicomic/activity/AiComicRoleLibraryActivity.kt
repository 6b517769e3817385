/*
 * Sets up the shared resource-library screen for roles: role title strings, gender filters and
 * search bar shown, belongType 1, and the role placeholder image. open() starts it as a new
 * activity from any Context.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import com.bl.twd.R

class AiComicRoleLibraryActivity : AiComicResourceLibraryBaseActivity() {
    override val pageTitle: String = "角色库"
    override val favoriteTabTitle: String = "我收藏的角色"
    override val showGenderFilters: Boolean = true
    override val showSearchBar: Boolean = true
    override val belongType: Int = 1
    override val placeholderRes: Int = R.mipmap.ic_role_def
    override val defaultSearchHint: String = "输入角色关键词"

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, AiComicRoleLibraryActivity::class.java))
        }
    }
}
