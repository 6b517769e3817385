/*
 * Predicate that matches any image item whose id equals the captured item's id.
 */
package com.bl.twd.aiui.aicomic.fragment

import com.bl.twd.aiui.aicomic.model.AiComicConfigImageItem

private class ItemIdMatcher(private val item: AiComicConfigImageItem) : Function1<AiComicConfigImageItem, Boolean> {
    /**
     * Only ids are compared with ==, so items match even when other fields differ.
     */
    override fun invoke(it: AiComicConfigImageItem): Boolean = it.id == item.id
}
