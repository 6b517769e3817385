/*
 * Scales dp by screen density: 10 dp at density 3 is 30 px.
 */
package com.bl.twd.utils

import com.bl.twd.BaseApplication

object DisplayUtil {
    fun dipToPx(dp: Int): Float = dp * BaseApplication.getAppContext().resources.displayMetrics.density
}
