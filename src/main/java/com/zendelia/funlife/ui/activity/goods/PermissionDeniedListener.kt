/*
 * Shows a toast when calendar permission is refused, because the reminder cannot be created.
 */
package com.zendelia.funlife.ui.activity.goods

import com.zendelia.funlife.utils.PermissionHelper
import com.zendelia.funlife.utils.ext.showToast

class PermissionDeniedListener : PermissionHelper.OnPermissionDeniedListener {

    override fun onPermissionDenied() {
        showToast("日历权限拒绝，无法开启提醒")
    }
}
