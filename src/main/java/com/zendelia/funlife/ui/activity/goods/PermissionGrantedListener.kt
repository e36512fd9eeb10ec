/*
 * Runs once calendar permission is granted and writes the appointed seckill session into the
 * calendar as a reminder.
 */
package com.zendelia.funlife.ui.activity.goods

import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.ToAppointed
import com.zendelia.funlife.utils.CalendarReminderUtils
import com.zendelia.funlife.utils.PermissionHelper

/**
 * 有日历权限后预约秒杀场次（写入日历，开抢前 3 分钟提醒）
 */
class PermissionGrantedListener(private val activity: BaseActivity, private val appointed: ToAppointed) :
    PermissionHelper.OnPermissionGrantedListener {

    override fun onPermissionGranted() {
        val title = activity.getString(R.string.calender_notice)
        // The same string serves as both title and description. The start time, session id and
        // item id come from the ToAppointed given to the constructor.
        CalendarReminderUtils.addCalendarEvent(
            activity, title, title, appointed.startTime, 3, appointed.seckillId, appointed.itemId, false
        )
    }
}
