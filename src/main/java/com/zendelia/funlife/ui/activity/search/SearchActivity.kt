/*
 * Shows the search page with a fixed title.
 */
package com.zendelia.funlife.ui.activity.search

import com.zendelia.funlife.base.SimplePageActivity

/**
 * 搜索页
 */
class SearchActivity : SimplePageActivity() {

    override fun pageTitle() = "搜索"
}
