/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: the contacts table and the data table holding their phone numbers (data/phones reads it).
 */
package com.zendelia.funlife.stubs

import org.robolectric.Robolectric

class ContactsProvider : TableProvider(
    mapOf(
        "contacts" to "display_name text",
        "data" to "contact_id integer, data1 text"
    )
) {
    companion object {
        fun install(): ContactsProvider = Robolectric.setupContentProvider(ContactsProvider::class.java, "com.android.contacts")
    }
}
