package com.zendelia.funlife.ui.activity.goods

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import com.zendelia.funlife.R
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.AdvertCodeBean
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.seckill.SeckillBean
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.databinding.ActivityGoodsDetailBinding
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.activity.WelcomeActivity
import com.zendelia.funlife.ui.activity.web.NonVipWebActivity
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog
import com.zendelia.funlife.ui.widget.dialog.VideoLoadingDialog2
import com.zendelia.funlife.ui.widget.dialog.spike.AppointmentSuccessfulDialog
import com.zendelia.funlife.ui.widget.dialog.spike.PanicBuyingDialog
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeNoDialog
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeUpSuccessfulRateDialog
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.DoTaskUtils
import com.zendelia.funlife.utils.LogUtils
import com.zendelia.funlife.utils.StringUtils
import com.zendelia.funlife.utils.ext.loadAd
import io.reactivex.disposables.Disposable
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GoodsDetailActivity :
    BaseMvpActivity<GoodsDetailContract.GoodsDetailView, GoodsDetailPresenter>(),
    GoodsDetailContract.GoodsDetailView,
    View.OnClickListener {

    private val tag: String = javaClass.simpleName
    private val binding: ActivityGoodsDetailBinding by lazy {
        ActivityGoodsDetailBinding.inflate(layoutInflater)
    }
    private var goodsBean: GoodsDataBean? = null
    private var shopType = 0
    private var isBackFromAliOrKepler = false//是否从其他平台返回
    private var goodsSign: String? = null
    private var shareAuthSuccess = false//是否授权成功

    private var downTimer: CountDownTimer? = null
    private var downTimer2: CountDownTimer? = null
    var executorService: ScheduledExecutorService? = null
    private var orderNo: String? = null//订单编号
    private var bannerList: List<String>? = null

    private var adBean: AdvertCodeBean? = null
    private lateinit var mRefreshTimeRunnable: Runnable
    private var disposable: Disposable? = null
    private var disposable2: Disposable? = null

    var noSpikeDialog: SpikeNoDialog? = null
    private var spikingDialog: PanicBuyingDialog? = null
    var jumpDialog: DetailJumpDialog? = null

    private var skillId: Int = 0// 秒杀id

    private var isNewJd = false

    private val videoLoading: VideoLoadingDialog2 by lazy {
        VideoLoadingDialog2(this)
    }

    @Subscribe
    fun getCode(event: MessageEvent) {
        when (event.mCode) {
            10018 -> { //升级成功刷新页面商品数据
                // Level 2 is the VIP level, the same value the upgrade button check below
                // excludes.
                ConfigUtils.setVipLevel(mContext, 2)// 设置VIP会员
                if (!StringUtils.isEmpty(orderNo)) { // 红包跟踪
                    mPresenter?.requestRedPocket(orderNo)
                }
                isBackFromAliOrKepler = false
                LogUtils.e(tag, "UPGRADE_VIP_SUCCEED || LOGIN_SUCCEED")
                getGoodsDetail() // 获取详情
                // JD goods send "0" as item id and rely on goodsSign instead.
                mPresenter?.requestSimilarGoods(
                    if (isGoodsFromJD()) "0" else goodsBean?.itemId,
                    goodsBean?.goodsSource,
                    goodsSign,
                )
                // Seckill goods that need an upgrade show the button whenever bSide is off;
                // otherwise it needs a logged-in non-VIP user and activityFlag 0.
                if (shouldUpgradeForSpike()) {
                    binding.btnOpenVip.visibility = if (!WelcomeActivity.bSide) View.VISIBLE else View.GONE
                } else {
                    // 用户登录后显示
                    binding.btnOpenVip.visibility =
                        if (isLogged() && ConfigUtils.getVipLevel(mContext) != 2 && goodsBean?.activityFlag == 0 && !WelcomeActivity.bSide) View.VISIBLE else View.GONE
                }
            }
            10032 -> { //激励视频播放结果
                // adType lives in the companion, so it is shared by every detail page; only a
                // finished video whose type matches this page's value, 112 + skillId, counts
                // toward this seckill.
                if (adType==event.mData as Int){
                    LogUtils.e("\u79d2\u6740\u6210\u529f\u7387\u89c6\u9891\u770b\u5b8c")
                    mPresenter?.spikeUpRate(skillId)
                    // Preload the next video straight away so a further speed-up tap can show it
                    // without waiting.
                    preLoadAdVideo()
                }
            }
            10040 -> { //秒杀预约成功
                LogUtils.e("\u8be6\u60c5\u9875\u9884\u7ea6\u6210\u529f${event.mData}")
                // The event carries the item id as text; only the goods shown on this page is
                // updated.
                if (event.mData == "${goodsBean?.itemId}") {
                    getGoodsDetail()
                    binding.tvBuySpike.text = "\u5df2\u9884\u7ea6\u79d2\u6740"
                    binding.tvPriceSpike.visibility = View.GONE
                    // Falls back to 0 when the goods has no activity, which also gives ad type
                    // 112.
                    skillId = goodsBean?.activity?.id ?: 0
                    // Only the first and third components of SeckillBean are used: strategy id and
                    // appointment rate.
                    val (strategyId, _, appointRate) = event.extraData as SeckillBean
                    val dialog = AppointmentSuccessfulDialog(appointRate, strategyId) {
                        spikeWatchVideo()
                    }
                    dialog.show(supportFragmentManager, "")
                    ClickRecordUtil.postSpikeEvent("popappointment")
                }
            }
            // Same refresh as 10018, without setting the VIP level or tracking the red packet.
            10021, 10022 -> {
                LogUtils.e(tag, "UPGRADE_VIP_SUCCEED || LOGIN_SUCCEED")
                getGoodsDetail() // 获取详情
                mPresenter?.requestSimilarGoods(
                    if (isGoodsFromJD()) "0" else goodsBean?.itemId,
                    goodsBean?.goodsSource,
                    goodsSign,
                )
                if (shouldUpgradeForSpike()) {
                    binding.btnOpenVip.visibility = if (!WelcomeActivity.bSide) View.VISIBLE else View.GONE
                } else {
                    // 用户登录后显示
                    binding.btnOpenVip.visibility =
                        if (isLogged() && ConfigUtils.getVipLevel(mContext) != 2 && goodsBean?.activityFlag == 0 && !WelcomeActivity.bSide) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun spikeWatchVideo() {
        ClickRecordUtil.postSpikeEvent("accelerate")
        // The ad type encodes the seckill id, e.g. skillId 5 gives 117; with no seckill, skillId 0
        // gives 112, the companion default.
        adType = 112 + skillId
        // A null flag counts as preloaded. The flag is cleared once shown, so the next tap loads a
        // fresh video unless preLoadAdVideo has run again.
        if (adBean != null && adBean?.isPreLoadAd != false) {
            videoLoading.show()
            adBean?.adPreShow?.invoke()
            adBean?.isPreLoadAd = false
        } else {
            //播放激励视频
            loadAd(this, adBean, adType, skillId.toString())
        }
    }

    override fun spikeVideo(response: AdvertCodeBean?) {
        // When the response has no adId, the provider id is used in its place.
        if (response?.adId == null) response?.adId = response?.advertisementProviderId
        adBean = response
        preLoadAdVideo()
    }

    private fun preLoadAdVideo() {
        // Marked preloaded before loading; the load callback clears the flag on failure, so
        // spikeWatchVideo then falls back to loading and playing directly.
        adBean?.isPreLoadAd = true
        adBean?.adLoadState = {
            //数据准备完成
            LogUtils.e("\u5e7f\u544a\u52a0\u8f7d\u5b8c\u6210")
            if (!it) {
                adBean?.isPreLoadAd = false
            }
        }
        // Closes the loading dialog that spikeWatchVideo opened while waiting for the preloaded
        // video.
        adBean?.adShow = {
            videoLoading.dismiss()
        }
        // 广告类型按秒杀id区分
        adType = 112 + skillId
        loadAd(this, adBean, adType, skillId.toString())
    }

    override fun spikeVideoUpSuccess(response: SeckillBean?) {
        LogUtils.e("\u79d2\u6740\u6210\u529f\u7387\u63d0\u5347")
        //秒杀成功率提升
        val rate = response?.totalAppointRate ?: 0
        setSpikeRate(rate)
        val dialog = SpikeUpSuccessfulRateDialog(rate) {
            spikeWatchVideo()
        }
        dialog.setRate(response?.appointRate, rate)
        dialog.show(supportFragmentManager, "")
        ClickRecordUtil.postSpikeEvent("detailAccelerate")
    }

    override fun onResume() {
        BaseApplication.getInstance().isCanCheckClip = true
        super.onResume()
        LogUtils.e(tag, "onResume")
        if (BaseApplication.getInstance().isOpenAliOrKepler()) {
            LogUtils.e(tag, "isOpenAliOrKepler || isBuyVipSucceed")
            // 红包跟踪
            mPresenter?.checkRedPocketByUserId()
            //阿里任务
            if (isGoodsFromAli()) {
                DoTaskUtils.requestCheckTask(this, 105, null, 0)
            }
            if (isSpikeGoods()) {
                getGoodsDetail()
            }
            // Cleared again after a VIP upgrade in getCode.
            isBackFromAliOrKepler = true
        } else if (shareAuthSuccess) {
            // 授权刷新数据
            getGoodsDetail()
            shareAuthSuccess = false
        }
        // The banner only starts when there are images to show.
        if (bannerList != null && bannerList!!.size > 0) {
            binding.bannerImgs.start()
        }
    }

    override fun onStop() {
        super.onStop()
        if (jumpDialog != null) {
            jumpDialog!!.cancel()
        }
        if (disposable != null) disposable!!.dispose()
        binding.tvTaskTime.visibility = View.GONE
    }

    override fun onDestroy() {
        // Resets the shared ad type, because the companion value outlives this page.
        adType = 0
        EventBus.getDefault().unregister(this)
        cancelRefreshTime()
        binding.tvTimeDown.stop()
        binding.bannerImgs.stop()
        if (null != downTimer) downTimer!!.cancel()
        if (null != downTimer2) downTimer2!!.cancel()
        spikingDialog?.dismiss()
        noSpikeDialog?.dismiss()
        loadingWindow?.cancel()
        disposable2?.dispose()
        super.onDestroy()
    }

    private fun startRefreshTime() {
        if (executorService == null) {
            executorService = ScheduledThreadPoolExecutor(1)
        }
        // Runs at once, then every 1000 ms on one thread; mRefreshTimeRunnable must be set before
        // this call.
        executorService?.scheduleAtFixedRate(mRefreshTimeRunnable, 0, 1000, TimeUnit.MILLISECONDS)
    }

    private fun cancelRefreshTime() {
        if (executorService != null && !executorService!!.isShutdown) {
            executorService?.shutdown()
            // Dropped after shutdown because a shut-down executor takes no new tasks; the next
            // start creates a new one.
            executorService = null
        }
    }

    //获取商品详情
    private fun getGoodsDetail() {
        mPresenter?.requestGoodsDetail(goodsBean, shopType, isNewJd)
    }

    private fun showVipTipsDialog() {
        // activityFlag 2 opens the member center with scenes=7; every other value, null included,
        // uses scenes=6.
        val scenes: Int
        if (goodsBean?.activityFlag == 2) {
            scenes = 7
        } else {
            scenes = 6
        }
        val intent = Intent(this, NonVipWebActivity::class.java)
        intent.putExtra("linkUrl", UrlPath.URL_MEMBER_CENTER + "?scenes=" + scenes)
        startActivity(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

    companion object {
        var adType = 112
    }
}
