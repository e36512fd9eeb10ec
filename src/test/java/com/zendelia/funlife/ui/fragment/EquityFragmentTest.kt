/*
 * Robolectric tests for EquityFragment hosted in TestHostActivity. Stub answers for the ad, banner
 * and category endpoints fill a title list, a block list (one block per category plus a footer)
 * and a banner whose first slide is the ad. The tests cover network failure falling back to the
 * cache or an empty view, titles and block scrolling kept in step, item and banner taps, the
 * toolbar buttons, back in single-page mode, and a visit-task countdown timed by an RxJava
 * TestScheduler. open() sets controller, and @After destroys it and resets RxJavaPlugins, so
 * scheduler overrides do not leak between tests.
 */
package com.zendelia.funlife.ui.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.TestHostActivity
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.stubs.ApiServer
import com.zendelia.funlife.ui.activity.EquityActivity
import com.zendelia.funlife.ui.activity.search.SearchActivity
import com.zendelia.funlife.utils.ConfigUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.TimeUnit

class EquityFragmentTest : AppTest() {
    /**
     * Null until open(); tests that open twice destroy the first controller themselves before
     * reassigning it.
     */
    private var controller: ActivityController<TestHostActivity>? = null
    private val activity get() = controller!!.get()

    @After
    fun close() {
        controller?.destroy()
        RxJavaPlugins.reset()
    }

    /**
     * linkType 13 for every item; the tap test relies on type 1 jumping to linkUrl and any other
     * type to jumpUrl.
     */
    private fun item(n: Int, type: Int) =
        """{"spuId":$n,"type":$type,"linkType":13,"title":"权益$n","linkUrl":"https://x/link$n","jumpUrl":"https://x/jump$n"}"""

    private fun category(n: Int) =
        """{"title":"分类$n","children":[${(1..12).joinToString(",") { item(n * 100 + it, if (it == 1) 1 else 2) }}]}"""

    /**
     * Three categories, two equity banners and one ad creative, whose image becomes the first
     * banner slide.
     */
    private fun serveAll() = serve(
        "sale/jd/ad" to """{"code":0,"data":{"ads":[{"creative":{"urls":["https://x/ad.png"],"landingurl":"https://x/jd"}}]}}""",
        "sale/equity/banner" to """{"code":0,"data":[{"coverPic":"https://x/b1.png","linkType":2,"linkUrl":"https://x/p1"},{"coverPic":"https://x/b2.png","linkType":2,"linkUrl":"https://x/p2"}]}""",
        "sale/equity/category" to """{"code":0,"data":[${(1..3).joinToString(",") { category(it) }}]}""",
    )

    /**
     * setup() runs the host's whole lifecycle first; commitNow adds the fragment at once, and
     * idle() runs the work it posted.
     */
    private fun open(singlePage: Boolean = false) {
        controller = Robolectric.buildActivity(TestHostActivity::class.java).setup()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, EquityFragment(activity, singlePage)).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> find(id: Int): T = activity.findViewById(id)
    private val titles get() = find<RecyclerView>(R.id.rv_equity_title)
    private val types get() = find<RecyclerView>(R.id.rv_equity_type)
    private val banner get() = find<Banner<*, *>>(R.id.banner_top)
    /**
     * Counts only realCount slides, so with the ad and two banners this gives three URLs.
     */
    private fun bannerUrls() = (0 until banner.realCount).map { banner.adapter.getData(it) }
    /**
     * Three title rows means all three categories arrived.
     */
    private fun loaded() = titles.adapter?.itemCount == 3
    /**
     * Null until the empty view is shown.
     */
    private fun retry(): View? = activity.findViewById(R.id.status_retry)
    /**
     * Pops the next started intent and reads its data string, falling back to the "url" extra.
     */
    private fun opened(): String? = shadowOf(app).nextStartedActivity?.let { it.dataString ?: it.getStringExtra("url") }
    private fun titleColor(i: Int) = (titles.getChildAt(i) as TextView).currentTextColor
    /**
     * Advances the main looper two seconds so delayed layout and scroll work runs before views are
     * read.
     */
    private fun layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun loadsCategoriesAndBannersWithTheJdAdFirstAndABannerTapNeedsLogin() {
        serveAll()
        open()
        waitFor("categories") { loaded() && banner.visibility == View.VISIBLE }
        assertEquals(4, types.adapter!!.itemCount) // three blocks and the footer
        assertEquals(listOf("https://x/ad.png", "https://x/b1.png", "https://x/b2.png"), bannerUrls())
        // The popup check is sent after the load.
        waitFor("operate dialog check") { ApiServer.paths().contains("/sale/popup/new/check") }

        val pager = banner.viewPager2.getChildAt(0) as RecyclerView
        layout()
        // Logged out, a banner tap starts nothing; with a token the same slide, the ad, opens its
        // landing URL.
        pager.findViewHolderForAdapterPosition(banner.viewPager2.currentItem)!!.itemView.performClick()
        assertNull(opened()) // logged out: no jump
        ConfigUtils.setUserToken(app, "tk")
        pager.findViewHolderForAdapterPosition(banner.viewPager2.currentItem)!!.itemView.performClick()
        assertEquals("https://x/jd", opened())
    }

    @Test
    fun failureShowsTheCacheOrTheEmptyViewAndRetryReloads() {
        open()
        waitFor("empty view") { retry() != null }
        ((retry()!!.parent as ViewGroup).getChildAt(0) as TextView).run { assertEquals("暂无数据" to Gravity.CENTER, text.toString() to gravity) }
        assertEquals(View.GONE, banner.visibility)
        serveAll()
        retry()!!.performClick()
        waitFor("reload") { loaded() && banner.visibility == View.VISIBLE }
        controller!!.destroy()

        // With the server failing, the categories and banners cached by the last load show, but
        // the ad slide does not.
        ApiServer.dataDir.deleteRecursively() // the server fails: the cache shows, without the ad
        open()
        waitFor("cache") { loaded() && banner.visibility == View.VISIBLE }
        assertEquals(listOf("https://x/b1.png", "https://x/b2.png"), bannerUrls())
        controller!!.destroy()

        // Offline, the cache shows at once, without waitFor, and no /sale/equity request is sent.
        ApiServer.requests.clear() // offline: the cache shows without asking the server
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        open()
        assertTrue(loaded())
        assertEquals(2, banner.realCount)
        assertFalse(ApiServer.paths().any { it.startsWith("/sale/equity") })
    }

    @Test
    fun aTitleTapScrollsItsBlockToTheTopAndATouchScrollMovesTheTitle() {
        serveAll()
        open()
        waitFor("categories") { loaded() }
        layout()
        val primary = activity.getColor(R.color.colorPrimary)
        assertEquals(primary, titleColor(0))

        // Tapping the third title scrolls its block to the top and highlights that title.
        titles.getChildAt(2).performClick()
        layout()
        assertEquals(2, (types.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals(primary, titleColor(2))

        // A 60-pixel drag down scrolls back a block, so the highlight moves to the second title.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 130f, MotionEvent.ACTION_MOVE to 160f, MotionEvent.ACTION_UP to 160f)
            .forEachIndexed { i, (action, y) -> types.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, 50f, y, 0)) } // a drag down
        layout()
        assertEquals(primary, titleColor(1))
        assertFalse(primary == titleColor(2))
    }

    @Test
    fun anItemTapIsRecordedAndJumpsByItsType() {
        serveAll()
        open()
        waitFor("categories") { loaded() }
        layout()
        val grid = types.getChildAt(0).findViewById<RecyclerView>(R.id.rv_equity_item)
        // Item 101 is type 1, so it opens its linkUrl; item 102 is type 2, so it opens its
        // jumpUrl.
        grid.getChildAt(0).performClick() // type 1: redirectJump with linkUrl (13, a JD link)
        assertEquals("https://x/link101", opened())
        grid.getChildAt(1).performClick() // any other type: the web page of jumpUrl
        assertEquals("https://x/jump102", opened())
        // Each tap also records a burypoint whose body contains "virtualGoodsClick"; both are
        // awaited.
        waitFor("records") { ApiServer.requests.count { it.path == "/sale/burypoint" && it.body.clone().readUtf8().contains("virtualGoodsClick") } == 2 }
    }

    @Test
    fun searchStrategyAndBackInSinglePage() {
        // Opened with nothing served; the toolbar buttons work without data, and back stays hidden
        // outside single-page mode.
        open()
        assertEquals(View.GONE, find<View>(R.id.btn_back).visibility)
        find<View>(R.id.btn_search).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        find<View>(R.id.btn_shengqian).performClick()
        assertEquals(UrlPath.URL_STRATEGY + "course", opened())
        controller!!.destroy()

        open(singlePage = true)
        find<View>(R.id.btn_back).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        assertTrue(activity.isFinishing)

        // the single page as the system makes it again keeps its back button
        val state = Bundle()
        // The state saved by one EquityActivity is restored into a fresh one, which must still
        // show the back button.
        Robolectric.buildActivity(EquityActivity::class.java).setup().use { it.saveInstanceState(state) }
        Robolectric.buildActivity(EquityActivity::class.java).setup(state).use {
            it.get().findViewById<View>(R.id.btn_back).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
            assertTrue(it.get().isFinishing)
        }
    }

    @Test
    fun theVisitTaskCountsDownThenAsksForTheCheckAndLeavingStopsIt() {
        val clock = TestScheduler()
        // The countdown ticks on the computation scheduler, now this TestScheduler, so time moves
        // only when advanced; io work runs inline.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        serveAll()
        // The start answer sets a three-second visit and recordId 7, which the check must carry
        // back.
        serve("sale/v3/activitytask/start" to """{"code":0,"data":{"visitTime":3,"recordId":7}}""",
            "sale/v3/activitytask/check" to """{"code":0,"data":""}""")
        open()
        val timer = find<TextView>(R.id.tv_time_down)
        val shown = mutableListOf<String>()
        waitFor("countdown") { timer.visibility == View.VISIBLE }
        repeat(4) {
            // A zero advance first shows the initial "3s"; three one-second steps then give "2s",
            // "1s" and "0s".
            clock.advanceTimeBy(if (it == 0) 0 else 1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            shown += timer.text.toString()
        }
        assertEquals(listOf("3s", "2s", "1s", "0s"), shown)
        waitFor("check") { ApiServer.paths().contains("/sale/v3/activitytask/check") }
        assertEquals(View.GONE, timer.visibility)
        val check = ApiServer.requests.first { it.path == "/sale/v3/activitytask/check" }.body.readUtf8()
        // The check carries ruleId 114 and the recordId from the start answer.
        assertTrue(check, check.contains("\"ruleId\":114") && check.contains("\"recordId\":7"))

        ApiServer.requests.clear()
        controller!!.pause().resume() // visible again: the task starts again
        waitFor("second countdown") { timer.visibility == View.VISIBLE }
        // Pausing hides the timer and stops this countdown, so further ticks change nothing and no
        // check is sent.
        controller!!.pause()
        assertEquals(View.GONE, timer.visibility)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("0s", timer.text.toString()) // the second countdown never ticked
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ApiServer.paths().contains("/sale/v3/activitytask/check"))
    }
}
