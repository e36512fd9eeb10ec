/*
 * Fills a shared title-and-content layout from two hooks during initData and wires the back icon
 * to finish. Subclasses must supply a title; the content defaults to empty text.
 */
package com.zendelia.funlife.base

import android.widget.ImageView
import android.widget.TextView
import com.zendelia.funlife.R

/**
 * 只显示标题和内容的页面，带返回按钮
 */
abstract class SimplePageActivity : BaseActivity() {

    abstract fun pageTitle(): String

    open fun pageContent(): String = ""

    override fun getLayoutId() = R.layout.layout_simple_page

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = pageTitle()
        findViewById<TextView>(R.id.tv_content).text = pageContent()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
