/*
 * Small app-wide helpers for toasts, dp-to-px conversion, VIP and permission checks, EventBus
 * posting of MessageEvent codes, and opening web pages through BaseActivity.
 */
package com.zendelia.funlife.utils.ext

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import androidx.core.content.ContextCompat
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

fun showToast(msg: String?) = ToastUtils.shortToast(msg)

@JvmName("showToastOf")
fun String?.showToast() = ToastUtils.shortToast(this)

/** dp 转 px */
val Int.dp: Int
    get() = Math.round(this * Resources.getSystem().displayMetrics.density)

/** VIP 等级 2 为会员 */
fun isVip(): Boolean = ConfigUtils.getVipLevel(BaseApplication.getInstance()) == 2

fun sendMessage(code: Int) = sendMessageWithData(code, null)

/**
 * Posts a MessageEvent carrying the code, with mData set to data, on the default EventBus;
 * sendMessage does the same with null data.
 */
fun sendMessageWithData(code: Int, data: Any?) {
    EventBus.getDefault().post(MessageEvent(code).apply { mData = data })
}

/** 打开 H5 页面 */
fun Context.goToWeb(url: String) {
    (this as? BaseActivity)?.jumpToWebContentActivity("", url)
}

/** 地址中没有 withoutLogin 的 H5 页面需要先登录 */
fun webIsNeedLogin(url: String?): Boolean = url?.contains("withoutLogin") != true

/**
 * True only when ContextCompat reports the permission as currently granted to this app.
 */
fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
