/*
 * Sets the page URL from the linkUrl extra, or the member-center URL when that extra is absent.
 */
package com.zendelia.funlife.ui.activity.web

import com.zendelia.funlife.net.UrlPath

/**
 * 会员中心（购买会员）页面：extra "linkUrl"，没有时打开会员中心
 */
class NonVipWebActivity : BaseWebActivity() {

    override fun initUrl() {
        mUrl = intent.getStringExtra("linkUrl") ?: UrlPath.URL_MEMBER_CENTER
    }
}
