/*
 * Shows one line naming the shop's platform; a type outside 0 to 3 leaves the name blank.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 前往店铺的过渡弹框，type 为商品来源
 */
class DetailJumpDialog2(private val type: Int) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        requireContext().let { it.dialogColumn(it.dialogText("正在前往${platformName(type)}店铺")) }
}
