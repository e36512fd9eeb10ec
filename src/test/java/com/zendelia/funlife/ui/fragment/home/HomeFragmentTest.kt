/*
 * Drives HomeFragment inside a minimal host activity against served JSON replies, and checks what
 * each home section shows and where its taps lead. Each test registers path-to-body replies
 * through serve, usually the set built by home(). It then calls host, which creates the activity,
 * runs the test block and always tears the activity down. HomeFragment fills its sections
 * asynchronously, so tests wait on visible state with waitFor before asserting. They advance the
 * main looper with idle where posted work or animations must run. Started activities are read one
 * at a time through openedUrl.
 */
package com.zendelia.funlife.ui.fragment.home

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import cn.iwgang.countdownview.CountdownView
import com.scwang.smart.refresh.header.TwoLevelHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.home.PopupNewVo
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.stubs.ApiServer
import com.zendelia.funlife.ui.activity.user.WithdrawalActivity2
import com.zendelia.funlife.ui.fragment.AppDialogUtils
import com.zendelia.funlife.ui.widget.dialog.SignDialog
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.DialogManager
import com.zendelia.funlife.utils.getCacheData
import com.zendelia.funlife.utils.getToday
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** HomeFragment hosted as MainActivity hosts it */
class HomeHostActivity : BaseActivity() {
    override fun getLayoutId() = 0

    override fun initData() {
        // commitNow attaches the fragment before this method returns, rather than on a later
        // looper pass; the "home" tag is what the homeFragment extension looks up.
        supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment(), "home").commitNow()
    }
}

/**
 * Tests that expect logged-in sections, such as the zero goods, the float, the bottom banner or
 * the sign dialog, call login before host; the logged-out test relies on no token being stored.
 */
class HomeFragmentTest : AppTest() {
    /** read after the server stand-in has started (UrlPath's addresses are fixed on first use) */
    private val h5 get() = UrlPath.BASEURL_H5
    /**
     * Wraps a JSON value in the envelope every served reply uses, code 0 with the value under
     * data; ok("[]") gives {"code":0,"data":[]}.
     */
    private fun ok(data: String) = """{"code":0,"data":$data}"""

    /**
     * Built by a function so that h5 is read only when a test calls it. The replies are sized for
     * the assertions: two rights goods give two advert tabs and pages, one centre, three
     * product_recommend and one bottom banner give five recommend rows, two seckill sessions hold
     * one and two goods, four dispose entries give four goods tabs, and two 1688 category names
     * give two search hints.
     */
    private fun home() = arrayOf(
        "sale/v2/portal/top" to ok("""{"color":"#FF0000","topBanner":{"coverPic":"top.png","linkType":2,"linkUrl":"${h5}#/withoutLogin/top"}}"""),
        "sale/homepage/rightsgood/list" to ok("""[{"id":1,"title":"大牌"},{"id":2,"title":"外卖"}]"""),
        "sale/v2/portal/bannerlist" to ok(
            """{"home_center_banner":[{"coverPic":"c.png"}],"product_recommend":[{"coverPic":"p1.png","linkUrl":"${h5}#/p1"},
            {"coverPic":"p2.png"},{"coverPic":"p3.png"}],"home_center_bottom":[{"coverPic":"b.png"}],
            "home_equity_banner":[{"coverPic":"e1.png","linkUrl":"${h5}#/e1"},{"coverPic":"e2.png"},{"coverPic":"e3.png"}],
            "home_bottom_dsp":[{"coverPic":"dsp.png","linkUrl":"${h5}#/dsp"}]}"""
        ),
        "sale/v2/portal/bannerSeckill" to ok(
            """[{"title":"10:00","countdown":90,"goodsEntrances":[{"goodsTitle":"伞","price":"1"}]},
            {"title":"12:00","countdown":7290,"goodsEntrances":[{"goodsTitle":"杯","price":"2"},{"goodsTitle":"碗","price":"3"}]}]"""
        ),
        "sale/goods/dispose" to ok(
            """[{"title":"万人拼","disposeType":2000},{"title":"精选","disposeType":1},{"title":"必中","disposeType":1000},{"title":"美团","disposeType":5}]"""
        ),
        "sale/activity/zero/goods/top" to ok("""{"goodsList":[{"originalPrice":"29.9","coverPic":"z.png"}],"countdown":3600}"""),
        "sale/1688/category" to ok("""[{"name":"手机"},{"name":"零食"}]"""),
        "sale/crowActivePage/getProductCategoryList" to ok("""[{"id":"7","name":"百货"}]"""),
        "sale/crowActivePage/getProductByCategoryId" to ok("""{"rows":[{"productName":"锅","sellingPrice":99},{"productName":"盆","sellingPrice":9}]}"""),
        "saleluckyapp/one/yuan/goods/category/getHomePageBizhongCategory" to ok("""{"categoryList":[{"id":"3","name":"数码"}]}"""),
        "saleluckyapp/one/yuan/goods/mustWinGoods/pageList" to ok("""{"rows":[{"goodsTitle":"耳机","price":"1"}]}"""),
        "sale/meituan/native/shopList" to ok("""{"rows":[{"name":"面馆","linkUrl":"${h5}#/shop"},{"name":"茶饮"},{"name":"烧烤"}]}""")
    )

    /** the dialog queue and the dialog page are statics: nothing left from an earlier test */
    @Before
    fun noDialogsLeft() {
        AppDialogUtils.currentDialogPage = null
        val manager = DialogManager.getInstance()
        // Reads DialogManager's private fields by reflection, so renaming queue, priorities or
        // showing there breaks this setup only at run time.
        fun field(name: String) = DialogManager::class.java.getDeclaredField(name).apply { isAccessible = true }
        // Both lists are cleared in place, so the singleton keeps its own list objects.
        listOf("queue", "priorities").forEach { (field(it).get(manager) as MutableList<*>).clear() }
        field("showing").set(manager, null)
    }

    private fun login() = ConfigUtils.setUserToken(app, "tk")

    /**
     * Builds HomeHostActivity through setup and passes it to block. Whatever the block returns is
     * handed back, which lets a test carry a value, such as the daily tip window, out of one host
     * and compare it in the next.
     */
    private fun <T> host(block: (HomeHostActivity) -> T): T {
        val controller: ActivityController<HomeHostActivity> = Robolectric.buildActivity(HomeHostActivity::class.java).setup()
        try {
            return block(controller.get())
        } finally {
            // Runs even when an assertion inside block fails, so a later host in the same test
            // does not start with the earlier activity still resumed.
            controller.pause().stop().destroy()
        }
    }

    /**
     * Moves the main looper's clock forward by ms and runs whatever falls due in that span,
     * letting posted callbacks, delayed tasks and animations progress.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private inline fun <reified T : View> Activity.view(id: Int): T = findViewById(id)

    /**
     * The !! throws if the list has no adapter set yet.
     */
    private fun Activity.list(id: Int): RecyclerView.Adapter<*> = view<RecyclerView>(id).adapter!!

    /** the top bar's colour, which comes with portal/top */
    private fun Activity.topColor() = (view<View>(R.id.top_bar).background as? ColorDrawable)?.color

    /**
     * Finds the fragment by the tag given in HomeHostActivity.initData; the cast fails for any
     * other activity.
     */
    private val Activity.homeFragment get() = (this as HomeHostActivity).supportFragmentManager.findFragmentByTag("home") as HomeFragment

    /** the url of the page opened last (the web screen's extra, or the view intent's data) */
    private fun openedUrl(): String? = shadowOf(app).nextStartedActivity?.let { it.getStringExtra("url") ?: it.dataString }

    /**
     * Measures the list at exactly 1080 wide and at most 1920 high, then lays it out so that view
     * holders exist; a list never laid out has no holder for the position and the !! throws. Only
     * positions that fit in that height can be clicked.
     */
    private fun RecyclerView.clickItem(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun topAdvertsRecommendationsEquityBannerAndHintsLoad() {
        serve(*home())
        host { act ->
            waitFor("sections") {
                // The first load counts as done when the equity banner shows, both search hints
                // are in the flipper, the top bar has taken portal/top's #FF0000 and both advert
                // tabs are listed.
                act.findViewById<View>(R.id.ll_equity_banner).visibility == View.VISIBLE && act.view<ViewFlipper>(R.id.vf_text).childCount == 2 &&
                    act.topColor() == 0xFFFF0000.toInt() && act.list(R.id.rv_advert_tab).itemCount == 2
            }
            assertEquals(2, act.view<ViewPager2>(R.id.vp_advert).adapter!!.itemCount)
            // Lets the advert pages' fragments be created before the first page's text is read.
            idle()
            assertEquals("大牌", (act.homeFragment.childFragmentManager.fragments.filterIsInstance<AdvFragment>().first().view as TextView).text)
            val recommend = act.list(R.id.rv_recommend)
            // Five rows: the centre banner, the three product_recommend entries, then the bottom
            // banner, with the two ends typed 1 and the products typed 2.
            assertEquals(listOf(1, 2, 2, 2, 1), (0 until recommend.itemCount).map { recommend.getItemViewType(it) })
            assertEquals(View.VISIBLE, act.view<View>(R.id.indicator).visibility)
            // With hints served, the search tips text stays hidden.
            assertEquals(View.GONE, act.view<View>(R.id.tv_search_tips).visibility)
            val hints = act.view<ViewFlipper>(R.id.vf_text)
            assertEquals(listOf("手机", "零食"), (0 until hints.childCount).map { (hints.getChildAt(it) as TextView).text.toString() })
        }
    }

    @Test
    fun flashSaleSessionsCountDownAndSwapTheirGoods() {
        login()
        serve(*home())
        host { act ->
            waitFor("sessions") { act.findViewById<RecyclerView>(R.id.rv_session)?.adapter?.itemCount == 2 }
            assertEquals(View.GONE, act.view<View>(R.id.cl_spike_template).visibility)
            val goods = act.view<RecyclerView>(R.id.rv_spike_goods)
            assertEquals(2, goods.adapter!!.itemCount) // the first session's goods and the "more" footer
            // The first session's countdown is 90 s, so once it ticks its remaining time must lie
            // between 1 ms and 90 000 ms.
            waitFor("countdown") { act.view<CountdownView>(R.id.cv_countdown2).remainTime in 1..90_000 }
            val sessions = act.view<RecyclerView>(R.id.rv_session)
            // Tapping the second session shows its two goods plus the footer, three items in all.
            sessions.clickItem(1)
            assertEquals(3, goods.adapter!!.itemCount)
            // fresh sessions open on the first one, and the one tapped before can be tapped again
            waitFor("first load") { act.findViewById<View>(R.id.rv_zero) != null } // the last section
            // autoRefresh reloads the sections, and the goods list must fall back to the first
            // session's single item and its footer.
            act.view<SmartRefreshLayout>(R.id.home_refresh_layout).autoRefresh()
            // idle(50) inside the condition moves the main looper on, so the refresh's posted work
            // runs while waiting.
            waitFor("fresh sessions") { idle(50); goods.adapter!!.itemCount == 2 }
            sessions.clickItem(1)
            assertEquals(3, goods.adapter!!.itemCount)
            // A goods item opens the flash-sale list page, not a page of its own.
            goods.clickItem(0)
            assertEquals(UrlPath.URL_SPIKE_GOODS, openedUrl())
        }
    }

    @Test
    fun aSingleSessionHasItsOwnHeaderAndIsFetchedAgainWhenItEnds() {
        login()
        // The later bannerSeckill pair takes the place of home()'s: a single session with a 1 s
        // countdown and no goods.
        serve(*home(), "sale/v2/portal/bannerSeckill" to ok("""[{"title":"10:00","countdown":1,"goodsEntrances":[]}]"""))
        host { act ->
            waitFor("session") { act.findViewById<TextView>(R.id.tv_spike_session)?.text == "10:00场" }
            assertEquals(View.GONE, act.view<View>(R.id.ll_spike_template).visibility)
            assertEquals(0, act.list(R.id.rv_spike_goods).itemCount) // no goods, no footer
            act.view<View>(R.id.tv_more).performClick()
            assertEquals(UrlPath.URL_SPIKE_GOODS, openedUrl())
            // the ticker asks again from its own thread once the session is over
            waitFor("refetch") { ApiServer.paths().count { it == "/sale/v2/portal/bannerSeckill" } >= 2 }
        }
    }

    @Test
    fun goodsTabsOpenTheirPages() {
        serve(*home())
        host { act ->
            fun page(type: Class<*>) = act.homeFragment.childFragmentManager.fragments.first { type.isInstance(it) }.view!!
            fun rows(type: Class<*>) = (page(type) as RecyclerView).adapter!!.itemCount
            // Four dispose entries give four pages; the first, of type 2000, is the 万人拼 page,
            // filled with the two rows of getProductByCategoryId.
            waitFor("万人拼") { act.view<ViewPager>(R.id.view_pager_home).adapter?.count == 4 && rows(WanRenPinFragment::class.java) == 2 }
            val tabs = act.view<RecyclerView>(R.id.rv_home_tab)
            assertEquals("精选", (page(HomeGoodsListFragment::class.java) as TextView).text)
            // Position 2 is the 必中 tab, type 1000, whose page lists the single mustWinGoods row.
            tabs.clickItem(2)
            waitFor("必中") { rows(BiZhongFragment::class.java) == 1 }
            // Position 3 is the 美团 tab, type 5, whose page lists the three shops; the pager
            // follows the tapped tab.
            tabs.clickItem(3)
            waitFor("美团") { rows(MeituanFragment::class.java) == 3 }
            assertEquals(3, act.view<ViewPager>(R.id.view_pager_home).currentItem)
        }
    }

    @Test
    fun zeroGoodsEntranceStrikesOnlyThePriceAndOpensTheFreeGoods() {
        login()
        serve(*home())
        host { act ->
            waitFor("zero goods") { act.findViewById<RecyclerView>(R.id.rv_zero)?.adapter?.itemCount == 1 }
            assertEquals(View.VISIBLE, act.view<View>(R.id.cv_zero).visibility)
            val zero = act.view<RecyclerView>(R.id.rv_zero)
            // Tapping the item opens the free-goods page.
            zero.clickItem(0)
            assertEquals(UrlPath.URL_FREE_GOODS, openedUrl())
            val price = zero.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_price).text as Spanned
            assertEquals("原价:¥29.9", price.toString())
            val strike = price.getSpans(0, price.length, StrikethroughSpan::class.java).single()
            // The label 原价: is three characters long, so only ¥29.9 is struck: the span runs from
            // 3 to the text's length, 8.
            assertEquals(3 to price.length, price.getSpanStart(strike) to price.getSpanEnd(strike))
        }
    }

    @Test
    fun aFailedLoadShowsTheErrorViewWhoseRetryLoadsOrElseTheCache() {
        // Nothing is served yet, so the first load fails and the status view with its retry button
        // appears.
        host { act ->
            waitFor("error view") { act.findViewById<View>(R.id.status_retry) != null }
            // Replies are registered only after the failure; the retry tap must then replace the
            // status view with the content.
            serve(*home())
            act.view<View>(R.id.status_retry).performClick()
            waitFor("content") { act.findViewById<View>(R.id.status_retry) == null && act.view<ViewPager>(R.id.view_pager_home).adapter?.count == 4 }
        }
        // Empties ApiServer's data directory before the second host, so that host's sections are
        // expected from what the first run cached, with no status view shown.
        ApiServer.dataDir.listFiles()!!.forEach { it.deleteRecursively() }
        host { act ->
            waitFor("cached sections") {
                act.list(R.id.rv_advert_tab).itemCount == 2 && act.view<ViewPager>(R.id.view_pager_home).adapter?.count == 4 &&
                    act.topColor() == 0xFFFF0000.toInt() && act.list(R.id.rv_recommend).itemCount == 5
            }
            assertNull(act.findViewById(R.id.status_retry))
        }
    }

    @Test
    fun pullToRefreshReloadsAndTheSecondFloorOpensItsPage() {
        login()
        serve(*home())
        host { act ->
            waitFor("first load") { act.findViewById<View>(R.id.rv_zero) != null && act.topColor() == 0xFFFF0000.toInt() }
            // Only portal/top changes: the colour becomes blue and a second-floor banner is added.
            serve("sale/v2/portal/top" to ok("""{"color":"#0000FF","secondFloorBanner":{"coverPic":"floor.png","linkUrl":"${h5}#/floor"}}"""))
            act.view<SmartRefreshLayout>(R.id.home_refresh_layout).autoRefresh()
            waitFor("refreshed") { idle(50); act.topColor() == 0xFF0000FF.toInt() }
            // Opens the second floor with its animation; idle(2100) lets that run, after which the
            // floor content is fully opaque and the floor banner's page has been opened.
            act.view<TwoLevelHeader>(R.id.home_two_level_header).openTwoLevel(true)
            idle(2100)
            assertEquals(1f, act.view<View>(R.id.second_floor_content).alpha)
            assertEquals("${h5}#/floor", openedUrl())
        }
    }

    @Test
    fun theSignDialogFollowsTheHomeDialogsAndDoublesAfterTheVideo() {
        login()
        serve(
            *home(),
            "sale/popup/new/check" to ok("""{"popupList":[{"id":"9","coverPic":"pop.png","linkUrl":"${h5}#/pop"}]}"""),
            "sale/v3/activitytask/signandaccount" to ok("""{"amount":"88"}"""),
            "sale/v3/activitytask/doublesign" to ok("\"176\"")
        )
        host { act ->
            waitFor("home dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            // The home popup that was shown is cached under home_dialog with its id, 9.
            assertEquals("9", getCacheData("home_dialog", PopupNewVo::class.java)?.id)
            // The sign request has not been sent while the home dialog is up; the SignDialog
            // appears only after that dialog is dismissed.
            assertFalse("/sale/v3/activitytask/signandaccount" in ApiServer.paths())
            ShadowDialog.getLatestDialog().dismiss()
            waitFor("sign dialog") { ShadowDialog.getLatestDialog() is SignDialog }
            val sign = ShadowDialog.getLatestDialog()
            assertEquals("+88金豆", sign.findViewById<TextView>(R.id.tv_amount).text.toString())
            sign.findViewById<View>(R.id.tv_double).performClick() // the rewarded video (101) plays
            // The doublesign reply, 176, replaces the 88 shown, and the double button is then
            // hidden.
            waitFor("doubled") { sign.findViewById<TextView>(R.id.tv_amount).text.toString() == "+176金豆" }
            assertEquals(View.GONE, sign.findViewById<View>(R.id.tv_double).visibility)
        }
    }

    @Test
    fun floatsFollowTheInterceptInfoAndHideWhileAListScrolls() {
        login()
        serve(*home(), "sale/popup/new/special" to ok("""{"suspendedWindow":{"coverPic":"f.png","linkUrl":"${h5}#/float"}}"""))
        host { act ->
            waitFor("float") { act.findViewById<View>(R.id.iv_float) != null }
            // The float is iv_float's parent, and its visibility, not the image's, is what gets
            // toggled.
            val float = act.view<View>(R.id.iv_float).parent as View
            assertEquals(View.VISIBLE, float.visibility)
            // While the float shows, the fast-cash button is hidden.
            assertEquals(View.GONE, act.view<View>(R.id.iv_fast_cash).visibility)
            act.view<View>(R.id.iv_float).performClick()
            assertEquals("${h5}#/float", openedUrl())

            val list = act.homeFragment.childFragmentManager.fragments.first { it is WanRenPinFragment }.view as RecyclerView
            waitFor("rows") { list.adapter!!.itemCount == 2 }
            // Scrolling starts a hide animation on the float; stopping the scroll and idling 700
            // ms must leave a different animation on it.
            list.smoothScrollBy(0, 50)
            val hide = float.animation
            assertNotNull(hide)
            list.stopScroll()
            idle(700)
            assertNotSame(hide, float.animation)

            // The special reply now carries only surPlusTime, with no suspendedWindow.
            serve("sale/popup/new/special" to ok("""{"surPlusTime":3725}"""))
            EventBus.getDefault().post(MessageEvent(10026))
            // 3725 s is 1 h 2 min 5 s, shown as 1:02:05; matching the prefix 1:02:0 allows the
            // countdown to tick down as far as 1:02:00 before the check runs.
            waitFor("zero float") { act.findViewById<TextView>(R.id.tv_countDown)?.text?.startsWith("1:02:0") == true } // 3725 s
            assertEquals(View.GONE, float.visibility)
            val zeroFloat = act.view<View>(R.id.tv_countDown).parent as View
            zeroFloat.performClick()
            // The countdown float opens the free-goods page.
            assertEquals(UrlPath.URL_FREE_GOODS, openedUrl())
            // the reload that 10025 asks for may be answered at once, so it must not bring the float back
            serve("sale/popup/new/special" to ok("{}"))
            EventBus.getDefault().post(MessageEvent(10025))
            assertEquals(View.GONE, zeroFloat.visibility)
        }
    }

    @Test
    fun loggedOutShowsTheLoginPromptAndLoginEventsSwitchIt() {
        serve(*home())
        host { act ->
            waitFor("zero goods") { act.findViewById<View>(R.id.cv_zero) != null }
            val prompt = act.view<View>(R.id.tv_login).parent as View
            assertEquals(View.VISIBLE, prompt.visibility)
            assertEquals(View.GONE, act.view<View>(R.id.cv_zero).visibility)
            assertNull(act.findViewById(R.id.iv_dsp))
            // Counts portal/top requests, so each whole reload of the home page shows up as one
            // more.
            fun loads() = ApiServer.paths().count { it == "/sale/v2/portal/top" }

            login()
            EventBus.getDefault().post(MessageEvent(10021))
            // The prompt hides as soon as 10021 is posted, before any reload is answered.
            assertEquals(View.GONE, prompt.visibility)
            waitFor("reload and bottom banner") { loads() == 2 && act.findViewById<View>(R.id.iv_dsp) != null }

            // Posting 10022 shows the prompt again and hides the bottom banner's container at
            // once; a third load then follows.
            EventBus.getDefault().post(MessageEvent(10022))
            assertEquals(View.VISIBLE, prompt.visibility)
            assertEquals(View.GONE, (act.view<View>(R.id.iv_dsp).parent as View).visibility)
            waitFor("reload") { loads() == 3 }
        }
    }

    @Test
    fun topBarButtonsDailyTipBottomBannerAndBannerTapsJump() {
        login()
        serve(*home())
        // host hands the tip window out, so the second host can check that no newer window was
        // shown.
        val tip = host { act ->
            waitFor("bottom banner and top") { act.findViewById<View>(R.id.iv_dsp) != null && act.list(R.id.rv_recommend).itemCount == 5 && act.topColor() == 0xFFFF0000.toInt() }
            val tip = shadowOf(app).latestPopupWindow
            assertTrue(tip.isShowing)
            assertFalse(ConfigUtils.getHomePop(app, getToday()))

            // openedUrl consumes each started activity, so every assertion sees only the page
            // opened by the tap just before it.
            act.view<View>(R.id.layout_search).performClick()
            assertEquals("${h5}#/customBack/fullscreen/withoutLogin/noAppHead/TenThousandSearchSubmit", openedUrl())
            act.view<View>(R.id.iv_strategy).performClick()
            assertEquals("${h5}#/customBack/withoutLogin/withdraw", openedUrl())
            // Fast cash starts WithdrawalActivity2 directly, with withdrawalType 1, instead of a
            // web page.
            act.view<View>(R.id.iv_fast_cash).performClick()
            val fastCash = shadowOf(app).nextStartedActivity
            assertEquals(WithdrawalActivity2::class.java.name, fastCash.component!!.className)
            assertEquals(1, fastCash.getIntExtra("withdrawalType", 0))

            act.view<View>(R.id.img_home_top).performClick()
            assertEquals("${h5}#/withoutLogin/top", openedUrl())
            // Position 1 of the recommend list is the first product_recommend entry, the one that
            // has a link.
            act.view<RecyclerView>(R.id.rv_recommend).clickItem(1)
            assertEquals("${h5}#/p1", openedUrl())
            act.view<View>(R.id.iv_dsp).performClick()
            assertEquals("${h5}#/dsp", openedUrl())
            // Closing the bottom banner hides its container, not only the image.
            act.view<View>(R.id.iv_close).performClick()
            assertEquals(View.GONE, (act.view<View>(R.id.iv_dsp).parent as View).visibility)
            tip
        }
        host { assertSame(tip, shadowOf(app).latestPopupWindow) } // once a day
    }
}
