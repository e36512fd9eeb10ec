package com.zendelia.funlife.ui.activity.goods

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity

/**
 * 分享商品：显示要分享的商品
 */
class GoodsShareTextActivity : BaseActivity() {

    companion object {
        /** 从当前页面打开 */
        fun start(goodsSource: Int?, itemId: String?, activityId: Int?, activityFlag: Int?, shopType: Int?, goodsSign: String?) {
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

    override fun getLayoutId() = R.layout.layout_simple_page

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "分享商品"
        findViewById<TextView>(R.id.tv_content).text = "商品：${intent.getStringExtra("itemId")}"
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
