/*
 * Puts a reminder for a flash-sale slot into the device calendar through the CalendarContract
 * content provider, then reports the booking to the rest of the app. addCalendarEvent first gets a
 * calendar id from checkAndAddCalendarAccount, which looks for the app's own account row and
 * inserts one as a sync adapter if it is absent. If checkSameTimeCalendarEvent already finds an
 * event with the same title and times, nothing is inserted. Otherwise it inserts the event and
 * then a reminder row tied to the new event id. Both paths end in addAppointSucceed, which posts a
 * sticky EventBus message or first calls the appointment API, and deleteCalendarEvent removes
 * events by title.
 */
package com.zendelia.funlife.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.zendelia.funlife.bean.seckill.SeckillBean;
import com.zendelia.funlife.constant.MessageEvent;
import com.zendelia.funlife.net.RequestAgent;
import com.zendelia.funlife.net.UrlPath;

import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * 日历提醒工具
 */
public class CalendarReminderUtils {

    /**
     * These values are written into the calendar row that addCalendarAccount creates.
     * CALENDARS_ACCOUNT_NAME is also the only key checkCalendarAccount uses to find that row
     * again, so changing it makes existing installs add a second calendar.
     */
    private static final String CALENDARS_NAME = "quduosheng";

    private static final String CALENDARS_ACCOUNT_NAME = "庚好买";

    private static final String CALENDARS_ACCOUNT_TYPE = "com.android.quduosheng";

    private static final String CALENDARS_DISPLAY_NAME = "庚好买";

    // 日历相关的url

    private static final String CALENDAR_URL = "content://com.android.calendar/calendars";

    /**
     * Events and reminders are inserted, queried and deleted through these raw provider URIs
     * rather than the CalendarContract constants.
     */
    private static final String CALENDAR_EVENT_URL = "content://com.android.calendar/events";

    private static final String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";


    /**
     * 检查是否已有日历账户，没有则添加
     *
     * @return 账户id，失败返回-1
     */

    private static int checkAndAddCalendarAccount(Context context) {

        // An existing account row is reused when found (id >= 0), so repeated bookings share one
        // calendar.
        int oldId = checkCalendarAccount(context);

        if (oldId >= 0) {

            return oldId;

        } else {

            long addId = addCalendarAccount(context);

            if (addId >= 0) {

                // After a successful insert the id is read back with a second query rather than
                // taken from the long that was parsed from the insert URI. If that lookup still
                // misses, -1 is returned and the caller gives up.
                return checkCalendarAccount(context);

            } else {

                return -1;

            }

        }

    }


    /**
     * 查找本应用的日历账户
     *
     * @return 账户id，未找到返回-1
     */

    private static int checkCalendarAccount(Context context) {

        // Sorting by access level only fixes the scan order. The loop still returns the first row
        // whose account_name matches.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null,

                null, null, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");

        if (null == cursor) {

            if (cursor != null) {
                cursor.close();
            }

            return -1;

        }

        try {

            int count = cursor.getCount();


            if (count > 0) {

                cursor.moveToFirst();

                // For rows of other accounts, continue in a do-while still runs moveToNext, so the
                // scan advances. It stops at the first match or after the last row.
                do {
                    String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                    LogUtils.e("accountName:", accountName);

                    if (!CALENDARS_ACCOUNT_NAME.equals(accountName)) {
                        continue;
                    }
                    LogUtils.e("庚好买ID:" + cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID)));
                    return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));

                } while (cursor.moveToNext());

            }

            // Reached when no row carries the app's account name, and also when the cursor is
            // empty.
            return -1;

        } finally {

            // The cursor is closed on every return path, including the early return from inside
            // the loop.
            if (cursor != null) {

                cursor.close();

            }

        }

    }


    /**
     * 添加日历账户
     */

    private static long addCalendarAccount(Context context) {

        // The calendar's time zone is the device default at the moment the row is created.
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();

        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);

        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);

        value.put(CalendarContract.Calendars.VISIBLE, Integer.valueOf(1));
        // 颜色为 Color.BLUE
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Integer.valueOf(Color.BLUE));
        // 访问级别：所有者
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, Integer.valueOf(CalendarContract.Calendars.CAL_ACCESS_OWNER));

        value.put(CalendarContract.Calendars.SYNC_EVENTS, Integer.valueOf(1));

        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());

        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);

        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, Integer.valueOf(0));


        Uri calendarUri = Uri.parse(CALENDAR_URL);

        // CalendarContract lets only sync adapters insert calendars. The URI therefore carries
        // CALLER_IS_SYNCADAPTER together with the account name and type that the row is filed
        // under.
        calendarUri = calendarUri.buildUpon()

                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")

                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)

                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)

                .build();


        Uri result = context.getContentResolver().insert(calendarUri, value);

        // parseId reads the trailing numeric segment of the returned URI, so .../calendars/7 gives
        // 7. A null URI means the insert failed and maps to -1.
        return result == null ? -1 : ContentUris.parseId(result);

    }

    /**
     * 添加日历事件
     */

    public static void addCalendarEvent(Context context, String title, String description, long beginTime,
                                        int previousMinutes, int seckillId, String itemId, boolean fromPrize) {
        LogUtils.e("开始预约");
        // A null context ends the call silently, with no toast and no event.
        if (null == context) {

            return;

        }

        try {
            // 获取日历账户的id

            int calId = checkAndAddCalendarAccount(context);

            LogUtils.e("accountId:" + calId);

            if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败

                ToastUtils.shortToast("添加日历失败");

                return;

            }

            // 已有同一场次的事件则直接视为预约成功
            if (checkSameTimeCalendarEvent(context, title, beginTime, beginTime)) {
                // beginTime is passed as both start and end because the event below is stored with
                // DTEND equal to DTSTART. A duplicate only counts when both match.
                addAppointSucceed(context, seckillId, itemId, fromPrize);
                return;
            }
            LogUtils.e("添加日历事件");

            // start and end come from the same millisecond value, so the event has zero length.
            // The Calendar round trip leaves the value unchanged.
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(beginTime);

            long start = calendar.getTime().getTime();


            calendar.setTimeInMillis(beginTime);

            long end = calendar.getTime().getTime();


            ContentValues event = new ContentValues();

            event.put(CalendarContract.Events.TITLE, title);

            event.put(CalendarContract.Events.DESCRIPTION, description);

            event.put(CalendarContract.Events.CALENDAR_ID, calId);

            event.put(CalendarContract.Events.DTSTART, start);

            event.put(CalendarContract.Events.DTEND, end);

            event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒

            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");  //这个是时区，务必要有，

            // 添加事件

            Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), event);

            // A failed event insert returns with no toast and no success message, unlike a failed
            // reminder insert below.
            if (newEvent == null) { // 添加日历事件失败直接返回

                return;

            }

            // 事件提醒的设定

            ContentValues values = new ContentValues();

            // The reminder is linked through the id parsed from the new event URI, so it must be
            // inserted after the event. previousMinutes counts back from DTSTART: 5 gives an alert
            // five minutes before the slot.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));

            // 提前previousMinutes分钟有提醒

            values.put(CalendarContract.Reminders.MINUTES, previousMinutes);

            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            Uri uri = context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), values);

            if (uri == null) { // 添加事件提醒失败

                ToastUtils.shortToast("预约失败");
                LogUtils.e("预约失败");


            } else {
                LogUtils.e("预约成功事件提醒uri:" + uri);
                addAppointSucceed(context, seckillId, itemId, fromPrize);

            }

        } catch (Exception e) {
            // Any exception ends in the same failure toast and posts nothing to EventBus. This
            // includes the SecurityException that ContentResolver raises when calendar permission
            // is missing.
            e.printStackTrace();
            ToastUtils.shortToast("预约失败");
        }

    }

    /**
     * Chooses how a successful booking is reported. A seckillId of 0 posts a sticky message with
     * code 10031 and the item id. A nonzero id from the prize path posts code 10030, and any other
     * nonzero id calls the appointment API first. Sticky posting keeps the last message for
     * subscribers that register later.
     */
    public static void addAppointSucceed(Context context, int seckillId, String itemId, boolean fromPrize) {

        if (seckillId != 0) {
            if (fromPrize) {
                MessageEvent msg = MessageEvent.getInstance();
                msg.mCode = 10030;
                msg.mData = itemId;
                EventBus.getDefault().postSticky(msg);
            } else {
                requestAddAppoint(seckillId, itemId);
            }
        } else {
            MessageEvent msg = MessageEvent.getInstance();
            msg.mCode = 10031;
            msg.mData = itemId;
            EventBus.getDefault().postSticky(msg);
        }
    }

    /**
     * Enqueues the appointment request without blocking the caller. Only onSuccess posts a
     * message: the sticky code 10040 message carrying the item id and the returned SeckillBean.
     * onFail is empty, so a failed request leaves no message.
     */
    public static void requestAddAppoint(int seckillId, final String itemId) {
        RequestAgent.getRetrofit().create(UrlPath.Spike.class).getAppoint(seckillId)
                .enqueue(new MyCallBack<SeckillBean>() {
                    @Override
                    public void onSuccess(SeckillBean data) {

                        MessageEvent msg = MessageEvent.getInstance();
                        msg.mCode = 10040;
                        msg.mData = itemId;
                        msg.extraData = data;
                        EventBus.getDefault().postSticky(msg);

                    }

                    @Override
                    public void onFail(int code, String message, String data) {

                    }
                });

    }

    /*
     * 判断同一时间的该事件是否存在
     */

    public static boolean checkSameTimeCalendarEvent(Context context, String title, long beginTime, long endTime) {

        if (null == context) {
            return false;
        }

        // Scans every event row exposed by the events URI, not only the app's own calendar. The
        // provider returns DTSTART and DTEND as strings, which are parsed back to long before the
        // exact comparison.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null);
        try {
            // A null cursor counts as zero rows, so the method returns false.
            int count = eventCursor == null ? 0 : eventCursor.getCount();

            if (count > 0) {
                eventCursor.moveToFirst();
                for (; !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventName = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));

                    // An empty title never matches, so it always yields false.
                    if (!StringUtils.isEmpty(title) && title.equals(eventName)) {
                        String date = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                        String dateEnd = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
                        long startTime = Long.parseLong(date);
                        long endTimeValue = Long.parseLong(dateEnd);
                        // Both ends must match. An event with the same title and start but a
                        // different end, such as one lasting an hour, is not a duplicate.
                        if ((beginTime == startTime) && (endTime == endTimeValue)) {
                            LogUtils.e("已有该场次预约");
                            return true;
                        }
                    }
                }
            }
            return false;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * 删除日历事件
     */

    public static void deleteCalendarEvent(Context context, String title) {

        if (null == context) {
            return;
        }

        // Deletes every event whose title equals the given one in any calendar the provider
        // exposes, not only events this class created. An empty title deletes nothing.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null);
        try {
            if (null == eventCursor) {
                return;
            }
            int count = eventCursor.getCount();

            // 遍历所有事件，找到title跟需要查询的title一样的项

            if (count > 0) {
                eventCursor.moveToFirst();

                for (; eventCursor.isAfterLast() == false; eventCursor.moveToNext()) {
                    String eventName = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    if (!StringUtils.isEmpty(title) && title.equals(eventName)) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));// 取得id

                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id);

                        // Each delete targets one row by appending its _ID to the events URI, for
                        // example .../events/42. After each deletion the loop moves on to the next
                        // row.
                        int rows = context.getContentResolver().delete(deleteUri, null, null);

                        if (rows == -1) { //事件删除失败
                            return;
                        }

                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }
}
