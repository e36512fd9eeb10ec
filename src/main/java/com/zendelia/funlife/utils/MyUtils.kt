/*
 * Top-level Kotlin helpers that share the Gson singleton for JSON. Cached values are stored as
 * LocalCacheBean rows in LitePal, one per cacheKey. Each row carries a flag telling whether it was
 * written by a web page, and that flag lets web-written rows be removed as a group. The remaining
 * helpers cover date strings, TextView shortcuts, switching views by network state and JSON
 * request bodies. Where an extension form would compile to the same JVM signature as the plain
 * form, @JvmName gives it a separate Java name.
 */
package com.zendelia.funlife.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.gson.JsonParser
import com.hjq.gson.factory.GsonFactory
import com.zendelia.funlife.bean.LocalCacheBean
import okhttp3.MediaType
import okhttp3.RequestBody
import org.litepal.LitePal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** 以 JSON 保存到本地缓存（LocalCacheBean），同一 key 覆盖 */
fun saveCacheData(key: String, data: Any?) = saveCache(key, data, false)

/**
 * saveOrUpdate updates the row whose cacheKey matches, or inserts one, so each key keeps one
 * entry. A null data is stored as the JSON text null.
 */
private fun saveCache(key: String, data: Any?, fromWeb: Boolean) {
    LocalCacheBean(key, GsonFactory.getSingletonGson().toJson(data), fromWeb).saveOrUpdate("cacheKey = ?", key)
}

/** 读取缓存，没有或解析失败时为 null */
fun <T> getCacheData(key: String, clazz: Class<T>): T? = try {
    // A stored "null" also reads back as null, for example after saveCacheData(key, null).
    LitePal.where("cacheKey = ?", key).findFirst(LocalCacheBean::class.java)?.cacheValue
        ?.let { GsonFactory.getSingletonGson().fromJson(it, clazz) }
} catch (e: Exception) {
    null
}

/** 读取缓存的列表，没有或解析失败时为空列表 */
fun <T> getCacheListData(key: String, clazz: Class<T>): ArrayList<T> {
    val list = ArrayList<T>()
    try {
        val json = LitePal.where("cacheKey = ?", key).findFirst(LocalCacheBean::class.java)?.cacheValue ?: return list
        // Elements are parsed one at a time into clazz and keep their stored order. A stored value
        // that is not a JSON array throws and lands in the catch.
        JsonParser.parseString(json).asJsonArray.forEach { list.add(GsonFactory.getSingletonGson().fromJson(it, clazz)) }
    } catch (e: Exception) {
        // Clearing drops any elements parsed before the failure, so the result is either the whole
        // list or empty.
        list.clear()
    }
    return list
}

/** H5 页面保存的缓存 */
@JvmName("saveWebCacheData")
fun String.saveCacheData(value: String) = saveCache(this, value, true)

/**
 * Without its own name, this would clash with getCacheData(String, Class) on the JVM. It reads any
 * row for the key, whether or not a web page wrote it.
 */
@JvmName("getWebCacheData")
fun <T> String.getCacheData(clazz: Class<T>): T? = getCacheData(this, clazz)

/** 删除 H5 页面保存的缓存 */
fun deleteWebCache() {
    // The query compares against "1", the stored form of true, so only rows saved through the
    // String receiver form are removed.
    LitePal.deleteAll(LocalCacheBean::class.java, "fromWeb = ?", "1")
}

/**
 * Shifts the current date by offset days in the default time zone. Calendar.add carries into the
 * year, so offset -1 on January 1 gives December 31 of the previous year.
 */
private fun day(offset: Int): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DAY_OF_YEAR, offset)
    return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)
}

fun getToday(): String = day(0)

fun getYesterday(): String = day(-1)

/**
 * Takes a color resource id, not a color int, and resolves it against the view's context.
 */
fun TextView.setTextColorRes(@ColorRes id: Int) {
    setTextColor(ContextCompat.getColor(context, id))
}

/**
 * Relative start is the left edge in left-to-right layouts and the right edge in right-to-left
 * ones. The drawable keeps its intrinsic size, and the other three slots are cleared to null.
 */
fun TextView.setDrawableStart(@DrawableRes id: Int) {
    val drawable = ContextCompat.getDrawable(context, id)
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}

/**
 * Same as setDrawableStart but for the end slot. It also clears the start, top and bottom
 * drawables.
 */
fun TextView.setDrawableEnd(@DrawableRes id: Int) {
    val drawable = ContextCompat.getDrawable(context, id)
    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
}

/** 图片铺满宽度，高度按图片比例；没有图片时抛出异常 */
fun ImageView.setImageHeight(context: Context, url: String) {
    // require throws IllegalArgumentException for an empty url. The view then takes full width
    // with wrap-content height, and adjustViewBounds lets a later image keep its aspect ratio. The
    // layout params are replaced with LinearLayout ones, so any margins set earlier are lost.
    require(url.isNotEmpty()) { "no image" }
    adjustViewBounds = true
    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

/** 有网络时显示内容并执行 online，否则显示无网络页并执行 offline */
fun switchStatus(context: Context, content: View, noNet: View, online: () -> Unit, offline: () -> Unit) {
    // The two views always get opposite visibilities, using GONE rather than INVISIBLE, and
    // exactly one callback runs.
    val available = NetUtils.isNetworkAvailable(context)
    content.visibility = if (available) View.VISIBLE else View.GONE
    noNet.visibility = if (available) View.GONE else View.VISIBLE
    if (available) online() else offline()
}

/**
 * Without its own name, this receiver form would compile to the same JVM signature as the
 * top-level switchStatus.
 */
@JvmName("switchStatusOf")
fun Context.switchStatus(content: View, noNet: View, online: () -> Unit, offline: () -> Unit) =
    switchStatus(this, content, noNet, online, offline)

/** JSON 请求体 */
fun getRequestBody(map: Map<String, Any?>): RequestBody =
    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactory.getSingletonGson().toJson(map))

/**
 * Without its own name, this would clash with getRequestBody(Map) on the JVM.
 */
@JvmName("requestBodyOf")
fun Map<String, Any?>.getRequestBody(): RequestBody = getRequestBody(this)
