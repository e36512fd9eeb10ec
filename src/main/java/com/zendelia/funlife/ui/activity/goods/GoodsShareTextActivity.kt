/*
 * Shows the goods to be shared. The start method packs all six identifiers into extras; the page
 * currently displays only itemId.
 */
package com.zendelia.funlife.ui.activity.goods

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.zendelia.funlife.base.SimplePageActivity

/**
 * 分享商品：显示要分享的商品
 */
class GoodsShareTextActivity : SimplePageActivity() {

    companion object {
        /** 从当前页面打开 */
        fun start(goodsSource: Int?, itemId: String?, activityId: Int?, activityFlag: Int?, shopType: Int?, goodsSign: String?) {
            // Without a foreground activity there is nothing to launch from, so the call does
            // nothing.
            val activity = ActivityUtils.getTopActivity() ?: return
            activity.startActivity(Intent(activity, GoodsShareTextActivity::class.java)
                .putExtra("goodsSource", goodsSource)
                .putExtra("itemId", itemId)
                .putExtra("activityId", activityId)
                .putExtra("activityFlag", activityFlag)
                .putExtra("shopType", shopType)
                .putExtra("goodsSign", goodsSign))
        }
    }

    override fun pageTitle() = "分享商品"

    /**
     * A missing itemId shows as the text "null" inside the string.
     */
    override fun pageContent() = "商品：${intent.getStringExtra("itemId")}"
}
