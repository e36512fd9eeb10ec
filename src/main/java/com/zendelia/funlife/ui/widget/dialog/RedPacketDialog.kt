/*
 * Runs a two-step cashback dialog. showRedPack builds the unopened view and shows it, then
 * openRedPack swaps the same dialog's content for the credited amount, a check button and an
 * optional banner. Each button calls a listener property that is read at click time and defaults
 * to a no-op. setOrderNo must come before showRedPack, because the order number is copied into the
 * text when that view is built.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.ext.dp

/**
 * 订单返现红包：先显示金额与拆，拆开后显示到账金额、查看收益与广告
 */
class RedPacketDialog(context: Context) : Dialog(context) {
    private var orderNo: String? = null
    private var onOpen: () -> Unit = {}
    private var onCheck: () -> Unit = {}
    private var onUpgrade: () -> Unit = {}
    private var onBanner: (BannerDataBean.DataBean?) -> Unit = {}

    fun setOrderNo(orderNo: String?) {
        this.orderNo = orderNo
    }

    fun setOnOpenClickListener(listener: () -> Unit) {
        onOpen = listener
    }

    fun setOnCheckClickListener(listener: () -> Unit) {
        onCheck = listener
    }

    fun setOnUpgradeClickListener(listener: () -> Unit) {
        onUpgrade = listener
    }

    fun setOnBannerClickListener(listener: (BannerDataBean.DataBean?) -> Unit) {
        onBanner = listener
    }

    /** isZero 为 0 元购订单，没有会员加返 */
    fun showRedPack(normalAmount: String?, zunJueAmount: String?, isZero: Boolean) {
        setContentView(context.dialogColumn(
            context.dialogText("订单 $orderNo 的返现红包"),
            context.dialogText("¥$normalAmount", 24f),
            if (isZero) null else context.dialogButton("升级会员可返¥$zunJueAmount") { onUpgrade() },
            context.dialogButton("拆") { onOpen() }))
        show()
    }

    fun openRedPack(amount: String?, banner: BannerDataBean.DataBean?) {
        // Replaces the current content without calling show, so it works on a dialog that is
        // already showing.
        setContentView(context.dialogColumn(
            context.dialogText("¥$amount 已存入收益", 24f),
            context.dialogButton("查看收益") { onCheck() },
            banner?.let {
                ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(-1, 80.dp)
                    ImageLoader.loadImage(Glide.with(context), it.coverPic, this)
                    // Passes on the same banner whose cover image was loaded.
                    setOnClickListener { _ -> onBanner(banner) }
                }
            }))
    }
}
