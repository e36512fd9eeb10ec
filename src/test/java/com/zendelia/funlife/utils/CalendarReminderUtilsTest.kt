/*
 * Runs CalendarReminderUtils against a calendar provider installed before each test, counts rows
 * in its calendars, events and reminders tables, and reads each call's outcome from the sticky
 * MessageEvent it posts. With the last argument true, the entry is written to the calendar; with
 * false, a booking request goes to the server instead.
 */
package com.zendelia.funlife.utils

import android.net.Uri
import com.zendelia.funlife.AppTest
import com.zendelia.funlife.bean.seckill.SeckillBean
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.stubs.ApiServer
import com.zendelia.funlife.stubs.CalendarProvider
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class CalendarReminderUtilsTest : AppTest() {
    private val start = 1_800_000_000_000L

    @Before
    fun installCalendar() {
        CalendarProvider.install()
    }

    private fun count(table: String, where: String? = null, vararg args: String) =
        app.contentResolver.query(Uri.parse("content://com.android.calendar/$table"), null, where, arrayOf(*args), null)!!.use { it.count }

    private fun posted() = EventBus.getDefault().getStickyEvent(MessageEvent::class.java)

    @Test
    fun addsTheAccountEventAndReminderOnce() {
        CalendarReminderUtils.addCalendarEvent(app, "秒杀提醒", "d", start, 3, 0, "e1", true)
        assertEquals(1, count("calendars", "account_name = ?", "庚好买"))
        assertEquals(1, count("events", "title = ? and dtstart = ?", "秒杀提醒", "$start"))
        assertEquals(1, count("reminders", "minutes = ?", "3"))
        assertEquals(10031, posted().mCode)
        assertEquals("e1", posted().mData)

        // Clears sticky events so that posted() reflects only the second call.
        EventBus.getDefault().removeAllStickyEvents()
        // Adding the same title and start again creates no second calendar or event, and posts
        // 10030 instead of 10031.
        CalendarReminderUtils.addCalendarEvent(app, "秒杀提醒", "d", start, 3, 7, "e1", true)
        assertEquals(1, count("calendars"))
        assertEquals(1, count("events"))
        assertEquals(10030, posted().mCode)

        CalendarReminderUtils.deleteCalendarEvent(app, "秒杀提醒")
        assertEquals(0, count("events"))
    }

    @Test
    fun spikeBookingAsksTheServerAndPostsItsAnswer() {
        serve("sale/seckill/appoint" to """{"code":0,"data":{"strategyId":5,"appointRate":30}}""")
        CalendarReminderUtils.addCalendarEvent(app, "秒杀提醒", "d", start, 3, 42, "item9", false)
        waitFor("10040") { posted()?.mCode == 10040 }
        // The sixth argument, 42, becomes the id query parameter of the booking request.
        assertEquals("/sale/seckill/appoint?id=42", ApiServer.requests.single().path)
        assertEquals("item9", posted().mData)
        // strategyId 5 and appointRate 30 from the reply fill the posted SeckillBean.
        assertEquals(SeckillBean(5, null, 30, null), posted().extraData)
    }
}
