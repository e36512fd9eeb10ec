/*
 * Base for every activity here. It builds a transparent loading dialog before the layout, and it
 * bundles login and member checks read through ConfigUtils, link routing for banners, calendar
 * reminders gated by a permission request, and message-posting helpers.
 */
package com.zendelia.funlife.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.activity.EquityActivity
import com.zendelia.funlife.ui.activity.web.NonVipWebActivity
import com.zendelia.funlife.ui.activity.web.WebContentActivity
import com.zendelia.funlife.ui.activity.web.WebOneKeyLoginDialog
import com.zendelia.funlife.utils.CalendarReminderUtils
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.PermissionHelper
import com.zendelia.funlife.utils.ext.hasPermission as contextHasPermission
import com.zendelia.funlife.utils.ext.sendMessageWithData as postMessage
import com.zendelia.funlife.utils.ext.showToast
import com.zendelia.funlife.utils.jdsdk.KeplerUtils

/**
 * 页面基类：onCreate 中加载 getLayoutId()，然后 initData()、initListener()
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Returns this each time, typed as BaseActivity for use inside subclass lambdas.
     */
    protected val mContext: BaseActivity
        get() = this

    /** 加载中弹框 */
    var loadingWindow: Dialog? = null

    abstract fun getLayoutId(): Int

    open fun initData() {}

    open fun initListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before setContentView and initData, so subclasses may show it from initData.
        loadingWindow = Dialog(this).apply {
            setContentView(ProgressBar(context))
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // A layout id of 0 skips setContentView, letting a subclass set its own content.
        if (getLayoutId() != 0) setContentView(getLayoutId())
        initData()
        initListener()
    }

    override fun onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window.
        loadingWindow?.dismiss()
        super.onDestroy()
    }

    /**
     * Logged in means the stored token is nonempty.
     */
    fun isLogged(): Boolean = ConfigUtils.getUserToken(this).isNotEmpty()

    /**
     * Only a stored level of exactly 2 makes this false; any other value, including 0, returns
     * true.
     */
    fun isNotVip(): Boolean = ConfigUtils.getVipLevel(this) != 2

    fun getBundleValueBoolean(key: String, defValue: Boolean): Boolean = intent.getBooleanExtra(key, defValue)

    /** 加载框显示一秒 */
    fun showLoadingWindowForSecond() {
        loadingWindow?.show()
        // The dismissal is posted on the main looper whatever the calling thread. Each call posts
        // its own dismissal, so the earliest pending one closes the dialog.
        Handler(Looper.getMainLooper()).postDelayed({ loadingWindow?.dismiss() }, 1000)
    }

    /** 未登录时打开登录并返回 true */
    fun shouldLoginFirst(): Boolean {
        if (isLogged()) return false
        showLoginActivity()
        return true
    }

    /** 登录，结果以 10021（成功）/ 10020（取消）通知 */
    open fun showLoginActivity() {
        WebOneKeyLoginDialog().oneKeyLogin(this)
    }

    /** 打开 H5 页面 */
    fun jumpToWebContentActivity(title: String?, url: String?) {
        startActivity(Intent(this, WebContentActivity::class.java).putExtra("title", title).putExtra("url", url))
    }

    /** 按链接类型跳转：1 原生页面（privatePower 为权益页），13 京东链接，其余为 H5 页面 */
    fun redirectJump(linkType: Int, title: String?, linkUrl: String?, needLocation: Int, extra: Int) {
        when (linkType) {
            // Type 1 with any linkUrl other than privatePower starts nothing.
            1 -> if (linkUrl == "privatePower") startActivity(Intent(this, EquityActivity::class.java))
            13 -> KeplerUtils.getInstance().openAppByUrl(this, linkUrl)
            else -> jumpToWebContentActivity(title, linkUrl)
        }
    }

    fun bannerJump(bean: BannerDataBean.DataBean?) {
        bean ?: return
        // Banners always pass an empty title, so H5 pages opened from a banner get an empty title.
        redirectJump(bean.linkType, "", bean.linkUrl, 0, 0)
    }

    /** 申请日历权限后添加预约提醒（CalendarReminderUtils 发送预约结果） */
    fun addScheduleReminder(
        itemId: String, seckillId: Int, startTime: Long, endTime: Long,
        title: String, previousMinutes: Int, fromPrize: Boolean
    ) {
        // The first lambda runs when the CALENDAR permission is granted and the second when it is
        // denied; title is passed twice to addCalendarEvent.
        PermissionHelper.request({
            CalendarReminderUtils.addCalendarEvent(this, title, title, startTime, previousMinutes, seckillId, itemId, fromPrize)
        }, {
            showToast("日历权限拒绝，无法开启提醒")
        }, "CALENDAR")
    }

    /** 升级会员提示，去会员中心 */
    fun showUpgradeVipLevelDialog(cancelable: Boolean) {
        // cancelable decides whether back or an outside touch can close the dialog; the negative
        // button only closes it.
        AlertDialog.Builder(this).setMessage("升级会员，享受更多权益").setCancelable(cancelable)
            .setPositiveButton("去升级") { _, _ -> startActivity(Intent(this, NonVipWebActivity::class.java)) }
            .setNegativeButton("取消", null).show()
    }

    /** 联系客服 */
    fun contactKefu() = jumpToWebContentActivity("联系客服", UrlPath.URL_KEFU)

    /**
     * Both send helpers forward to the aliased extension; sendMessage passes null data.
     */
    fun sendMessage(code: Int) = postMessage(code, null)

    fun sendMessageWithData(code: Int, data: Any?) = postMessage(code, data)

    /**
     * The context argument is checked, not this activity.
     */
    fun hasPermission(context: Context, permission: String): Boolean = context.contextHasPermission(permission)
}
