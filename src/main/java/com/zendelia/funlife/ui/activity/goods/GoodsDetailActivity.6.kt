package com.zendelia.funlife.ui.activity.goods

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.StringUtils
import com.zendelia.funlife.utils.ext.isVip

class GoodsDetailActivity :
    BaseMvpActivity<GoodsDetailContract.GoodsDetailView, GoodsDetailPresenter>(),
    GoodsDetailContract.GoodsDetailView, View.OnClickListener {
    private var goodsBean: GoodsDataBean? = null
    private var isFirstLoad = false
    private var shareRebate = 0.00
    private var hasGetSpikeUsers = false
    private var skillId: Int = 0

    /**
     * 是否需要升级会员
     */
    private fun shouldUpgradeForSpike(): Boolean {
        // Logged-out users always get false here, even for a vip-exclusive spike.
        return goodsBean?.activity != null && goodsBean?.activity?.isVipExclusive == 1 && isLogged() && !isVip()
    }

    private fun setPriceInfo() {
        // Every branch hides the other two price and buy layouts first, so exactly one set stays
        // visible.
        getBinding().layoutPriceFree.visibility = View.GONE
        getBinding().layoutPriceSpike.visibility = View.GONE
        getBinding().layoutPriceNormal.visibility = View.VISIBLE
        getBinding().btnBuyFree.visibility = View.GONE
        getBinding().btnBuySpike.visibility = View.GONE
        getBinding().layoutBuyNormal.visibility = View.VISIBLE
        if (goodsBean?.vipPrice != null) {
            getBinding().tvPriceDsj.text = goodsBean?.vipPrice?.finalPrice
        }
        getBinding().tvPriceTbj.text = String.format(
            "¥ %s %s",
            goodsBean?.originalPrice,
            goodsBean?.goodsSourceMsg
        )
        // Only logged-in users at vip level 2 get vipPrice; everyone else gets normalPrice.
        if (isLogged() && ConfigUtils.getVipLevel(mContext) == 2) {
            showPrices(goodsBean?.vipPrice)
        } else {
            showPrices(goodsBean?.normalPrice)
        }
    }

    private fun showPrices(priceBean: GoodsDataBean.PriceBean?) {
        // A null bean, empty reducePrice or a value of zero or less all count as no recommend
        // reward.
        if (priceBean == null || TextUtils.isEmpty(
                priceBean.reducePrice
            ) || (priceBean.reducePrice?.toDouble() ?: 0.0) <= 0
        ) {
            //无推荐奖励
            getBinding().btnShare.visibility = View.GONE
            getBinding().btnBuy.visibility = View.GONE
            getBinding().btnBuyWithNoquan.visibility = View.VISIBLE
            getBinding().tvPriceReduce.visibility = View.GONE
        } else {
            //显示推荐奖励和分享奖励
            getBinding().btnShare.visibility = View.GONE
            getBinding().btnBuy.visibility = View.VISIBLE
            getBinding().btnBuyWithNoquan.visibility = View.GONE
            getBinding().tvPriceReduce.visibility = View.VISIBLE
            getBinding().tvPriceReduce.text =
                String.format("¥%s", priceBean.reducePrice)
            // Only a nonzero sharePrice is shown and stored in shareRebate for the share float.
            if (0.0 != priceBean.sharePrice) {
                getBinding().tvPriceShare.visibility = View.VISIBLE
                getBinding().tvPriceShare.text =
                    String.format("¥%s", priceBean.sharePrice)
                shareRebate = priceBean.sharePrice
            } else {
                getBinding().tvPriceShare.visibility = View.GONE
            }
        }
    }

    private var floatShare: LinearLayout? = null

    /**
     * 显示分享悬浮框
     */
    private fun showShareFloat() {
        // The tip stays hidden for 7 days (7 * 24 * 60 * 60 = 604800 seconds) after it was last
        // closed; both times are in seconds.
        if (System.currentTimeMillis() / 1000 - ConfigUtils.getLongValue(
                mContext,
                "share_tips_time"
            ) <= 7 * 24 * 60 * 60
        ) {
            return
        }
        // shareRebate is set only by showPrices from a nonzero sharePrice, so prices must be shown
        // before this check means anything.
        if (0.00 >= shareRebate) {
            return
        }
        // The stub view is fetched once and reused on later calls.
        if (floatShare == null) {
            floatShare = getBinding().stubShare
        }
        floatShare?.visibility = View.VISIBLE
        val tvShareTips = floatShare?.findViewById<TextView?>(R.id.tv_share_tips)
        // shareRebate is a Double, so %s prints it as, for example, 1.5.
        tvShareTips?.text = String.format("分享给好友购买赚%s元", shareRebate)
        val btnCloseShareTips = floatShare?.findViewById<View>(R.id.btn_close_share_tips)
        btnCloseShareTips?.setOnClickListener {
            floatShare?.setVisibility(View.GONE)
            // Closing records the current time in seconds, which starts the 7-day quiet period
            // checked above.
            ConfigUtils.saveLongValue(
                mContext,
                "share_tips_time",
                System.currentTimeMillis() / 1000
            )
        }
    }

    private fun setPriceInfoFree() {
        getBinding().layoutPriceFree.visibility = View.VISIBLE
        getBinding().layoutPriceNormal.visibility = View.GONE
        getBinding().layoutPriceSpike.visibility = View.GONE
        getBinding().btnBuySpike.visibility = View.GONE
        getBinding().btnBuyFree.visibility = View.VISIBLE
        getBinding().layoutBuyNormal.visibility = View.GONE
        // With no vipPrice, the free price, button state and buy label keep their previous values.
        if (goodsBean?.vipPrice != null) {
            val finalPrice = goodsBean?.vipPrice?.finalPrice
            getBinding().tvPriceDsjFree.text = finalPrice
            // Only the exact text "0" enables the free button; any other text, including "0.0",
            // disables it and hides the rebate line.
            if ("0" == finalPrice) {
                getBinding().btnBuyFree.setBackgroundResource(R.drawable.corner_gradient_ec513d_20dp)
                getBinding().btnBuyFree.isClickable = true
                getBinding().tvBuyPrice.text = goodsBean?.vipPrice?.payPrice
                getBinding().tvBuy.setTextColor(
                    ContextCompat.getColor(
                        application,
                        R.color.color_FFE393
                    )
                )
                if (goodsBean?.couponInfo != null) {
                    // A coupon with amount 0 gets the plain buy label, the same as having no
                    // coupon.
                    if (goodsBean?.couponInfo?.amount == 0) {
                        getBinding().tvBuy.text = "立即购买¥ "
                    } else {
                        getBinding().tvBuy.text = "领券购买¥ "
                    }
                } else {
                    getBinding().tvBuy.text = "立即购买¥ "
                }
                if (goodsBean?.vipPrice != null) {
                    val rebatePrice = goodsBean?.vipPrice?.rebatePrice
                    if (!StringUtils.isEmpty(rebatePrice)) {
                        getBinding().tvAmountXdf.visibility = View.VISIBLE
                        getBinding().tvAmountXdf.text = String.format("首单全额返¥%s", rebatePrice)
                    } else {
                        getBinding().tvAmountXdf.visibility = View.GONE
                    }
                } else {
                    getBinding().tvAmountXdf.visibility = View.GONE
                }
            } else {
                getBinding().btnBuyFree.setBackgroundResource(R.drawable.corner_c6c6c6_20dp)
                getBinding().btnBuyFree.isClickable = false
                getBinding().tvBuy.text = "该商品已不参与活动"
                getBinding().tvBuy.setTextColor(
                    ContextCompat.getColor(
                        application,
                        R.color.white
                    )
                )
                getBinding().tvAmountXdf.visibility = View.GONE
            }
        }
        getBinding().tvPriceTbjFree.text = String.format(
            "%s ¥%s",
            goodsBean?.goodsSourceMsg,
            goodsBean?.originalPrice
        )
    }

    private fun setPriceInfoSpike() {
        getBinding().layoutPriceSpike.visibility = View.VISIBLE
        getBinding().layoutPriceFree.visibility = View.GONE
        getBinding().layoutPriceNormal.visibility = View.GONE
        getBinding().btnBuySpike.visibility = View.VISIBLE
        getBinding().btnBuyFree.visibility = View.GONE
        getBinding().layoutBuyNormal.visibility = View.GONE

        //市场价，划线
        getBinding().tvPriceTbjSpike.paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        getBinding().tvPriceTbjSpike.text = String.format(
            "%s ¥%s",
            goodsBean?.goodsSourceMsg,
            goodsBean?.originalPrice
        )

        //单价
        if (isLogged() && ConfigUtils.getVipLevel(mContext) != 2) {
            if (goodsBean?.normalPrice != null) {
                getBinding().tvPriceDsjSpike.text = goodsBean?.normalPrice?.finalPrice
            }
        } else {
            if (goodsBean?.vipPrice != null) {
                getBinding().tvPriceDsjSpike.text = goodsBean?.vipPrice?.finalPrice
            }
        }

        if (goodsBean?.activity != null) {
            // Statuses 1 and 2 share the not-started view; status 2 also hides the buy button and
            // starts the countdown. Any other value leaves the spike views as set above.
            when (goodsBean?.activity?.status) {
                1 -> {
                    showSpikeGoodsNotStart()
                    getBinding().tvBuySpike.text = "立即预约"
                    getBinding().tvPriceSpike.visibility = View.VISIBLE
                    getBinding().tvPriceSpike.text =
                        String.format("(%s)", goodsBean?.activity?.startTimeMsg)
                }

                2 -> {
                    showSpikeGoodsNotStart()
                    getBinding().tvBuySpike.text = "已预约秒杀"
                    getBinding().tvPriceSpike.visibility = View.GONE
                    getBinding().btnBuySpike.visibility = View.GONE
                    getBinding().llSpikeUp.visibility = View.VISIBLE
                    setSpikeRate(goodsBean?.activity?.successRate ?: 0)
                    startTimeDown(1000 + (goodsBean?.activity?.remainSec ?: 0))
                    this.skillId = goodsBean?.activity?.id ?: 0
                    // Cleared before the request so later refreshes in status 2 do not request the
                    // video code again.
                    if (isFirstLoad) {
                        isFirstLoad = false
                        mPresenter?.getSpikeVideoCode()
                    }
                }

                3 -> {
                    going()
                }

                5 -> {
                    showSpikeGoodsOngoing()
                    getBinding().tvBuySpike.text = "立即下单"
                    getBinding().tvPriceSpike.visibility = View.GONE
                }

                4 -> {
                    if (!hasGetSpikeUsers) {
                        mPresenter?.requestGrabUserList(goodsBean?.activity?.id ?: 0)
                    }
                    getBinding().layoutProgress.visibility = View.VISIBLE
                    getBinding().layoutTimeDown.visibility = View.GONE
                    getBinding().tvCountLimit.visibility = View.VISIBLE
                    getBinding().tvCountLimit.text = "已抢光"
                    getBinding().tvStartTime.visibility = View.GONE
                    getBinding().progressBar.progress =
                        (goodsBean?.activity?.obtainCount
                            ?: (0 / (goodsBean?.activity?.totalCount
                                ?: 1))) * 100
                    getBinding().tvProgress.text =
                        String.format("已抢%s件", goodsBean?.activity?.obtainCount)
                    getBinding().progressBar.alpha = 0.3f
                    getBinding().tvBuySpike.text = "已抢光"
                    getBinding().tvPriceSpike.visibility = View.GONE
                    getBinding().btnBuySpike.setBackgroundResource(R.drawable.corner_gradient_b3b3b3_20dp)
                }
            }
        }
        // Set after every call, whatever the status, so the grab user list is requested only when
        // status 4 appears on the first call.
        hasGetSpikeUsers = true
    }
}
