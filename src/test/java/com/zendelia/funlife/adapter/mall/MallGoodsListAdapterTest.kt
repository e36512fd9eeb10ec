/*
 * Binds a fully filled goods row and a sparse one in MallGoodsListAdapter and checks their texts,
 * visibilities and tag icons. It checks that a tap opens GoodsDetailActivity with that goods and
 * its shopType. It also checks that rebinding a row with goods that lack a VIP price clears the
 * old values.
 */
package com.zendelia.funlife.adapter.mall

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.TestHostActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.GoodsDataBean.CouponInfoBean
import com.zendelia.funlife.bean.GoodsDataBean.PriceBean
import com.zendelia.funlife.bean.GoodsDataBean.ShopInfoBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MallGoodsListAdapterTest : AppTest() {

    @Test
    fun bindsGoodsRowsAndATapOpensThatGoods() = Robolectric.buildActivity(TestHostActivity::class.java).setup().use { controller ->
        val free = GoodsDataBean(itemId = "a", goodsTitle = "耳机", goodsSourceMsg = "淘宝价", originalPrice = "99", activityFlag = 1, shopType = 3,
            couponInfo = CouponInfoBean(5), vipPrice = PriceBean("88", rebatePrice = "3.5"), shopInfo = ShopInfoBean("数码店"), volume = 12345)
        // an empty rebate, a zero coupon, no shop: the rest of the row still binds
        val plain = GoodsDataBean(itemId = "b", goodsTitle = "水杯", couponInfo = CouponInfoBean(0), vipPrice = PriceBean("9.9", rebatePrice = ""), volume = 12)
        val adapter = MallGoodsListAdapter(controller.get()).apply { setNewData(mutableListOf(free, plain)) }
        val list = controller.get().show(adapter)
        val (a, b) = listOf(list.getChildAt(0), list.getChildAt(1))
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
        fun View.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

        // A volume of 12345 reads as 月销1.2万; the original price gains a ¥ sign, and the coupon and
        // rebate get their wording around the numbers.
        assertEquals(listOf("耳机", "淘宝价", "¥99", "5元券", "88", "最高返3.5元", "数码店", "月销1.2万"),
            listOf(R.id.tv_goods_name, R.id.title_original_price, R.id.tv_original_price, R.id.tv_coupon, R.id.tv_price, R.id.tv_rebate, R.id.tv_shop, R.id.tv_sales).map { a.text(it) })
        // With a coupon, a rebate, a shop and activity flag 1, all four extras are shown and the
        // free price icon is used.
        assertEquals(listOf(true, true, true, true), listOf(R.id.tv_coupon, R.id.tv_rebate, R.id.layout_shop, R.id.iv_tag_free).map { a.shown(it) })
        assertEquals(R.mipmap.icon_biaoqian_free, a.image(R.id.iv_price_type))

        // A zero coupon, an empty rebate, no shop and no flag hide all four extras, and the price
        // icon falls back to biaoqian_bg.
        assertEquals(listOf(false, false, false, false), listOf(R.id.tv_coupon, R.id.tv_rebate, R.id.layout_shop, R.id.iv_tag_free).map { b.shown(it) })
        assertEquals(R.mipmap.biaoqian_bg, b.image(R.id.iv_price_type))
        // A volume of 12 is shown as it is.
        assertEquals("月销12", b.text(R.id.tv_sales))

        listOf(a to ("a" to 3), b to ("b" to 0)).forEach { (row, expected) ->
            row.performClick()
            val opened = shadowOf(controller.get()).nextStartedActivity
            assertEquals("com.zendelia.funlife.ui.activity.goods.GoodsDetailActivity", opened.component!!.className)
            // The second goods sets no shopType yet arrives with 0 rather than the -1 default of
            // the read, so the extra is put even when unset.
            assertEquals(expected, (opened.getSerializableExtra("goodsBean") as GoodsDataBean).itemId to opened.getIntExtra("shopType", -1))
        }
        // the first row bound again for goods without a VIP price keeps neither its price nor its rebate
        adapter.setNewData(mutableListOf(GoodsDataBean(itemId = "c")))
        // Rebinding row a at position 0 reuses its views, so a stale price and rebate would stay
        // visible if they were not cleared.
        adapter.onBindViewHolder(list.getChildViewHolder(a) as BaseViewHolder, 0)
        assertEquals("" to false, a.text(R.id.tv_price) to a.shown(R.id.tv_rebate))
    }
}
