/*
 * Builds the list of comic styles a user can pick from, using a fixed, ordered table in which each
 * row holds a name, a short description and a cover image URL. createStyles maps every row to a
 * ComicStyle and marks the row whose name equals the requested selection. The table is read-only,
 * so each call builds a fresh list from the same data and nothing is shared between calls.
 */
package com.bl.twd.aiui.aicomic.repository

import com.bl.twd.network.bean.ComicStyle

/**
 * Holds no mutable state, so createStyles can be called at any time and in any order.
 */
object AiComicStyleRepository {

    /**
     * Each Triple is destructured in createStyles as (name, previewText, coverUrl), so the field
     * order inside a row matters. The first row is the default selection, so moving rows changes
     * which style starts selected. Selection matches names exactly, so renaming a row stops it
     * matching callers that pass the old name.
     */
    private val styleDefinitions = listOf(
        Triple(
            "通用",
            "适配多种题材，强调画风统一、节奏明快、情感与爽点并重",
            "https://cdn.example/wx/tuiwen/res/shared/6wy8unuu5i1.png"
        ),
        Triple(
            "玄幻修仙",
            "仙气缭绕，境界突破，逆天改命，宗门争斗，法宝神通，打脸爽感",
            "https://cdn.example/wx/tuiwen/res/shared/vgy13l8zcj2.png"
        ),
        Triple(
            "都市言情",
            "现代都市背景，情感细腻，甜虐交织，职场与爱情并行",
            "https://cdn.example/wx/tuiwen/res/shared/5j0ag7y9sx3.png"
        ),
        Triple(
            "末世求生",
            "废土末日，丧尸横行，资源争夺，生存第一，系统加持",
            "https://cdn.example/wx/tuiwen/res/shared/hwmciehq5v4.png"
        ),
        Triple(
            "系统流",
            "主角绑定系统，任务升级，金手指觉醒，爽点密集，规则反转",
            "https://cdn.example/wx/tuiwen/res/shared/wqfdgjokar5.png"
        ),
        Triple(
            "历史穿越",
            "古人现代思维，科技降维打击，权谋争霸，改写历史",
            "https://cdn.example/wx/tuiwen/res/shared/8n53mdh9jp6.png"
        ),
        Triple(
            "科幻进化",
            "未来世界，基因改造，机甲战斗，星际争霸，人类进化",
            "https://cdn.example/wx/tuiwen/res/shared/dk0zdyzljx7.png"
        ),
        Triple(
            "都市异能",
            "现代都市，超能力觉醒，暗流涌动，正邪对抗",
            "https://cdn.example/wx/tuiwen/res/shared/p9t2sdwska8.png"
        ),
        Triple(
            "悬疑推理",
            "烧脑谜案，层层反转，逻辑严密，细思极恐",
            "https://cdn.example/wx/tuiwen/res/shared/iotxcj5qzw9.png"
        ),
        Triple(
            "异世探险",
            "穿越异世界，神秘大陆，奇珍异兽，冒险成长",
            "https://cdn.example/wx/tuiwen/res/shared/5t11p6j8av10.png"
        ),
        Triple(
            "洪荒/神话",
            "上古神话，洪荒大能，封神西游，神魔对决",
            "https://cdn.example/wx/tuiwen/res/shared/3cn0hnva5c11.png"
        ),
        Triple(
            "无限流",
            "穿梭副本，生死试炼，规则解密，不断变强",
            "https://cdn.example/wx/tuiwen/res/shared/cg0t65a0kb12.png"
        ),
        Triple(
            "国术/武道",
            "传统武术，拳拳到肉，武道争锋，宗师崛起",
            "https://cdn.example/wx/tuiwen/res/shared/ckmju68dpa13.png"
        ),
        Triple(
            "重生逆袭",
            "重回过去，改写命运，打脸渣男/反派，人生翻盘",
            "https://cdn.example/wx/tuiwen/res/shared/n3sx86vofr14.png"
        ),
        Triple(
            "甜宠恋爱",
            "甜度拉满，双向奔赴，契约恋爱，无虐纯甜",
            "https://cdn.example/wx/tuiwen/res/shared/9w9f8zwzzg15.png"
        ),
        Triple(
            "都市情感",
            "都市现实，情感纠葛，成长治愈，贴近生活",
            "https://cdn.example/wx/tuiwen/res/shared/ka09jk097e16.png"
        ),
        Triple(
            "都市虐恋",
            "爱而不得，误会重重，虐心催泪，结局反转",
            "https://cdn.example/wx/tuiwen/res/shared/or56yhuw7d17.png"
        ),
        Triple(
            "穿越兽世",
            "女主穿越兽人世界，异族恋爱，部落生存，设定新奇",
            "https://cdn.example/wx/tuiwen/res/shared/xa95wrgnlr18.png"
        ),
        Triple(
            "宫斗",
            "后宫争宠，权谋算计，步步为营，智斗暗战",
            "https://cdn.example/wx/tuiwen/res/shared/ove3vneagq19.png"
        ),
        Triple(
            "年代甜宠",
            "七八十年代背景，怀旧温情，青梅竹马，朴素浪漫",
            "https://cdn.example/wx/tuiwen/res/shared/bmco20xalp20.png"
        ),
        Triple(
            "科幻言情",
            "科幻设定+情感主线，星际恋爱，人机之恋，高概念甜虐",
            "https://cdn.example/wx/tuiwen/res/shared/ps2ouozcsh21.png"
        ),
        Triple(
            "AI仿真人剧",
            "AI生成逼真人像，画质细腻，视觉新奇，沉浸感强",
            "https://cdn.example/wx/tuiwen/res/shared/fr5q02nfwa22.png"
        ),
        Triple(
            "3D动画漫",
            "3D建模，动作流畅，特效华丽，视觉冲击力强",
            "https://cdn.example/wx/tuiwen/res/shared/4n9shihm9m23.png"
        ),
        Triple(
            "诡异惊悚",
            "恐怖氛围，怪谈灵异，心理压迫，细思极恐",
            "https://cdn.example/wx/tuiwen/res/shared/hh6lbu9x8j24.png"
        )
    )

    /**
     * Returns one ComicStyle per table row, in table order. Because the names in the table are
     * distinct, at most one style is selected. A name that matches no row, such as "武侠", leaves
     * every style unselected.
     */
    fun createStyles(selectedStyleName: String? = null): List<ComicStyle> {
        // A missing or blank selection falls back to the first style
        val resolvedSelectedStyle = selectedStyleName
            ?.takeUnless { it.isBlank() }
            ?: styleDefinitions.first().first
        // isSelected is decided only by string equality against the resolved name.
        return styleDefinitions.map { (name, previewText, coverUrl) ->
            ComicStyle(
                name = name,
                previewText = previewText,
                coverUrl = coverUrl,
                isSelected = name == resolvedSelectedStyle
            )
        }
    }

}
