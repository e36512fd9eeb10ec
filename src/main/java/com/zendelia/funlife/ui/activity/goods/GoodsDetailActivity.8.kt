package com.zendelia.funlife.ui.activity.goods

import android.content.Intent
import android.os.CountDownTimer
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.hjq.gson.factory.GsonFactory
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.goods.DetailRecomAdapter
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.FirstOrderBagDataBean
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.GrabUserListDataBean
import com.zendelia.funlife.bean.ToAppointed
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.ui.widget.dialog.FirstOrderBagDialog2
import com.zendelia.funlife.ui.widget.dialog.spike.PanicBuyingDialog
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeNoDialog
import com.zendelia.funlife.ui.widget.view.AdvView
import com.zendelia.funlife.ui.widget.view.ImageAdapter
import com.zendelia.funlife.utils.AntiShakeUtils
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.DateUtil
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.LogUtils
import com.zendelia.funlife.utils.PermissionHelper

import java.text.MessageFormat
import java.util.ArrayList
import java.util.Objects

class GoodsDetailActivity : BaseMvpActivity<GoodsDetailContract.GoodsDetailView, GoodsDetailPresenter>(),
    GoodsDetailContract.GoodsDetailView, View.OnClickListener {
    private val tag = GoodsDetailActivity::class.java.simpleName

    private var detailList: MutableList<GoodsDataBean.DetailsBean>? = null
    private var recomAdapter: DetailRecomAdapter? = null
    private var recomList: ArrayList<GoodsDataBean>? = null

    private var goodsBean: GoodsDataBean? = null
    private var isFold: Boolean = false


    private var bannerList: List<String>? = null




    private var isSimilarShow: Boolean = false

    private var floatBag: RelativeLayout? = null

    private var time = 0L
    private var downTimer2: CountDownTimer? = null

    private var hasRefresh = false

    private var spikingDialog: PanicBuyingDialog? = null
    var noSpikeDialog: SpikeNoDialog? = null

    private var bagDialog: FirstOrderBagDialog2? = null



    /**
     * 设置宝贝评价
     */
    private fun setComment() {
        if (goodsBean?.commentInfo != null) {
            binding.layoutComment.visibility = View.VISIBLE
            LogUtils.e("宝贝评价" + GsonFactory.getSingletonGson().toJson(goodsBean?.commentInfo))
            binding.tvTitleComment.text = MessageFormat.format(
                "宝贝评价（{0}）",
                goodsBean?.commentInfo?.totalCount
            )
            // When commentInfo exists but has no comment, the header still shows the count, and
            // the user fields keep their previous content.
            if (goodsBean?.commentInfo?.comment != null) {
                Glide.with(mContext)
                    .load(goodsBean?.commentInfo?.comment?.headPic)
                    .into(binding.ivCommentUser)
                binding.tvCommentUser.text = goodsBean?.commentInfo?.comment?.userName
                binding.tvComment.text = goodsBean?.commentInfo?.comment?.content
            }
        } else {
            binding.layoutComment.visibility = View.GONE
        }
    }

    /**
     * 设置返现流程
     */
    private fun setProcess() {
        Glide.with(mContext)
            .load(goodsBean?.goodsSourceLogo)
            .into(binding.ivOrderType)
        // The order of checks is JD, then PDD. Any other goods are labelled Tmall when goodsSource
        // is 1, and Taobao otherwise.
        binding.tvOrderType.text = if (isGoodsFromJD) {
            "京东下单"
        } else if (isGoodsFromPDD) {
            "拼多多下单"
        } else {
            if (goodsBean?.goodsSource == 1) "天猫下单" else "淘宝下单"
        }
        // Ali goods show a fixed wait time. Other sources need the user to enter the order number.
        binding.tvRebateTime.text = if (isGoodsFromAli) "10分钟内" else "输入订单号"
        // activityFlag 1 means a full cashback, and any other value means a cashback to be
        // claimed.
        binding.tvRebateResult.text = if (goodsBean?.activityFlag == 1) "全额\n返现" else "领取\n返现"
        if (goodsBean?.activityFlag == 0) {
            // Only when activityFlag is 0 is the visit counter read and then set to 1. The first
            // such visit shows the tutorial expanded, and every later one starts folded.
            isFold = ConfigUtils.getIntValue(mContext, "details_visit_count") >= 1
            ConfigUtils.saveIntValue(mContext, "details_visit_count", 1)
        } else {
            // When activityFlag is not 0, the counter is left untouched and the tutorial always
            // starts expanded.
            isFold = false
        }
        setProcessFold()
        if (isGoodsFromAli) {
            binding.tvRebateRule.visibility = View.VISIBLE
            val clickSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    //返现规则
                    startActivity(Intent(this@GoodsDetailActivity, RebateRuleActivity::class.java))
                }
            }
            SpanUtils.with(binding.tvRebateRule)
                .append("提示：使用天猫红包和购物券将影响返现到账，详见")
                .setForegroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_A3A3A3
                    )
                )
                .append("返现规则")
                .setForegroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_fd3454
                    )
                )
                .setClickSpan(clickSpan)
                .create()
        }
    }

    private fun setProcessFold() {
        // The listener is set again on every redraw. Each tap flips isFold and redraws both the
        // layout and the label.
        binding.tvTitleProcess.setOnClickListener {
            isFold = !isFold
            setProcessFold()
        }
        binding.layoutProcess.visibility = if (isFold) View.GONE else View.VISIBLE
        SpanUtils.with(binding.tvTitleProcess)
            .append("返现领取教程  ")
            .setForegroundColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.color_333333
                )
            )
            .append(if (isFold) "展开" else "收起")
            .setForegroundColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.color_fd3454
                )
            )
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                }
            }).create()
    }

    /**
     * 展示详情图片
     */
    private fun showDetailsImgs(detailsImgs: MutableList<GoodsDataBean.DetailsBean>?) {
        // Old image views are removed, and the old list is emptied before the reference is
        // replaced.
        if (detailList != null && detailList!!.size > 0) {
            binding.llImgs.removeAllViews()
            detailList!!.clear()
        }
        detailList = detailsImgs
        if (detailsImgs != null && detailsImgs.size > 0) {
            binding.layoutDetail.visibility = View.VISIBLE
            for (detailsBean: GoodsDataBean.DetailsBean in detailList!!) {
                binding.llImgs.addView(AdvView(this, detailsBean))
            }
        } else {
            binding.layoutDetail.visibility = View.GONE

        }
    }

    /**
     * 展示轮播图片
     */
    private fun setBannerShow(bannerImgs: List<String>?) {
        // The gate checks goodsBean.banners, not the bannerImgs argument. Both must be non-empty
        // for the banner to start.
        if (goodsBean?.banners != null && (goodsBean?.banners?.size ?: 0) > 0 ) {
            LogUtils.e("bannerImgs>>>>>$bannerImgs")
            bannerList = bannerImgs
            if (bannerImgs != null && bannerImgs.size > 0) {
                binding.bannerImgs.setAdapter(ImageAdapter(this, bannerImgs)).isAutoLoop(true).start()

                // The counter label is shown only for more than one image, and it is never hidden
                // again here.
                if (bannerList?.size?:0 > 1) {
                    binding.tvBannerCount.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initRecyclerView() {
        detailList = ArrayList()
        recomList = ArrayList()
        // The grid has two columns and scrolls vertically.
        binding.rvRecommend.layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        recomAdapter = DetailRecomAdapter()
        binding.rvRecommend.adapter = recomAdapter
    }

    /**
     *展示相似商品
     */
    override fun showSimilarGoods(similarGoods: List<GoodsDataBean>?) {
        try {
            // The same recomList instance is kept and handed to the adapter. Click positions index
            // into this list.
            if (recomList == null) recomList = ArrayList()
            recomList?.clear()
            if (similarGoods == null) {
                // A null result leaves the list empty, so the adapter is cleared instead of
                // keeping stale items.
                recomList?.addAll(ArrayList())
            } else {
                recomList?.addAll(similarGoods)
            }
            recomAdapter?.setNewData(recomList)
        } catch (e: Exception) {
            LogUtils.e(tag, "数据展示异常")
        }
        //判断是否需要隐藏骨架
        isSimilarShow = true
        hideSkeleton()
    }

    private fun recomAdapterListener() {
        if (recomAdapter == null) return
        recomAdapter!!.setOnItemClickListener { _, view, position ->
            if (AntiShakeUtils.isInvalidClick(view)) {
                return@setOnItemClickListener
            }
            //跳转到商品详情
            mPresenter?.jumpToGoodsDetailActivity(recomList?.get(position))
        }
    }

    override fun showSpikeFailDialog(data: GrabUserListDataBean?) {
        try {
            if (spikingDialog != null) spikingDialog?.dismiss()
            // Only one fail dialog is ever shown per activity, because noSpikeDialog is never set
            // back to null here.
            if (noSpikeDialog != null) return
            // A null userSeckillRecordVos makes requireNonNull throw. The catch below then only
            // logs it, so switchNetWork is skipped too.
            if (data != null && Objects.requireNonNull(data.userSeckillRecordVos).size > 0) {
                noSpikeDialog = SpikeNoDialog(
                    data,
                    { appointed: ToAppointed? ->
                        if (appointed != null) {
                            PermissionHelper.request(
                                PermissionGrantedListener(this, appointed),
                                PermissionDeniedListener(),
                                "CALENDAR"
                            )
                        }
                    }
                ) { banner ->
                    bannerJump(
                        banner
                    )
                }
                noSpikeDialog!!.show(supportFragmentManager, "")
            }
            // A refresh runs whenever hasRefresh is set, even if no dialog was shown.
            if (hasRefresh) switchNetWork()
        } catch (e: Exception) {
            LogUtils.e(tag, "秒杀失败弹窗异常" + e.message)
        }
    }

    override fun hideSpikingDialog() {
        if (spikingDialog != null) spikingDialog?.dismiss()
    }

    override fun showBagFloat(bagBean: FirstOrderBagDataBean.DataBean?) {
        // The float is shown only when status is 0. A null bean or any other status hides it.
        if (bagBean == null || bagBean.status != 0) {
            if (floatBag != null) {
                floatBag?.visibility = View.GONE
            }
            return
        }
        if (floatBag == null) {
            floatBag = binding.layoutFloat
        }
        if (floatBag != null) {
            floatBag?.visibility = View.VISIBLE
        }
        ImageLoader.loadWebpGif(
            Glide.with(this),
            R.mipmap.gif_detail_bag,
            floatBag?.findViewById<ImageView>(R.id.iv_detail_bag)
        )
        val tvDetailBag = floatBag?.findViewById<TextView>(R.id.tv_detail_bag)
        // The time is in milliseconds. For example, an expireTime of 1_000_000 and a nowTime of
        // 940_000 give 60_000 ms, and 60 seconds are passed to the formatter.
        time = bagBean.expireTime - bagBean.nowTime
        LogUtils.e(tag, "time$time")
        // With a negative time, no countdown starts, but the click listener is still set and the
        // dialog receives the negative value.
        if (time >= 0) {
            if (tvDetailBag != null) {
                tvDetailBag.text = DateUtil.getTimeWithHours(time / 1000)
            }

            downTimer2 = object : CountDownTimer(time, 1000) {
                override fun onTick(k: Long) {
                    LogUtils.e(tag, "k$k")
                    tvDetailBag?.text = DateUtil.getTimeWithHours(k / 1000)
                    // The remaining milliseconds are stored on each tick, so a dialog opened later
                    // starts from the current remaining time.
                    time = k
                }

                override fun onFinish() {
                }
            }
            (downTimer2 as CountDownTimer).start()
        }

        floatBag?.findViewById<View>(R.id.layout_float)?.setOnClickListener { v ->
            if (AntiShakeUtils.isInvalidClick(v)) {
                return@setOnClickListener
            }
            showBagDialog()
        }
    }

    private fun showBagDialog() {
        // The previous dialog is dismissed before a new one is built with the current remaining
        // time.
        bagDialog?.dismiss()
        bagDialog = FirstOrderBagDialog2(this, time)
        bagDialog?.let {
            it.setOnBuyClickListener(object : FirstOrderBagDialog2.OnBuyClickListener {
                override fun buyClick(view: View) {
                    // The buy action runs before the dialog is dismissed.
                    btnBuyClick()
                    if (bagDialog != null) {
                        bagDialog?.dismiss()
                    }
                }

            })
            it.show()
        }
    }


}
