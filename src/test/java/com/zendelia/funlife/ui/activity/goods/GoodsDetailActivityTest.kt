/*
 * Drives the goods detail screen under Robolectric through the helpers of GoodsDetailTest. Each
 * test serves JSON replies and opens the screen with open, which waits for the detail to render.
 * It then reads views, taps them and advances the main looper with idle. Assertions cover both the
 * rendered text and the requests the screen sent, which requested reads back. Tests that change
 * process-wide state, such as WelcomeActivity.bSide, restore it in a finally block so later tests
 * start from the default.
 */
package com.zendelia.funlife.ui.activity.goods

import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.activity.MainActivity
import com.zendelia.funlife.ui.activity.WelcomeActivity
import com.zendelia.funlife.ui.activity.web.NonVipWebActivity
import com.zendelia.funlife.ui.bside.BSideMainActivity
import com.zendelia.funlife.ui.widget.view.DetailScrollView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo

class GoodsDetailActivityTest : GoodsDetailTest() {

    /**
     * Builds a goods with three banners, a volume of 20000, a coupon of 10, one comment, a shop
     * and two detail images. The string starts with a comma because goods splices more right after
     * the last field of its object.
     */
    private fun ali(source: Int = 0) = goods(source, more = ""","banners":["/none/1.png","/none/2.png","/none/3.png"],"volume":20000,
        "couponInfo":{"amount":10,"couponExpireMsg":"12-31前有效"},"goodsSourceLogo":"/none/logo.png",
        "commentInfo":{"totalCount":"25","comment":{"userName":"小王","content":"不错"}},
        "shopInfo":{"shopTitle":"好店","goodsGrade":"4.8","clickUrl":"https://shop.example/1"},
        "details":[{"imgUrl":"/none/d1.png"},{"imgUrl":"/none/d2.png"}]""")

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
    fun opensAGoodsWithItsDetailFromTheServer() {
        // A token without a VIP level makes the screen treat the user as logged in but not VIP.
        // That choice selects the normal price block and the upgrade line checked below.
        login()
        // The task reply's visitTime of 3 is what lets the countdown below be matched against 0s
        // to 3s.
        serve("sale/v3/activitytask/start" to """{"code":0,"data":{"visitTime":3,"recordId":7}}""")
        // Two recommendations, from sources 0 and 2, are served, so the list is expected to hold
        // two items.
        open(ali(), "${goods()},${goods(source = 2)}").use { c ->
            val a = c.get()
            // The itemId in the query is "g", taken from the bean that open builds, not "g0" from
            // the served JSON.
            assertEquals("/sale/goods/detail?itemId=g&goodsSource=0&shopType=0&isNewJd=false", requested("sale/goods/detail")[0].path)
            // banner: the count starts at the first image and follows the turns
            assertEquals("1/3", a.text(R.id.tv_banner_count))
            // Three seconds of looper time are expected to turn the banner once, moving the
            // counter from 1/3 to 2/3.
            idle(3)
            assertEquals("2/3", a.text(R.id.tv_banner_count))
            // the normal price block for a user who is not VIP, with the coupon panel
            assertTrue(a.shows(R.id.layout_price_normal) && a.shows(R.id.btn_buy) && !a.shows(R.id.btn_buy_free))
            assertEquals("¥ 99 淘宝价", a.text(R.id.tv_price_tbj))
            assertEquals("¥10", a.text(R.id.tv_price_reduce))
            // A volume of 20000 renders as "2w+" on a second line.
            assertEquals("月销\n2w+", a.text(R.id.tv_volume))
            val row = a.findViewById<View>(R.id.layout_price_normal)
            // Checks that the volume text fits inside the price row's padding. The native graphics
            // mode gives real text measurement, so these heights are meaningful.
            assertTrue(a.findViewById<View>(R.id.tv_volume).bottom <= row.height - row.paddingBottom)
            assertTrue(a.shows(R.id.stub_rebate_quan))
            assertEquals("¥10", a.text(R.id.tv_quan_1))
            assertEquals("专享优惠券\n12-31前有效", a.text(R.id.tv_limit_quan_1))
            // The ¥8 is vipPrice.rebatePrice from goods, shown to a user who is not VIP as the
            // most they could get back.
            assertEquals("现在升级甄选卡 最高可返现  ¥8", a.text(R.id.tv_open_vip))
            // comments, shop, cash-back steps, detail images
            assertEquals("宝贝评价（25）", a.text(R.id.tv_title_comment))
            assertEquals("不错", a.text(R.id.tv_comment))
            assertEquals("好店", a.text(R.id.tv_shop))
            assertEquals("宝贝描述 4.8", a.text(R.id.tv_score1))
            assertEquals("淘宝下单", a.text(R.id.tv_order_type))
            assertEquals("10分钟内", a.text(R.id.tv_rebate_time))
            assertEquals(2, a.findViewById<LinearLayout>(R.id.ll_imgs).childCount)
            // the browse task counts down
            waitFor("browse task") { a.text(R.id.tv_task_time).matches(Regex("[0-3]s")) }
            assertEquals(2, a.findViewById<RecyclerView>(R.id.rv_recommend).adapter!!.itemCount)
            assertTrue(a.shows(R.id.rl_content))
        }
    }

    @Test
    fun offlineShowsTheNoNetworkViewWhoseRetryLoads() {
        // The connectivity shadow lets the test drop the active network before the screen starts
        // and restore it later.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(null)
        serve("sale/goods/detail" to """{"code":0,"data":${goods()}}""")
        // The activity is built directly because open waits for the detail to render, which never
        // happens while offline.
        val intent = android.content.Intent(app, GoodsDetailActivity::class.java).putExtra("goodsBean", GoodsDataBean(itemId = "g"))
        Robolectric.buildActivity(GoodsDetailActivity::class.java, intent).setup().use { c ->
            val a = c.get()
            idle(2)
            assertTrue(a.shows(R.id.include_no_net) && !a.shows(R.id.refresh_layout))
            // While offline, no detail request is sent.
            assertTrue(requested("sale/goods/detail").isEmpty())
            // A connected Wi-Fi network is installed before the retry tap, so the retry finds a
            // network and loads.
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            a.tap(R.id.tv_retry)
            waitFor("detail") { a.text(R.id.tv_goods_name) == "好物" }
            assertTrue(!a.shows(R.id.include_no_net) && a.shows(R.id.refresh_layout))
        }
    }

    @Test
    fun sectionTabsFollowTheScrollAndTheHeaderFadesIn() {
        open(ali(source = 1)).use { c ->
            val a = c.get()
            val tabs = a.findViewById<TabLayout>(R.id.tab_layout)
            val scroll = a.findViewById<DetailScrollView>(R.id.detail_scroll_view)
            val header = a.findViewById<View>(R.id.header_parent)
            assertEquals(listOf("宝贝", "评价", "详情", "好物"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
            // Before any scroll, the header background is fully transparent and the tabs are
            // hidden.
            assertEquals(0, (header.background as ColorDrawable).alpha)
            assertEquals(View.INVISIBLE, tabs.visibility)
            // a small first step keeps the first tab and a faint header
            scroll.scrollTo(0, 1)
            assertEquals(0, tabs.selectedTabPosition)
            assertTrue((header.background as ColorDrawable).alpha < 10)
            // half way down the banner the header is half opaque, and the first tab follows
            scroll.scrollTo(0, (a.findViewById<View>(R.id.banner_imgs).height - header.height) / 2)
            assertEquals(127, (header.background as ColorDrawable).alpha)
            assertEquals(0, tabs.selectedTabPosition)
            assertEquals(View.VISIBLE, tabs.visibility)
            // reaching the detail section selects its tab
            scroll.scrollTo(0, a.findViewById<View>(R.id.layout_detail).top - header.height + 1)
            assertEquals(2, tabs.selectedTabPosition)
            assertEquals(255, (header.background as ColorDrawable).alpha)
            // a tab tap scrolls to its section
            tabs.getTabAt(1)!!.select()
            idle(1)
            assertEquals(a.findViewById<View>(R.id.layout_comment).top - header.height, scroll.scrollY)
        }
    }

    @Test
    fun aTabTapBeforeAnyScrollMovesToItsSection() {
        open(ali(source = 1)).use { c ->
            val a = c.get()
            // The scroll target must be the same section top minus header height even when nothing
            // has scrolled yet.
            a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
            idle(1)
            val top = a.findViewById<View>(R.id.layout_detail).top - a.findViewById<View>(R.id.header_parent).height
            assertEquals(top, a.findViewById<DetailScrollView>(R.id.detail_scroll_view).scrollY)
        }
    }

    @Test
    fun shareOpensTheShareScreen() {
        login()
        open(goods()).use { c ->
            val a = c.get()
            // The link reply is served after open because the link is only requested on the share
            // tap.
            serve("sale/goods/link" to """{"code":0,"data":"https://s.example/g0"}""")
            assertTrue(a.shows(R.id.btn_share))
            a.tap(R.id.btn_share)
            // The link is fetched asynchronously, so the test waits for the share screen's intent.
            waitFor("share link") { shadowOf(a).peekNextStartedActivity() != null }
            // The link query carries the served itemId g0, shop type 0 and activityFlag 0.
            assertEquals("/sale/goods/link?itemId=g0&shopType=0&activityFlag=0", requested("sale/goods/link")[0].path)
            val share = a.started()
            assertEquals(GoodsShareTextActivity::class.java.name, share.component!!.className)
            // The share intent is fed to a second activity to check the text that screen builds
            // from it.
            Robolectric.buildActivity(GoodsShareTextActivity::class.java, share).setup().use {
                assertEquals("商品：g0", it.get().findViewById<TextView>(R.id.tv_content).text)
            }
        }
    }

    @Test
    fun vipUpgradeOpensTheMemberCentreAndRefreshesOnUpgrade() {
        login()
        open(goods()).use { c ->
            val a = c.get()
            assertTrue(a.shows(R.id.btn_open_vip))
            a.tap(R.id.btn_open_vip)
            val page = a.started()
            assertEquals(NonVipWebActivity::class.java.name, page.component!!.className)
            // The member-centre URL is passed as the linkUrl extra with scenes=6 appended.
            assertEquals(UrlPath.URL_MEMBER_CENTER + "?scenes=6", page.getStringExtra("linkUrl"))
            // Posting code 10018 is expected to make the screen fetch the detail again, giving two
            // detail requests, and to hide the upgrade button.
            EventBus.getDefault().post(MessageEvent(10018))
            waitFor("refetch") { requested("sale/goods/detail").size == 2 }
            assertFalse(a.shows(R.id.btn_open_vip))
        }
    }

    /**
     * Records every MessageEvent code posted on the default EventBus once registered, so a test
     * can assert which events the screen posted.
     */
    class Codes {
        val codes = mutableListOf<Int>()

        @Subscribe
        fun on(event: MessageEvent) {
            codes += event.mCode
        }
    }

    @Test
    fun backAndBackHome() {
        val codes = Codes().also { EventBus.getDefault().register(it) }
        open(goods()).use { c ->
            val a = c.get()
            // Back-home is expected to open MainActivity and post exactly one event, code 10002.
            a.tap(R.id.btn_back_home)
            assertEquals(MainActivity::class.java.name, a.started().component!!.className)
            assertEquals(listOf(10002), codes.codes)
            // With bSide set, back-home targets BSideMainActivity instead.
            WelcomeActivity.bSide = true
            try {
                a.tap(R.id.btn_back_home)
                assertEquals(BSideMainActivity::class.java.name, a.started().component!!.className)
            } finally {
                WelcomeActivity.bSide = false
            }
            // The plain back button finishes the screen.
            a.tap(R.id.btn_back)
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun aRecommendationTapOpensThatGoods() {
        // The recommendations are g1 and g2, so adapter position 1 is g2.
        open(goods(), "${goods(source = 1)},${goods(source = 2)}").use { c ->
            val a = c.get()
            val list = a.findViewById<RecyclerView>(R.id.rv_recommend)
            // The view holder exists only after the list lays out, so the test waits for it.
            waitFor("recommendations") { list.findViewHolderForAdapterPosition(1) != null }
            tap(list.findViewHolderForAdapterPosition(1)!!.itemView)
            val next = a.started()
            assertEquals(GoodsDetailActivity::class.java.name, next.component!!.className)
            assertEquals("g2", (next.getSerializableExtra("goodsBean") as GoodsDataBean).itemId)
        }
    }
}
