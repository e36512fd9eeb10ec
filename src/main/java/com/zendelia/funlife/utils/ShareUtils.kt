/*
 * Singleton share helpers built on two SDKs. UMShareAPI receives the bean's title, description and
 * link as one text. The WeChat calls get their API object from WXPayUtil.api, which toasts and
 * returns null when WeChat is missing, so nothing is sent in that case.
 */
package com.zendelia.funlife.utils

import android.app.Activity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.bean.ShareBean
import com.zendelia.funlife.utils.ext.sendMessage

/**
 * 分享到微信好友/朋友圈（成功发送 100010）、文字分享到微信、微信授权
 */
class ShareUtils private constructor() {

    fun shareByPlatform(activity: Activity?, platform: SHARE_MEDIA, bean: ShareBean) {
        activity ?: return
        // Null fields are dropped before joining, so a bean with only a title and a linkUrl gives
        // two lines.
        val text = listOfNotNull(bean.title, bean.desc, bean.linkUrl).joinToString("\n")
        // The trailing lambda posts message 100010 through sendMessage; when UMShareAPI invokes it
        // is decided by that SDK.
        UMShareAPI.get(activity).share(activity, platform, text) { sendMessage(100010) }
    }

    fun shareTextToWeChat(activity: Activity?, text: String?) {
        // Returns early for a null activity or when no API object is available.
        val api = WXPayUtil.api(activity ?: return) ?: return
        api.sendReq(SendMessageToWX.Req().also {
            it.message = WXMediaMessage(WXTextObject(text)).apply { description = text }
            // WXSceneSession sends to a single chat rather than to moments.
            it.scene = SendMessageToWX.Req.WXSceneSession
        })
    }

    fun sendSendAuth() {
        // Uses the application context, so no activity is needed. The authorization response does
        // not come back through this method.
        WXPayUtil.api(BaseApplication.getInstance())?.sendReq(SendAuth.Req().also { it.scope = "snsapi_userinfo" })
    }

    companion object {
        private val instance = ShareUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
