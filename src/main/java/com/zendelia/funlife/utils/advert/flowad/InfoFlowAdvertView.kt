/*
 * A FrameLayout that fills itself, on construction, with the view AdSdk.view returns for its
 * context.
 */
package com.zendelia.funlife.utils.advert.flowad

import android.content.Context
import android.widget.FrameLayout
import com.topon.ad.AdSdk

/**
 * 信息流广告
 */
class InfoFlowAdvertView(context: Context) : FrameLayout(context) {
    init {
        addView(AdSdk.view(context))
    }
}
