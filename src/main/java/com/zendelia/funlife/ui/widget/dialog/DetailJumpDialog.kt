/*
 * Transition dialog naming the target platform, with a rebate line when a promotion price is
 * given.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Dialog
import android.content.Context

/**
 * 前往购物平台下单的过渡弹框
 */
class DetailJumpDialog(context: Context, goodsSource: Int, promotionPrice: String?, isSpike: Boolean) : Dialog(context) {
    init {
        // A null or empty price yields null, which dialogColumn drops.
        setContentView(context.dialogColumn(
            context.dialogText("正在前往${platformName(goodsSource)}"),
            if (promotionPrice.isNullOrEmpty()) null
            else context.dialogText("${if (isSpike) "秒杀返利" else "下单返现"}¥$promotionPrice")))
    }
}
