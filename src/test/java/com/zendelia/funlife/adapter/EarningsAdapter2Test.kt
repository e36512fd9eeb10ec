/*
 * Binds two order rows and one recommended-goods row in a single EarningsAdapter2 list and checks
 * what each row type shows. Image urls are read from the Glide request attached to each view, and
 * icons from the resource id each drawable was made from. The recommended row is then rebound by
 * hand with other goods to check that no earlier price stays on it.
 */
package com.zendelia.funlife.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.bumptech.glide.R as GlideR
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.TestHostActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.OrderDetailVo
import com.zendelia.funlife.utils.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class EarningsAdapter2Test : AppTest() {

    @Test
    fun showsOrdersAndRecommendedGoodsInOneList() = Robolectric.buildActivity(TestHostActivity::class.java).setup().use { controller ->
        val time = 1_700_000_000_000L
        val paid = OrderDetailVo("N1", "//img.x/1.jpg", "耳机", "淘宝", "已到账", "3.50", rebateType = 2, orderType = 1, orderTime = time, mallUrl = "https://x/tb.png")
        val open = OrderDetailVo("N2", "http://img.x/2.jpg", "水杯", "京东", "待结算", "1.00", rebateType = 1, orderType = 3, orderTime = time)
        val goods = GoodsDataBean(itemId = "g", goodsTitle = "推荐", shopInfo = GoodsDataBean.ShopInfoBean("店"),
            vipPrice = GoodsDataBean.PriceBean("5", rebatePrice = ""))
        val adapter = EarningsAdapter2(controller.get()).apply {
            // Rows appear in the order they are added: the orders at positions 0 and 1, and the
            // goods at position 2.
            addItems(listOf(paid, open), EarningsAdapter2.TYPE_ORDER)
            addItem(goods, EarningsAdapter2.TYPE_RECOMMEND)
        }
        val list = controller.get().show(adapter)
        val (a, b, c) = (0..2).map { list.getChildAt(it) }
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        fun View.visibility(id: Int) = findViewById<View>(id).visibility
        fun View.image(id: Int) = findViewById<ImageView>(id).drawable?.let { shadowOf(it).createdFromResId }
        // Reads by reflection the private model field of the Glide request stored on the view,
        // which holds what was passed to load.
        fun View.loaded(id: Int) = findViewById<View>(id).getTag(GlideR.id.glide_custom_view_target_tag)
            .let { request -> request!!.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request) }
        fun View.color(id: Int) = findViewById<TextView>(id).currentTextColor

        // A protocol-relative url is expected with https: added in front, while a full http url is
        // kept as it is.
        assertEquals("https://img.x/1.jpg", a.loaded(R.id.iv_goods_logo))
        assertEquals("http://img.x/2.jpg", b.loaded(R.id.iv_goods_logo))
        assertEquals(listOf("淘宝", "已到账", "耳机", "3.50", "发放时间：${DateUtil.getDateTime(time)}"),
            listOf(R.id.tv_type, R.id.tv_order_type, R.id.tv_goods_name, R.id.tv_rebate_money, R.id.tv_order_time).map { a.text(it) })
        assertEquals(listOf("订单编号：N2", "下单时间：${DateUtil.getDateTime(time)}"), listOf(R.id.tv_order_number, R.id.tv_order_time).map { b.text(it) })
        // The first row, which has a mallUrl, hides its order number and shows the mall logo; the
        // second row, without a mallUrl, shows its number and hides the logo.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(a, b).map { it.visibility(R.id.tv_order_number) })
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(a, b).map { it.visibility(R.id.iv_order_logo) })
        assertEquals(listOf(R.mipmap.ic_0_buy, R.mipmap.ic_miaos), listOf(a, b).map { it.image(R.id.iv_flag) })
        val (primary, dark) = listOf(R.color.colorPrimary, R.color.color_333333).map { controller.get().getColor(it) }
        // flatMap yields the prefix and amount of the first row, then those of the second, so the
        // first pair is colorPrimary and the second pair is color_333333.
        assertEquals(listOf(primary, primary, dark, dark), listOf(a, b).flatMap { row -> listOf(R.id.tv_account_prefix, R.id.tv_rebate_money).map { row.color(it) } })

        assertEquals("推荐", c.text(R.id.tv_goods_name))
        // With an empty rebatePrice the rebate is hidden, and the shop block is hidden even though
        // a shop is given.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.layout_shop, R.id.tv_rebate).map { c.visibility(it) })
        c.performClick() // an empty rebate still leaves the row's tap in place
        // The tap starts an activity that carries the tapped goods as the serializable goodsBean
        // extra.
        assertEquals("g", (shadowOf(controller.get()).nextStartedActivity.getSerializableExtra("goodsBean") as GoodsDataBean).itemId)
        // the row bound again for goods without a VIP price keeps no price of the last goods
        adapter.addItem(GoodsDataBean(itemId = "h"), EarningsAdapter2.TYPE_RECOMMEND)
        // Position 3 is the goods just added after the two orders and the first goods, and binding
        // it into row c reuses that row's views.
        adapter.onBindViewHolder(list.getChildViewHolder(c) as BaseViewHolder, 3)
        assertEquals("", c.text(R.id.tv_price))
    }
}
