/*
 * Serializable product model. Top-level fields describe the item, its source and its images, while
 * nested beans group price, coupon, shop, comment and spike-activity data. vipPrice and
 * normalPrice are separate PriceBean instances, and the recommendation list shows
 * vipPrice.finalPrice. Most fields default to null; activityFlag, ActivityBean's id, startTime and
 * endTime, and PriceBean.sharePrice default to zero instead. Every nested class is itself
 * Serializable, as Java serialization of the whole object requires.
 */
package com.zendelia.funlife.bean

import java.io.Serializable

/**
 * 商品，activityFlag 0 普通 1 免费 2 秒杀；goodsSource 0 淘宝 1 天猫 2 京东 3 拼多多
 */
class GoodsDataBean(
    var itemId: String? = null,
    var goodSign: String? = null,
    var goodsFrom: Int? = null,
    var goodsSource: Int? = null,
    var activityFlag: Int = 0,
    var shopType: Int? = null,
    var goodsTitle: String? = null,
    var coverPic: String? = null,
    var banners: MutableList<String>? = null,
    var details: MutableList<DetailsBean>? = null,
    var originalPrice: String? = null,
    var goodsSourceMsg: String? = null,
    var goodsSourceLogo: String? = null,
    var volume: Int? = null,
    var vipPrice: PriceBean? = null,
    var normalPrice: PriceBean? = null,
    var couponInfo: CouponInfoBean? = null,
    var shopInfo: ShopInfoBean? = null,
    var commentInfo: CommentInfoBean? = null,
    var activity: ActivityBean? = null,
    var taobaoSpecialid: String? = null,
    var clickUrl: String? = null,
    var pddMobileShortUrl: String? = null,
    var h5TaobaoCommentUrl: String? = null
) : Serializable {

    /**
     * 秒杀活动，status 1 未开始 2 已预约 3 进行中 4 已抢光 5 已抢到；endTimeNew 为本地算出的结束时间（毫秒）
     */
    class ActivityBean(
        var id: Int = 0,
        var status: Int? = null,
        var startTime: Long = 0,
        var endTime: Long = 0,
        var startTimeMsg: String? = null,
        var remainSec: Long? = null,
        var endTimeNew: Long? = null,
        var isVipExclusive: Int? = null,
        var successRate: Int? = null,
        var obtainCount: Int? = null,
        var totalCount: Int? = null
    ) : Serializable

    /** 价格 */
    class PriceBean(
        var finalPrice: String? = null,
        var payPrice: String? = null,
        var rebatePrice: String? = null,
        var reducePrice: String? = null,
        var sharePrice: Double = 0.0
    ) : Serializable

    /** 详情图片 */
    class DetailsBean(var imgUrl: String? = null) : Serializable

    /** 优惠券 */
    class CouponInfoBean(
        var amount: Int? = null,
        var couponExpireMsg: String? = null
    ) : Serializable

    /** 店铺 */
    class ShopInfoBean(
        var shopTitle: String? = null,
        var shopLogo: String? = null,
        var clickUrl: String? = null,
        var pddMobileShortUrl: String? = null,
        var goodsGrade: String? = null,
        var logisticsGrade: String? = null,
        var merchantGrade: String? = null
    ) : Serializable

    /** 评价 */
    class CommentInfoBean(
        var totalCount: String? = null,
        var comment: CommentBean? = null
    ) : Serializable

    /**
     * CommentInfoBean holds at most one CommentBean, beside a totalCount kept as a String rather
     * than a number.
     */
    class CommentBean(
        var headPic: String? = null,
        var userName: String? = null,
        var content: String? = null
    ) : Serializable
}
