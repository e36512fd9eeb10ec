package com.zendelia.funlife.ui.activity.goods

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.hjq.gson.factory.GsonFactory
import com.zendelia.funlife.R
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.bean.FirstOrderBagDataBean
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.RebatePackDataBean
import com.zendelia.funlife.bean.TaskConfigDataBean
import com.zendelia.funlife.net.RequestAgent
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.activity.user.FindOrderActivity
import com.zendelia.funlife.ui.activity.user.MyEarningsActivity
import com.zendelia.funlife.ui.activity.web.NonVipWebActivity
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog
import com.zendelia.funlife.ui.widget.dialog.FindNoOrderDialog
import com.zendelia.funlife.ui.widget.dialog.FirstOrderBagDialog
import com.zendelia.funlife.ui.widget.dialog.RedPacketDialog
import com.zendelia.funlife.utils.ActivityUtil
import com.zendelia.funlife.utils.DoTaskUtils
import com.zendelia.funlife.utils.LogUtils
import com.zendelia.funlife.utils.StringUtils
import com.zendelia.funlife.utils.ToastUtils
import com.zendelia.funlife.utils.alibc.AlibcFlagshipUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GoodsDetailActivity :
    BaseMvpActivity<GoodsDetailContract.GoodsDetailView, GoodsDetailPresenter>(),
    GoodsDetailContract.GoodsDetailView, View.OnClickListener {

    private var goodsBean: GoodsDataBean? = null

    private var isDetailShow = false
    private var isFindOrder = false
    private var isBackFromAliOrKepler = false
    private var hasFindOrder = false
    private var findNoOrderDialog: FindNoOrderDialog? = null
    private var redPacketDialog: RedPacketDialog? = null
    private var downTimer: CountDownTimer? = null
    private var orderNo: String? = null
    private var disposable: Disposable? = null
    private val tag = javaClass.simpleName

    private var goodsSouse: String? = null
    private var goodsSign: String? = null

    private var reservation: Boolean = false
    private var autoAppoint: Boolean = false
    var jumpDialog: DetailJumpDialog? = null

    override fun jumpTaobao(data: String?, isShare: Boolean) {
        jumpDialog?.let {
            // The dialog is cancelled before the empty check, so it closes even when there is
            // nothing to open.
            jumpDialog!!.cancel()
        }
        if (TextUtils.isEmpty(data)) return
        // The literal "no" starts member authorization instead of opening a link.
        if ("no" == data) {
            AlibcFlagshipUtils.getInstance().memberAuth(this, "goodsDetail")
        } else {
            if (isShare) {
                GoodsShareTextActivity.start(
                    goodsBean?.goodsSource,
                    goodsBean?.itemId,
                    goodsBean?.activity?.id,
                    goodsBean?.activityFlag,
                    goodsBean?.shopType,
                    goodsSign
                )
            } else {
                AlibcFlagshipUtils.getInstance().openAlibcByUrl(
                    this,
                    data?.trim { it <= ' ' }
                )
                // Records that the user left for the external app; showFindOrderButton and
                // showRedPocket clear it again.
                BaseApplication.getInstance().openAliOrKepler = true
            }

        }
    }

    private fun findOrder() {
        if (!isFindOrder) {
            isFindOrder = true
            binding.tvFindOrder.text = "正在确认订单... （20s）"
            binding.ivFindOrder.visibility = View.GONE
            // Twenty seconds of one-second ticks; the isFindOrder guard above keeps a second tap
            // from starting another timer while one runs.
            downTimer = object : CountDownTimer(20000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 14_600 ms left gives l = 14.
                    val l = millisUntilFinished / 1000
                    binding.tvFindOrder.text = String.format("正在确认订单... （%ss）", l.toString())
                    LogUtils.e(tag, "l/1000 ==$l")
                    LogUtils.e(tag, "l/1000 % 5 ==" + l % 5)
                    // Poll for the order every 5 seconds until it is found
                    if (l % 5 == 0L) {
                        if (!hasFindOrder) {
                            mPresenter?.checkRedPocketByUserId()
                            isBackFromAliOrKepler = true
                        }
                    }
                }

                // Resets only when no order turned up, so the button can start a fresh 20-second
                // search; a found order leaves the timer state as showRedPocket set it.
                override fun onFinish() {
                    if (!hasFindOrder) {
                        binding.tvFindOrder.setText(R.string.str_find_order)
                        binding.ivFindOrder.visibility = View.VISIBLE
                        isFindOrder = false
                        showFindOrderTipsDialog()
                    }
                }
            }.start()
        }
    }

    private fun showFindOrderTipsDialog() {
        findNoOrderDialog = FindNoOrderDialog(mContext)
        findNoOrderDialog!!.setOnOnceAgainClickListener {
            if (!shouldLoginFirst()) {
                findOrder()
                if (findNoOrderDialog != null) {
                    findNoOrderDialog!!.cancel()
                }
            }
        }
        findNoOrderDialog!!.setOnFindOrderClickListener {
            if (!shouldLoginFirst()) {
                // A negative request code means onActivityResult is never called for this launch.
                startActivityForResult(Intent(this, FindOrderActivity::class.java), -1, null)
                if (findNoOrderDialog != null) {
                    findNoOrderDialog!!.cancel()
                }
            }
        }
        findNoOrderDialog!!.show()
    }

    override fun showFindOrderButton() {
        if (isBackFromAliOrKepler && !hasFindOrder) {
            binding.btnFindOrder.visibility = View.VISIBLE
            BaseApplication.getInstance().openAliOrKepler = false
        }
    }

    override fun showRedPocket(packData: RebatePackDataBean?) {
        try {
            if (packData != null) {
                if (isSpikeGoods()) {
                    getGoodsDetail()
                }
                orderNo = packData.orderId
                // Marks the order as found, which stops further polls in onTick, blocks
                // showFindOrderButton and skips the failure dialog in onFinish.
                hasFindOrder = true
                binding.btnFindOrder.visibility = View.GONE
                if (findNoOrderDialog != null) findNoOrderDialog!!.cancel()
                if (downTimer != null) {
                    downTimer!!.cancel()
                }
                // Any earlier red packet dialog is closed before the field is replaced, so only
                // one is ever on screen.
                if (redPacketDialog != null) {
                    redPacketDialog?.cancel()
                }

                redPacketDialog = RedPacketDialog(mContext)
                redPacketDialog!!.setOrderNo(orderNo)
                redPacketDialog?.setOnOpenClickListener {
                    mPresenter?.requestFindOrder(orderNo)
                }
                redPacketDialog?.setOnCheckClickListener {
                    val bundle = Bundle()
                    bundle.putInt("earningType", 1)
                    val intent = Intent(this, MyEarningsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, -1, null)
                    redPacketDialog?.cancel()
                }
                redPacketDialog?.setOnUpgradeClickListener {
                    startActivityForResult(Intent(this, NonVipWebActivity::class.java), -1, null)
                    redPacketDialog?.cancel()
                }
                redPacketDialog?.setOnBannerClickListener { bannerJump(it) }

                // The dialog is not shown once the activity is destroyed or while it is already
                // showing.
                if (!ActivityUtil.isDestroy(this) && redPacketDialog != null && !redPacketDialog!!.isShowing) {
                    redPacketDialog!!.showRedPack(
                        packData.normalAmount,
                        packData.zunJueAmount,
                        packData.isZero
                    )
                    BaseApplication.getInstance().openAliOrKepler = false
                }
                if (isLogged()) {
                    checkFirstOrderBag()
                    mPresenter?.requestFloatBag()
                }
            }
        } catch (e: Exception) {
            // Any failure here is only printed; the screen stays as it was.
            e.printStackTrace()
        }
    }

    // Shows the first order bag dialog when the server returns one
    private fun checkFirstOrderBag() {
        try {
            val retrofit = RequestAgent.getRetrofit()
            val homePage = retrofit.create(UrlPath.HomePage::class.java)
            homePage.firstOrderBag.enqueue(object : Callback<FirstOrderBagDataBean> {
                override fun onResponse(
                    call: Call<FirstOrderBagDataBean>,
                    response: Response<FirstOrderBagDataBean>
                ) {
                    val body = response.body()
                    // Only a body with code 0 and non-null data opens the dialog; failed calls are
                    // ignored.
                    if (body != null && body.code == 0 && body.data != null) {
                        FirstOrderBagDialog(this@GoodsDetailActivity, body.data, null).show()
                    }
                }

                override fun onFailure(call: Call<FirstOrderBagDataBean>, t: Throwable) {

                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun openRedPocket(data: String?, dataBean: BannerDataBean.DataBean?) {
        redPacketDialog?.openRedPack(data, dataBean)
    }

    override fun startTask(dataBean: TaskConfigDataBean.DataBean?) {
        try {
            if (dataBean != null && dataBean.visitTime > 0) {
                binding.tvTaskTime.visibility = View.VISIBLE
                val visitTime = dataBean.visitTime
                // interval(0, 1) emits 0, 1, 2, … and take(visitTime + 1) stops after visitTime +
                // 1 items, so visitTime = 3 shows 3s, 2s, 1s, 0s and then completes.
                disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take((visitTime + 1).toLong())
                    .map { visitTime - it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { aLong: Long? -> binding.tvTaskTime.text = String.format("%ss", aLong) },
                        Consumer { throwable: Throwable -> throwable.printStackTrace() },
                        Action {
                            // Countdown over: hide the timer and report the visit task
                            binding.tvTaskTime.visibility = View.GONE
                            // Runs only on normal completion, not when the stream errors.
                            DoTaskUtils.requestCheckTask(
                                this,
                                107,
                                null,
                                dataBean.recordId
                            )
                        })
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    override fun showDetailData(detailData: GoodsDataBean?) {
        if (detailData != null) {
            goodsBean = detailData
            initGoodsData()
        } else {
            ToastUtils.shortToast("请求失败")
        }
    }

    private fun initGoodsData() {
        try {
            // When goodsBean is null this stores the text "null", not null.
            goodsSouse =
                goodsBean?.let { it.goodsSource }.toString() + ""
            if (goodsBean != null && !StringUtils.isEmpty(goodsBean!!.goodsTitle)) {
                val banners = goodsBean?.let { it.banners } ?: ArrayList()
                setBannerShow(banners)

                // A non-zero activityFlag prefixes six spaces, matching the case where
                // ivShopLogoName is shown below.
                binding.tvGoodsName.text = String.format(
                    "%s%s",
                    if (goodsBean?.let { it.activityFlag } == 0) "" else "      ",
                    goodsBean?.let { it.goodsTitle })
                //隐藏无用logo
                if (goodsBean?.let { it.activityFlag } == 0) {
                    binding.ivShopLogoName.visibility = View.GONE
                } else {
                    binding.ivShopLogoName.visibility = View.VISIBLE
                    Glide.with(mContext)
                        .load(goodsBean?.goodsSourceLogo)
                        .into(binding.ivShopLogoName)
                }

                Glide.with(mContext)
                    .load(goodsBean?.goodsSourceLogo)
                    .into(binding.ivShopLogo)

                //显示价格
                if (goodsBean?.let { it.activityFlag } == 1) {
                    setPriceInfoFree()
                } else if (isSpikeGoods()) {
                    //秒杀显示
                    LogUtils.e("goodsActivity>>>>>"+GsonFactory.getSingletonGson()
                        .toJson(goodsBean?.let { it.activity }))
                    setPriceInfoSpike()
                } else {
                    setPriceInfo()
                }

                //显示销量
                setVolume()
                //流程
                if (!isDetailShow) {
                    setProcess()
                }
                //显示评论
                setComment()
                //店铺信息
                setShopInfo()
                //设置返现
                setRebateInfo()

                //详情图片
                val details = goodsBean?.let { it.details } ?: ArrayList()
                showDetailsImgs(details)
                initScrollView()
            }


        } catch (e: Exception) {
            LogUtils.e("商品详情展示异常：" + e.message)
        }
        // Set and followed by hideSkeleton even when the title is empty or rendering threw, so the
        // skeleton never stays up.
        isDetailShow = true
        hideSkeleton()

        if (reservation && autoAppoint) {
            // Cleared before calling so the automatic reservation happens once per screen, not on
            // every detail refresh.
            autoAppoint = false
            reservation()
        }

    }

    private fun isSpikeGoods(): Boolean {
        // A spike needs both activityFlag 2 and a non-null activity.
        return goodsBean != null && goodsBean?.let { it.activityFlag } == 2 && goodsBean?.let { it.activity } != null
    }

}
