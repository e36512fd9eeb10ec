/*
 * Wraps AdSdk for three ad kinds: a rewarded video that is loaded and then either shown at once or
 * stored in bean.adPreShow, an interstitial shown straight away, and an info-flow view built on
 * the spot and passed to a callback. Both show paths set AdConstant.hasShow before calling
 * AdSdk.show. A finished rewarded video is reported over EventBus through sendMessageWithData.
 */
package com.zendelia.funlife.utils.ext

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.topon.ad.AdSdk
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.bean.AdvertCodeBean
import com.zendelia.funlife.utils.advert.flowad.InfoFlowAdvertView
import com.zendelia.funlife.utils.advert.tableplaque.AdConstant

/**
 * 激励视频：isPreLoadAd 为 true 时只加载，由 adPreShow 展示，否则加载后直接展示；看完发送 10032（mData 为 adType）
 */
fun loadAd(activity: Activity?, bean: AdvertCodeBean?, adType: Int, extra: String?) {
    if (activity == null || bean == null) return
    AdSdk.load(activity, bean.adId) {
        // The bean learns that loading succeeded before anything is shown, even when showing is
        // deferred.
        bean.adLoadState?.invoke(true)
        // The show step is a lambda so it can run now or be stored for later, and it runs on the
        // UI thread whichever thread invokes it.
        val show = {
            activity.runOnUiThread {
                AdConstant.hasShow = true
                AdSdk.show(activity, object : AdSdk.Listener {
                    override fun onShow() {
                        bean.adShow?.invoke()
                    }

                    override fun onComplete() = sendMessageWithData(10032, adType)
                })
            }
        }
        // A true isPreLoadAd defers showing until the caller invokes bean.adPreShow; null or false
        // shows the ad at once.
        if (bean.isPreLoadAd == true) bean.adPreShow = show else show()
    }
}

/**
 * Without this name, the extension and the plain loadAd would compile to the same static JVM
 * signature.
 */
@JvmName("loadAdOf")
fun Activity?.loadAd(bean: AdvertCodeBean?, adType: Int, extra: String?) = loadAd(this, bean, adType, extra)

/** 插屏广告，展示完后 onDone */
fun getTableAd(activity: Activity?, scene: Int, onDone: () -> Unit) {
    activity ?: return
    AdConstant.hasShow = true
    AdSdk.show(activity, object : AdSdk.Listener {
        override fun onShow() {}

        override fun onComplete() = onDone()
    })
}

fun BaseActivity.getTableAd(scene: Int, onDone: () -> Unit) = getTableAd(this, scene, onDone)

/** 信息流广告，加载完成后交给 success */
fun Context.preLoadInfoAd(adWidth: Int = ScreenUtils.getScreenWidth(), success: (InfoFlowAdvertView) -> Unit) =
    success(InfoFlowAdvertView(this).apply {
        layoutParams = ViewGroup.LayoutParams(adWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

@JvmName("preLoadInfoAdOf")
fun preLoadInfoAd(context: Context, adWidth: Int, success: (InfoFlowAdvertView) -> Unit) = context.preLoadInfoAd(adWidth, success)
