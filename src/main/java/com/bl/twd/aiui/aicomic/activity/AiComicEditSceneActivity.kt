/*
 * Sets up the shared asset configuration screen for scenes, with asset type 2, scene labels and
 * tabs, placeholder resource 0, and its own name tip.
 */
package com.bl.twd.aiui.aicomic.activity

class AiComicEditSceneActivity : AiComicConfigBaseActivity() {
    override val assetType: Int
        get() = 2

    override val assetLabel: String
        get() = "场景"

    override val pageTitle: String
        get() = "场景配置"

    override val placeholderRes: Int
        get() = 0

    override val libraryTabTitle: String
        get() = "场景库"

    override val generateTabTitle: String
        get() = "生成场景图"

    override val nameTipText: String
        get() = "算法机制会优先引导添加已缺少的场景"
}
