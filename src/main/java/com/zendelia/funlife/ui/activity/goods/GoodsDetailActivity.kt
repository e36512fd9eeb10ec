/*
 * Shows one goods item that arrives as an intent extra, keeps it fresh through
 * GoodsDetailPresenter, and sends buy, share, shop and comment clicks either to an external app or
 * to a dialog. initData reads the intent, builds the tabs, the scroll-distance map and the
 * recommendation grid, and then switchNetWork asks the presenter for the detail, the similar goods
 * and the float bag. The presenter answers through GoodsDetailView callbacks such as
 * showDetailData and showSimilarGoods, and the skeleton stays up until both of those have arrived.
 * goodsBean is the state that every renderer and click handler reads, and each detail reply
 * replaces it. Seckill goods add countdowns, a reservation path and a rewarded-video flow keyed by
 * the companion adType, while EventBus messages and onResume re-fetch data after a login, an
 * upgrade or a return from the external shopping app.
 */
package com.zendelia.funlife.ui.activity.goods

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.material.tabs.TabLayout
import com.hi.dhl.binding.viewbind.ActivityViewBinding
import com.hjq.gson.factory.GsonFactory
import com.youth.banner.listener.OnPageChangeListener
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.goods.DetailRecomAdapter
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.base.BaseMvpActivity
import com.zendelia.funlife.bean.AdvertCodeBean
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.bean.FirstOrderBagDataBean
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.GrabUserListDataBean
import com.zendelia.funlife.bean.PddAuthBean
import com.zendelia.funlife.bean.RebatePackDataBean
import com.zendelia.funlife.bean.TaskConfigDataBean
import com.zendelia.funlife.bean.ToAppointed
import com.zendelia.funlife.bean.seckill.SeckillBean
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.databinding.ActivityGoodsDetailBinding
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.net.RequestAgent
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.activity.MainActivity
import com.zendelia.funlife.ui.activity.WelcomeActivity
import com.zendelia.funlife.ui.activity.user.FindOrderActivity
import com.zendelia.funlife.ui.activity.user.MyEarningsActivity
import com.zendelia.funlife.ui.activity.web.NonVipWebActivity
import com.zendelia.funlife.ui.bside.BSideMainActivity
import com.zendelia.funlife.ui.contract.GoodsDetailContract
import com.zendelia.funlife.ui.presenter.GoodsDetailPresenter
import com.zendelia.funlife.ui.widget.dialog.AuthPddDialog
import com.zendelia.funlife.ui.widget.dialog.BuyTipsDialog
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog
import com.zendelia.funlife.ui.widget.dialog.DetailJumpDialog2
import com.zendelia.funlife.ui.widget.dialog.FindNoOrderDialog
import com.zendelia.funlife.ui.widget.dialog.FirstOrderBagDialog
import com.zendelia.funlife.ui.widget.dialog.FirstOrderBagDialog2
import com.zendelia.funlife.ui.widget.dialog.FreeGoodsTipsDialog
import com.zendelia.funlife.ui.widget.dialog.RedPacketDialog
import com.zendelia.funlife.ui.widget.dialog.TipsDialog
import com.zendelia.funlife.ui.widget.dialog.VideoLoadingDialog2
import com.zendelia.funlife.ui.widget.dialog.VipTipsDialog
import com.zendelia.funlife.ui.widget.dialog.spike.AppointmentSuccessfulDialog
import com.zendelia.funlife.ui.widget.dialog.spike.PanicBuyingDialog
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeNoDialog
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeUpSuccessfulRateDialog
import com.zendelia.funlife.ui.widget.view.AdvView
import com.zendelia.funlife.ui.widget.view.DetailScrollView
import com.zendelia.funlife.ui.widget.view.ImageAdapter
import com.zendelia.funlife.utils.ActivityUtil
import com.zendelia.funlife.utils.AntiShakeUtils
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.DateUtil
import com.zendelia.funlife.utils.DeviceUtils
import com.zendelia.funlife.utils.DoTaskUtils
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.LogUtils
import com.zendelia.funlife.utils.PddUtils
import com.zendelia.funlife.utils.PermissionHelper
import com.zendelia.funlife.utils.StringUtils
import com.zendelia.funlife.utils.ToastUtils
import com.zendelia.funlife.utils.alibc.AlibcFlagshipUtils
import com.zendelia.funlife.utils.ext.isVip
import com.zendelia.funlife.utils.ext.loadAd
import com.zendelia.funlife.utils.jdsdk.KeplerUtils
import com.zendelia.funlife.utils.switchStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.MessageFormat
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is both the view that GoodsDetailPresenter calls back into and the single
 * View.OnClickListener for every button that viewClick registers, so most behaviour starts either
 * in a presenter callback below or in onClick.
 */
class GoodsDetailActivity : BaseMvpActivity<GoodsDetailContract.GoodsDetailView, GoodsDetailPresenter>(), GoodsDetailContract.GoodsDetailView, View.OnClickListener {

    /**
     * The companion value is shared by every instance of this page. spikeWatchVideo and
     * preLoadAdVideo set it to 112 plus spikeId, onMessageEvent compares it with the payload of a
     * finished video, and onDestroy sets it to 0, so whichever page wrote last owns the value.
     */
    companion object {
        var adType = 112
    }

    /**
     * Backing list for the recommendation grid. showSimilarGoods clears and refills this same list
     * and hands it to the adapter, and the item click reads it by position, so adapter positions
     * and this list stay aligned.
     */
    private var recomList: ArrayList<GoodsDataBean>? = null
    private val tag = "GoodsDetailActivity"
    /**
     * Starts as the intent extra and is replaced by every non-null showDetailData reply.
     * getGoodsDetail sends the current value back to the presenter, so the first request is built
     * from the intent copy and later requests are built from the last reply.
     */
    private var goodsBean: GoodsDataBean? = null
    /**
     * Set to true at the end of the first initGoodsData. It stops setProcess from running on later
     * refreshes and is one half of the condition in hideSkeleton.
     */
    private var isDetailShow = false//是否显示宝贝详情
    /**
     * The other half of the hideSkeleton condition. showSimilarGoods sets it even when its data is
     * null or its rendering throws.
     */
    private var isSimilarShow = false//是否显示好物
    private var recomAdapter: DetailRecomAdapter? = null
    private var floatShare: LinearLayout? = null
    private var floatBag: RelativeLayout? = null
    private var layoutRebateActive: LinearLayout? = null
    private var layoutRebateWithNoQuan: LinearLayout? = null
    private var layoutRebateQuan: LinearLayout? = null
    /**
     * Created on the first grab attempt and reused afterwards. spikeSucceed, openAppToBuyGoods,
     * showSpikeFailDialog, hideSpikingDialog and onDestroy all dismiss it.
     */
    private var spikingDialog: PanicBuyingDialog? = null//秒杀抢购
    /**
     * Once this is set, showSpikeFailDialog returns early, so the failure dialog is built at most
     * once for each page instance.
     */
    internal var noSpikeDialog: SpikeNoDialog? = null//秒杀没有
    /**
     * The waiting dialog that openAppToBuyGoods shows during the one-second pause before the
     * external page opens. pddAuth shows it again, and jumpTaobao and onStop cancel it.
     */
    internal var jumpDialog: DetailJumpDialog? = null
    private var jumpDialog2: DetailJumpDialog2? = null
    /**
     * Read once from the intent and passed unchanged to every requestGoodsDetail call.
     */
    private var isNewJd: Boolean = false//是否是新的京东商品
    /**
     * Filled in initGoodsData from goodsSource and sent as the source field of the detail click
     * records.
     */
    private var goodsSourceText: String = ""//用于详情埋点
    /**
     * Read once from the intent bean and reused for similar-goods requests and share starts, even
     * after goodsBean has been replaced by a reply.
     */
    private var goodsSign: String = ""
    var layoutQuan: LinearLayout? = null
    /**
     * Comes from the launch bundle. Together with autoAppoint it makes initGoodsData call
     * reservation() exactly once, after the first render.
     */
    private var reservation: Boolean = false
    private var redPacketDialog: RedPacketDialog? = null
    /**
     * setPriceInfoSpike sets this to true at the end of every call. The grab-user list for status
     * 4 is therefore requested only when the first spike render already sees that status.
     */
    private var hasGetSpikeUsers: Boolean = false
    private var tipsDialog: TipsDialog? = null
    private var buyTipsDialog: BuyTipsDialog? = null//下单后，购买如何使用提示弹框
    private var freeGoodsTipsDialog: FreeGoodsTipsDialog? = null//购买如何使用提示弹框
    private var findNoOrderDialog: FindNoOrderDialog? = null
    private var bagDialog: FirstOrderBagDialog2? = null
    private var adBean: AdvertCodeBean? = null
    /**
     * Kept for the page-counter text and for restarting the auto-loop in onResume. It stays null
     * until a detail with banners arrives.
     */
    private var bannerList: List<String>? = null
    /**
     * showDetailsImgs empties the list held here and then points this field at the incoming list.
     */
    private var detailList: MutableList<GoodsDataBean.DetailsBean>? = null
    private var disposable: Disposable? = null
    /**
     * The pre-start countdown subscription. It is disposed before a new countdown starts and again
     * in onDestroy.
     */
    private var spikeDownDisposable: Disposable? = null
    /**
     * The 20-second find-order countdown. It is cancelled when a red packet arrives or when the
     * page is destroyed.
     */
    private var downTimer: CountDownTimer? = null
    /**
     * Countdown for the float-bag label. onDestroy cancels it.
     */
    private var bagDownTimer: CountDownTimer? = null
    private var skeletonScreen: SkeletonScreen? = null
    /**
     * Taken from the intent with a default of 0. Any non-zero value also triggers the topic click
     * record and is passed along with detail and link requests.
     */
    private var shopType: Int = 0
    /**
     * Filled from the activity id when the reserved state is rendered, when the success-rate
     * dialog opens and when a reservation event arrives. spikeUpRate and the adType offset both
     * read it, and it stays 0 while no activity has been seen.
     */
    private var spikeId: Int = 0// 秒杀id
    /**
     * The last non-zero success rate that was shown. It is passed to the rate dialog and to the
     * grab dialog.
     */
    private var currentRate: Int = 0
    /**
     * Set by showPrices only when sharePrice is non-zero, so a later price with no share amount
     * leaves the previous value in place.
     */
    private var shareRebate: Double = 0.0
    /**
     * Set from a found red packet. Message 10018 in onMessageEvent requests the red packet again
     * for this order.
     */
    private var orderNo: String? = null//订单编号
    /**
     * Becomes true once showRedPocket receives data and is never reset here. From then on the poll
     * makes no requests and the find-order button stays hidden for the rest of the page's life.
     */
    private var hasFindOrder: Boolean = false
    /**
     * Stops findOrder from starting a second countdown while one is running. It is cleared only
     * when a countdown ends without a found order.
     */
    private var isFindOrder: Boolean = false
    /**
     * Set when the page resumes after an external app, and also by the find-order poll.
     * showFindOrderButton reveals the button only while this is true and no order has been found.
     */
    private var isBackFromAliOrKepler = false//是否从其他平台返回
    private var isFold: Boolean = false
    private var shareAuthSuccess = false//是否授权成功
    /**
     * Starts true and is cleared the first time the reservation extra is acted on.
     */
    private var autoAppoint: Boolean = true
    /**
     * Makes sure getSpikeVideoCode is requested only on the first render of the reserved state.
     */
    private var isFirstLoad = true
    private lateinit var titles: Array<String>
    /**
     * Mapped to a source number for the free-goods records: 13 becomes 2, 14 becomes 3, 1000
     * becomes 1 and anything else becomes 0.
     */
    private var goodsFrom: Int? = 0        //商品来源
    /**
     * Cleared while the scroll view selects a tab by itself, so that onTabSelected does not scroll
     * back to the top of that section.
     */
    private var isNeedScrollTo = true
    /**
     * Set when the pre-start countdown reaches zero. showSpikeFailDialog then reloads the whole
     * page through switchNetWork.
     */
    private var hasRefresh: Boolean = false //标志是否是刷新商品详情

    private val binding: ActivityGoodsDetailBinding by ActivityViewBinding(ActivityGoodsDetailBinding::class.java, this)

    /**
     * Created on first use. It is shown while a preloaded ad starts and dismissed by the ad's
     * adShow callback.
     */
    private val videoLoading by lazy { VideoLoadingDialog2(this) }

    // 活动倒计时：到期后重新拉取详情，否则刷新倒计时显示
    private val mRefreshTimeRunnable = Runnable {
        // Runs on the executor's background thread once per second, so only the view update is
        // posted to the UI thread. A missing end time falls back to 0, which counts as expired on
        // the first tick.
        try {
            val currentTimeMillis = System.currentTimeMillis()
            val endTimeNew = goodsBean?.activity?.endTimeNew ?: 0L
            if (currentTimeMillis >= endTimeNew) {
                LogUtils.e("倒计时结束")
                // The detail is requested again before the executor is shut down. The reply
                // re-renders the activity, and that render may start a new scheduler through
                // showSpikeGoodsOngoing.
                getGoodsDetail()
                cancelRefreshTime()
            } else {
                runOnUiThread {
                    binding.tvTimeDown.updateShow(endTimeNew - currentTimeMillis)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Single-thread scheduler for mRefreshTimeRunnable. cancelRefreshTime shuts it down and sets
     * it to null, so every startRefreshTime after a cancel builds a new one.
     */
    private var executorService: ScheduledExecutorService? = null

    override fun createPresenter() = GoodsDetailPresenter(this)

    /**
     * The order of these steps matters. goodsBean must be read before initTabLayout, which picks
     * three or four titles from goodsSource, and before switchNetWork, which requests nothing when
     * goodsBean is null.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        // When the extra is missing, goodsBean stays null, the source checks return false and
        // switchNetWork sends no detail request.
        goodsBean = intent.getSerializableExtra("goodsBean") as GoodsDataBean?
        shopType = intent.getIntExtra("shopType", 0)
        isNewJd = intent.getBooleanExtra("isNewJd", false)
        reservation = getBundleValueBoolean("reservation", false)
        goodsSign = goodsBean?.goodSign ?: ""
        goodsFrom = goodsBean?.goodsFrom
        initRecyclerView()
        initTabLayout()
        initScrollView()
        // Starts with a transparent header, hidden tabs and only the white back icon showing.
        // Scrolling then drives the fade through scrollViewListener.
        setHeaderColor(0f)
        // The reply to requestDoTask is expected to come back through startTask, which runs the
        // visit countdown.
        if (isLogged()) mPresenter?.requestDoTask()
        behaviorRecord()
        // The skeleton has to be bound before switchNetWork, because its second callback hides it.
        showLoading()

        switchNetWork()
        // The retry button repeats the same loading-and-request path as the first launch.
        binding.includeNoNet.tvRetry.setOnClickListener {
            showLoading()
            switchNetWork()
        }
        binding.ivVipFlag.visibility = if (WelcomeActivity.bSide) View.GONE else View.VISIBLE
    }

    /**
     * Sends the visit records. The free-goods record is sent only for activityFlag 1 and uses the
     * same goodsFrom mapping as the free buy button.
     */
    private fun behaviorRecord() {
        goodsBean?.apply {
            ClickRecordUtil.goodsClickRecord(mContext, this)
            if (goodsBean?.activityFlag == 1) {
                val source = when (this@GoodsDetailActivity.goodsFrom) {
                    13 -> 2
                    14 -> 3
                    1000 -> 1
                    else -> 0
                }
                ClickRecordUtil.freeGoodsRecord(mContext, "productDetail", source)
            }
        }
        if (shopType != 0) ClickRecordUtil.topicGoodsClick()
        ClickRecordUtil.goodsDetailRecord(mContext, "detailVisit", goodsSourceText)//商品详情埋点，商品点击
        ClickRecordUtil.goodsDetailRecord(mContext, if (isNotVip()) "commonVisit" else "jazzVisit", goodsSourceText)//商品详情埋点，爵士会员商品点击
    }

    /**
     * Binds a new skeleton over rlContent on every call and replaces skeletonScreen with it, so a
     * retry hides only the newest skeleton.
     */
    private fun showLoading() {
        loadingWindow?.show()
        skeletonScreen = Skeleton.bind(binding.rlContent)
            .load(R.layout.layout_img_skeleton_detail)
            .shimmer(false)
            .show()
    }

    /**
     * switchStatus receives two callbacks. The first sends the detail, similar-goods and float-bag
     * requests for a non-null goodsBean, and the second closes the loading window and the
     * skeleton. Goods from source 2 send item id "0" to the similar-goods request.
     */
    private fun switchNetWork() {
        switchStatus(mContext, binding.refreshLayout, binding.includeNoNet.layoutNoNet, {
            goodsBean?.run {
                getGoodsDetail()
                mPresenter?.requestSimilarGoods(
                    if (isGoodsFromJD()) "0" else itemId ?: "0",
                    goodsSource ?: 0,
                    goodsSign
                )
                // The float bag is requested only for goods with activityFlag 0 and only for a
                // logged-in user.
                if (activityFlag == 0 && isLogged())
                    mPresenter?.requestFloatBag()
            }
        }, {
            showLoadingWindowForSecond()
            loadingWindow?.dismiss()
            skeletonScreen?.hide()
        })
    }

    override fun initListener() {
        scrollViewListener()
        tabListener()
        bannerChangeListener()
        refreshListener()
        recomAdapterListener()
        viewClick()
    }

    /**
     * Goods from sources 0 and 1 get four tabs and all others get three. This order has to match
     * the list built in initScrollView, where the comment offset is added only for sources 0 and
     * 1, so that tab i maps to the i-th scroll target.
     */
    private fun initTabLayout() {
        //添加tab选项卡

        val titles = if (!isGoodsFromAli()) {
            arrayOf<String>("宝贝", "详情", "好物")
        } else arrayOf<String>("宝贝", "评价", "详情", "好物")
        this.titles = titles
        for (i in this.titles.indices) {
            binding.tabLayout.addTab(binding.tabLayout.newTab())
            val tab = binding.tabLayout.getTabAt(i)
            tab?.text = this.titles[i]
        }
    }

    /**
     * Remaining float-bag time in milliseconds. Each bag countdown tick updates it, and
     * showBagDialog hands it to FirstOrderBagDialog2.
     */
    private var time: Long = 0
    /**
     * Each entry is a section top minus the header height, so choosing tab i scrolls that section
     * to just below the header. For example, a 150 px header and a layoutDetail.top of 1200 give
     * 1050. It runs again on every tab selection and after each detail layout, because the tops
     * move once images and comments load.
     */
    private fun initScrollView() {
        val headerHeight = getMeasureHeight(binding.headerParent)
        binding.detailScrollView.setBanner(binding.bannerImgs, headerHeight)
        val arrayOfHeight = arrayListOf<Int>()
        arrayOfHeight.add(0)
        if (isGoodsFromAli()) {
            arrayOfHeight.add(binding.layoutComment.top - headerHeight)
        }
        arrayOfHeight.add(binding.layoutDetail.top - headerHeight)
        arrayOfHeight.add(binding.layoutRecommend.top - headerHeight)
        binding.detailScrollView.setArrayDistance(arrayOfHeight)
    }


    private fun isGoodsFromJD(): Boolean {
        return goodsBean != null && goodsBean!!.goodsSource == 2
    }

    private fun isGoodsFromPDD(): Boolean {
        return goodsBean != null && goodsBean!!.goodsSource == 3
    }

    /**
     * Sources 0 and 1 both count here. The same test decides the tab count, the comment offset,
     * the link-fetch path for buying and sharing, and the rebate-time text.
     */
    private fun isGoodsFromAli(): Boolean {
        return goodsBean != null && (goodsBean!!.goodsSource == 0 || goodsBean!!.goodsSource == 1)
    }

    private fun tabListener() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                try {
                    // Distances are rebuilt before setPosition so that the scroll uses the current
                    // section tops.
                    initScrollView()
                    // Tells the next scroll callbacks that this change came from a tab, so each of
                    // them skips its own recolouring or re-selection once and then clears the
                    // flag.
                    isTabSelected = true
                    if (tab?.customView == null && tab != null) {
                        tab.setCustomView(R.layout.custom_tab_layout_text)
                    }
                    for (i in 0 until binding.tabLayout.tabCount) {
                        val currentTab = binding.tabLayout.getTabAt(i)
                        // Only the selected tab gets a custom view set above; a tab without one is
                        // skipped.
                        val tabView = currentTab?.customView
                        val tabText =
                            if (tabView != null) tabView.findViewById<View>(android.R.id.text1) as TextView else null
                        tabText?.setTextColor(
                            if (currentTab != null && currentTab.isSelected)
                                getTabSelectedAlphaColor(currentPercentage)
                            else
                                getTabAlphaColor(currentPercentage)
                        )
                    }
                    binding.tabLayout.setSelectedTabIndicatorColor(getTabSelectedAlphaColor(currentPercentage))
                    // Any tab other than the first forces the header to full opacity, because that
                    // scroll lands below the banner. Tab 0 keeps the current fade.
                    if (tab == null || tab.position != 0) {
                        currentPercentage = 1.0f
                        setHeaderColor(currentPercentage)
                    }
                    // When the scroll view itself selected this tab, isNeedScrollTo is false and
                    // no further scroll is made.
                    if (isNeedScrollTo)
                        binding.detailScrollView.setPosition(tab?.position ?: 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The last header opacity fraction, from 0 to 1. onTabSelected colours the tab texts and the
     * indicator with it.
     */
    private var currentPercentage = 0f
    private var isTabSelected = false

    private fun scrollViewListener() {
        binding.detailScrollView.setOnScrollChangedColorListener(object : DetailScrollView.OnScrollChangedColorListener {
            override fun onChangedFirstColor(percentage: Float) {}

            override fun onChangedSecondColor(percentage: Float) {}

            override fun onChanged(percentage: Float) {
                setHeaderColor(percentage)
                if (!isTabSelected) {
                    setTabLayoutColor(percentage)
                }
                isTabSelected = false
            }
        })

        // When scrolling passes a section, the matching tab is selected with isNeedScrollTo set to
        // false, so onTabSelected recolours the tabs but does not scroll again. If a tab click
        // started the scroll, the selection is skipped.
        binding.detailScrollView.setOnSelectedIndicateChangedListener {
            index ->
            try {
                isNeedScrollTo = false
                if (!isTabSelected) {
                    // requireNonNull throws when no tab exists at that index. The catch below logs
                    // it, and isNeedScrollTo is then left false.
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
        // Values above 0.9 snap to full opacity so that the header turns solid a little before the
        // fade finishes. For example, 0.5 gives a white background with alpha 127 and
        // dark-back-icon alpha 127.
        val alphaColor = getAlphaColor(if (percentage > 0.9f) 1.0f else percentage)
        binding.headerParent.background = ColorDrawable(alphaColor)
        binding.tvTitle.setTextColor(getTitleAlphaColor(percentage))
        val alphaScale = 255f
        binding.tabLayout.alpha = (if (percentage > 0.9f) 1.0f else percentage) * alphaScale
        binding.btnBack.imageAlpha = ((if (percentage > 0.9f) 1.0f else percentage) * alphaScale).toInt()
        // The white back icon fades the opposite way: 0.5 gives (1 - 0.5) * 255 = 127, and
        // anything above 0.9 gives 0.
        binding.btnBackWhite.imageAlpha = ((if (percentage > 0.9f) 0.0f else 1 - percentage) * alphaScale).toInt()
        binding.btnBackWhite.alpha = (if (percentage > 0.4f) 0.0f else 0.4f) * alphaScale
        // Hide the tabs while the header is fully transparent
        if (percentage == 0.0f) {
            binding.tabLayout.visibility = View.INVISIBLE
        } else {
            binding.tabLayout.visibility = View.VISIBLE
        }
    }


    fun setTabLayoutColor(percentage: Float) {
        // Gives each tab that lacks one the same custom text layout that onTabSelected uses,
        // colours the selected tab red and the others grey at this alpha, and stores the
        // percentage for later tab clicks.
        if (abs(percentage - currentPercentage) >= 0.0f) {
            var textView: TextView?

            val tabCount = binding.tabLayout.tabCount
            for (i in 0 until tabCount) {
                val tab = binding.tabLayout.getTabAt(i)
                if (tab?.customView == null && tab != null) {
                    tab.setCustomView(R.layout.custom_tab_layout_text)
                }
                textView = tab?.customView?.findViewById(android.R.id.text1)
                textView?.setTextColor(
                    if (tab!!.isSelected)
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
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED specs return the size the view wants, even before its first layout. A null
        // view yields 0.
        view?.measure(widthSpec, heightSpec)
        return view?.measuredHeight ?: 0
    }

    /**
     * These colour helpers share one alpha rule: the fraction times 255, truncated, so 0.5 becomes
     * 127 on a fixed RGB.
     */
    private fun getAlphaColor(percentage: Float): Int = Color.argb((255 * percentage).toInt(), 255, 255, 255)
    fun getTabSelectedAlphaColor(percentage: Float) = Color.argb((percentage * 255).toInt(), 0xec, 0x51, 0x3d)
    fun getTabAlphaColor(percentage: Float) = Color.argb((percentage * 255).toInt(), 102, 102, 102)

    fun getTitleAlphaColor(percentage: Float) = Color.argb((percentage * 255).toInt(), 51, 51, 51)

    private fun refreshListener() {
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            switchNetWork()
            // finishRefresh is called at once, so the pull indicator does not wait for the replies
            // that switchNetWork starts.
            binding.refreshLayout.finishRefresh()
        }
    }


    private fun bannerChangeListener() {
        binding.bannerImgs.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Pager positions start at 0, so the first image shows 1/n.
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
        // AntiShakeUtils drops repeated clicks before any branch runs. Three ids are taken from
        // the com.zendelia.funlife.qhm R class and the rest from the app's own R.
        if (AntiShakeUtils.isInvalidClick(v)) return
        when (v?.id) {
            R.id.btn_back_white, com.zendelia.funlife.qhm.R.id.btn_back -> finish()
            R.id.header -> {
            }
            R.id.btn_all_comment -> showComment()
            // Logged-in users go to the member-centre page, whose scenes value depends on whether
            // the goods are seckill goods.
            R.id.btn_open_vip -> if (!shouldLoginFirst()) showVipTipsDialog()
            // Follows the same path as btn_buy without the buy-tips check.
            R.id.btn_buy_with_noquan -> {
                if (shouldLoginFirst()) return
                ClickRecordUtil.goodsDetailRecord(mContext, if (isNotVip()) "commonPrice" else "jazzPrice", goodsSourceText)
                btnBuyClick()
            }
            com.zendelia.funlife.qhm.R.id.btn_buy -> {
                ClickRecordUtil.goodsDetailRecord(mContext, if (isNotVip()) "commonPrice" else "jazzPrice", goodsSourceText)
                // Either check that returns true ends the click. showBuyTips may already have
                // opened a dialog that continues the purchase.
                if (shouldLoginFirst() || showBuyTips()) return
                btnBuyClick()
            }
            // No login check is made here because btnBuyClick makes its own.
            R.id.btn_buy_free -> {
                val source = when (goodsFrom) {
                    13 -> 2
                    14 -> 3
                    1000 -> 1
                    else -> 0
                }
                ClickRecordUtil.freeGoodsRecord(mContext, "buy", source)
                btnBuyClick()
            }
            // Opens the main page for the current side. Message 10002 is sent only on the
            // main-side path, after that activity is started.
            com.zendelia.funlife.qhm.R.id.btn_back_home -> {
                if (WelcomeActivity.bSide) {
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
                // spikeId is stored before the dialog opens and is 0 when the goods have no
                // activity.
                spikeId = goodsBean?.activity?.id ?: 0
                // The dialog opens with the last rate shown, and its action starts the rewarded
                // video that spikeWatchVideo keys to spikeId.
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


    // Returns false only when the buy click may go on directly
    private fun showBuyTips(): Boolean {
        // B-side users never see the tips. A non-VIP whose upgrade_tips_checked setting is 0 gets
        // BuyTipsDialog with both rebate amounts parsed as doubles, for example "3.5" and "8.0",
        // and the purchase then continues from the dialog's buy button, which also dismisses it.
        if (WelcomeActivity.bSide) return false
        if (goodsBean?.vipPrice != null && goodsBean?.normalPrice != null) {
            if (!TextUtils.isEmpty(goodsBean?.normalPrice?.rebatePrice) && !TextUtils.isEmpty(goodsBean?.vipPrice?.rebatePrice)) {
                val upgradeTipsChecked = isNotVip() && ConfigUtils.getIntValue(applicationContext, "upgrade_tips_checked") == 0
                if (!upgradeTipsChecked) return false
                buyTipsDialog = BuyTipsDialog(this,
                        goodsBean?.normalPrice?.rebatePrice?.toDouble() ?: 0.0, goodsBean?.vipPrice?.rebatePrice?.toDouble() ?: 0.0)
                buyTipsDialog?.setOnBuyClickListener(object : BuyTipsDialog.OnBuyClickListener {
                    override fun buyClick() {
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
        // A null goodsBean or a user who still has to log in ends the share before the share
        // record is sent.
        if (goodsBean == null || shouldLoginFirst()) return
        ClickRecordUtil.shareRecord("BUTTON",goodsBean?.goodsSource ?: 0)
        // Goods from sources 0 and 1 without taobaoSpecialid fetch a link first, with the share
        // flag set to true. The reply arrives in jumpTaobao, which starts the share page or member
        // auth. All other goods open the share page directly.
        if (isGoodsFromAli() && TextUtils.isEmpty(goodsBean?.taobaoSpecialid)) {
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

    private fun showCpsJumpDialog(type: Int) {
        jumpDialog2?.dismiss()
        // Any earlier instance is dismissed first, so only one of these dialogs is on screen at a
        // time.
        jumpDialog2 = DetailJumpDialog2(type)
        jumpDialog2!!.show(supportFragmentManager, "")
    }

    private fun showShopDetail() {
        if (shouldLoginFirst() || goodsBean == null || goodsBean!!.shopInfo == null) {
            return
        }
        // The dialog appears first and the shop page opens one second later on the main looper.
        // Sources other than 0 to 3 open nothing.
        showCpsJumpDialog(goodsBean?.goodsSource ?: 0)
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
        // Only sources 0 and 1 have a comment page. Sources 2 and 3 do nothing.
        when (goodsBean?.goodsSource) {
            0, 1 -> AlibcFlagshipUtils.getInstance().openAlibcByUrl(this, goodsBean?.h5TaobaoCommentUrl)
            2 -> {}
            3 -> {}
        }
    }

    private fun btnBuyClick() {
        if (shouldLoginFirst()) {
            return
        }
        if (goodsBean == null) {
            return
        }
        // This is the central buy dispatcher for every buy button and dialog. activityFlag 1
        // checks VIP status through the presenter, 2 goes through the seckill flow, and any other
        // value opens the external app.
        when (goodsBean!!.activityFlag) {
            1 -> {
                mPresenter?.checkVip {
                    if (it) {
                        // A VIP gets an order-status request for the item, and non-VIPs get the
                        // "zero" tips dialog instead.
                        mPresenter?.requestOrderStatus(goodsBean?.itemId ?: "0")
                    } else {
                        VipTipsDialog("zero").show(supportFragmentManager, "")
                    }
                }
            }

            2 -> buySpikeGoods()

            else ->
                //跳转详情页
                openAppToBuyGoods()
        }
    }

    /**
     * Any previous dialog is cancelled first. The dialog's back button closes the whole page.
     */
    override fun showFreeGoodsTips(message: String?) {
        freeGoodsTipsDialog?.cancel()
        freeGoodsTipsDialog = FreeGoodsTipsDialog(mContext, message ?: "")
        freeGoodsTipsDialog!!.setOnBackClickListener(object : FreeGoodsTipsDialog.OnBackClickListener {
            override fun backClick() {
                finish()
            }
        })
        freeGoodsTipsDialog?.show()
    }

    private fun buySpikeGoods() {//抢购
        try {
            if (goodsBean == null || goodsBean!!.activity == null) {
                return
            }
            // Branches on activity.status. Status 1 reserves, 2 only shows a toast, 3 either sends
            // the user to the upgrade page or opens the grab dialog and asks for a token, and 5
            // buys like normal goods. Any other value, including 4, does nothing.
            when (goodsBean!!.activity?.status) {
                1 -> reservation()
                2 -> ToastUtils.shortToast("已预约秒杀，开抢前3分钟会提醒")
                3 ->
                    //抢购
                    if (shouldUpgradeForSpike()) {
                        startActivityForResult(Intent(this, NonVipWebActivity::class.java), -1, null)
                    } else {
                        // The dialog is built with the rate at the time of the first attempt.
                        // Later attempts reuse it unchanged.
                        if (null == spikingDialog) {
                            spikingDialog = PanicBuyingDialog(currentRate, 0)
                        }
                        spikingDialog?.show(supportFragmentManager, "")
                        // A missing activity id sends 0 to the grab-token request.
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
            // Nothing happens when the activity is null. Otherwise a calendar reminder is added
            // from the item id and the activity's id, start time and end time.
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
        // Confirmation before a free-goods purchase. Only the continue button goes on to
        // openAppToBuyGoods, and both buttons cancel the dialog.
        tipsDialog = TipsDialog(mContext, "温馨提示", "0元购商品为活动商品\n下单成功后取消则不再享有0元购资格", true)
        tipsDialog!!.showBtnCancel(true)
        tipsDialog?.setOnCancelClickListener("我再想想") {
                if (tipsDialog != null) {
                    tipsDialog!!.cancel()
                }
            }
        tipsDialog?.setOnContinueClickListener("继续购买") {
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
            // The detail refresh is requested and the external app is opened without waiting for
            // the refreshed data.
            getGoodsDetail()
            openAppToBuyGoods()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun openAppToBuyGoods() {
        try {
            spikingDialog?.dismiss()
            // The rebate shown in the jump dialog is the normal one for non-VIPs and the VIP one
            // otherwise.
            val promotionPrice: String? = if (isNotVip()) {
                goodsBean?.normalPrice?.rebatePrice
            } else {
                goodsBean?.vipPrice?.rebatePrice
            }
            // A new dialog replaces the reference on each call, and the one-second pause below
            // keeps it visible before leaving the app.
            jumpDialog = DetailJumpDialog(mContext, goodsBean?.goodsSource ?: 0, promotionPrice, isSpikeGoods())
            jumpDialog?.show()
            //停留时间1s
            Handler(Looper.getMainLooper()).postDelayed({
                //开始计时(去购买)
                when (goodsBean?.goodsSource) {
                    0, 1 -> {
                        // Sources 0 and 1 start task 105 and fetch a link whose reply lands in
                        // jumpTaobao, which opens the page and sets the external-app flag itself.
                        DoTaskUtils.requestStartTask(this, 105, null, 0)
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
                        // Setting the global flag makes onResume run its return checks when the
                        // user comes back. Source 3 below does the same.
                        BaseApplication.getInstance().isOpenAliOrKepler = true
                    }

                    3 -> {
                        PddUtils.openPddPage(this, goodsBean?.clickUrl, goodsBean?.pddMobileShortUrl)
                        BaseApplication.getInstance().isOpenAliOrKepler = true
                    }
                }
                // Task 112 is started for every source, including those that open nothing. Any
                // exception before the post is caught and ignored.
                DoTaskUtils.requestStartTask(this, 112, null, 0)
            }, 1000)
        } catch (e: Exception) {
        }
    }

    override fun pddAuth(response: PddAuthBean?) {
        // A non-empty mobileUrl leads to AuthPddDialog, whose action sets the external-app flag
        // and opens the response's schema and mobile URLs.
        if (response != null && response.mobileUrl != null && response.mobileUrl!!.isNotEmpty()) {
            AuthPddDialog {
                //授权
                BaseApplication.getInstance().isOpenAliOrKepler = true
                PddUtils.openPddPage(mContext, response.schemaUrl, response.mobileUrl)
            }.show(supportFragmentManager, "")
        } else {
            // Otherwise the existing jump dialog is shown again and the goods page opens after
            // half a second.
            jumpDialog?.show()
            //停留时间0.5s
            Handler(Looper.getMainLooper()).postDelayed({
                PddUtils.openPddPage(this, goodsBean?.clickUrl, goodsBean?.pddMobileShortUrl)
                BaseApplication.getInstance().isOpenAliOrKepler = true
            }, 500)
        }
    }

    override fun jumpTaobao(data: String?, isShare: Boolean) {
        jumpDialog?.let {
            jumpDialog!!.cancel()
        }
        // The dialog is cancelled first, so it closes even when the link is empty and nothing else
        // happens.
        if (TextUtils.isEmpty(data)) return
        // The literal "no" starts member auth with the "goodsDetail" scene instead of opening a
        // link.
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
                // trim with it <= ' ' strips leading and trailing spaces and control characters
                // before the link is opened.
                AlibcFlagshipUtils.getInstance().openAlibcByUrl(
                    this,
                    data?.trim { it <= ' ' }
                )
                BaseApplication.getInstance().isOpenAliOrKepler = true
            }

        }
    }

    private fun findOrder() {
        // Each countdown tick updates the label with the seconds left. Ticks whose whole seconds
        // are divisible by 5 poll checkRedPocketByUserId until showRedPocket sets hasFindOrder, so
        // polls fire on ticks showing 15, 10 and 5, and on 20 or 0 only if a tick lands on them.
        if (!isFindOrder) {
            isFindOrder = true
            binding.tvFindOrder.text = "正在确认订单... （20s）"
            binding.ivFindOrder.visibility = View.GONE
            downTimer = object : CountDownTimer(20000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 14_600 ms left gives secondsLeft = 14.
                    val secondsLeft = millisUntilFinished / 1000
                    binding.tvFindOrder.text = String.format("正在确认订单... （%ss）", secondsLeft.toString())
                    LogUtils.e(tag, "l/1000 ==$secondsLeft")
                    LogUtils.e(tag, "l/1000 % 5 ==" + secondsLeft % 5)
                    // Poll for the order every 5 seconds until it is found
                    if (secondsLeft % 5 == 0L) {
                        if (!hasFindOrder) {
                            mPresenter?.checkRedPocketByUserId()
                            // Setting this flag lets a later showFindOrderButton reveal the
                            // button.
                            isBackFromAliOrKepler = true
                        }
                    }
                }

                override fun onFinish() {
                    // Without a found order, the label and icon are restored, the guard is
                    // released and a dialog offers a retry or the manual find-order page.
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
        // A new dialog is built each time. Retry restarts findOrder and the other button opens
        // FindOrderActivity, and both act only for a logged-in user.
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
            // The global flag is also cleared here, so the next onResume does not repeat its
            // return checks.
            BaseApplication.getInstance().isOpenAliOrKepler = false
        }
    }

    override fun showRedPocket(packData: RebatePackDataBean?) {
        try {
            // A non-null pack ends the order search. It stores the order number, stops the
            // countdown, replaces any open red-packet dialog and wires the dialog's four actions.
            // For seckill goods the detail is also refreshed.
            if (packData != null) {
                if (isSpikeGoods()) {
                    getGoodsDetail()
                }
                orderNo = packData.orderId
                hasFindOrder = true
                binding.btnFindOrder.visibility = View.GONE
                if (findNoOrderDialog != null) findNoOrderDialog!!.cancel()
                if (downTimer != null) {
                    downTimer!!.cancel()
                }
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

                // The dialog is shown only while the activity is alive and the dialog is not
                // already showing, and only then is the external-app flag cleared.
                if (!ActivityUtil.isDestroy(this) && redPacketDialog != null && !redPacketDialog!!.isShowing) {
                    redPacketDialog!!.showRedPack(
                        packData.normalAmount,
                        packData.zunJueAmount,
                        packData.isZero
                    )
                    BaseApplication.getInstance().isOpenAliOrKepler = false
                }
                // A found order can also change the first-order bag, so logged-in users check the
                // bag dialog and request the float again.
                if (isLogged()) {
                    checkFirstOrderBag()
                    mPresenter?.requestFloatBag()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows the first order bag dialog when the server returns one
    private fun checkFirstOrderBag() {
        try {
            // This is a direct Retrofit call, not a presenter request. A null body, a non-zero
            // code or null data shows nothing, and a network failure is ignored.
            val retrofit = RequestAgent.getRetrofit()
            val homePage = retrofit.create(UrlPath.HomePage::class.java)
            homePage.firstOrderBag.enqueue(object : Callback<FirstOrderBagDataBean> {
                override fun onResponse(
                    call: Call<FirstOrderBagDataBean>,
                    response: Response<FirstOrderBagDataBean>
                ) {
                    val body = response.body()
                    if (body != null && body.code == 0 && body.data != null) {
                        // Retrofit on Android delivers enqueue callbacks on the main thread by
                        // default, so the dialog is built there.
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
            // Counts visitTime down to 0. interval emits 0, 1, 2 and so on, take keeps visitTime +
            // 1 items, and map turns tick t into visitTime - t. For example, 3 shows 3s, 2s, 1s,
            // 0s and then completes, which hides the label and reports task 107 with the record
            // id.
            if (dataBean != null && dataBean.visitTime > 0) {
                binding.tvTaskTime.visibility = View.VISIBLE
                val visitTime = dataBean.visitTime
                // onStop disposes this subscription, which also drops the completion report, and
                // nothing in onResume starts it again.
                disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take((visitTime + 1).toLong())
                    .map { visitTime - it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { secondsLeft: Long? -> binding.tvTaskTime.text = String.format("%ss", secondsLeft) },
                        Consumer { throwable: Throwable -> throwable.printStackTrace() },
                        Action {
                            // Countdown over: hide the timer and report the visit task
                            binding.tvTaskTime.visibility = View.GONE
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
        // A null reply keeps the old goodsBean and only shows a toast. The skeleton is not hidden
        // on this path.
        if (detailData != null) {
            goodsBean = detailData
            initGoodsData()
        } else {
            ToastUtils.shortToast("请求失败")
        }
    }

    private fun initGoodsData() {
        try {
            // A null goodsBean turns into the text "null" here, because the let returns null
            // before toString.
            goodsSourceText =
                goodsBean?.let { it.goodsSource }.toString() + ""
            // A missing or empty title skips every section below. isDetailShow is still set and
            // the skeleton check still runs after the try.
            if (goodsBean != null && !StringUtils.isEmpty(goodsBean!!.goodsTitle)) {
                val banners = goodsBean?.let { it.banners } ?: ArrayList()
                setBannerShow(banners)

                // Free and seckill titles start with six spaces, which leaves room for
                // ivShopLogoName, shown only in that case.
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
                // Section tops are known only after the new images have been laid out, so the tab
                // distances are rebuilt on the next layout pass.
                binding.detailScrollView.doOnNextLayout { initScrollView() }
            }


        } catch (e: Exception) {
            LogUtils.e("商品详情展示异常：" + e.message)
        }
        // Set outside the try, so a render that throws still counts as shown and the skeleton can
        // still be hidden.
        isDetailShow = true
        hideSkeleton()

        // Launching with the reservation extra reserves once, after the first reply, even if that
        // render threw.
        if (reservation && autoAppoint) {
            autoAppoint = false
            reservation()
        }

    }

    private fun isSpikeGoods(): Boolean {
        return goodsBean != null && goodsBean?.let { it.activityFlag } == 2 && goodsBean?.let { it.activity } != null
    }

    // Hides the skeleton and loading window once both the detail and the similar goods are shown
    private fun hideSkeleton() {
        // Both replies must have arrived, whatever order they come in. Each sets its flag and then
        // calls this.
        if (isDetailShow && isSimilarShow) {
            skeletonScreen?.hide()
            loadingWindow?.cancel()
        }
    }

    private fun setRebateInfo() {
        if (goodsBean?.activityFlag == 0) {
            //普通
            val yongjinPrice = if (isNotVip()) {
                goodsBean?.normalPrice?.rebatePrice
            } else {
                goodsBean?.vipPrice?.rebatePrice
            }

            // Ordinary goods show one of two rows. A non-zero coupon picks the coupon row, and
            // otherwise a positive rebate for a VIP picks the rebate row.
            if (goodsBean?.couponInfo != null && goodsBean?.couponInfo!!.amount != 0) {
                //有优惠券
                if (layoutRebateQuan == null) {
                    // Each row's root is looked up once and cached in its field, so later renders
                    // only refill its views.
                    layoutRebateQuan = binding.stubRebateQuan.root
                }
                layoutRebateQuan?.visibility = View.VISIBLE
                var tv_rebate_1 = layoutRebateQuan?.findViewById<TextView>(R.id.tv_rebate_1)
                var tv_quan_1 = layoutRebateQuan?.findViewById<TextView>(R.id.tv_quan_1)
                var tv_limit_quan_1 = layoutRebateQuan?.findViewById<TextView>(R.id.tv_limit_quan_1)
                var layout_quan = layoutRebateQuan?.findViewById<LinearLayout>(R.id.layout_quan)
                var btn_buy_with_quan =
                    layoutRebateQuan?.findViewById<View>(R.id.btn_buy_with_quan)
                // The listener is set again on every render and replaces the previous one. Like
                // btn_buy, it continues only when login is not needed and no tips dialog was
                // opened.
                btn_buy_with_quan?.setOnClickListener {
                    ClickRecordUtil.goodsDetailRecord(mContext, "collectCouponsShop", goodsSourceText)
                    if (!shouldLoginFirst() && !showBuyTips()) {

                        btnBuyClick()
                    }
                }

                tv_rebate_1?.visibility = if (isNotVip()) View.GONE else View.VISIBLE
                if (isNotVip()) {
                    //非会员
                    layout_quan?.setBackgroundResource(R.mipmap.bg_detail_quan_1)
                    layout_quan?.setPadding(DeviceUtils.dpToPx(applicationContext, 20f), 0,
                        DeviceUtils.dpToPx(applicationContext, 22f), 0)
                } else {
                    //会员
                    layout_quan?.setBackgroundResource(R.mipmap.bg_detail_quan)
                    layout_quan?.setPadding(DeviceUtils.dpToPx(applicationContext, 11f), 0,
                        DeviceUtils.dpToPx(applicationContext, 11f), 0)
                }
                // For example, a VIP rebate of "5.2" renders as a 12 sp label, a line break, and
                // then "¥5.2" in bold 15 sp. Non-VIPs have this view hidden.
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
                binding.tvVip.visibility =
                    if (isNotVip() || WelcomeActivity.bSide) View.GONE else View.VISIBLE

            } else if (!TextUtils.isEmpty(yongjinPrice) && (yongjinPrice?.toDouble() ?: 0.0) > 0 && !isNotVip()) {
                //无优惠券
                if (layoutRebateWithNoQuan == null) {
                    layoutRebateWithNoQuan = binding.stubRebate.root
                }
                // Non-VIPs without a coupon never reach this row. They get btnOpenVip instead when
                // their rebate is positive.
                layoutRebateWithNoQuan?.visibility = View.VISIBLE
                val tv_rebate_2 = layoutRebateWithNoQuan?.findViewById<TextView>(R.id.tv_rebate_2)
                val btn_buy_with_rebate =
                    layoutRebateWithNoQuan?.findViewById<View>(R.id.btn_buy_with_rebate)
                btn_buy_with_rebate?.setOnClickListener {
                    if (!shouldLoginFirst() && !showBuyTips()) {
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
            // Shown only to non-VIPs on the main side whose rebate parses to a positive number.
            binding.btnOpenVip.visibility =
                if (isNotVip() && !WelcomeActivity.bSide && yongjinPrice != null && yongjinPrice.toDouble() > 0) View.VISIBLE else View.GONE
        } else {
            // Free and seckill goods share the active row. Its coupon part is visible only for a
            // non-zero coupon amount.
            if (layoutRebateActive == null) {
                layoutRebateActive = binding.stubRebateActive.root
            }
            layoutRebateActive?.visibility = View.VISIBLE
            var iv_active = layoutRebateActive?.findViewById<ImageView>(R.id.iv_active)
            var tv_title_pay = layoutRebateActive?.findViewById<TextView>(R.id.tv_title_pay)
            var tv_pay_first = layoutRebateActive?.findViewById<TextView>(R.id.tv_pay_first)

            var tv_title_rebate = layoutRebateActive?.findViewById<TextView>(R.id.tv_title_rebate)
            var tv_rebate_first = layoutRebateActive?.findViewById<TextView>(R.id.tv_rebate_first)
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
                // Logged-in users below VIP level 2 see the normal rebate. Logged-out users and
                // level 2 see the VIP rebate when it exists.
                if (isLogged() && ConfigUtils.getVipLevel(mContext) != 2 && goodsBean?.normalPrice != null) {
                    tv_rebate_first?.text = "¥%s".format(goodsBean?.normalPrice?.rebatePrice)
                } else {
                    if (goodsBean?.vipPrice != null) {
                        tv_rebate_first?.text = "¥%s".format(goodsBean?.vipPrice?.rebatePrice)
                    }
                }
                // Seckill goods show the upgrade button only to logged-in non-VIPs when the
                // activity is VIP-exclusive. Free goods never show it.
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
                binding.btnOpenVip.visibility = View.GONE
            }
        }

        // Seckill goods get a fixed upgrade text, and all other goods get the VIP rebate amount in
        // the text.
        binding.tvOpenVip.text = if (isSpikeGoods()) {
            "现在升级甄选卡 享专属商品秒杀"
        } else {
            "现在升级甄选卡 最高可返现  ¥${goodsBean?.vipPrice?.rebatePrice}"
        }
    }

    /**
     * 是否需要升级会员
     */
    private fun shouldUpgradeForSpike(): Boolean {
        // Logged-out users get false here, so for them the login check in btnBuyClick comes first.
        return goodsBean?.activity != null && goodsBean?.activity?.isVipExclusive == 1 && isLogged() && !isVip()
    }

    private fun setPriceInfo() {
        binding.layoutPriceFree.visibility = View.GONE
        binding.layoutPriceSpike.visibility = View.GONE
        binding.layoutPriceNormal.visibility = View.VISIBLE
        binding.btnBuyFree.visibility = View.GONE
        binding.btnBuySpike.visibility = View.GONE
        binding.layoutBuyNormal.visibility = View.VISIBLE
        // Switches to the normal layout and buy bar. The VIP final price is filled only when a VIP
        // price exists.
        if (goodsBean?.vipPrice != null) {
            binding.tvPriceDsj.text = goodsBean?.vipPrice?.finalPrice
        }
        binding.tvPriceTbj.text = String.format(
            "¥ %s %s",
            goodsBean?.originalPrice,
            goodsBean?.goodsSourceMsg
        )
        // The price shown is the VIP one for logged-in users whose stored VIP level is 2, and the
        // normal one otherwise.
        if (isLogged() && ConfigUtils.getVipLevel(mContext) == 2) {
            showPrices(goodsBean?.vipPrice)
        } else {
            showPrices(goodsBean?.normalPrice)
        }
    }

    private fun showPrices(priceBean: GoodsDataBean.PriceBean?) {
        // A missing, empty or non-positive reducePrice hides share and the split buy button and
        // shows the single buy button. For example, reducePrice "2.5" with sharePrice 1.0 shows
        // ¥2.5 and ¥1.0 and stores 1.0 in shareRebate.
        if (priceBean == null || TextUtils.isEmpty(
                priceBean.reducePrice
            ) || (priceBean.reducePrice?.toDouble() ?: 0.0) <= 0
        ) {
            //无推荐奖励
            binding.btnShare.visibility = View.GONE
            binding.btnBuy.visibility = View.GONE
            binding.btnBuyWithNoquan.visibility = View.VISIBLE
            binding.tvPriceReduce.visibility = View.GONE
        } else {
            //显示推荐奖励和分享奖励
            binding.btnShare.visibility = View.VISIBLE
            binding.btnBuy.visibility = View.VISIBLE
            binding.btnBuyWithNoquan.visibility = View.GONE
            binding.tvPriceReduce.visibility = View.VISIBLE
            binding.tvPriceReduce.text =
                String.format("¥%s", priceBean.reducePrice)
            if (0.0 != priceBean.sharePrice) {
                binding.tvPriceShare.visibility = View.VISIBLE
                binding.tvPriceShare.text =
                    String.format("¥%s", priceBean.sharePrice)
                shareRebate = priceBean.sharePrice
            } else {
                binding.tvPriceShare.visibility = View.GONE
            }
        }
    }

    /**
     * 显示分享悬浮框
     */
    private fun showShareFloat() {
        // Stays hidden for 7 * 24 * 60 * 60 = 604800 seconds after the user last closed it, and
        // also when there is no share rebate. Closing stores the current time in seconds.
        if (System.currentTimeMillis() / 1000 - ConfigUtils.getLongValue(
                mContext,
                "share_tips_time"
            ) <= 7 * 24 * 60 * 60
        ) {
            return
        }
        if (0.00 >= shareRebate) {
            return
        }
        // The view is looked up once and cached. Later calls only update the text and the close
        // listener.
        if (floatShare == null) {
            floatShare = binding.stubShare
        }
        floatShare?.visibility = View.VISIBLE
        val tvShareTips = floatShare?.findViewById<TextView?>(R.id.tv_share_tips)
        tvShareTips?.text = String.format("分享给好友购买赚%s元", shareRebate)
        val btnCloseShareTips = floatShare?.findViewById<View>(R.id.btn_close_share_tips)
        btnCloseShareTips?.setOnClickListener {
            floatShare?.setVisibility(View.GONE)
            ConfigUtils.saveLongValue(
                mContext,
                "share_tips_time",
                System.currentTimeMillis() / 1000
            )
        }
    }

    private fun setPriceInfoFree() {
        binding.layoutPriceFree.visibility = View.VISIBLE
        binding.layoutPriceNormal.visibility = View.GONE
        binding.layoutPriceSpike.visibility = View.GONE
        binding.btnBuySpike.visibility = View.GONE
        binding.btnBuyFree.visibility = View.VISIBLE
        binding.layoutBuyNormal.visibility = View.GONE
        // Only a VIP final price of exactly "0" keeps the free buy button red and clickable, and
        // any other value greys it out and disables it. With no VIP price the button keeps its
        // previous state.
        if (goodsBean?.vipPrice != null) {
            val finalPrice = goodsBean?.vipPrice?.finalPrice
            binding.tvPriceDsjFree.text = finalPrice
            if ("0" == finalPrice) {
                binding.btnBuyFree.setBackgroundResource(R.drawable.corner_gradient_ec513d_20dp)
                binding.btnBuyFree.isClickable = true
                binding.tvBuyPrice.text = goodsBean?.vipPrice?.payPrice
                binding.tvBuy.setTextColor(
                    ContextCompat.getColor(
                        application,
                        R.color.color_FFE393
                    )
                )
                // A coupon with a non-zero amount changes the label to the coupon wording. No
                // coupon, or an amount of 0, keeps the plain label.
                if (goodsBean?.couponInfo != null) {
                    if (goodsBean?.couponInfo?.amount == 0) {
                        binding.tvBuy.text = "立即购买¥ "
                    } else {
                        binding.tvBuy.text = "领券购买¥ "
                    }
                } else {
                    binding.tvBuy.text = "立即购买¥ "
                }
                if (goodsBean?.vipPrice != null) {
                    val rebatePrice = goodsBean?.vipPrice?.rebatePrice
                    if (!StringUtils.isEmpty(rebatePrice)) {
                        binding.tvAmountXdf.visibility = View.VISIBLE
                        binding.tvAmountXdf.text = String.format("首单全额返¥%s", rebatePrice)
                    } else {
                        binding.tvAmountXdf.visibility = View.GONE
                    }
                } else {
                    binding.tvAmountXdf.visibility = View.GONE
                }
            } else {
                binding.btnBuyFree.setBackgroundResource(R.drawable.corner_c6c6c6_20dp)
                binding.btnBuyFree.isClickable = false
                binding.tvBuy.text = "该商品已不参与活动"
                binding.tvBuy.setTextColor(
                    ContextCompat.getColor(
                        application,
                        R.color.white
                    )
                )
                binding.tvAmountXdf.visibility = View.GONE
            }
        }
        binding.tvPriceTbjFree.text = String.format(
            "%s ¥%s",
            goodsBean?.goodsSourceMsg,
            goodsBean?.originalPrice
        )
    }

    /**
     * Switches to the spike layout and buy bar, and strikes through the market price with the
     * anti-alias flag kept. Assigning flags replaces any other flags on that paint.
     */
    private fun setPriceInfoSpike() {
        binding.layoutPriceSpike.visibility = View.VISIBLE
        binding.layoutPriceFree.visibility = View.GONE
        binding.layoutPriceNormal.visibility = View.GONE
        binding.btnBuySpike.visibility = View.VISIBLE
        binding.btnBuyFree.visibility = View.GONE
        binding.layoutBuyNormal.visibility = View.GONE

        //市场价，划线
        binding.tvPriceTbjSpike.paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        binding.tvPriceTbjSpike.text = String.format(
            "%s ¥%s",
            goodsBean?.goodsSourceMsg,
            goodsBean?.originalPrice
        )

        //单价
        if (isLogged() && ConfigUtils.getVipLevel(mContext) != 2) {
            // Logged-in users below VIP level 2 see the normal final price, and everyone else sees
            // the VIP price when it exists.
            if (goodsBean?.normalPrice != null) {
                binding.tvPriceDsjSpike.text = goodsBean?.normalPrice?.finalPrice
            }
        } else {
            if (goodsBean?.vipPrice != null) {
                binding.tvPriceDsjSpike.text = goodsBean?.vipPrice?.finalPrice
            }
        }

        // Statuses 1 and 2 show the not-started view, and 2 also hides the buy button and starts
        // the pre-start countdown. Statuses 3 and 5 show the ongoing view. Status 4 shows the
        // sold-out state with a faded bar.
        if (goodsBean?.activity != null) {
            when (goodsBean?.activity?.status) {
                1 -> {
                    showSpikeGoodsNotStart()
                    binding.tvBuySpike.text = "立即预约"
                    binding.tvPriceSpike.visibility = View.VISIBLE
                    binding.tvPriceSpike.text =
                        String.format("(%s)", goodsBean?.activity?.startTimeMsg)
                }

                2 -> {
                    showSpikeGoodsNotStart()
                    binding.tvBuySpike.text = "已预约秒杀"
                    binding.tvPriceSpike.visibility = View.GONE
                    binding.btnBuySpike.visibility = View.GONE
                    binding.llSpikeUp.visibility = View.VISIBLE
                    setSpikeRate(goodsBean?.activity?.successRate ?: 0)
                    // remainSec is in seconds and the countdown takes milliseconds. For example,
                    // 90 becomes 90000, and values under 1000 are ignored by startTimeDown.
                    startTimeDown(1000 * (goodsBean?.activity?.remainSec ?: 0))
                    this.spikeId = goodsBean?.activity?.id ?: 0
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
                    binding.tvBuySpike.text = "立即下单"
                    binding.tvPriceSpike.visibility = View.GONE
                }

                4 -> {
                    if (!hasGetSpikeUsers) {
                        mPresenter?.requestGrabUserList(goodsBean?.activity?.id ?: 0)
                    }
                    binding.layoutProgress.visibility = View.VISIBLE
                    binding.layoutTimeDown.visibility = View.GONE
                    binding.tvCountLimit.visibility = View.VISIBLE
                    binding.tvCountLimit.text = "已抢光"
                    binding.tvStartTime.visibility = View.GONE
                    // For example, 30 obtained out of 120 gives 30 * 100 / 120 = 25. A missing
                    // total divides by 1.
                    binding.progressBar.progress =
                        (goodsBean?.activity?.obtainCount
                            ?: 0) * 100 / (goodsBean?.activity?.totalCount
                                ?: 1)
                    binding.tvProgress.text =
                        String.format("已抢%s件", goodsBean?.activity?.obtainCount)
                    binding.progressBar.alpha = 0.3f
                    binding.tvBuySpike.text = "已抢光"
                    binding.tvPriceSpike.visibility = View.GONE
                    binding.btnBuySpike.setBackgroundResource(R.drawable.corner_gradient_b3b3b3_20dp)
                }
            }
        }
        hasGetSpikeUsers = true
    }

    /**
     * 设置成功率
     */
    private fun setSpikeRate(spikeRate: Int) {
        // A rate of zero is ignored, which leaves the previous text and currentRate unchanged.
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
        if (down < 1000) {
            return
        }
        val count = down / 1000
        // Any earlier countdown is disposed first, so only one keeps updating the label.
        if (null != spikeDownDisposable && !spikeDownDisposable!!.isDisposed) {
            spikeDownDisposable!!.dispose()
        }
        // interval emits 0 to count - 1 and map turns them into count down to 1. For example, 5000
        // ms shows 5, 4, 3, 2, 1, each formatted by DateUtil.getTimeWithHours. The completion step
        // then runs without showing 0.
        spikeDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(count)
            // 剩余秒数
            .map { tick: Long -> count - tick }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { secondsLeft: Long? ->
                binding.tvCountDownSpike.text = String.format(
                    "(%s)", DateUtil.getTimeWithHours(
                        secondsLeft ?: 0
                    )
                )
            },
                Consumer { throwable: Throwable -> throwable.printStackTrace() },
                Action {
                    // The activity is marked as started locally, without a server round trip, and
                    // the ongoing view is shown at once.
                    goodsBean?.activity?.status = 3
                    going()
                    hasRefresh = true
                })
    }

    // 进行中
    private fun going() {
        // Users who must upgrade see the upgrade label with the VIP seckill price. Everyone else
        // sees the grab label.
        showSpikeGoodsOngoing()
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
        // For example, 3 obtained out of 100 gives 3, which is raised to 10 so that a started sale
        // is visible. 0 obtained stays at 0.
        var progress = (goodsBean?.activity?.obtainCount ?: 0) * 100 /
                (goodsBean?.activity?.totalCount ?: 1)
        if ((goodsBean?.activity?.obtainCount ?: 0) > 0 && progress < 10) {
            progress = 10
        }
        LogUtils.e("progress>>>$progress")
        binding.progressBar.progress = progress
        binding.tvProgress.text =
            String.format("已抢%s件", goodsBean?.activity?.obtainCount)
        val currentTimeMillis = System.currentTimeMillis()
        // endTimeNew is rebuilt from remainSec on every render, so each render resets the clock to
        // now plus the server's remainder. The refresh runnable reads this value.
        goodsBean?.activity?.endTimeNew = currentTimeMillis + (goodsBean?.activity?.remainSec ?: 0L) * 1000
        if (currentTimeMillis < (goodsBean?.activity?.endTimeNew ?: 0L)) {
            // Cancelling first means only one scheduler runs the runnable.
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
        // A volume of zero leaves both labels unchanged. For example, 25000 becomes 2 followed by
        // the "w+" or 万 suffix, because integer division drops the remainder, while 9999 is
        // printed in full.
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
        // The scores block is hidden only when all three grades are empty.
        if (goodsBean?.shopInfo == null) {
            binding.layoutShop.visibility = View.GONE
        } else {
            binding.layoutShop.visibility = View.VISIBLE
            ImageLoader.loadImage(Glide.with(mContext), goodsBean?.shopInfo?.shopLogo, binding.ivShop)
            binding.tvShop.text = goodsBean?.shopInfo?.shopTitle

            val goodsGrade = goodsBean?.shopInfo?.goodsGrade
            val logisticsGrade = goodsBean?.shopInfo?.logisticsGrade
            val merchantGrade = goodsBean?.shopInfo?.merchantGrade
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
            // The shop button appears only when there is a click URL, which is what showShopDetail
            // opens.
            binding.btnShopDetail.visibility =
                if (!TextUtils.isEmpty(goodsBean?.shopInfo?.clickUrl)) View.VISIBLE else View.GONE
        }
    }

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
            // A commentInfo without a comment keeps whatever the user and text views showed
            // before.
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
        // Source 2 and source 3 get their own labels. Everything else is labelled by whether
        // goodsSource is 1.
        binding.tvOrderType.text = if (isGoodsFromJD()) {
            "京东下单"
        } else if (isGoodsFromPDD()) {
            "拼多多下单"
        } else {
            if (goodsBean?.goodsSource == 1) "天猫下单" else "淘宝下单"
        }
        binding.tvRebateTime.text = if (isGoodsFromAli()) "10分钟内" else "输入订单号"
        binding.tvRebateResult.text = if (goodsBean?.activityFlag == 1) "全额\n返现" else "领取\n返现"
        // The first ordinary-goods visit ever shows the steps open. The stored count is then set
        // to 1, so every later visit starts folded. Free and seckill goods always start open.
        if (goodsBean?.activityFlag == 0) {
            isFold = ConfigUtils.getIntValue(mContext, "details_visit_count") >= 1
            ConfigUtils.saveIntValue(mContext, "details_visit_count", 1)
        } else {
            isFold = false
        }
        setProcessFold()
        // The rule text and its clickable link are added only for sources 0 and 1.
        if (isGoodsFromAli()) {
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
        // The title click is registered again on each call. Each tap flips isFold and redraws this
        // title and the process block.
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
        // Views are removed only when the old list had items. An AdvView is then added for each
        // item of the new list, and an empty or null list hides the section.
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
        // The counter starts at "1/n" and is made visible only for more than one image. It is
        // never hidden again here.
        if (goodsBean?.banners != null && (goodsBean?.banners?.size ?: 0) > 0 ) {
            LogUtils.e("bannerImgs>>>>>$bannerImgs")
            bannerList = bannerImgs
            if (bannerImgs != null && bannerImgs.size > 0) {
                binding.bannerImgs.setAdapter(ImageAdapter(this, bannerImgs)).isAutoLoop(true).start()
                binding.tvBannerCount.text = "1/${bannerImgs.size}"

                if (bannerList?.size?:0 > 1) {
                    binding.tvBannerCount.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initRecyclerView() {
        detailList = ArrayList()
        recomList = ArrayList()
        // Two columns, scrolling vertically, non-reversed.
        binding.rvRecommend.layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        recomAdapter = DetailRecomAdapter()
        binding.rvRecommend.adapter = recomAdapter
    }

    /**
     *展示相似商品
     */
    override fun showSimilarGoods(similarGoods: List<GoodsDataBean>?) {
        try {
            // Null data clears the grid. isSimilarShow is set after the try, so the skeleton can
            // still be hidden when rendering throws.
            if (recomList == null) recomList = ArrayList()
            recomList?.clear()
            if (similarGoods == null) {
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
        // The clicked position is looked up in recomList, which is the same list that was handed
        // to the adapter.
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
            if (noSpikeDialog != null) return
            // requireNonNull throws for a null record list, and the catch below logs it. The
            // dialog is built only when at least one record exists. Its first action asks for
            // calendar permission with the appointment, and its second opens the banner.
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
            // Runs even when no dialog was built. A countdown that reached zero earlier makes the
            // whole page reload here.
            if (hasRefresh) switchNetWork()
        } catch (e: Exception) {
            LogUtils.e(tag, "秒杀失败弹窗异常" + e.message)
        }
    }

    override fun hideSpikingDialog() {
        if (spikingDialog != null) spikingDialog?.dismiss()
    }

    override fun showBagFloat(bagBean: FirstOrderBagDataBean.DataBean?) {
        // Status 0 shows the float. Any other status, or a null bean, hides it.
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
        // The timer treats this difference as milliseconds, and each tick divides by 1000 for
        // display. For example, 90_000 passes 90 seconds to getTimeWithHours.
        time = bagBean.expireTime - bagBean.nowTime
        LogUtils.e(tag, "time$time")
        if (time >= 0) {
            if (tvDetailBag != null) {
                tvDetailBag.text = DateUtil.getTimeWithHours(time / 1000)
            }

            // A negative difference skips the countdown and leaves the label as it was.
            bagDownTimer = object : CountDownTimer(time, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    LogUtils.e(tag, "k$millisUntilFinished")
                    tvDetailBag?.text = DateUtil.getTimeWithHours(millisUntilFinished / 1000)
                    time = millisUntilFinished
                }

                override fun onFinish() {
                }
            }
            (bagDownTimer as CountDownTimer).start()
        }

        floatBag?.findViewById<View>(R.id.layout_float)?.setOnClickListener { v ->
            if (AntiShakeUtils.isInvalidClick(v)) {
                return@setOnClickListener
            }
            showBagDialog()
        }
    }

    private fun showBagDialog() {
        bagDialog?.dismiss()
        // The dialog gets the remaining time from the latest tick, not the original expiry.
        bagDialog = FirstOrderBagDialog2(this, time)
        bagDialog?.let {
            it.setOnBuyClickListener(object : FirstOrderBagDialog2.OnBuyClickListener {
                override fun buyClick(view: View) {
                    btnBuyClick()
                    if (bagDialog != null) {
                        bagDialog?.dismiss()
                    }
                }

            })
            it.show()
        }
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        when (event.mCode) {
            // VIP level 2 is stored locally before the refresh, so the reply renders with VIP
            // prices. A known order asks for its red packet again.
            10018 -> { //升级成功刷新页面商品数据
                ConfigUtils.setVipLevel(mContext, 2)// 设置VIP会员
                if (!StringUtils.isEmpty(orderNo)) { // 红包跟踪
                    mPresenter?.requestRedPocket(orderNo)
                }
                isBackFromAliOrKepler = false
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
            10032 -> { //激励视频播放结果
                // adType lives in the companion, so it is shared by every detail page; only a
                // finished video whose type matches this page's value, 112 + spikeId, counts
                // toward this seckill.
                if (adType==event.mData as Int){
                    LogUtils.e("\u79d2\u6740\u6210\u529f\u7387\u89c6\u9891\u770b\u5b8c")
                    mPresenter?.spikeUpRate(spikeId)
                    preLoadAdVideo()
                }
            }
            10040 -> { //秒杀预约成功
                LogUtils.e("\u8be6\u60c5\u9875\u9884\u7ea6\u6210\u529f${event.mData}")
                // The payload is compared with the item id as text, so only the page showing that
                // item reacts.
                if (event.mData == "${goodsBean?.itemId}") {
                    getGoodsDetail()
                    binding.tvBuySpike.text = "\u5df2\u9884\u7ea6\u79d2\u6740"
                    binding.tvPriceSpike.visibility = View.GONE
                    spikeId = goodsBean?.activity?.id ?: 0
                    // extraData must be a SeckillBean. Its first and third components supply the
                    // strategy id and the appointment rate for the dialog.
                    val (strategyId, _, appointRate) = event.extraData as SeckillBean
                    val dialog = AppointmentSuccessfulDialog(appointRate, strategyId) {
                        spikeWatchVideo()
                    }
                    dialog.show(supportFragmentManager, "")
                    ClickRecordUtil.postSpikeEvent("popappointment")
                }
            }
            // The same refresh as 10018, without the VIP-level write or the red-packet check.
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
        // The ad type encodes the seckill id, e.g. spikeId 5 gives 117; with no seckill, spikeId 0
        // gives 112, the companion default.
        adType = 112 + spikeId
        // A preloaded ad is started through adPreShow, with the loading dialog shown until adShow
        // fires, and the preload flag is then cleared. A null flag counts as preloaded. Without a
        // preload, loadAd is called directly.
        if (adBean != null && adBean?.isPreLoadAd != false) {
            videoLoading.show()
            adBean?.adPreShow?.invoke()
            adBean?.isPreLoadAd = false
        } else {
            //播放激励视频
            loadAd(this, adBean, adType, spikeId.toString())
        }
    }

    override fun spikeVideo(response: AdvertCodeBean?) {
        // Fills in a missing adId from advertisementProviderId before the bean is stored and
        // preloaded.
        if (response?.adId == null) response?.adId = response?.advertisementProviderId
        adBean = response
        preLoadAdVideo()
    }

    private fun preLoadAdVideo() {
        adBean?.isPreLoadAd = true
        // The bean counts as preloaded until adLoadState reports false. adShow dismisses the
        // loading dialog that spikeWatchVideo showed.
        adBean?.adLoadState = {
            //数据准备完成
            LogUtils.e("\u5e7f\u544a\u52a0\u8f7d\u5b8c\u6210")
            if (!it) {
                adBean?.isPreLoadAd = false
            }
        }
        adBean?.adShow = {
            videoLoading.dismiss()
        }
        // 广告类型按秒杀id区分
        adType = 112 + spikeId
        // Sets adType first, so the finish event for this load matches this page's spikeId.
        loadAd(this, adBean, adType, spikeId.toString())
    }

    override fun spikeVideoUpSuccess(response: SeckillBean?) {
        LogUtils.e("\u79d2\u6740\u6210\u529f\u7387\u63d0\u5347")
        //秒杀成功率提升
        val rate = response?.totalAppointRate ?: 0
        // A null response gives a rate of 0. setSpikeRate ignores it, but the dialog still opens
        // with 0.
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
        // On return from an external app, a red-packet check runs, goods from sources 0 and 1
        // check task 105, and seckill goods refresh. The global flag is cleared later by
        // showFindOrderButton or when a red packet opens.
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
            // Cleared again after a VIP upgrade in onMessageEvent.
            isBackFromAliOrKepler = true
        } else if (shareAuthSuccess) {
            // 授权刷新数据
            getGoodsDetail()
            shareAuthSuccess = false
        }
        // Restarts the banner loop whenever banners exist.
        if (bannerList != null && bannerList!!.size > 0) {
            binding.bannerImgs.start()
        }
    }

    override fun onStop() {
        super.onStop()
        if (jumpDialog != null) {
            jumpDialog!!.cancel()
        }
        // Disposing the visit countdown also cancels its task report.
        if (disposable != null) disposable!!.dispose()
        binding.tvTaskTime.visibility = View.GONE
    }

    override fun onDestroy() {
        // Resetting the shared value means a video that finishes after this page is gone cannot
        // match it, because a non-negative spikeId gives at least 112. Every timer, scheduler,
        // dialog and the banner are then stopped before super.
        adType = 0
        EventBus.getDefault().unregister(this)
        cancelRefreshTime()
        binding.tvTimeDown.stop()
        binding.bannerImgs.stop()
        if (null != downTimer) downTimer!!.cancel()
        if (null != bagDownTimer) bagDownTimer!!.cancel()
        spikingDialog?.dismissAllowingStateLoss()
        noSpikeDialog?.dismissAllowingStateLoss()
        loadingWindow?.cancel()
        spikeDownDisposable?.dispose()
        super.onDestroy()
    }

    private fun startRefreshTime() {
        if (executorService == null) {
            executorService = ScheduledThreadPoolExecutor(1)
        }
        // Runs the runnable at once and then every 1000 ms on the single background thread.
        executorService?.scheduleAtFixedRate(mRefreshTimeRunnable, 0, 1000, TimeUnit.MILLISECONDS)
    }

    private fun cancelRefreshTime() {
        if (executorService != null && !executorService!!.isShutdown) {
            // shutdown lets a running tick finish but stops any further runs. Setting the field to
            // null lets startRefreshTime build a fresh executor.
            executorService?.shutdown()
            executorService = null
        }
    }

    //获取商品详情
    private fun getGoodsDetail() {
        // Sends the current goodsBean, shopType and isNewJd. The reply comes back through
        // showDetailData.
        mPresenter?.requestGoodsDetail(goodsBean, shopType, isNewJd)
    }

    private fun showVipTipsDialog() {
        val scenes: Int
        // Seckill goods open the member centre with scenes=7, and all other goods open it with
        // scenes=6.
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
}
