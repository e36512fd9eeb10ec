/*
 * Lays out four coupons with different status and type values. It checks each row's action button,
 * status stamp, date range and folding terms. It checks that tapping the button opens the recharge
 * list for that coupon, and that a row rebound after being opened starts closed again.
 */
package com.zendelia.funlife.adapter

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.TestHostActivity
import com.zendelia.funlife.bean.PhoneBillBean
import com.zendelia.funlife.ui.activity.phonebill.PhoneBillListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class PhoneBillAdapterTest : AppTest() {

    @Test
    fun showsEachCouponByItsStatusTogglesItsTermsAndOpensTheRecharge() = Robolectric.buildActivity(TestHostActivity::class.java).setup().use { controller ->
        fun coupon(id: String, status: Int?, type: Int? = 0) =
            PhoneBillBean(id, "话费券", "10", "满50可用\\n限本人", "2024.01.01", "2024.02.01", status, type)
        // c1 and c2 have status 0, with types 0 and 1; c3 has status 1 and c4 has status 2.
        val adapter = PhoneBillAdapter().apply { setNewData(mutableListOf(coupon("c1", 0), coupon("c2", 0, 1), coupon("c3", 1), coupon("c4", 2))) }
        val list = controller.get().show(adapter)
        val rows = (0..3).map { list.getChildAt(it) }
        val uses = rows.map { it.findViewById<TextView>(R.id.tv_use) }
        val stamps = rows.map { it.findViewById<ImageView>(R.id.iv_status) }

        assertEquals("2024.01.01-2024.02.01", rows[0].findViewById<TextView>(R.id.tv_time).text.toString())
        // Status 0 with type 0 is usable; with type 1 the button reads 未生效, is disabled and is
        // greyed out.
        assertEquals(listOf("去使用", "未生效"), uses.take(2).map { it.text.toString() })
        assertEquals(listOf(true, false), uses.take(2).map { it.isEnabled })
        assertEquals(listOf(R.color.color_6F3B06, R.color.color_999999).map { controller.get().getColor(it) }, uses.take(2).map { it.currentTextColor })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), uses.map { it.visibility })
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), stamps.map { it.visibility })
        // Status 1 shows the ic_used stamp and status 2 shows the ic_overdue stamp.
        assertEquals(listOf(R.mipmap.ic_used, R.mipmap.ic_overdue), stamps.drop(2).map { shadowOf(it.drawable).createdFromResId })

        val terms = rows[0].findViewById<TextView>(R.id.tv_des)
        // The terms arrive with a literal backslash followed by n, and the row shows a real line
        // break there.
        assertEquals("满50可用\n限本人", terms.text.toString())
        // Each tap on the arrow flips the terms between shown and hidden.
        rows[0].findViewById<View>(R.id.iv_down).apply { performClick(); assertEquals(View.VISIBLE, terms.visibility) }
        rows[0].findViewById<View>(R.id.iv_down).apply { performClick(); assertEquals(View.GONE, terms.visibility) }

        uses[0].performClick()
        shadowOf(app).nextStartedActivity.run {
            assertEquals(PhoneBillListActivity::class.java.name, component!!.className)
            assertEquals("c1", getStringExtra("couponId"))
        }

        rows.forEach { it.findViewById<View>(R.id.iv_down).performClick() } // all open, arrows turned
        // Advances the main looper by a second so that anything the taps posted has run before the
        // data changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        adapter.setNewData(mutableListOf(coupon("c5", 0)))
        list.measure(0, 0)
        list.layout(0, 0, 720, 4000)
        // The single new coupon reuses a row that was opened, so binding must reset both the terms
        // and the arrow's rotation.
        list.getChildAt(0).run { // the recycled row starts closed
            assertEquals(View.GONE, findViewById<View>(R.id.tv_des).visibility)
            assertEquals(0F, findViewById<View>(R.id.iv_down).rotation)
        }
    }
}
