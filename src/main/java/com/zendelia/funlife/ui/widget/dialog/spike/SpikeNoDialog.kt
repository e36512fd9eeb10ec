/*
 * Shows a sold-out notice and the names of users who got the item, one per line, plus an optional
 * appoint button and an optional banner image. The button appears only when data.toAppointed is
 * non-null, and the image only when data.banner is non-null.
 */
package com.zendelia.funlife.ui.widget.dialog.spike

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.bean.GrabUserListDataBean
import com.zendelia.funlife.bean.ToAppointed
import com.zendelia.funlife.ui.widget.dialog.dialogButton
import com.zendelia.funlife.ui.widget.dialog.dialogColumn
import com.zendelia.funlife.ui.widget.dialog.dialogText
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.ext.dp

/**
 * 秒杀已抢光：抢到的用户，预约下一场，广告
 */
class SpikeNoDialog(
    private val data: GrabUserListDataBean,
    private val onAppoint: (ToAppointed?) -> Unit,
    private val onBanner: (BannerDataBean.DataBean?) -> Unit
) : DialogFragment() {
    /**
     * An empty user list gives an empty text line rather than removing it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        requireContext().let { ctx ->
            ctx.dialogColumn(
                ctx.dialogText("很遗憾，商品已抢光", 17f),
                ctx.dialogText(data.userSeckillRecordVos.joinToString("\n") { "${it.userName} 抢到了" }),
                data.toAppointed?.let {
                    // Dismisses before calling onAppoint with the same toAppointed value that made
                    // the button appear.
                    ctx.dialogButton("预约下一场") { _ ->
                        dismiss()
                        onAppoint(it)
                    }
                },
                data.banner?.let {
                    ImageView(ctx).apply {
                        // Full parent width (-1 is MATCH_PARENT) and 80dp high. Its click calls
                        // onBanner without dismissing.
                        layoutParams = LinearLayout.LayoutParams(-1, 80.dp)
                        ImageLoader.loadImage(Glide.with(ctx), it.coverPic, this)
                        setOnClickListener { _ -> onBanner(it) }
                    }
                })
        }
}
