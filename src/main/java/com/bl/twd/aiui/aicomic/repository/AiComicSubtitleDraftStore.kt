/*
 * Keeps per-script subtitle drafts in SPUtils: the proofread subtitle list is stored as Gson JSON,
 * and the font position as an Int. Each key is a fixed prefix plus the trimmed script id. Reads
 * never throw; missing or unreadable data falls back to an empty list or a position of 25. clear
 * removes both entries for a script.
 */
package com.bl.twd.aiui.aicomic.repository

import com.bl.twd.network.bean.SubTitlesText
import com.bl.twd.utils.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object AiComicSubtitleDraftStore {

    private const val KEY_FONT_POSITION_PREFIX = "ai_comic_subtitle_font_position_"
    private const val KEY_PROOFREAD_PREFIX = "ai_comic_subtitle_proofread_"

    private const val DEFAULT_FONT_POSITION = 25
    private const val DEFAULT_KEY = "draft"

    private val gson = Gson()
    @JvmStatic
    fun saveProofreadSubTitles(scriptId: String?, subTitles: List<SubTitlesText>) {
        // An empty list removes the key instead of storing "[]". A later read returns an empty
        // list either way.
        if (subTitles.isEmpty()) {
            clearProofreadSubTitles(scriptId)
            return
        }
        SPUtils.put(KEY_PROOFREAD_PREFIX + normalizeKey(scriptId), gson.toJson(subTitles))
    }
    @JvmStatic
    fun getProofreadSubTitles(scriptId: String?): ArrayList<SubTitlesText> {
        val cacheKey = KEY_PROOFREAD_PREFIX + normalizeKey(scriptId)
        // A stored value that is not a String is treated as "".
        val json = SPUtils.get(cacheKey, "") as? String ?: ""
        return if (json.isBlank()) {
            arrayListOf()
        } else {
            // Malformed JSON, or JSON that parses to null, yields an empty list instead of an
            // exception.
            try {
                gson.fromJson<ArrayList<SubTitlesText>>(
                    json,
                    object : TypeToken<ArrayList<SubTitlesText>>() {}.type
                ) ?: arrayListOf()
            } catch (e: Exception) {
                arrayListOf()
            }
        }
    }
    @JvmStatic
    fun saveFontPosition(scriptId: String?, position: Int) {
        // The position is clamped, so 150 is stored as 100 and -5 as 0.
        SPUtils.put(KEY_FONT_POSITION_PREFIX + normalizeKey(scriptId), position.coerceIn(0, 100))
    }
    @JvmStatic
    fun getFontPosition(scriptId: String?): Int {
        return try {
            // If a non-Int value is stored under this key, the cast throws and the default is
            // returned.
            SPUtils.get(KEY_FONT_POSITION_PREFIX + normalizeKey(scriptId), DEFAULT_FONT_POSITION) as Int
        } catch (e: Exception) {
            DEFAULT_FONT_POSITION
        }
    }
    @JvmStatic
    fun clearProofreadSubTitles(scriptId: String?) {
        SPUtils.remove(KEY_PROOFREAD_PREFIX + normalizeKey(scriptId))
    }
    @JvmStatic
    fun clear(scriptId: String?) {
        SPUtils.remove(KEY_FONT_POSITION_PREFIX + normalizeKey(scriptId))
        clearProofreadSubTitles(scriptId)
    }

    /**
     * For example, " 42 " becomes "42". A null, empty or all-space id becomes "draft", so all such
     * scripts share one entry.
     */
    private fun normalizeKey(scriptId: String?): String {
        val key = scriptId?.trim().orEmpty()
        return key.ifEmpty { DEFAULT_KEY }
    }
}
