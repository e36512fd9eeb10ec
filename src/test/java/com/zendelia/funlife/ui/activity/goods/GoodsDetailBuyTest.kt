/*
 * Exercises the buy paths of the goods detail screen: the login gate, the upgrade tip, the jump
 * dialog shown before a store page opens, the per-source openers, the free-goods checks, the order
 * search after returning from the store, and the first-order bag float. Each test serves the
 * replies the next tap needs before tapping, because the screen fetches them only on that tap.
 * opened takes the next started activity and returns its data only for an ACTION_VIEW intent.
 * app.isOpenAliOrKepler links leaving for the store with coming back: opening a store sets it and
 * the later resume clears it.
 */
package com.zendelia.funlife.ui.activity.goods

import android.content.Intent
import android.net.Uri
import com.zendelia.funlife.R
import com.zendelia.funlife.ui.activity.WelcomeActivity
import com.zendelia.funlife.ui.activity.user.FindOrderActivity
import com.zendelia.funlife.ui.activity.user.MyEarningsActivity
import com.zendelia.funlife.ui.activity.web.VerifyCodeLoginPhoneBillDialog
import com.zendelia.funlife.ui.widget.dialog.AuthPddDialog
import com.zendelia.funlife.ui.widget.dialog.BuyTipsDialog
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog
import com.zendelia.funlife.ui.widget.dialog.FindNoOrderDialog
import com.zendelia.funlife.ui.widget.dialog.FirstOrderBagDialog
import com.zendelia.funlife.ui.widget.dialog.FirstOrderBagDialog2
import com.zendelia.funlife.ui.widget.dialog.FreeGoodsTipsDialog
import com.zendelia.funlife.ui.widget.dialog.RedPacketDialog
import com.zendelia.funlife.ui.widget.dialog.TipsDialog
import com.zendelia.funlife.ui.widget.dialog.VipTipsDialog
import com.zendelia.funlife.utils.ConfigUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class GoodsDetailBuyTest : GoodsDetailTest() {

    /** the store page the goods was opened in */
    private fun GoodsDetailActivity.opened(): Uri? = shadowOf(this).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.data

    @Test
    fun buyingATaobaoGoodsOpensItsLinkAfterTheJumpDialog() {
        // The VIP login makes the jump dialog show the VIP rebate of 8 from vipPrice.
        login(vip = true)
        open(goods()).use { c ->
            val a = c.get()
            // The link arrives padded with spaces, and the opened Uri is expected without them.
            serve("sale/goods/link" to """{"code":0,"data":" https://s.example/g0 "}""")
            a.tap(R.id.btn_buy)
            // The jump dialog shows at once on the tap, but the store page opens only after
            // idle(1), so the dialog is checked before time advances and is gone afterwards.
            val jump = dialog()
            assertTrue(jump is DetailJumpDialog && jump.has("正在前往淘宝") && jump.has("下单返现¥8"))
            idle(1)
            waitFor("link") { shadowOf(a).peekNextStartedActivity() != null }
            assertEquals(Uri.parse("https://s.example/g0"), a.opened())
            assertFalse(jump.isShowing)
            assertTrue(app.isOpenAliOrKepler)
            // Each task-start body is read from a clone, so the buffer is not drained. The three
            // characters after "ruleId": must include both 105 and 112.
            waitFor("tasks 105, 112") {
                requested("sale/v3/activitytask/start").map { it.body.clone().readUtf8().substringAfter("\"ruleId\":").take(3) }
                    .containsAll(listOf("105", "112"))
            }
            // "no": the user authorises the store first
            serve("sale/goods/link" to """{"code":0,"data":"no"}""")
            a.tap(R.id.btn_buy)
            idle(1)
            waitFor("authorisation") { ShadowToast.getTextOfLatestToast() == "淘宝授权不可用" }
        }
    }

    @Test
    fun buyingNeedsLoginThenShowsTheUpgradeTipWhenItApplies() {
        open(goods()).use { c ->
            val a = c.get()
            // Logged out, the buy tap shows the login dialog and no jump dialog.
            a.tap(R.id.btn_buy)
            a.shown<VerifyCodeLoginPhoneBillDialog>()
            assertFalse(dialog() is DetailJumpDialog)
            login()
            a.tap(R.id.btn_buy)
            // Logged in but not VIP, the tip compares the normal rebate of 3.0 with the VIP rebate
            // of 8.0, both from goods.
            val tips = a.shown<BuyTipsDialog>()
            assertTrue(tips.dialog!!.has("下单返现¥3.0\n升级会员可返¥8.0"))
            // The "don't show again" choice stores 1 under upgrade_tips_checked, which the next
            // tap reads.
            tips.tap("不再提示")
            assertEquals(1, ConfigUtils.getIntValue(app, "upgrade_tips_checked"))
            tips.tap("继续购买")
            assertTrue(dialog() is DetailJumpDialog && tips.dialog?.isShowing != true)
            // checked: no tip again; nor in B-side mode
            var last = dialog()
            a.tap(R.id.btn_buy)
            assertTrue(dialog() is DetailJumpDialog && dialog() !== last)
            // Clearing the flag while B-side mode is on shows that B-side mode also skips the tip.
            ConfigUtils.saveIntValue(app, "upgrade_tips_checked", 0)
            WelcomeActivity.bSide = true
            try {
                last = dialog()
                a.tap(R.id.btn_buy)
                assertTrue(dialog() is DetailJumpDialog && dialog() !== last)
            } finally {
                WelcomeActivity.bSide = false
            }
        }
    }

    @Test
    fun jdAndPddGoodsOpenThroughTheirOpeners() {
        login(vip = true)
        // For sources 2 and 3, the page opened is the goods' own clickUrl, and no link reply is
        // served.
        open(goods(source = 2, more = ""","vipPrice":{"finalPrice":"79","rebatePrice":"8"}""")).use { c ->
            val a = c.get()
            assertEquals("京东下单", a.text(R.id.tv_order_type))
            a.tap(R.id.btn_buy_with_noquan)
            assertTrue(dialog().has("正在前往京东"))
            idle(1)
            assertEquals(Uri.parse("https://item.example/2"), a.opened())
            assertFalse(dialog().isShowing)
            assertTrue(app.isOpenAliOrKepler)
        }
        // The flag is reset between the two screens, so the later assertion proves the source-3
        // opener set it.
        app.isOpenAliOrKepler = false
        // An auth reply with empty data lets the source-3 buy proceed without the authorisation
        // dialog.
        serve("sale/goods/pdd/auth" to """{"code":0,"data":{}}""")
        open(goods(source = 3, more = ""","vipPrice":{"finalPrice":"79","rebatePrice":"8"}""")).use { c ->
            val a = c.get()
            a.tap(R.id.btn_buy_with_noquan)
            assertTrue(dialog().has("正在前往拼多多"))
            idle(1)
            assertEquals(Uri.parse("https://item.example/3"), a.opened())
            assertTrue(app.isOpenAliOrKepler)
            assertTrue(a.supportFragmentManager.fragments.none { it is AuthPddDialog })
        }
    }

    @Test
    fun pddGoodsAskForAuthorisationWhenTheServerSaysSo() {
        login()
        // A reply carrying mobileUrl and schemaUrl makes the screen ask for authorisation on open,
        // and the "go" button opens the schemaUrl.
        serve("sale/goods/pdd/auth" to """{"code":0,"data":{"mobileUrl":"https://pdd.example/auth","schemaUrl":"pinduoduo://auth"}}""")
        open(goods(source = 3)).use { c ->
            val a = c.get()
            waitFor("auth") { a.supportFragmentManager.fragments.any { it is AuthPddDialog } }
            // Runs pending work so the dialog fragment has shown before shown checks it.
            idle()
            a.shown<AuthPddDialog>().tap("去授权")
            assertEquals(Uri.parse("pinduoduo://auth"), a.opened())
            assertTrue(app.isOpenAliOrKepler)
        }
    }

    @Test
    fun freeGoodsCheckVipAndTheOrderStatusFirst() {
        login()
        // Flag 1 marks free goods: finalPrice 0, payPrice 9.9 and rebatePrice 9.9, so the first
        // order is refunded in full, ¥9.9.
        val free = goods(flag = 1, more = ""","vipPrice":{"finalPrice":"0","payPrice":"9.9","rebatePrice":"9.9"},"couponInfo":{"amount":5}""")
        open(free).use { c ->
            val a = c.get()
            // the free price block: red button, first-order refund
            assertTrue(a.shows(R.id.layout_price_free) && a.shows(R.id.btn_buy_free) && !a.shows(R.id.layout_buy_normal))
            assertEquals("领券购买¥ ", a.text(R.id.tv_buy))
            assertEquals("9.9", a.text(R.id.tv_buy_price))
            assertEquals("首单全额返¥9.9", a.text(R.id.tv_amount_xdf))
            assertTrue(a.findViewById<android.view.View>(R.id.btn_buy_free).isClickable)
            assertEquals("¥9.9", a.text(R.id.tv_pay_first))
            // not VIP: the VIP tip
            serve("sale/user/viplevel" to """{"code":0,"data":0}""")
            a.tap(R.id.btn_buy_free)
            waitFor("vip") { a.supportFragmentManager.fragments.any { it is VipTipsDialog } }
            assertTrue(requested("sale/goods/free/status").isEmpty())
            // VIP, may order: the tips, then the store
            serve("sale/user/viplevel" to """{"code":0,"data":2}""", "sale/goods/free/status" to """{"code":0}""",
                "sale/goods/link" to """{"code":0,"data":"https://s.example/free"}""")
            a.tap(R.id.btn_buy_free)
            waitFor("tips") { dialog() is TipsDialog }
            assertEquals("/sale/goods/free/status?itemId=g0", requested("sale/goods/free/status")[0].path)
            dialog().tap("继续购买")
            assertTrue(dialog() is DetailJumpDialog)
            idle(1)
            waitFor("store") { shadowOf(a).peekNextStartedActivity() != null }
            assertEquals(Uri.parse("https://s.example/free"), a.opened())
            // the server says no: its message, and back closes the page
            serve("sale/goods/free/status" to """{"code":3,"message":"您已参与过0元购"}""")
            a.tap(R.id.btn_buy_free)
            waitFor("no") { dialog() is FreeGoodsTipsDialog }
            assertTrue(dialog().has("您已参与过0元购"))
            dialog().tap("返回")
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun backFromTheStoreFindsTheOrderAndOpensItsRedPacket() {
        login()
        open(goods()).use { c ->
            val a = c.get()
            // The check reply has no data, so every poll finds nothing.
            serve("sale/redpacket/check" to """{"code":0}""")
            app.isOpenAliOrKepler = true
            // Pausing and resuming with the flag set acts as a return from the store. The screen
            // clears the flag, shows the find-order button and sends one task check.
            c.pause().resume()
            waitFor("find order") { a.shows(R.id.btn_find_order) }
            assertFalse(app.isOpenAliOrKepler)
            waitFor("task 105 check") { requested("sale/v3/activitytask/check").size == 1 }
            // none found in 20 s: the dialog leads to the find-order page
            a.tap(R.id.btn_find_order)
            assertEquals("正在确认订单... （20s）", a.text(R.id.tv_find_order))
            idle(20)
            waitFor("polls every 5 s") { requested("sale/redpacket/check").size == 5 }
            assertEquals("找回订单", a.text(R.id.tv_find_order))
            assertTrue(dialog() is FindNoOrderDialog)
            dialog().tap("手动找回订单")
            assertEquals(FindOrderActivity::class.java.name, a.started().component!!.className)
            // found on the next search's first poll: the red packet, opened, then the earnings page
            serve(
                "sale/redpacket/check" to """{"code":0,"data":{"orderId":"o1","normalAmount":"1.2","zunJueAmount":"3.5"}}""",
                "sale/redpacket/open" to """{"code":0,"data":{"amount":"1.2"}}""",
                "sale/activity/firstorderbag" to """{"code":0,"data":{"status":1,"expireTime":60000,"nowTime":0}}"""
            )
            a.tap(R.id.btn_find_order)
            waitFor("red packet") { ShadowDialog.getShownDialogs().any { it is RedPacketDialog && it.isShowing } }
            // Finding an order hides the find button.
            assertFalse(a.shows(R.id.btn_find_order))
            // getShownDialogs keeps earlier dialogs too, so the last RedPacketDialog is the one
            // just shown.
            val packet = ShadowDialog.getShownDialogs().last { it is RedPacketDialog }
            assertTrue(packet.has("订单 o1 的返现红包") && packet.has("¥1.2") && packet.has("升级会员可返¥3.5"))
            waitFor("first-order bag") { ShadowDialog.getShownDialogs().any { it is FirstOrderBagDialog } }
            packet.tap("拆")
            waitFor("opened") { packet.has("¥1.2 已存入收益") }
            assertEquals("/sale/redpacket/open?orderNo=o1", requested("sale/redpacket/open")[0].path)
            // The earnings page opens with earningType 1, and the red-packet dialog closes.
            packet.tap("查看收益")
            val earnings = a.started()
            assertEquals(MyEarningsActivity::class.java.name, earnings.component!!.className)
            assertEquals(1, earnings.getIntExtra("earningType", 0))
            assertFalse(packet.isShowing)
        }
    }

    @Test
    fun theFirstOrderBagFloatCountsDownAndItsDialogBuys() {
        login(vip = true)
        // expireTime 3660000 ms with nowTime 0 leaves 61 minutes, so the float text starts "01:0".
        serve("sale/activity/firstorderbag" to """{"code":0,"data":{"status":0,"expireTime":3660000,"nowTime":0}}""")
        open(goods()).use { c ->
            val a = c.get()
            waitFor("float") { a.shows(R.id.layout_float) }
            val start = a.text(R.id.tv_detail_bag)
            assertTrue(start, start.startsWith("01:0"))
            idle(2)
            // After two seconds the text compares lower as a string, since both values share one
            // fixed-width format.
            assertTrue(a.text(R.id.tv_detail_bag) < start)
            val left = a.text(R.id.tv_detail_bag)
            a.tap(R.id.layout_float)
            val bag = dialog()
            // The bag dialog shows the time left that the float showed at the tap; buying from it
            // closes it and shows the jump dialog.
            assertTrue(bag is FirstOrderBagDialog2 && bag.has("首单福袋 剩余$left"))
            bag.tap("立即购买")
            assertTrue(dialog() is DetailJumpDialog)
            assertFalse(bag.isShowing)
        }
    }
}
