/*
 * Starts a one-key login through OneKeyLoginSdk and, when the SDK reports failure, shows
 * VerifyCodeLoginPhoneBillDialog instead. The login classes extend LoginBury so they can hand
 * themselves to that dialog as its tracking callbacks. Subclasses only change the title and the
 * optional cancel callback passed to the shared login method.
 */
package com.zendelia.funlife.ui.activity.web

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.onekey.login.OneKeyLoginSdk

/**
 * 登录弹窗中的操作，回传给 H5 埋点
 */
open class LoginBury {
    var oneKeyClick: (() -> Unit)? = null
    var phoneInput: (() -> Unit)? = null
    var getCode: (() -> Unit)? = null
    var codeLogin: (() -> Unit)? = null
}

/**
 * 本机号码一键登录，不可用时改用验证码登录；结果以 10021（成功）/ 10020（取消）通知
 */
open class WebOneKeyLoginDialog : LoginBury() {

    fun oneKeyLogin(act: Activity) = login(act, "登录")

    protected fun login(act: Activity, title: String, onCancel: ((String) -> Unit)? = null) {
        // Throws ClassCastException if act is not a FragmentActivity; the fallback dialog needs
        // its supportFragmentManager.
        val activity = act as FragmentActivity
        OneKeyLoginSdk.login(act, object : OneKeyLoginSdk.Callback {
            override fun onToken(token: String) {
                oneKeyClick?.invoke()
                // This is the same activity-scoped LoginViewModel the fallback dialog gets, so
                // both paths share one instance.
                ViewModelProvider(activity).get(LoginViewModel::class.java).oneKeyLogin(token)
            }

            override fun onFail(message: String) {
                val dialog = VerifyCodeLoginPhoneBillDialog()
                dialog.title = title
                dialog.loginBury = this@WebOneKeyLoginDialog
                dialog.onCancel = onCancel
                dialog.show(activity.supportFragmentManager, "login")
            }
        })
    }
}

/** 奖品页登录 */
open class WebOneKeyLoginPrizeDialog : WebOneKeyLoginDialog() {
    fun oneKeyLogin(act: Activity, goodsTitle: String, goodsUrl: String) = login(act, "登录领取$goodsTitle")
}

/** 话费页登录 */
open class WebOneKeyLoginPhoneBillDialog : WebOneKeyLoginDialog() {
    /**
     * For price "5" the title reads 登录领取5元话费.
     */
    fun oneKeyLogin(act: Activity, price: String) = login(act, "登录领取${price}元话费")
}

class WebOneKeyLoginPrizeDialog2 : WebOneKeyLoginPrizeDialog()

class WebOneKeyLoginPhoneBillDialog2 : WebOneKeyLoginPhoneBillDialog()

/** 活动专属页登录，未登录关闭时 onCancel */
class WebOneKeyLoginCustom : WebOneKeyLoginDialog() {
    /**
     * A null style, or a style with a null title, falls back to 登录.
     */
    fun oneKeyLogin(act: Activity, style: OneKeyStyleBean?, onCancel: (String) -> Unit) = login(act, style?.title ?: "登录", onCancel)
}
