/*
 * Takes the page title and URL from the title and url extras; either may be null.
 */
package com.zendelia.funlife.ui.activity.web

/**
 * H5 页面：extra "title"、"url"
 */
class WebContentActivity : BaseWebActivity() {

    override fun initUrl() {
        mTitle = intent.getStringExtra("title")
        mUrl = intent.getStringExtra("url")
    }
}
