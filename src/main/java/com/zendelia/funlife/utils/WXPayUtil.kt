/*
 * Builds WeChat SDK API objects and sends payment requests. api creates a new IWXAPI on every call
 * and registers the app id on it; when WeChat is not installed it toasts and returns null.
 * ShareUtils uses the same entry point. pay copies the PayParamBean fields into a PayReq and
 * reports only a failed send here.
 */
package com.zendelia.funlife.utils

import android.content.Context
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.bean.PayParamBean
import com.zendelia.funlife.qhm.wxapi.WxPayEvent
import com.zendelia.funlife.utils.ext.showToast
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付：没有安装微信时直接以未支付（-1）发送 WxPayEvent
 */
object WXPayUtil {
    const val APP_ID = "YOUR_WX_APP_ID"

    /** 已安装微信时返回微信 API，否则提示并返回 null */
    fun api(context: Context): IWXAPI? {
        // The third argument turns on signature checking in the SDK.
        val api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        if (!api.isWXAppInstalled) {
            showToast("请先安装微信")
            return null
        }
        api.registerApp(APP_ID)
        return api
    }

    fun pay(bean: PayParamBean) {
        val req = PayReq().apply {
            appId = bean.appId
            partnerId = bean.partnerId
            prepayId = bean.prepayId
            packageValue = bean.packageValue
            nonceStr = bean.nonceStr
            timeStamp = bean.timeStamp
            sign = bean.sign
        }
        // A null api and a send that returns false are treated alike: a WxPayEvent with the order
        // number and -1 is posted on the main thread.
        if (api(BaseApplication.getInstance())?.sendReq(req) != true) {
            ThreadUtils.runOnUiThread { EventBus.getDefault().post(WxPayEvent(bean.outTradeNo, -1)) }
        }
    }
}
