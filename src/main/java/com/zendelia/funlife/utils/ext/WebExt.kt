/*
 * Bridges to the payment, login and messaging SDKs. Alipay pay and auth calls run on a new
 * background thread and report their status string back on the main thread. Text is copied to the
 * clipboard before WeChat is opened, a mini program is launched by user name and path, and a login
 * result is saved into ConfigUtils.
 */
package com.zendelia.funlife.utils.ext

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.alipay.sdk.AlipaySdk
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.bean.LoginDataBean
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.WXPayUtil

/**
 * 支付宝支付（子线程调起，结果在主线程回调）：9000 成功，8000 处理中需重新查询，其余为未支付
 */
fun aliPayment(
    activity: Activity?, orderInfo: String,
    onSuccess: (String) -> Unit, onRetry: (String) -> Unit, onEnd: (String) -> Unit
) {
    activity ?: return
    // The pay call runs off the main thread, and the callback is posted back to it, so onSuccess,
    // onRetry and onEnd may touch views.
    Thread {
        val status = AlipaySdk.pay(activity, orderInfo)
        ThreadUtils.runOnUiThread {
            when (status) {
                "9000" -> onSuccess(status)
                "8000" -> onRetry(status)
                else -> onEnd(status)
            }
        }
    }.start()
}

/** 支付宝授权登录：9000 成功，其余为未授权 */
fun aliAuth(authInfo: String, onSuccess: (String) -> Unit, onEnd: (String) -> Unit) {
    Thread {
        val status = AlipaySdk.auth(ActivityUtils.getTopActivity(), authInfo)
        ThreadUtils.runOnUiThread { if (status == "9000") onSuccess(status) else onEnd(status) }
    }.start()
}

/** 复制文字后打开微信 */
@JvmName("copyTextToWxOf")
fun Context?.copyTextToWx(text: String) {
    this ?: return
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
    // The clipboard is set first, so the text is there even when WXPayUtil.api returns null and
    // WeChat is not opened.
    WXPayUtil.api(this)?.openWXApp()
}

fun copyTextToWx(context: Context?, text: String) = context.copyTextToWx(text)

/** 打开微信小程序 */
@JvmName("openWxAppOf")
fun String.openWxApp(path: String) {
    WXPayUtil.api(BaseApplication.getInstance())?.sendReq(WXLaunchMiniProgram.Req().also {
        // The receiver string becomes the mini program's user name.
        it.userName = this
        it.path = path
    })
}

fun openWxApp(userName: String, path: String) = userName.openWxApp(path)

/** 保存登录用户：token、手机号、会员等级 */
@JvmName("saveUserInfoOf")
fun LoginDataBean.DataBean.saveUserInfo() {
    val context = BaseApplication.getInstance()
    // A null token or mobile number is stored as an empty string and a null vipLevel as 0, so
    // isVip reads false afterwards.
    ConfigUtils.setUserToken(context, token ?: "")
    ConfigUtils.setMobileNo(context, mobileNo ?: "")
    ConfigUtils.setVipLevel(context, vipLevel ?: 0)
}

fun saveUserInfo(bean: LoginDataBean.DataBean) = bean.saveUserInfo()
