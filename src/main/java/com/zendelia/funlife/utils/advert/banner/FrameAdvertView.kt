/*
 * A FrameLayout slot for a banner advert. load swaps in a view from AdSdk for the given activity
 * and shows the slot. close empties and hides the slot, while destroy only empties it.
 */
package com.zendelia.funlife.utils.advert.banner

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.topon.ad.AdSdk

/**
 * 页面底部的 banner 广告
 */
class FrameAdvertView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun load(activity: Activity?) {
        activity ?: return
        // Old children are removed first, so repeated loads never stack banners.
        removeAllViews()
        addView(AdSdk.view(activity))
        visibility = VISIBLE
    }

    fun close() {
        removeAllViews()
        visibility = GONE
    }

    /**
     * Visibility is left unchanged here, unlike close.
     */
    fun destroy() = removeAllViews()
}
