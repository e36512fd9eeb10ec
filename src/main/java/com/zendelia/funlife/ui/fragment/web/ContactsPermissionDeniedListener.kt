/*
 * Shows a toast explaining that contacts access is needed to place calls from the address book
 * when permission is denied.
 */
package com.zendelia.funlife.ui.fragment.web

import com.zendelia.funlife.utils.PermissionHelper
import com.zendelia.funlife.utils.ext.showToast

class ContactsPermissionDeniedListener internal constructor() : PermissionHelper.OnPermissionDeniedListener {

    override fun onPermissionDenied() {
        showToast("庚好买需要访问您的通讯录，以便您正常通过通讯录拨打电话")
    }
}
