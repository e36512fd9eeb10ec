/*
 * Renders the gold-detail and earnings-detail adapters in TestHostActivity and reads the bound
 * texts back from the laid-out rows. Expected times are formatted from the same fixed timestamp at
 * run time, so the checks hold in any time zone.
 */
package com.zendelia.funlife.adapter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.R
import com.zendelia.funlife.TestHostActivity
import com.zendelia.funlife.bean.EarningsDetailList
import com.zendelia.funlife.bean.GoldDayGet
import com.zendelia.funlife.bean.GoldDetailListBean
import com.zendelia.funlife.utils.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.text.SimpleDateFormat
import java.util.Locale

class DetailAdaptersTest : AppTest() {
    /**
     * A fixed epoch-millisecond time given to every entry.
     */
    private val time = 1_700_000_000_000L

    @Test
    fun goldRowsShowTheDayAndEachEntrysTimeNameAndSignedGold() = Robolectric.buildActivity(TestHostActivity::class.java).setup().use { controller ->
        val day = GoldDetailListBean("2023-11-15", mutableListOf(GoldDayGet(time, "签到", 0, 10), GoldDayGet(time, "兑换", 1, 5)))
        val row = controller.get().show(GoldDetailAdapter().apply { setNewData(mutableListOf(day)) }).getChildAt(0)
        assertEquals("2023-11-15", row.findViewById<TextView>(R.id.tv_time).text.toString())
        // Each day row holds its own nested list of entries, and both children are taken from it.
        val entries = row.findViewById<RecyclerView>(R.id.rv_today_gold).let { list -> (0..1).map { list.getChildAt(it) } }
        fun text(i: Int, id: Int) = entries[i].findViewById<TextView>(id).text.toString()
        // The pattern's leading space is part of the expected text.
        val clock = SimpleDateFormat(" HH:mm:ss", Locale.getDefault()).format(time)
        // The first entry, which has 0 as its third argument, shows its 10 gold as +10.
        assertEquals(listOf(clock, "签到", "+10"), listOf(R.id.tv_gold_time, R.id.tv_gold_name, R.id.tv_gold_get_nub).map { text(0, it) })
        // The entry with 1 in that place shows its 5 gold as -5.
        assertEquals("-5", text(1, R.id.tv_gold_get_nub))
    }

    @Test
    fun earningsDetailRowsShowTitleAmountAndTime() = Robolectric.buildActivity(TestHostActivity::class.java).setup().use { controller ->
        val row = controller.get().show(EarningsDetailAdapter(arrayListOf(EarningsDetailList("返利", "+3.50", time)))).getChildAt(0)
        assertEquals(listOf("返利", "+3.50", DateUtil.getDateTime(time)),
            listOf(R.id.tv_type, R.id.tv_rebate_money, R.id.tv_time).map { row.findViewById<TextView>(it).text.toString() })
    }
}
