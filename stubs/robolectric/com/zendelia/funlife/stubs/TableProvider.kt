/*
 * Base of the stand-ins for the device's own content providers, which Robolectric lacks: each table
 * of the provider is a table of an in-memory SQLite database, reached as content://<authority>/<table>
 * or content://<authority>/<table>/<_id>.
 */
package com.zendelia.funlife.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

open class TableProvider(private val tables: Map<String, String>) : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        tables.forEach { (table, columns) -> db.execSQL("create table $table (_id integer primary key autoincrement, $columns)") }
        return true
    }

    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String?, Array<String>?> {
        val id = uri.pathSegments.getOrNull(1)?.toLongOrNull() ?: return selection to args?.map { it }?.toTypedArray()
        val clause = if (selection == null) "_id = ?" else "($selection) and _id = ?"
        return clause to ((args?.toList() ?: emptyList()) + id.toString()).toTypedArray()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val (clause, whereArgs) = where(uri, selection, args)
        return db.query(uri.pathSegments[0], projection?.map { it }?.toTypedArray(), clause, whereArgs, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val id = db.insert(uri.pathSegments[0], null, values)
        return if (id < 0) null else ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val (clause, whereArgs) = where(uri, selection, args)
        return db.update(uri.pathSegments[0], values, clause, whereArgs)
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val (clause, whereArgs) = where(uri, selection, args)
        return db.delete(uri.pathSegments[0], clause, whereArgs)
    }

    /**
     * Every URI gives a null type here, where the device's providers give a MIME type for their
     * tables and rows.
     */
    override fun getType(uri: Uri): String? = null
}
