package com.zendelia.funlife.ui.widget.countdown

import android.content.Context
import android.util.AttributeSet

/**
 * 倒计时（iwgang CountdownView），start 传毫秒
 */
class CountdownView(context: Context, attrs: AttributeSet?) : cn.iwgang.countdownview.CountdownView(context, attrs)
