package com.zendelia.funlife.ui.activity.goods

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zendelia.funlife.R
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.ui.activity.MainActivity
import com.zendelia.funlife.ui.activity.WelcomeActivity
import com.zendelia.funlife.ui.bside.BSideMainActivity
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.ui.widget.dialog.BuyTipsDialog
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeUpSuccessfulRateDialog
import com.zendelia.funlife.ui.widget.view.DetailScrollView
import com.zendelia.funlife.utils.AntiShakeUtils
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.ToastUtils
import com.youth.banner.listener.OnPageChangeListener
import java.util.Objects
import kotlin.math.abs

class GoodsDetailActivity : BaseMvpActivity<GoodsDetailContract.GoodsDetailView,GoodsDetailPresenter>(), GoodsDetailContract.GoodsDetailView, View.OnClickListener{
    private var goodsBean: GoodsDataBean? = null
    private var currentPercentage: Float = 0f
    private var bannerList: List<String>? = null
    private var isTabSelected = false
    private var buyTipsDialog:BuyTipsDialog? = null
    private var isNeedScrollTo = true
    private var currentRate:Int = 0
    private var shopType: Int = 0
    private var skillId: Int = 0
    private var goodsSouse: String? = null
    private var goodsSign: String? = null
    private var goodsFrom: Int? = null

    private fun scrollViewListener() {
        binding.detailScrollView.setOnScrollChangedColorListener(object : DetailScrollView.OnScrollChangedColorListener {
            override fun onChangedFirstColor(percentage: Float) {}

            override fun onChangedSecondColor(percentage: Float) {}

            override fun onChanged(percentage: Float) {
                setHeaderColor(percentage)
                // When a tab tap caused this scroll, tab colours are left alone once, then the
                // flag resets so later scrolls recolour again.
                if (!isTabSelected) {
                    setTabLayoutColor(percentage)
                }
                isTabSelected = false
            }
        })

        // This fires when scrolling reaches a new section. isNeedScrollTo is false only while
        // select() runs, so whatever the selection triggers can tell it came from scrolling, not
        // from a tap.
        binding.detailScrollView.setOnSelectedIndicateChangedListener {
            index ->
            try {
                isNeedScrollTo = false
                if (!isTabSelected) {
                    Objects.requireNonNull(binding.tabLayout.getTabAt(index))?.select()
                }
                isTabSelected = false
                isNeedScrollTo = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setHeaderColor(percentage: Float) {
        // Anything above 0.9 counts as fully opaque. For example, 0.5 gives alpha 127 and 0.95
        // gives 255.
        val alphaColor = getAlphaColor(if (percentage > 0.9f) 1.0f else percentage)
        binding.headerParent.background = ColorDrawable(alphaColor)
        binding.tvTitle.setTextColor(getTitleAlphaColor(percentage))
        val f = 255f
        binding.tabLayout.alpha = (if (percentage > 0.9f) 1.0f else percentage) * f
        binding.btnBack.imageAlpha = ((if (percentage > 0.9f) 1.0f else percentage) * f).toInt()
        // The white back icon fades opposite to the dark one. At 0.5 both are 127, and above 0.9
        // the white one is 0.
        binding.btnBackWhite.imageAlpha = ((if (percentage > 0.9f) 0.0f else 1 - percentage) * f).toInt()
        binding.btnBackWhite.alpha = (if (percentage > 0.4f) 0.0f else 0.4f) * f
        // Hide the tabs while the header is fully transparent
        if (percentage == 0.0f) {
            binding.tabLayout.visibility = View.INVISIBLE
        } else {
            binding.tabLayout.visibility = View.VISIBLE
        }
    }


    fun setTabLayoutColor(percentage: Float) {
        if (abs(percentage - currentPercentage) >= 0.0f) {
            var textView: TextView?

            val tabCount = binding.tabLayout.tabCount
            for (i in 0 until tabCount) {
                val tabAt = binding.tabLayout.getTabAt(i)
                // The custom text layout is attached on first use, so tabs added later still get
                // it.
                if (tabAt?.customView == null && tabAt != null) {
                    tabAt.setCustomView(R.layout.custom_tab_layout_text)
                }
                textView = tabAt?.customView?.findViewById(android.R.id.text1)
                textView?.setTextColor(
                    if (tabAt!!.isSelected)
                        getTabSelectedAlphaColor(percentage)
                    else
                        getTabAlphaColor(percentage)
                )

                binding.tabLayout.setSelectedTabIndicatorColor(getTabSelectedAlphaColor(percentage))
            }
            currentPercentage = percentage
        }

    }

    private fun getMeasureHeight(view: View?): Int {
        val h = 0
        // UNSPECIFIED lets the view report its natural height. A null view yields 0.
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view?.measure(width, height)
        return view?.measuredHeight ?: h
    }

    /**
     * percentage is expected in 0..1, and the alpha is truncated, so 0.5 gives 127.
     */
    private fun getAlphaColor(percentage: Float): Int = Color.argb((255 * percentage).toInt(), 255, 255, 255)
    fun getTabSelectedAlphaColor(percentage: Float) = Color.argb((percentage * 255).toInt(), 0xec, 0x51, 0x3d)
    fun getTabAlphaColor(percentage: Float) = Color.argb((percentage * 255).toInt(), 102, 102, 102)

    fun getTitleAlphaColor(percentage: Float) = Color.argb((percentage * 255).toInt(), 51, 51, 51)

    private fun refreshListener() {
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            // The refresh indicator is closed right away and does not wait for the reload to
            // finish.
            switchNetWork()
            binding.refreshLayout.finishRefresh()
        }
    }


    private fun bannerChangeListener() {
        binding.bannerImgs.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // position is zero-based, so the first page of five shows "1/5".
                binding.tvBannerCount.text = "${position + 1}/${bannerList?.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun viewClick() {
        binding.btnBack.setOnClickListener(this)
        binding.btnBackWhite.setOnClickListener(this)
        binding.btnAllComment.setOnClickListener(this)
        binding.header.setOnClickListener(this)
        binding.btnBuyFree.setOnClickListener(this)
        binding.btnBackHome.setOnClickListener(this)
        binding.btnShare.setOnClickListener(this)
        binding.btnBuy.setOnClickListener(this)
        binding.btnBuySpike.setOnClickListener(this)
        binding.btnBuyWithNoquan.setOnClickListener(this)
        binding.btnFindOrder.setOnClickListener(this)
        binding.btnOpenVip.setOnClickListener(this)
        binding.btnShopDetail.setOnClickListener(this)
        binding.tvSpikeSuccessRate.setOnClickListener(this)
        binding.llXxx.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Repeated taps are dropped before any branch runs.
        if (AntiShakeUtils.isInvalidClick(v)) return
        when (v?.id) {
            R.id.btn_back_white, com.zendelia.funlife.qhm.R.id.btn_back -> finish()
            R.id.header -> {
            }
            R.id.btn_all_comment -> showComment()
            R.id.btn_open_vip -> if (!shouldLoginFirst()) showVipTipsDialog()
            R.id.btn_buy_with_noquan -> {
                // The login check comes before the click is recorded. The btn_buy branch records
                // first, so even a tap that ends at login is counted.
                if (shouldLoginFirst()) return
                ClickRecordUtil.goodsDetailRecord(mContext, if (isNotVip()) "commonPrice" else "jazzPrice", goodsSouse)
                btnBuyClick()
            }
            com.zendelia.funlife.qhm.R.id.btn_buy -> {
                ClickRecordUtil.goodsDetailRecord(mContext, if (isNotVip()) "commonPrice" else "jazzPrice", goodsSouse)
                // Either check that returns true ends the click. showShowBuyTips may already have
                // opened a dialog that continues the purchase.
                if (shouldLoginFirst() || showShowBuyTips()) return
                btnBuyClick()
            }
            R.id.btn_buy_free -> {
                // A null or unlisted goodsFrom maps to 0.
                val i = when (goodsFrom) {
                    13 -> 2
                    14 -> 3
                    1000 -> 1
                    else -> 0
                }
                ClickRecordUtil.freeGoodsRecord(mContext, "buy", i)
                btnBuyClick()
            }
            com.zendelia.funlife.qhm.R.id.btn_back_home -> {
                if (WelcomeActivity.bSide) {
                    // A negative requestCode means no result comes back, so this acts like
                    // startActivity.
                    startActivityForResult(Intent(this, BSideMainActivity::class.java), -1, null)
                }else{
                    startActivityForResult(Intent(this, MainActivity::class.java), -1, null)
                    sendMessage(10002)
                }
            }
            R.id.btn_share -> shareGoods()
            R.id.btn_buy_spike -> {
                btnBuyClick()
            }
            R.id.tv_spike_success_rate -> {
                // skillId is stored before the dialog opens and is 0 when the goods have no
                // activity.
                skillId = goodsBean?.activity?.id ?: 0
                val dialog = SpikeUpSuccessfulRateDialog(currentRate){
                    spikeWatchVideo()
                }
                dialog.show(supportFragmentManager,"")
                ClickRecordUtil.postSpikeEvent("detailAccelerate")
            }
            R.id.btn_find_order->{
                if (shouldLoginFirst())  return
                findOrder()
            }
            R.id.btn_shop_detail ->{
                showShopDetail()
            }
            R.id.ll_xxx ->{
                ToastUtils.shortToast("已预约秒杀，开抢前3分钟会提醒")
            }
        }
    }


    companion object {
        /**
         * Companion state is shared by every instance of this screen.
         */
        var adType = 1
    }


    // Returns false only when the buy click may go on directly
    private fun showShowBuyTips(): Boolean {
        if (WelcomeActivity.bSide) return false
        // If either price or either rebatePrice is missing, control falls through to true. The buy
        // click then stops and no dialog is shown.
        if (goodsBean?.vipPrice != null && goodsBean?.normalPrice != null) {
            if (!TextUtils.isEmpty(goodsBean?.normalPrice?.rebatePrice) && !TextUtils.isEmpty(goodsBean?.vipPrice?.rebatePrice)) {
                // The tips appear only for non-VIP users whose "upgrade_tips_checked" setting is
                // still 0.
                val upgradeTipsChecked = isNotVip() && ConfigUtils.getIntValue(applicationContext, "upgrade_tips_checked") == 0
                if (!upgradeTipsChecked) return false
                buyTipsDialog = BuyTipsDialog(this,
                        goodsBean?.normalPrice?.rebatePrice?.toDouble() ?: 0.0, goodsBean?.vipPrice?.rebatePrice?.toDouble() ?: 0.0)
                buyTipsDialog?.setOnBuyClickListener(object : BuyTipsDialog.OnBuyClickListener {
                    override fun buyClick() {
                        // Buying from the dialog goes straight to btnBuyClick, and the dialog is
                        // dismissed afterwards.
                        btnBuyClick()
                        buyTipsDialog?.dismiss()
                    }
                })
                buyTipsDialog?.show(supportFragmentManager, "")
                return true
            }
        }
        return true
    }

    private fun shareGoods() {
        if (goodsBean == null || shouldLoginFirst()) return
        ClickRecordUtil.shareRecord("BUTTON",goodsBean?.goodsSource ?: 0)
        // Ali goods without a taobaoSpecialid first request a link, passing true as the last
        // argument, and stop here without opening the share screen.
        if (isGoodsFromAli() && TextUtils.isEmpty(goodsBean?.taobaoSpecialid)) {
            // A missing itemId is sent as "0".
            mPresenter?.requestLinkUrl(goodsBean?.itemId ?: "0", shopType, goodsBean?.activityFlag ?: 0, true)
            return
        }
        GoodsShareTextActivity.start(
            goodsBean?.goodsSource,
            goodsBean?.itemId ?: "0",
            goodsBean?.activity?.id ?: 0,
            goodsBean?.activityFlag,
            goodsBean?.shopType,goodsSign)
    }


}
