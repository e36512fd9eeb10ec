package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 激励视频广告位
 */
class AdvertCodeBean(
    var adId: String? = null,
    var advProvider: String? = null,
    var advertisementProviderId: String? = null,
    var videoType: Int? = null,
    var extra: String? = null,
    var isPreLoadAd: Boolean? = null,
    var scene: String? = null,
    var prizeImageUrl: String? = null,
    var goodsId: String? = null,
    var issueNumber: String? = null,
    var deviceId: String? = null,
    var channelCode: String? = null,
    var codeSeatNum: String? = null
) : Serializable {
    /** 广告加载结果回调，不参与序列化 */
    @Transient
    var adLoadState: ((Boolean) -> Unit)? = null

    /** 广告展示回调 */
    @Transient
    var adShow: (() -> Unit)? = null

    /** 展示预加载的广告 */
    @Transient
    var adPreShow: (() -> Unit)? = null
}
