package com.zendelia.funlife.ui.activity.goods

import android.text.Html
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.utils.DateUtil
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.LogUtils
import com.zendelia.funlife.utils.StringUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

// This file shows part of the class GoodsDetailActivity. This part handles the flash-sale
// (spike) display, its countdown, and the shop information panel.
// Used here, declared in other parts:
//   private val binding: ActivityGoodsDetailBinding
//   private fun shouldUpgradeForSpike(): Boolean
//   private fun startRefreshTime()
//   private fun cancelRefreshTime()
class GoodsDetailActivity : BaseMvpActivity<GoodsDetailContract.GoodsDetailView,
        GoodsDetailPresenter>(), GoodsDetailContract.GoodsDetailView, View.OnClickListener {

    private var goodsBean: GoodsDataBean? = null

    private var disposable2: Disposable? = null
    private var hasRefresh = false

    var currentRate = 0

    /**
     * 设置成功率
     */
    private fun setSpikeRate(spikeRate: Int) {
        // A zero rate is treated as no data: the old text and currentRate are kept.
        if (spikeRate == 0) {
            return
        }
        currentRate = spikeRate
        SpanUtils.with(binding.tvSpikeSuccessRate)
            .append("当前成功率").setFontSize(14, true)
            .append("$spikeRate%").setFontSize(18, true).setBold()
            .append(" 去提升").setFontSize(16, true)
            .create()
    }

    private fun startTimeDown(down: Long) {
        LogUtils.e("秒杀倒计时---->$down")
        // Below one second there is no whole tick to show, so the countdown is skipped and its
        // completion (switching to the ongoing state) never fires.
        if (down < 1000) {
            return
        }
        // Whole seconds, truncated: 5500 ms gives 5 ticks showing 5, 4, 3, 2, 1.
        val count = down / 1000
        // Stop any earlier countdown first so two timers never write to the same text view.
        if (null != disposable2 && !disposable2!!.isDisposed) {
            disposable2!!.dispose()
        }
        // interval emits 0 at once, so the first text shown is the full count, not count minus
        // one.
        disposable2 = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(count)
            // 剩余秒数
            .map { aLong: Long -> count - aLong }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { aLong: Long? ->
                binding.tvCountDownSpike.text = String.format(
                    "(%s)", DateUtil.getTimeWithHours(
                        aLong ?: 0
                    )
                )
            },
                Consumer { throwable: Throwable -> throwable.printStackTrace() },
                Action {
                    // Runs only when all ticks finish, not on error or dispose; the activity is
                    // then marked status 3 and switched to the ongoing display.
                    goodsBean?.activity?.status = 3
                    going()
                    hasRefresh = true
                })
    }

    // 进行中
    private fun going() {
        showSpikeGoodsOngoing()
        // Members who must upgrade get an upgrade prompt with the VIP price; everyone else gets
        // the plain buy button.
        if (shouldUpgradeForSpike()) {
            binding.tvBuySpike.text = "升级庚好买会员"
            binding.tvPriceSpike.visibility = View.VISIBLE
            binding.tvPriceSpike.text = String.format(
                "立享¥%s秒杀价",
                goodsBean?.vipPrice?.finalPrice
            )
        } else {
            binding.tvBuySpike.text = "马上抢"
            binding.tvPriceSpike.visibility = View.GONE
        }
    }

    /**
     * 显示秒杀进行中的情况
     */
    private fun showSpikeGoodsOngoing() {
        binding.btnBuySpike.visibility = View.VISIBLE
        binding.layoutProgress.visibility = View.VISIBLE
        binding.layoutTimeDown.visibility = View.VISIBLE
        binding.tvCountLimit.visibility = View.GONE
        binding.tvStartTime.visibility = View.GONE
        binding.llSpikeUp.visibility = View.GONE
        // Integer percent, truncated: 7 of 30 gives 23.
        var progress = (goodsBean?.activity?.obtainCount ?: 0) * 100 /
                (goodsBean?.activity?.totalCount ?: 1)
        // Any sold count below 10% is raised to 10 so the bar stays visible: 3 of 100 gives 3,
        // shown as 10; 0 sold stays 0.
        if ((goodsBean?.activity?.obtainCount ?: 0) > 0 && progress < 10) {
            progress = 10
        }
        LogUtils.e("progress>>>$progress")
        binding.progressBar.progress = progress
        binding.tvProgress.text =
            String.format("已抢%s件", goodsBean?.activity?.obtainCount)
        val currentTimeMillis = System.currentTimeMillis()
        goodsBean?.activity?.endTimeNew = currentTimeMillis + (goodsBean?.activity?.remainSec ?: 0L)
        if (currentTimeMillis < (goodsBean?.activity?.endTimeNew ?: 0L)) {
            // Cancel before starting so only one refresh timer runs.
            cancelRefreshTime()
            startRefreshTime()
        }
        binding.btnBuySpike.setBackgroundResource(R.drawable.corner_gradient_f5101e_20dp)
    }

    /**
     * 显示秒杀未开始的情况
     */
    private fun showSpikeGoodsNotStart() {
        binding.layoutProgress.visibility = View.GONE
        binding.layoutTimeDown.visibility = View.GONE
        binding.tvCountLimit.run {
            visibility = View.VISIBLE
            text = String.format("限量%s件", goodsBean?.activity?.totalCount)
        }
        binding.tvStartTime.run {
            visibility = View.VISIBLE
            text = String.format("%s开始", goodsBean?.activity?.startTimeMsg)
        }
        binding.btnBuySpike.setBackgroundResource(R.drawable.corner_gradient_f5101e_20dp)
    }

    /**
     * 设置销量
     */
    private fun setVolume() {
        if (goodsBean?.volume != 0) {
            binding.tvVolume.text = String.format("月销\n%s",
                if ((goodsBean?.volume ?: 0) >= 10000) ((goodsBean?.volume ?: 0) / 10000)
                    .toString() + "w+"
                else goodsBean?.volume.toString()
            )
            binding.tvVolumeFree.text = String.format(
                "月销%s件",
                if ((goodsBean?.volume ?: 0) >= 10000) ((goodsBean?.volume ?: 0) / 10000).toString() + "万"
                else goodsBean?.volume.toString()
            )
        }
    }

    /**
     * 店铺信息的显示
     */
    private fun setShopInfo() {
        if (goodsBean?.shopInfo == null) {
            binding.layoutShop.visibility = View.GONE
        } else {
            binding.layoutShop.visibility = View.VISIBLE
            ImageLoader.loadImage(Glide.with(mContext), goodsBean?.shopInfo?.shopLogo, binding.ivShop)
            binding.tvShop.text = goodsBean?.shopInfo?.shopTitle

            val goodsGrade = goodsBean?.shopInfo?.goodsGrade
            val logisticsGrade = goodsBean?.shopInfo?.logisticsGrade
            val merchantGrade = goodsBean?.shopInfo?.merchantGrade
            // The score panel is hidden only when all three grades are empty; if any one is set,
            // all three lines are shown.
            if (TextUtils.isEmpty(goodsGrade) && StringUtils.isEmpty(logisticsGrade) &&
                StringUtils.isEmpty(merchantGrade)
            ) {
                binding.layoutShopScore.visibility = View.GONE
            } else {
                binding.layoutShopScore.visibility = View.VISIBLE
                binding.tvScore1.text = Html.fromHtml(
                    "宝贝描述 <font color='#000000'>" + goodsGrade +
                            "</font>"
                )
                binding.tvScore2.text = Html.fromHtml(
                    "卖家服务 <font color='#000000'>" +
                            merchantGrade + "</font>"
                )
                binding.tvScore3.text = Html.fromHtml(
                    "物流服务 <font color='#000000'>" +
                            logisticsGrade + "</font>"
                )
            }
            // The shop detail button is shown only when a click URL is present.
            binding.btnShopDetail.visibility =
                if (!TextUtils.isEmpty(goodsBean?.shopInfo?.clickUrl)) View.VISIBLE else View.GONE
        }
    }

}
