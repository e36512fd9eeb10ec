/*
 * Builds dialog content in code: a white, centered vertical column, padded text rows, and a
 * rounded button made from a text row.
 */
package com.zendelia.funlife.ui.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendelia.funlife.R
import com.zendelia.funlife.utils.ext.dp

/** 弹框内容：竖排的文字与按钮 */
internal fun Context.dialogColumn(vararg views: View?) = LinearLayout(this).apply {
    orientation = LinearLayout.VERTICAL
    gravity = Gravity.CENTER_HORIZONTAL
    setBackgroundColor(Color.WHITE)
    setPadding(24.dp, 16.dp, 24.dp, 16.dp)
    // Null entries are dropped, so callers can pass optional rows.
    views.filterNotNull().forEach { addView(it) }
}

/**
 * size is in sp, since assigning textSize sets scaled pixels.
 */
internal fun Context.dialogText(text: CharSequence?, size: Float = 15f) = TextView(this).apply {
    this.text = text
    textSize = size
    gravity = Gravity.CENTER
    setTextColor(ContextCompat.getColor(context, R.color.color_333333))
    setPadding(0, 8.dp, 0, 8.dp)
}

internal fun Context.dialogButton(text: CharSequence, onClick: (View) -> Unit) = dialogText(text).apply {
    setTextColor(Color.WHITE)
    setBackgroundResource(R.drawable.corner_ec513d_20dp)
    setPadding(24.dp, 8.dp, 24.dp, 8.dp)
    // -2 is WRAP_CONTENT for both sides, so the button hugs its text, with an 8dp gap above.
    layoutParams = LinearLayout.LayoutParams(-2, -2).apply { topMargin = 8.dp }
    setOnClickListener { onClick(it) }
}

/** 商品来源：0 淘宝 1 天猫 2 京东 3 拼多多 */
internal fun platformName(goodsSource: Int) = arrayOf("淘宝", "天猫", "京东", "拼多多").getOrElse(goodsSource) { "" }
