/*
 * Builds a retry lambda that increments the shared retry counter, then calls generateNext again
 * with the same submit counter, assets, results, story id and finished flag.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

internal fun createRetryAction(retry: Ref.IntRef, submit: Ref.IntRef, assets: List<ComicAsset>, activity: AiComicCreateActivity, results: List<AiComicCreateActivity.GenerateResult>, storyId: String, finished: AtomicBoolean): () -> Unit = {
    retry.element++
    AiComicCreateActivity.generateNext(submit, assets, activity, retry, results, storyId, finished)
}
