/*
 * Only items not already held are asked for, and if all are held onGranted runs at once with no
 * tip. Each grant advances to the next item; the first denial calls onDenied and ends the chain.
 */
package permission.request.dialog.helper

import android.app.Activity
import com.bl.twd.utils.PermissionUtils
import com.bl.twd.utils.Utils

/** Explains why permissions are needed, then asks for them one after another. */
object PermissionRequester {

    data class PermissionItem(val permission: String, val reason: String)

    fun request(activity: Activity, items: List<PermissionItem>, onGranted: () -> Unit, onDenied: () -> Unit) {
        val missing = items.filterNot { PermissionUtils.checkPermission(activity, it.permission) }
        if (missing.isEmpty()) {
            onGranted()
            return
        }
        /**
         * Reasons are shown one per line; cancel (0) counts as denied, with no system prompt
         * shown.
         */
        Utils.showTip(activity, missing.joinToString("\n") { it.reason }, "取消", "确定") { which ->
            if (which == 1) ask(activity, missing, 0, onGranted, onDenied) else onDenied()
        }
    }

    private fun ask(activity: Activity, items: List<PermissionItem>, index: Int, granted: () -> Unit, denied: () -> Unit) {
        // Reached once every item is granted: with two items, grants at 0 and 1 lead to index 2.
        if (index == items.size) {
            granted()
            return
        }
        PermissionUtils.requestPermission(activity, items[index].permission, object : PermissionUtils.OnPermissionListener {
            override fun onGranted(permissions: List<String>, all: Boolean) = ask(activity, items, index + 1, granted, denied)

            override fun onDenied(permissions: List<String>, never: Boolean) = denied()
        })
    }
}
