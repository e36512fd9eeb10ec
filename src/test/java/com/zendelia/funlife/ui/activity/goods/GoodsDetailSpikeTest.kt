/*
 * Covers flash-sale goods built by spike with activity id 42: booking, the buy button and
 * countdowns for each status, grabbing, and the rate boost. The assertions pair status 1 with not
 * booked, 2 with booked, 3 with on sale and 4 with sold out. Before each test the user is logged
 * in, a calendar provider is installed and calendar permissions are granted, so booking can write
 * the event that events counts. waitShown waits until a dialog fragment of a type is showing;
 * shown then picks that fragment and checks it.
 */
package com.zendelia.funlife.ui.activity.goods

import android.Manifest
import android.net.Uri
import android.widget.ProgressBar
import cn.iwgang.countdownview.CountdownView
import com.zendelia.funlife.R
import com.zendelia.funlife.stubs.CalendarProvider
import com.zendelia.funlife.ui.activity.web.NonVipWebActivity
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog
import com.zendelia.funlife.ui.widget.dialog.spike.AppointmentSuccessfulDialog
import com.zendelia.funlife.ui.widget.dialog.spike.PanicBuyingDialog
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeNoDialog
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeUpSuccessfulRateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class GoodsDetailSpikeTest : GoodsDetailTest() {

    @Before
    fun calendar() {
        login()
        CalendarProvider.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    }

    /**
     * Counts events whose title is the app's notice string and whose start is 1800000000000, the
     * startTime used both by spike and by the next-sale reply.
     */
    private fun events() = app.contentResolver.query(Uri.parse("content://com.android.calendar/events"), null,
        "title = ? and dtstart = ?", arrayOf(app.getString(R.string.calender_notice), "1800000000000"), null)!!.use { it.count }

    /**
     * The reified type lets fragments be tested with is T and names T in waitFor's failure
     * message.
     */
    private inline fun <reified T : androidx.fragment.app.DialogFragment> GoodsDetailActivity.waitShown() = waitFor(T::class.java.simpleName) {
        supportFragmentManager.fragments.any { it is T && it.dialog?.isShowing == true }
    }

    @Test
    fun bookingAFlashSalePutsItInTheCalendar() {
        serve("sale/seckill/appoint" to """{"code":0,"data":{"strategyId":5,"appointRate":30}}""")
        open(spike(1)).use { c ->
            val a = c.get()
            assertEquals("立即预约", a.text(R.id.tv_buy_spike))
            assertEquals("(10:00)", a.text(R.id.tv_price_spike))
            assertEquals("限量50件", a.text(R.id.tv_count_limit))
            assertEquals("10:00开始", a.text(R.id.tv_start_time))
            // The detail reply is swapped to status 2 before the tap, so the refetch after booking
            // shows the booked state.
            serve("sale/goods/detail" to """{"code":0,"data":${spike(2, ""","remainSec":100,"successRate":30""")}}""")
            a.tap(R.id.btn_buy_spike)
            a.waitShown<AppointmentSuccessfulDialog>()
            assertEquals(1, events())
            // The booking request carries the activity id 42.
            assertEquals("/sale/seckill/appoint?id=42", requested("sale/seckill/appoint")[0].path)
            assertTrue(a.shown<AppointmentSuccessfulDialog>().dialog!!.has("当前成功率30%"))
            waitFor("booked") { a.text(R.id.tv_buy_spike) == "已预约秒杀" && a.shows(R.id.ll_spike_up) }
        }
        // opened to book: booked once the detail is in
        open(spike(1), reservation = true).use { c ->
            waitFor("booked again") { requested("sale/seckill/appoint").size == 2 }
            c.get().waitShown<AppointmentSuccessfulDialog>()
        }
    }

    @Test
    fun flashSaleStatesAndCountdowns() {
        // booked: the start countdown, then on sale
        open(spike(2, ""","remainSec":2,"successRate":30""")).use { c ->
            val a = c.get()
            assertTrue(!a.shows(R.id.btn_buy_spike) && a.shows(R.id.ll_spike_up))
            assertEquals("当前成功率30% 去提升", a.text(R.id.tv_spike_success_rate))
            waitFor("start countdown") { a.text(R.id.tv_count_down_spike).matches(Regex("""\(00:00:0[12]\)""")) }
            a.tap(R.id.ll_xxx)
            assertEquals("已预约秒杀，开抢前3分钟会提醒", ShadowToast.getTextOfLatestToast())
            // A booked sale requests a video code.
            waitFor("video code") { requested("sale/seckill/videocode").size == 1 }
            waitFor("on sale") { a.text(R.id.tv_buy_spike) == "马上抢" }
            assertTrue(a.shows(R.id.btn_buy_spike) && a.shows(R.id.layout_time_down) && !a.shows(R.id.ll_spike_up))
            // An obtainCount of 30 out of a totalCount of 50 gives progress 30 * 100 / 50 = 60.
            assertEquals("已抢30件", a.text(R.id.tv_progress))
            assertEquals(60, a.findViewById<ProgressBar>(R.id.progress_bar).progress)
        }
        // on sale: the end countdown; a VIP-only sale asks a user who is not VIP to upgrade
        open(spike(3, ""","remainSec":90,"isVipExclusive":1""")).use { c ->
            val a = c.get()
            val end = a.findViewById<CountdownView>(R.id.tv_time_down)
            // A few seconds pass before the check, so the end countdown reads 1 minute and 25 to
            // 30 seconds.
            waitFor("end countdown") { end.minute == 1 && end.second in 25..30 }
            assertEquals("升级庚好买会员", a.text(R.id.tv_buy_spike))
            assertEquals("立享¥79秒杀价", a.text(R.id.tv_price_spike))
            a.tap(R.id.btn_buy_spike)
            assertEquals(NonVipWebActivity::class.java.name, a.started().component!!.className)
        }
        // sold out: who got it
        serve("sale/seckill/grabusers" to """{"code":0,"data":{"userSeckillRecordVos":[{"userName":"小李"}]}}""")
        // An obtainCount of 50 equals the total: progress 100, sold-out text, and the winners
        // dialog fed by grabusers.
        open(spike(4, ""","obtainCount":50""")).use { c ->
            val a = c.get()
            assertEquals("已抢光", a.text(R.id.tv_count_limit))
            assertEquals("已抢光", a.text(R.id.tv_buy_spike))
            assertEquals(100, a.findViewById<ProgressBar>(R.id.progress_bar).progress)
            a.waitShown<SpikeNoDialog>()
            assertTrue(a.shown<SpikeNoDialog>().dialog!!.has("小李 抢到了"))
            assertEquals("/sale/seckill/grabusers?id=42", requested("sale/seckill/grabusers")[0].path)
            // leaving the page with the dialog open
            c.pause().stop().destroy()
        }
    }

    @Test
    fun grabbingBuysOrShowsTheSoldOutDialog() {
        // A grab reply of true leads to the jump dialog; its ¥3 matches normalPrice.rebatePrice
        // for this user, who is not VIP.
        serve("sale/seckill/grab" to """{"code":0,"data":true}""", "sale/goods/link" to """{"code":0,"data":"https://s.example/spike"}""")
        open(spike(3, ""","remainSec":60""")).use { c ->
            val a = c.get()
            assertEquals("马上抢", a.text(R.id.tv_buy_spike))
            a.tap(R.id.btn_buy_spike)
            waitFor("grabbed") { dialog() is DetailJumpDialog }
            assertEquals("/sale/seckill/grab?id=42", requested("sale/seckill/grab")[0].path)
            assertTrue(dialog().has("秒杀返利¥3"))
            assertFalse(a.supportFragmentManager.fragments.any { it is PanicBuyingDialog && it.dialog?.isShowing == true })
            idle(1)
            waitFor("store") { shadowOf(a).peekNextStartedActivity() != null }
            // started consumes the next started intent, whose data is the served link.
            assertEquals(Uri.parse("https://s.example/spike"), a.started().data)
            // too late: the winners, and the next sale to book
            serve("sale/seckill/grab" to """{"code":0,"data":false}""", "sale/seckill/appoint" to """{"code":0,"data":{}}""",
                "sale/seckill/grabusers" to """{"code":0,"data":{"userSeckillRecordVos":[{"userName":"小李"}],
                "toAppointed":{"itemId":"g0","seckillId":43,"startTime":1800000000000}}}""")
            a.tap(R.id.btn_buy_spike)
            a.waitShown<SpikeNoDialog>()
            a.shown<SpikeNoDialog>().tap("预约下一场")
            // requested matches by prefix, so including the query picks only the request for id
            // 43.
            waitFor("next sale booked") { requested("sale/seckill/appoint?id=43").size == 1 }
            assertEquals(1, events())
        }
    }

    @Test
    fun theRateBoostPlaysTheAdAndShowsTheNewRate() {
        serve("sale/seckill/videocode" to """{"code":0,"data":{"advertisementProviderId":"p1"}}""",
            "sale/seckill/uprate" to """{"code":0,"data":{"appointRate":15,"totalAppointRate":45}}""")
        open(spike(2, ""","remainSec":100,"successRate":30""")).use { c ->
            val a = c.get()
            // the code is answered before the tap
            waitFor("video code") { requested("sale/seckill/videocode").size == 1 && answered() }
            idle()
            // Tapping the rate opens the boost dialog at the current 30%.
            a.tap(R.id.tv_spike_success_rate)
            val boost = a.shown<SpikeUpSuccessfulRateDialog>()
            assertTrue(boost.dialog!!.has("当前成功率30%"))
            // Watching sends uprate for id 42 and shows totalAppointRate 45. It sets adType to 154
            // and opens a new boost dialog showing the gain of 15.
            boost.tap("看视频提升成功率")
            waitFor("new rate") { a.text(R.id.tv_spike_success_rate) == "当前成功率45% 去提升" }
            assertEquals("/sale/seckill/uprate?id=42", requested("sale/seckill/uprate")[0].path)
            assertEquals(154, GoodsDetailActivity.adType)
            idle()
            // last picks the newest boost dialog, and the identity check proves it is not the
            // first one.
            val again = a.supportFragmentManager.fragments.filterIsInstance<SpikeUpSuccessfulRateDialog>().last()
            assertTrue(again !== boost && again.dialog!!.has("成功率提升15%") && again.dialog!!.has("当前成功率45%"))
        }
    }
}
