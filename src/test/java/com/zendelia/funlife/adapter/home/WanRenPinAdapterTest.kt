/*
 * Binds single WanRenPinAdapter rows without a list or an activity, and checks the name, the price
 * texts and the status badge for each productStatus value.
 */
package com.zendelia.funlife.adapter.home

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.home.CrowActiveListBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WanRenPinAdapterTest : AppTest() {

    private fun row(item: CrowActiveListBean): BaseViewHolder {
        val adapter = WanRenPinAdapter().apply { setNewData(mutableListOf(item)) }
        // A FrameLayout on the application context is enough as the parent for inflating the row.
        return adapter.createViewHolder(FrameLayout(app), 0).also { adapter.bindViewHolder(it, 0) }
    }

    private fun BaseViewHolder.text(id: Int) = getView<TextView>(id).text.toString()

    @Test
    fun rowsShowNameRoundedPricesSubsidyAndTheStatusBadge() {
        val row = row(CrowActiveListBean("电饭锅", "pic.png", 199.999, 20.5, 9.0, 1))
        assertEquals("电饭锅", row.text(R.id.tv_name))
        // 199.999 is expected as ¥200 and 9.0 as ¥9, while the subsidy 20.5 keeps its decimal and
        // sits on a second line.
        assertEquals("官方价 ¥200", row.text(R.id.tv_origin_price))
        assertEquals("已补贴\n20.5元", row.text(R.id.tv_coupon))
        assertEquals("最低到手价 ¥9", row.text(R.id.tv_price))

        // Statuses 1, 2 and 3 map to badges 5, 4 and 3, in that order.
        val badges = mapOf(1 to R.mipmap.icon_home_wrp_item_icon5, 2 to R.mipmap.icon_home_wrp_item_icon4, 3 to R.mipmap.icon_home_wrp_item_icon3)
        badges.forEach { (status, badge) ->
            val flag = row(CrowActiveListBean(productStatus = status)).getView<ImageView>(R.id.iv_flag)
            assertEquals(View.VISIBLE, flag.visibility)
            assertEquals(badge, shadowOf(flag.drawable).createdFromResId)
        }
        // A status of 0, 4 or null hides the badge.
        listOf(0, 4, null).forEach {
            assertEquals(View.GONE, row(CrowActiveListBean(productStatus = it)).getView<View>(R.id.iv_flag).visibility)
        }
    }
}
