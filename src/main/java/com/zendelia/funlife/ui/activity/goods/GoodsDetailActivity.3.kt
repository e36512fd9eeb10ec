package com.zendelia.funlife.ui.activity.goods

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.zendelia.funlife.R
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.PddAuthBean
import com.zendelia.funlife.ui.activity.web.NonVipWebActivity
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.ui.widget.dialog.AuthPddDialog
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog2
import com.zendelia.funlife.ui.widget.dialog.FreeGoodsTipsDialog
import com.zendelia.funlife.ui.widget.dialog.TipsDialog
import com.zendelia.funlife.ui.widget.dialog.VipTipsDialog
import com.zendelia.funlife.ui.widget.dialog.spike.PanicBuyingDialog
import com.zendelia.funlife.utils.DoTaskUtils
import com.zendelia.funlife.utils.PddUtils
import com.zendelia.funlife.utils.ToastUtils
import com.zendelia.funlife.utils.alibc.AlibcFlagshipUtils
import com.zendelia.funlife.utils.jdsdk.KeplerUtils

class GoodsDetailActivity : BaseMvpActivity<GoodsDetailContract.GoodsDetailView?, GoodsDetailPresenter?>(), GoodsDetailContract.GoodsDetailView, View.OnClickListener {

    private var currentRate: Int = 0
    private var goodsBean: GoodsDataBean? = null
    private var shopType: Int = 0
    private var jumpDialog: DetailJumpDialog? = null
    private var freeGoodsTipsDialog: FreeGoodsTipsDialog? = null
    private var spikingDialog: PanicBuyingDialog? = null
    private var tipsDialog: TipsDialog? = null
    private var jumpDialog2: DetailJumpDialog2? = null

    private fun showCpsJumpDialog(type: Int) {
        // Dismisses any earlier dialog so that only one is shown at a time.
        jumpDialog2?.dismiss()
        jumpDialog2 = DetailJumpDialog2(type)
        jumpDialog2!!.show(supportFragmentManager, "")
    }

    private fun showShopDetail() {
        // A shop can only be opened when the goods have shopInfo.
        if (shouldLoginFirst() || goodsBean == null || goodsBean!!.shopInfo == null) {
            return
        }
        showCpsJumpDialog(goodsBean?.goodsSource ?: 0)
        // The jump dialog stays up for one second before the store app is opened.
        Handler(Looper.getMainLooper()).postDelayed({
            when (goodsBean?.goodsSource) {
                0, 1 -> AlibcFlagshipUtils.getInstance().openAlibcByUrl(this, goodsBean?.shopInfo?.clickUrl)
                2 -> KeplerUtils.openAppByUrl(this, goodsBean?.shopInfo?.clickUrl) { }
                3 -> PddUtils.openPddPage(this, goodsBean?.shopInfo?.clickUrl, goodsBean?.shopInfo?.pddMobileShortUrl)
            }
        }, 1000)
    }

    private fun showComment() {
        if (shouldLoginFirst()) {
            return
        }
        // Only sources 0 and 1 have a comment page. For the others, nothing happens.
        when (goodsBean?.goodsSource) {
            0, 1 -> AlibcFlagshipUtils.getInstance().openAlibcByUrl(this, goodsBean?.h5TaobaoCommentUrl)
            2 -> {}
            3 -> {}
        }
    }

    private var reservation: Boolean = false
    private fun btnBuyClick() {
        if (shouldLoginFirst()) {
            return
        }
        if (goodsBean == null) {
            return
        }
        // Flag 1 needs VIP before the order status is checked, and flag 2 is a flash sale. Any
        // other value opens the store app directly.
        when (goodsBean!!.activityFlag) {
            1 -> {
                mPresenter?.checkVip {
                    if (it) {
                        mPresenter?.requestOrderStatus(goodsBean?.itemId ?: "0")
                    } else {
                        VipTipsDialog("zero").show(supportFragmentManager, "")
                    }
                }
            }

            2 -> bugSpikeGoods()

            else ->
                //跳转详情页
                openAppToBuyGoods()
        }
    }

    override fun showFreeGoodsTips(message: String?) {
        freeGoodsTipsDialog?.cancel()
        freeGoodsTipsDialog = FreeGoodsTipsDialog(mContext, message ?: "")
        freeGoodsTipsDialog!!.setOnBackClickListener(object : FreeGoodsTipsDialog.OnBackClickListener {
            override fun onceAgainClick() {
                finish()
            }
        })
        freeGoodsTipsDialog?.show()
    }

    private fun bugSpikeGoods() {//抢购
        try {
            if (goodsBean == null || goodsBean!!.activity == null) {
                return
            }
            // Status 1 books a reminder and 2 means already booked. Status 3 grabs the item and 5
            // buys it. Any other status does nothing.
            when (goodsBean!!.activity?.status) {
                1 -> reservation()
                2 -> ToastUtils.shortToast("已预约秒杀，开抢前3分钟会提醒")
                3 ->
                    //抢购
                    if (shouldUpgradeForSpike()) {
                        // A negative request code means no result comes back to this activity.
                        startActivityForResult(Intent(this, NonVipWebActivity::class.java), -1, null)
                    } else {
                        // The dialog is built once and reused, so currentRate is read only on the
                        // first grab.
                        if (null == spikingDialog) {
                            spikingDialog = PanicBuyingDialog(currentRate, 0)
                        }
                        spikingDialog?.show(supportFragmentManager, "")
                        // The dialog stays open until spikeSucceed or openAppToBuyGoods dismisses
                        // it.
                        mPresenter?.requestGrabToken(goodsBean?.activity?.id ?: 0)
                    }
                5 -> openAppToBuyGoods()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    //预约
    private fun reservation() {
        if (shouldUpgradeForSpike()) {
            showVipTipsDialog()
        } else {
            goodsBean?.activity?.let {
                addScheduleReminder(
                    goodsBean?.itemId.toString(),
                    it.id,
                    it.startTime,
                    it.endTime,
                    getString(R.string.calender_notice),
                    3,
                    false
                )
            }
        }
    }

    override fun openAppToBuyFreeGoods() {
        tipsDialog?.cancel()
        tipsDialog = TipsDialog(mContext, "温馨提示", "0元购商品为活动商品\n下单成功后取消则不再享有0元购资格", true)
        tipsDialog!!.showBtnCancel(true)
        tipsDialog?.setOnCancelClickLister("我再想想") {
                if (tipsDialog != null) {
                    tipsDialog!!.cancel()
                }
            }
        tipsDialog?.setOnContinueClickLister("继续购买") {
            openAppToBuyGoods()
            if (tipsDialog != null) {
                tipsDialog!!.cancel()
            }
        }
        tipsDialog?.show()
    }

    override fun spikeSucceed() {
        try {
            spikingDialog?.dismiss()
            // The details are reloaded before opening the store app so the screen reflects the
            // grabbed item.
            getGoodsDetail()
            openAppToBuyGoods()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun openAppToBuyGoods() {
        try {
            spikingDialog?.dismiss()
            // Non-VIP users see the normal rebate price, and VIP users see the VIP rebate price.
            val promotionPrice: String? = if (isNotVip) {
                goodsBean?.normalPrice?.rebatePrice
            } else {
                goodsBean?.vipPrice?.rebatePrice
            }
            // A new dialog replaces the field on every call. pddAuth later reuses it from this
            // field.
            jumpDialog = DetailJumpDialog(mContext, goodsBean?.goodsSource ?: 0, promotionPrice, isSpikeGoods())
            jumpDialog?.show()
            //停留时间1s
            Handler(Looper.getMainLooper()).postDelayed({
                //开始计时(去购买)
                when (goodsBean?.goodsSource) {
                    0, 1 -> {
                        DoTaskUtils.requestStartTask(this, 105, null, 0)
                        // For sources 0 and 1, the presenter fetches the link instead of opening
                        // one directly. Sources 2 and 3 open the item's clickUrl right away and
                        // set isOpenAliOrKepler.
                        mPresenter?.requestLinkUrl(
                            goodsBean?.itemId ?: "0",
                            shopType ,
                            goodsBean?.activityFlag ?: 0, false
                        )
                    }

                    2 -> {
                        KeplerUtils.openAppByUrl(this, goodsBean?.clickUrl) {
                            jumpDialog?.dismiss()
                        }
                        BaseApplication.getInstance().isOpenAliOrKepler = true
                    }

                    3 -> {
                        PddUtils.openPddPage(this, goodsBean?.clickUrl, goodsBean?.pddMobileShortUrl)
                        BaseApplication.getInstance().isOpenAliOrKepler = true
                    }
                }
                // Task 112 is requested after the delay for every source, even one that matched no
                // branch. Task 105 is only requested for sources 0 and 1.
                DoTaskUtils.requestStartTask(this, 112, null, 0)
            }, 1000)
        } catch (e: Exception) {
        }
    }

    override fun pddAuth(response: PddAuthBean?) {
        // A non-empty mobileUrl means authorisation is still needed, so the auth dialog opens that
        // page instead of the goods page.
        if (response != null && response.mobileUrl != null && response.mobileUrl!!.isNotEmpty()) {
            AuthPddDialog {
                //授权
                BaseApplication.getInstance().isOpenAliOrKepler = true
                PddUtils.openPddPage(mContext, response.schemaUrl, response.mobileUrl)
            }.show(supportFragmentManager, "")
        } else {
            // Shows the existing jump dialog, if one exists, for half a second before opening the
            // goods page.
            jumpDialog?.show()
            //停留时间0.5s
            Handler(Looper.getMainLooper()).postDelayed({
                PddUtils.openPddPage(this, goodsBean?.clickUrl, goodsBean?.pddMobileShortUrl)
                BaseApplication.getInstance().isOpenAliOrKepler = true
            }, 500)
        }
    }
}
