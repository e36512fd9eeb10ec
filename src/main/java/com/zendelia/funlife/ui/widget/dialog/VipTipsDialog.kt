/*
 * Shows a member-only notice and a button that dismisses the fragment. Type "zero" gives a longer
 * text, and any other value gives the short one.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 会员专享提示，type "zero" 为 0 元购
 */
class VipTipsDialog(private val type: String) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        requireContext().let {
            it.dialogColumn(
                it.dialogText(if (type == "zero") "0元购为会员专享\n升级会员后即可参与" else "会员专享"),
                it.dialogButton("知道了") { dismiss() })
        }
}
