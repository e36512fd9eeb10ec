/*
 * Holds app-wide flags kept in memory only, so they reset when the process restarts.
 */
package com.zendelia.funlife.constant

object AppConstant {
    /** 已打开支付宝签约（代扣协议），回到页面时查询结果 */
    var openAlipaySigningRequest = false
}
