/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * lacks: the calendars, events and reminders tables with the columns the app reads and writes.
 */
package com.zendelia.funlife.stubs

import org.robolectric.Robolectric

class CalendarProvider : TableProvider(
    mapOf(
        "calendars" to "name text, account_name text, account_type text, calendar_displayName text, visible integer, " +
            "calendar_color integer, calendar_access_level integer, sync_events integer, calendar_timezone text, " +
            "ownerAccount text, canOrganizerRespond integer",
        "events" to "title text, description text, calendar_id integer, dtstart integer, dtend integer, hasAlarm integer, eventTimezone text",
        "reminders" to "event_id integer, minutes integer, method integer"
    )
) {
    companion object {
        fun install(): CalendarProvider = Robolectric.setupContentProvider(CalendarProvider::class.java, "com.android.calendar")
    }
}
