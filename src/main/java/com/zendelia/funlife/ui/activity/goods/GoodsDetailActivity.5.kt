package com.zendelia.funlife.ui.activity.goods

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.ethanhua.skeleton.SkeletonScreen
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.ui.activity.WelcomeActivity
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.DeviceUtils

class GoodsDetailActivity() : BaseMvpActivity<GoodsDetailContract.GoodsDetailView,
    GoodsDetailPresenter>(), GoodsDetailContract.GoodsDetailView,
    View.OnClickListener {

    companion object {
        /**
         * Companion state is shared by all instances of this activity for the life of the process.
         */
        var adType = 0
    }

    private var goodsSouse: String? = ""

    private var goodsBean: GoodsDataBean? = null

    private var layoutRebateQuan: LinearLayout? = null
    private var layoutRebateActive: LinearLayout? = null
    private var layoutQuan: LinearLayout? = null
    private var layoutRebateWithNoQuan: LinearLayout? = null

    private var isDetailShow = false
    private var isSimilarShow = false

    private var skeletonScreen: SkeletonScreen? = null

    // Hides the skeleton and loading window once both the detail and the similar goods are shown
    private fun hideSkeleton() {
        if (isDetailShow && isSimilarShow) {
            skeletonScreen?.hide()
            loadingWindow?.cancel()
        }
    }

    private fun setRebateInfo() {
        // activityFlag 0 means ordinary goods. Any other value takes the activity path, which is
        // either a spike or a free activity.
        if (goodsBean?.activityFlag == 0) {
            //普通
            val yongjinPrice = if (isNotVip()) {
                goodsBean?.normalPrice?.rebatePrice
            } else {
                goodsBean?.vipPrice?.rebatePrice
            }

            // The coupon layout needs a coupon with a non-zero amount. Without one, the
            // rebate-only layout appears only for VIPs with a non-empty, positive rebate price;
            // otherwise neither layout is shown.
            if (goodsBean?.couponInfo != null && goodsBean?.couponInfo!!.amount != 0) {
                //有优惠券
                if (layoutRebateQuan == null) {
                    // The stub root is cached in the field, so repeated calls reuse the same
                    // layout instead of fetching it again.
                    layoutRebateQuan = binding.stubRebateQuan.root
                }
                layoutRebateQuan?.visibility = View.VISIBLE
                var tv_rebate_1 = layoutRebateQuan?.findViewById<TextView>(R.id.tv_rebate_1)
                var tv_quan_1 = layoutRebateQuan?.findViewById<TextView>(R.id.tv_quan_1)
                var tv_limit_quan_1 = layoutRebateQuan?.findViewById<TextView>(R.id.tv_limit_quan_1)
                var layout_quan = layoutRebateQuan?.findViewById<LinearLayout>(R.id.layout_quan)
                var btn_buy_with_quan =
                    layoutRebateQuan?.findViewById<View>(R.id.btn_buy_with_quan)
                // The click is recorded before the login and buy-tips checks, so a tap is logged
                // even when those checks stop the purchase. The no-coupon button records nothing.
                btn_buy_with_quan?.setOnClickListener {
                    ClickRecordUtil.goodsDetailRecord(mContext, "collectCouponsShop", goodsSouse)
                    if (!shouldLoginFirst() && !showShowBuyTips()) {

                        btnBuyClick()
                    }
                }

                // Non-VIPs do not see the rebate block, although its text below is still set.
                tv_rebate_1?.visibility = if (isNotVip()) View.GONE else View.VISIBLE
                if (isNotVip()) {
                    //非会员
                    layout_quan?.setBackgroundResource(R.mipmap.bg_detail_quan_1)
                    // Non-VIP padding is 20dp left and 22dp right, to fit bg_detail_quan_1. VIP
                    // padding is 11dp on both sides, for bg_detail_quan.
                    layout_quan?.setPadding(DeviceUtils.dpToPx(applicationContext, 20f), 0,
                        DeviceUtils.dpToPx(applicationContext, 22f), 0)
                } else {
                    //会员
                    layout_quan?.setBackgroundResource(R.mipmap.bg_detail_quan)
                    layout_quan?.setPadding(DeviceUtils.dpToPx(applicationContext, 11f), 0,
                        DeviceUtils.dpToPx(applicationContext, 11f), 0)
                }
                SpanUtils.with(tv_rebate_1)
                    .append(if (isNotVip()) "下单返现" else "购物返现").setFontSize(12, true)
                    .append("\n¥").setFontSize(15, true).setBold()
                    .append(yongjinPrice ?: "").setFontSize(15, true).setBold()
                    .create()

                SpanUtils.with(tv_quan_1)
                    .append("¥").setFontSize(11, true)
                    .append(goodsBean?.couponInfo?.amount.toString()).setFontSize(22, true)
                    .create()
                SpanUtils.with(tv_limit_quan_1)
                    .append("专享优惠券\n").setFontSize(13, true)
                    .append(goodsBean?.couponInfo?.couponExpireMsg ?: "").setFontSize(10, true)
                    .create()
                // With a coupon, the VIP tag shows only for VIPs outside bSide.
                binding.tvVip.visibility =
                    if (isNotVip() || WelcomeActivity.bSide) View.GONE else View.VISIBLE

            } else if (!TextUtils.isEmpty(yongjinPrice) && (yongjinPrice?.toDouble() ?: 0.0) > 0 && !isNotVip()) {
                //无优惠券
                if (layoutRebateWithNoQuan == null) {
                    layoutRebateWithNoQuan = binding.stubRebate.root
                }
                layoutRebateWithNoQuan?.visibility = View.VISIBLE
                val tv_rebate_2 = layoutRebateWithNoQuan?.findViewById<TextView>(R.id.tv_rebate_2)
                val btn_buy_with_rebate =
                    layoutRebateWithNoQuan?.findViewById<View>(R.id.btn_buy_with_rebate)
                btn_buy_with_rebate?.setOnClickListener {
                    if (!shouldLoginFirst() && !showShowBuyTips()) {
                        btnBuyClick()
                    }
                }
                SpanUtils.with(tv_rebate_2)
                    .append("${if (isNotVip()) "" else "        "}下单最高返现 ")
                    .setFontSize(13, true)
                    .append("¥").setFontSize(16, true).setBold()
                    .append(yongjinPrice ?: "").setFontSize(16, true).setBold()
                    .create()
                binding.tvVip.visibility =
                    if (WelcomeActivity.bSide) View.GONE else View.VISIBLE
            }
            // This runs after either ordinary branch, coupon or not, so the upgrade button depends
            // only on non-VIP status, bSide and a positive rebate price.
            binding.btnOpenVip.visibility =
                if (isNotVip() && !WelcomeActivity.bSide && yongjinPrice != null && yongjinPrice.toDouble() > 0) View.VISIBLE else View.GONE
        } else {
            if (layoutRebateActive == null) {
                layoutRebateActive = binding.stubRebateActive.root
            }
            layoutRebateActive?.visibility = View.VISIBLE
            var iv_active = layoutRebateActive?.findViewById<ImageView>(R.id.iv_active)
            var tv_title_pay = layoutRebateActive?.findViewById<TextView>(R.id.tv_title_pay)
            var tv_pay_first = layoutRebateActive?.findViewById<TextView>(R.id.tv_pay_first)

            var tv_title_rebate = layoutRebateActive?.findViewById<TextView>(R.id.tv_title_rebate)
            var tv_rebate_first = layoutRebateActive?.findViewById<TextView>(R.id.tv_rebate_first)
            // layoutQuan is looked up again on every call. It is hidden when there is no usable
            // coupon.
            layoutQuan = layoutRebateActive?.findViewById<LinearLayout>(R.id.layout_quan)
            var tv_quan = layoutRebateActive?.findViewById<TextView>(R.id.tv_quan)
            var tv_limit_quan = layoutRebateActive?.findViewById<TextView>(R.id.tv_limit_quan)
            if (goodsBean?.couponInfo != null && goodsBean?.couponInfo!!.amount != 0) {
                layoutQuan?.visibility = View.VISIBLE
                tv_quan?.text = "¥%s".format(goodsBean?.couponInfo?.amount)
                tv_limit_quan?.text = goodsBean?.couponInfo?.couponExpireMsg
            } else {
                layoutQuan?.visibility = View.GONE
            }
            if (isSpikeGoods()) {
                //秒杀 VIP和非VIP用户
                iv_active?.setImageResource(R.mipmap.icon_detail_spike)
                tv_title_pay?.visibility = View.GONE
                tv_pay_first?.visibility = View.GONE
                tv_title_rebate?.text = "秒杀返利"
                // Spike rebate shows the normal price only for logged-in users whose VIP level is
                // not 2 and who have a normal price; everyone else, logged-out users included,
                // sees the VIP price. If vipPrice is null, the previous text stays.
                if (isLogged() && ConfigUtils.getVipLevel(mContext) != 2 && goodsBean?.normalPrice != null) {
                    tv_rebate_first?.text = "¥%s".format(goodsBean?.normalPrice?.rebatePrice)
                } else {
                    if (goodsBean?.vipPrice != null) {
                        tv_rebate_first?.text = "¥%s".format(goodsBean?.vipPrice?.rebatePrice)
                    }
                }
                // On spike goods, the upgrade button follows shouldUpgradeForSpike and is still
                // suppressed under bSide.
                if (shouldUpgradeForSpike()) {
                    binding.btnOpenVip.visibility =
                        if (WelcomeActivity.bSide) View.GONE else View.VISIBLE
                } else {
                    binding.btnOpenVip.visibility = View.GONE
                }
            } else {
                //活动免费
                iv_active?.setImageResource(R.mipmap.icon_detail_free)

                tv_title_pay?.visibility = View.VISIBLE
                tv_title_pay?.text = "新人领券支付"
                tv_title_rebate?.text = "庚好买返"
                if (goodsBean?.vipPrice != null) {
                    tv_pay_first?.visibility = View.VISIBLE
                    tv_pay_first?.text = "¥%s".format(goodsBean?.vipPrice?.payPrice)

                    tv_rebate_first?.text = "¥%s".format(goodsBean?.vipPrice?.rebatePrice)
                }
                // Free-activity goods never offer the upgrade button.
                binding.btnOpenVip.visibility = View.GONE
            }
        }

        // This text is set for every kind of goods, even when the upgrade button is hidden.
        binding.tvOpenVip.text = if (isSpikeGoods()) {
            "现在升级甄选卡 享专属商品秒杀"
        } else {
            "现在升级甄选卡 最高可返现  ¥${goodsBean?.vipPrice?.rebatePrice}"
        }
    }

}
