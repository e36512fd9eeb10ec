/*
 * Base class for the detail tests: it builds goods JSON, logs in, opens the screen and offers
 * view, dialog and request helpers. open serves the detail and similar replies before building the
 * activity, then blocks until the content and title show, so every test starts from a loaded page.
 * Taps advance the clock by a second first, and idle drives the main looper so posted work and
 * timers run. requested filters the requests ApiServer recorded by path prefix.
 */
package com.zendelia.funlife.ui.activity.goods

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.stubs.ApiServer
import com.zendelia.funlife.utils.ConfigUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The detail screen started as JumpUtils starts it, with the server stand-in holding the goods */
abstract class GoodsDetailTest : AppTest() {

    /** a goods: source 0 淘宝 1 天猫 2 京东 3 拼多多, flag 0 normal 1 free 2 flash sale */
    protected fun goods(source: Int = 0, flag: Int = 0, more: String = "") =
        """{"itemId":"g$source","goodsSource":$source,"activityFlag":$flag,"goodsTitle":"好物","originalPrice":"99",
        "goodsSourceMsg":"淘宝价","clickUrl":"https://item.example/$source",
        "vipPrice":{"finalPrice":"79","payPrice":"9.9","rebatePrice":"8","reducePrice":"20"},
        "normalPrice":{"finalPrice":"89","rebatePrice":"3","reducePrice":"10"}$more}"""

    /**
     * Flash-sale goods have flag 2 and activity id 42, and the sale ends 3600000 ms after it
     * starts. more is spliced inside the activity object, so fields such as remainSec land there.
     */
    protected fun spike(status: Int, more: String = "") = goods(flag = 2, more = ""","activity":{"id":42,"status":$status,
        "startTime":1800000000000,"endTime":1800003600000,"startTimeMsg":"10:00","totalCount":50,"obtainCount":30$more}""")

    /**
     * Sets the token "tk", and VIP level 2 only when vip is true.
     */
    protected fun login(vip: Boolean = false) {
        ConfigUtils.setUserToken(app, "tk")
        if (vip) ConfigUtils.setVipLevel(app, 2)
    }

    /** opens the goods and waits until its detail and recommendations are shown (the skeleton is gone) */
    protected fun open(json: String, similar: String = "", reservation: Boolean = false): ActivityController<GoodsDetailActivity> {
        serve("sale/goods/detail" to """{"code":0,"data":$json}""", "sale/goods/similar" to """{"code":0,"data":[$similar]}""")
        // goodsSource is the first character after "goodsSource": in the JSON; one digit covers
        // sources 0 to 3. The bean's itemId is always "g".
        val bean = GoodsDataBean(itemId = "g", goodsSource = json.substringAfter("\"goodsSource\":").take(1).toInt())
        val intent = Intent(app, GoodsDetailActivity::class.java).putExtra("goodsBean", bean).putExtra("shopType", 0)
        return Robolectric.buildActivity(GoodsDetailActivity::class.java, intent.putExtra("reservation", reservation))
            .setup().also { c ->
                waitFor("detail") { c.get().shows(R.id.rl_content) && c.get().text(R.id.tv_goods_name).endsWith("好物") }
                // idle with no argument runs only the tasks already due, without moving the clock.
                idle()
            }
    }

    protected fun GoodsDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    protected fun GoodsDetailActivity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** a tap, a second after the last one (AntiShakeUtils drops taps closer than 500 ms) */
    protected fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        idle()
    }

    protected fun GoodsDetailActivity.tap(id: Int) = tap(findViewById<View>(id))

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due.
     */
    protected fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Searches the view tree depth-first and returns the first TextView whose text matches
     * exactly, or null.
     */
    protected fun View.find(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /**
     * Returns the latest dialog even if it has been dismissed; has checks isShowing for that
     * reason.
     */
    protected fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Throws if no view has the text, which fails the test.
     */
    protected fun Dialog.tap(text: String) = tap(window!!.decorView.find(text)!!)

    protected fun Dialog.has(text: String) = isShowing && window!!.decorView.find(text) != null

    /**
     * Takes the newest fragment of type T, and check fails the test if its dialog is not showing.
     */
    protected inline fun <reified T : DialogFragment> GoodsDetailActivity.shown(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().last().also { check(it.dialog!!.isShowing) }

    protected fun DialogFragment.tap(text: String) = dialog!!.tap(text)

    /**
     * The prefix gets a leading slash, and a query string can be part of it.
     */
    protected fun requested(path: String) = ApiServer.requests.filter { it.path.startsWith("/$path") }

    /** the page the activity opened last */
    protected fun GoodsDetailActivity.started(): Intent = shadowOf(this).nextStartedActivity
}
