/*
 * Sets up the shared asset configuration screen for roles, with asset type 1, role labels and
 * tabs, gender filters on, and a tip asking that names match the script's roles.
 */
package com.bl.twd.aiui.aicomic.activity

class AiComicEditRoleActivity : AiComicConfigBaseActivity() {
    override val assetType: Int
        get() = 1

    override val assetLabel: String
        get() = "角色"

    override val pageTitle: String
        get() = "角色配置"

    override val placeholderRes: Int
        get() = 0

    override val libraryTabTitle: String
        get() = "角色库"

    override val generateTabTitle: String
        get() = "生成角色图"

    override val showGenderFilters: Boolean
        get() = true

    override val nameTipText: String
        get() = "角色名称修改；请与剧本角色保持一致"
}
