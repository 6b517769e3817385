/*
 * Sets up the shared asset configuration screen for props, with asset type 3, prop labels and tab
 * titles, and placeholder resource 0.
 */
package com.bl.twd.aiui.aicomic.activity

class AiComicEditPropActivity : AiComicConfigBaseActivity() {
    override val assetType: Int
        get() = 3

    override val assetLabel: String
        get() = "道具"

    override val pageTitle: String
        get() = "道具配置"

    override val placeholderRes: Int
        get() = 0

    override val libraryTabTitle: String
        get() = "道具库"

    override val generateTabTitle: String
        get() = "生成道具图"
}
