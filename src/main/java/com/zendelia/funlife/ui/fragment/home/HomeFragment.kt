/*
 * Builds and drives the home screen from the LiveData streams of a fragment-scoped HomeViewModel.
 * For the top data, navigation tabs, recommendations and goods tabs, the set* method first stores
 * the payload in the local cache and then posts it as a Bundle through a main-looper Handler.
 * MyHandler then routes each message by its code to the bind* method that fills the views. The
 * spike and zero-purchase payloads go through the same Handler without being cached. When loading
 * fails but LitePal still holds LocalCacheBean rows, loadCacheData rebinds those four cached
 * sections instead of showing the error view. A single-thread scheduled executor ticks once a
 * second to update the spike countdown; it is started on resume and on each spike bind, and shut
 * down on pause or when the first session ends. EventBus events reset per-user state on login and
 * logout, and scroll callbacks from the goods child fragments fade the floating windows in and
 * out.
 */
package com.zendelia.funlife.ui.fragment.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.iwgang.countdownview.CountdownView
import com.blankj.utilcode.util.CollectionUtils
import com.bumptech.glide.Glide
import com.fm.openinstall.OpenInstall
import com.google.android.material.appbar.AppBarLayout
import com.hi.dhl.binding.viewbind.FragmentViewBinding
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.zendelia.funlife.R
import com.zendelia.funlife.adapter.MyPageAdapter
import com.zendelia.funlife.adapter.goods.SpikeGoodsAdapter
import com.zendelia.funlife.adapter.home.HomeAdvTabAdapter
import com.zendelia.funlife.adapter.home.HomeEquityBannerAdapter
import com.zendelia.funlife.adapter.home.HomeGoodsTabAdapterNew
import com.zendelia.funlife.adapter.home.HomeRecommendAdapter
import com.zendelia.funlife.adapter.home.SpikesTimeAdapter
import com.zendelia.funlife.adapter.home.ZeroGoodsAdapter
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.base.BaseFragment
import com.zendelia.funlife.bean.BannerDataBean
import com.zendelia.funlife.bean.GoldBeanAccountBean
import com.zendelia.funlife.bean.GoodsBean
import com.zendelia.funlife.bean.InterceptBean
import com.zendelia.funlife.bean.LocalCacheBean
import com.zendelia.funlife.bean.home.AppDialogBean
import com.zendelia.funlife.bean.home.HomeGoodsTabsBean
import com.zendelia.funlife.bean.home.HomeRecommendBean
import com.zendelia.funlife.bean.home.HomeSpikeBean
import com.zendelia.funlife.bean.home.HomeTopAdvBean
import com.zendelia.funlife.bean.home.HomeTopDataBean
import com.zendelia.funlife.bean.home.ZeroInBean
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.databinding.LayoutFragmentHomeNewBinding
import com.zendelia.funlife.listener.HomeScrollListener
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.ui.activity.user.WithdrawalActivity2
import com.zendelia.funlife.ui.activity.web.VerifyCodeLoginPhoneBillDialog
import com.zendelia.funlife.ui.fragment.AppDialogUtils
import com.zendelia.funlife.ui.fragment.viewmodel.HomeViewModel
import com.zendelia.funlife.ui.widget.dialog.SignDialog
import com.zendelia.funlife.ui.widget.popupwindow.HomeSearchTipsPopWindow
import com.zendelia.funlife.ui.widget.status_view.StatusViewBuilder
import com.zendelia.funlife.ui.widget.view.CenterLayoutManager
import com.zendelia.funlife.ui.widget.view.GridItemDecoration
import com.zendelia.funlife.utils.AntiShakeUtils
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.DeviceUtils
import com.zendelia.funlife.utils.DialogManager
import com.zendelia.funlife.utils.ImageLoader
import com.zendelia.funlife.utils.LogUtils
import com.zendelia.funlife.utils.NetUtils
import com.zendelia.funlife.utils.StatusBarUtil
import com.zendelia.funlife.utils.StringUtils
import com.zendelia.funlife.utils.ToastUtils
import com.zendelia.funlife.utils.advert.UiUtil
import com.zendelia.funlife.utils.advert.flowad.InfoFlowAdvertView
import com.zendelia.funlife.utils.ext.dp
import com.zendelia.funlife.utils.ext.goToWeb
import com.zendelia.funlife.utils.ext.preLoadInfoAd
import com.zendelia.funlife.utils.ext.setBannerGalleryEffect2
import com.zendelia.funlife.utils.ext.webIsNeedLogin
import com.zendelia.funlife.utils.getCacheData
import com.zendelia.funlife.utils.getCacheListData
import com.zendelia.funlife.utils.getToday
import com.zendelia.funlife.utils.getYesterday
import com.zendelia.funlife.utils.saveCacheData
import com.zendelia.funlife.utils.setDrawableStart
import com.zendelia.funlife.utils.setImageHeight
import com.zendelia.funlife.utils.setTextColorRes
import com.youth.banner.util.BannerUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.litepal.LitePal

class HomeFragment : BaseFragment(){

    /**
     * Index of the selected spike session; a click on the same index is ignored, and bindSpikeData
     * resets it to 0.
     */
    private var currentPos: Int = 0

    private var openVipIsClose = false

    /**
     * Sign dialog queued by handleSignDialog; while it is non-null, event 10032 with data 101 may
     * request the doubled reward, and getDoubleSignSuccess may update it.
     */
    private var signDialog: SignDialog? = null

    /**
     * Inflated from stubSpike on the first bindSpikeData call and kept, because a ViewStub can be
     * inflated only once.
     */
    private var spikeView: View? = null
    /**
     * Whichever countdown widget matches the current session count; the ticker in
     * mRefreshTimeRunnable writes the remaining time into it.
     */
    private var spikeCountDownView: CountdownView? = null
    /**
     * Sent as the homeDialogEnter extra to WithdrawalActivity2. setZeroAndFirst sets it to 1,
     * event 10032 with data 110 sets it to 2, and a jump or a login event resets it to 0.
     */
    private var adInRedOpen = 0

    /**
     * Stays null until zero-purchase data with goods arrives, so the hide call in bindZeroInData
     * does nothing before the first inflate.
     */
    private var zeroView: View? = null
    private var zeroAdd = false

    /**
     * Holds whatever preLoadInfoAd delivers from initDatas; it is null until then and is handed to
     * SignDialog as is.
     */
    var infoAd: InfoFlowAdvertView? = null

    /**
     * True when the stored VIP level equals 2; it is recomputed on init and on login/logout
     * events, and event 10018 sets it directly.
     */
    private var isVip = false

    override fun getLayoutResId(): Int {
        return R.layout.layout_fragment_home_new
    }

    /**
     * Setup order matters: the refresh header offsets come first, the tab and recommend adapters
     * are attached next, listeners follow, and initDataObserve runs last so every view is ready
     * before a LiveData value is bound.
     */
    override fun initStatusView() {
        StatusBarUtil.setLightMode(mActivity)
        initRefresh()
        binding.rvAdvertTab.layoutManager = CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        binding.rvAdvertTab.adapter = advTabAdapter
        binding.rvHomeTab.layoutManager = CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        binding.rvHomeTab.adapter = goodsTabAdapter
        binding.rvRecommend.adapter = recommendAdapter
        // Records a home visit once per status-view setup, independent of login state.
        ClickRecordUtil.homeVisitRecord()

        DialogManager.getInstance().setCanShowDialog(true)
        // When logged out, reading viewNotLogin inflates the login overlay stub and its button
        // triggers the login check; when logged in, the bottom DSP banner is requested instead.
        if (!mActivity.isLogged()) {
            //未登录
            val tvLogin = viewNotLogin?.findViewById<View>(R.id.tv_login)
            tvLogin?.setOnClickListener { view: View? -> mActivity.shouldLoginFirst() }
        } else {
            checkVipStatus()
            showBottomDsp()
        }
        initDatas()
        initListeners()
        // The retry button only reloads when a network is available; otherwise it shows the
        // activity's loading window briefly plus a toast and leaves the error view in place.
        binding.multiView.config(
            StatusViewBuilder.Builder()
                .showEmptyRetry(false)
                .showErrorRetry(true)
                .setOnErrorRetryClickListener {
                    if (NetUtils.isNetworkAvailable(context)) {
                        binding.multiView.showLoadingView()
                        viewModel.initData()
                    } else {
                        mActivity.showLoadingWindowForSecond()
                        ToastUtils.shortToast(R.string.notnetwork)
                    }
                }
                .build()
        )

        ImageLoader.load(Glide.with(this), R.mipmap.ic_fast_cash, binding.topBar.ivFastCash)
        initDataObserve()
        // Passing false keeps the indicator in its own layout position rather than attaching it
        // inside the banner.
        binding.banner1.setIndicator(binding.indicator, false)
    }

    private fun showPhoneBillLoginDialog(view: View): Boolean {
        VerifyCodeLoginPhoneBillDialog().show(childFragmentManager, "")
        return true
    }

    /**
     * Scoped to this fragment, so the data streams observed in initDataObserve live as long as the
     * fragment does.
     */
    private val viewModel: HomeViewModel by viewModels()
    private val binding: LayoutFragmentHomeNewBinding by FragmentViewBinding(LayoutFragmentHomeNewBinding::class.java, this)
    private val advTabAdapter: HomeAdvTabAdapter by lazy { HomeAdvTabAdapter() }
     /**
      * Kept index-aligned with mTitles; bindTopNavData clears and refills both together, and the
      * vpAdvert adapter reads advFragments by page position.
      */
     var advFragments = ArrayList<AdvFragment>()
     var mTitles = ArrayList<String>()
    private val goodsTabAdapter: HomeGoodsTabAdapterNew by lazy { HomeGoodsTabAdapterNew() }
    /**
     * Index-aligned with goodsTitles and with the tab list given to goodsTabAdapter, so that tab i
     * shows page i of viewPagerHome.
     */
    private var goodsFragments = ArrayList<Fragment>()
    private var goodsTitles = ArrayList<String>()
    private val recommendAdapter: HomeRecommendAdapter by lazy { HomeRecommendAdapter(mActivity) }
    /**
     * The fragment's own copy of the spike sessions. The ticker reads spikesList[0] on the
     * executor thread, while clicks change selection flags on the UI thread.
     */
    private var spikesList = arrayListOf<HomeSpikeBean>()

    private var signBean: GoldBeanAccountBean? = null//签到数据

    private var isScroll = false
    private val spikesAdapter: SpikesTimeAdapter by lazy { SpikesTimeAdapter() }
    private val spikeGoodsAdapter: SpikeGoodsAdapter by lazy { SpikeGoodsAdapter(mActivity, arrayListOf()) }
    /**
     * Inflated once on first use and reused each time addSpikeFooter attaches it; tapping it opens
     * the full spike list behind a login check.
     */
    private val footerView: View by lazy {
        val view = layoutInflater.inflate(R.layout.layout_footer_spike, null)
        view.setOnClickListener { showSpikeList() }
        return@lazy view
    }
    private val zeroAdapter: ZeroGoodsAdapter by lazy { ZeroGoodsAdapter() }
    private var addSignDialog = false


    /**
     * Generic floating window inflated from stubFloat on the first bindFloatWindowsData call.
     */
    private var viewFloat: View? = null

    /**
     * Countdown floating window for the zero-purchase offer, inflated from stubFloatZero by
     * showZeroFloat.
     */
    private var viewZeroFloat: View? = null

    /**
     * True while the generic float is shown; showOrHideFloat only animates it when this is set.
     */
    private var isFloatVisible = false

    /**
     * True while the zero-purchase float is counting down; it takes precedence over the generic
     * float in showOrHideFloat.
     */
    private var zeroNeedShow = false

    var tvCountDown: TextView? = null

    /**
     * lazy guarantees the stub's inflate runs at most once; later reads return the same inflated
     * view.
     */
    private val viewNotLogin: View? by lazy { binding.stubLogin.inflate() }
    private val dspView: View? by lazy { binding.stubDspBottom.inflate() }

    /**
     * Every observer is bound to the fragment's lifecycle, so values are delivered only while it
     * is at least started.
     */
    private fun initDataObserve() {
        with(viewModel) {
            loadStatus.observe(this@HomeFragment) {
                // On success the refresh spinner is ended, login-back and intercept info are
                // requested, and the home dialog request is made only on the first successful
                // load.
                if (it) {
                    binding.multiView.showContentView()
                    binding.homeRefreshLayout.finishRefresh()
                    viewModel.getLoginBack()
                    viewModel.getInterceptInfo()
                    if (isFirstLoadDialog) {
                        viewModel.getHomeDialog()
                        isFirstLoadDialog = false
                    }
                } else {
                    // On failure the cache table decides the outcome: with any LocalCacheBean row
                    // the four cached sections are rebound, and with none the error view is shown.
                    val list = LitePal.findAll(LocalCacheBean::class.java) as ArrayList<LocalCacheBean>
                    if (CollectionUtils.isEmpty(list)) {
                        binding.multiView.showErrorView()
                    } else {
                        binding.multiView.showContentView()
                        binding.homeRefreshLayout.finishRefresh()
                        loadCacheData()
                    }
                }
            }
            topData.observe(this@HomeFragment) {
                setTopsData(it)
            }
            topAdv.observe(this@HomeFragment) {
                setTopAdvData(it)
            }
            recommend.observe(this@HomeFragment) {
                setRecommendData(it)
            }
            spikeData.observe(this@HomeFragment) {
                setSpikeData(it)
            }
            goodsTab.observe(this@HomeFragment) {
                setGoodsTabs(it)

            }
            signDialog.observe(this@HomeFragment) {
                showSignDialog(it)
            }
            doubleSign.observe(this@HomeFragment) {
                getDoubleSignSuccess(it)
            }
            floatData.observe(this@HomeFragment) {
                setFastIn(it)
            }
            dialog.observe(this@HomeFragment) {
                setZeroAndFirst(it)
            }
            zeroIn.observe(this@HomeFragment) {
                setZeroInData(it)
            }
            // A null or empty list hides the whole equity block, yet the banner still gets an
            // adapter over an empty list.
            equityBanner.observe(this@HomeFragment) { list ->
                binding.llEquityBanner.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
                val count = list?.size ?: 0
                binding.banner1
                    .setAdapter(HomeEquityBannerAdapter(mActivity, list ?: mutableListOf()))
                    .addBannerLifecycleObserver(this@HomeFragment)
                    .setOnBannerListener { _, position ->
                        mActivity.bannerJump(list?.get(position))
                    }
                    .setIndicatorSelectedWidth(BannerUtils.dp2px(30f))
                    .setIndicatorNormalWidth(BannerUtils.dp2px(6f))
                    .setIndicatorHeight(BannerUtils.dp2px(6f))
                    .setIndicatorRadius(BannerUtils.dp2px(6f))
                    .setIndicatorNormalColor(Color.parseColor("#33FF5B1B"))
                    .setIndicatorSelectedColor(Color.parseColor("#FFFF4540"))
                // Both the indicator and swiping are enabled only with more than two items; with
                // one or two, the pager ignores touch input.
                binding.indicator.visibility = if (count > 2) View.VISIBLE else View.GONE
                binding.banner1.viewPager2.isUserInputEnabled = count > 2

                // With 0 items the padding is 0 and no gallery effect is applied. With 2 items it
                // gets the (165, 0, 5, 1.0) effect and 6 dp padding. With 1 or 3 and more items it
                // gets the (105, 105, 5, 0.9) effect and 5 dp padding, so a count of 1 takes the
                // last branch.
                val padding = if (count == 0) 0
                    else if (count == 2) {
                        binding.banner1.setBannerGalleryEffect2(165, 0, 5, 1.0F)
                        DeviceUtils.dpToPx(mActivity, 6f)
                    } else {
                        binding.banner1.setBannerGalleryEffect2(105, 105, 5, 0.9F)
                        DeviceUtils.dpToPx(mActivity, 5f)
                    }
                binding.banner1.setPadding(padding, 0, padding, 0)
            }

            // The block is shown only for a logged-in user. Closing it hides it until the next
            // dspBanner value, which sets visibility from login state again.
            dspBanner.observe(this@HomeFragment) { bean ->
                dspView?.isVisible = mActivity.isLogged()
                val ivDsp = dspView?.findViewById<ImageView>(R.id.iv_dsp)
                ImageLoader.loadImage(Glide.with(this@HomeFragment), bean?.coverPic, ivDsp)
                ivDsp?.setOnClickListener {
                    ClickRecordUtil.recordDsp("popupClick", 0L)
                    mActivity.bannerJump(bean)
                }
                dspView?.findViewById<View>(com.zendelia.funlife.qhm.R.id.iv_close)?.setOnClickListener {
                    ClickRecordUtil.recordDsp("popupClose", 0L)
                    dspView?.isVisible = false
                }
            }

            // A null or empty list leaves the static search tip in place; otherwise the static tip
            // is hidden and one styled TextView per hint is appended to vfText.
            searchHintBean.observe(this@HomeFragment) { list ->
                if (list.isNullOrEmpty()) {
                    return@observe
                }
                binding.topBar.tvSearchTips.visibility = View.GONE
                binding.topBar.vfText.visibility = View.VISIBLE
                list.forEach {
                    binding.topBar.vfText.addView(TextView(requireContext()).apply {
                        text = it?.name ?: ""
                        setTextColorRes(R.color.color_999999)
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                        setDrawableStart(R.mipmap.icon_search_home)
                        compoundDrawablePadding = 5.dp
                        setPadding(5.dp, 0, 5.dp, 0)
                        gravity = Gravity.CENTER_VERTICAL
                    })

                }
            }
        }
    }

    /**
     * initDatas binds the ad-tab indicator, registers for EventBus, shows the daily search tip and
     * starts preloading the info ad.
     */
    private fun initDatas() {
        setTabAdapter()
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The search tip appears at most once per day. After it shows, today's flag is set false
        // and yesterday's entry is removed, so stored flags do not pile up.
        val isTips = ConfigUtils.getHomePop(activity, getToday())
        if (isTips) {
            val popWindow = HomeSearchTipsPopWindow(mActivity)
            // Posted so the popup anchors to layoutSearch only after the view has been laid out.
            binding.topBar.layoutSearch.post {
                popWindow.showAsDropDown(binding.topBar.layoutSearch)
                ConfigUtils.setHomePop(activity, getToday(), false)
                ConfigUtils.removeHomePop(activity, getYesterday())
            }
        }

        isVip = ConfigUtils.getVipLevel(mActivity) == 2

        mActivity.preLoadInfoAd {
            infoAd = it
        }


    }

    private fun setTabAdapter() {
        // At setup mTitles is usually empty; bindTopNavData calls refresh with the real count
        // later.
        binding.indicatorAdvert.bindIndicator(binding.vpAdvert, mTitles.size)
    }

    private fun initRefresh() {
        val headerParams: ViewGroup.LayoutParams = binding.homeRefreshHeader.layoutParams
        // topBarHeight is 42 dp plus the status bar height, e.g. 126 px + 72 px = 198 px at density 3. The
        // same value is used as the header's top margin and the content's top padding, so both
        // start below the overlaid top bar.
        val topBarHeight = (DeviceUtils.dpToPx(mActivity, 42f) + UiUtil.getStatusBarHeight(mActivity)).toInt()
        if (headerParams is ViewGroup.MarginLayoutParams) {
            headerParams.topMargin = topBarHeight
        }

        binding.homeRefreshHeader.layoutParams = headerParams

        binding.homeClContent.setPadding(0, topBarHeight, 0, 0)
        // The second level stays off until bindTopData finds a secondFloorBanner.
        binding.homeRefreshHeader.setHasSecondLevel(false)
    }

    private var isFirstLoadDialog = true

    private fun initListeners() {
        refreshListener()
        clickListener()
        tabClickListener()
        spikeClickListener()
        // Tapping any zero-purchase goods item opens the zero-purchase page, whatever the
        // position.
        zeroAdapter.setOnItemClickListener { adapter, view, position ->
            zeroDialogOpen()
        }
        // The head turns white once the app bar is fully collapsed, i.e. |offset| >=
        // totalScrollRange. With a range of 300, an offset of -300 gives white and -120 keeps
        // topBarColor.
        binding.layoutAppBar.addOnOffsetChangedListener { appBarLayout, offset ->
            binding.topBar.llHomeHead.setBackgroundColor(
                if (abs(offset) >= appBarLayout.totalScrollRange) {
                    Color.WHITE
                } else {
                    topBarColor
                }
            )
        }
        // Posted so the CoordinatorLayout behavior exists before it is read. Returning true from
        // canDrag lets the app bar be dragged directly in every case.
        binding.layoutAppBar.post {
            ((binding.layoutAppBar.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior)?.let {
                it.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
                })
            }
        }
    }

    /**
     * 浮窗显示或隐藏动画
     */
    private fun showOrHideFloat(isShow: Boolean) {
        // The zero-purchase float wins: the generic float is animated only when no zero countdown
        // is showing and the generic float is visible.
        val animation: Animation = AnimationUtils.loadAnimation(mActivity,
            if (isShow) R.anim.anim_float_show else R.anim.anim_float_hide)
        if (zeroNeedShow) {
            viewZeroFloat?.startAnimation(animation)
        } else if (isFloatVisible){
            viewFloat?.startAnimation(animation)
        }
    }

    private fun spikeClickListener() {
        // A click on the session that is already selected returns early. Otherwise the selection
        // flags, the goods list and the footer are all switched to the clicked session.
        spikesAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            item?.let {
                if (item is HomeSpikeBean) {
                    if (currentPos == position) {
                        return@setOnItemClickListener
                    }
                    currentPos = position
                }
            }

            for (i in spikesList.indices) {
                spikesList[i].isSelected = position == i
            }
            val goodsList = spikesList[position].goodsEntrances
            spikeGoodsAdapter.setNewData(goodsList)
            spikesAdapter.notifyDataSetChanged()
            addSpikeFooter(goodsList)
        }
        spikeGoodsAdapter.setOnItemClickListener { adapter, view, position ->
            showSpikeList()
        }
    }

    private fun tabClickListener() {
        // Keeps the ad tab strip in step with the pager: it marks one tab checked, centres it, and
        // records the tab id (0 when missing) as an exposure.
        binding.vpAdvert.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                for (i in advTabAdapter.data.indices) {
                    (advTabAdapter.getItem(i) as HomeTopAdvBean).isChecked = i == position
                }
                advTabAdapter.notifyDataSetChanged()
                // smoothScrollToPosition needs a State argument, so a fresh empty one is passed.
                binding.rvAdvertTab.layoutManager?.smoothScrollToPosition(binding.rvAdvertTab, RecyclerView.State(), position)
                val id = advTabAdapter.getItem(position)?.id ?: 0
                ClickRecordUtil.homeAdvEventRecord(mActivity, id, -1)
            }
        })

        // Changing currentItem triggers onPageSelected above, which updates the tab highlight; the
        // click handler itself does not touch the check flags.
        advTabAdapter.setOnItemClickListener { adapter, view, position ->
            binding.vpAdvert.currentItem = position
        }

        // Same sync for the goods tabs, using the older ViewPager listener because viewPagerHome
        // is a ViewPager, not a ViewPager2.
        binding.viewPagerHome.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                for (i in goodsTabAdapter.data.indices) {
                    (goodsTabAdapter.getItem(i) as HomeGoodsTabsBean).isChecked = i == position
                }
                goodsTabAdapter.notifyDataSetChanged()
                binding.rvHomeTab.layoutManager?.smoothScrollToPosition(binding.rvHomeTab, RecyclerView.State(), position)
            }
        })

        goodsTabAdapter.setOnItemClickListener { adapter, view, position ->
            binding.viewPagerHome.currentItem = position
        }
    }

    private fun clickListener() {
        // Each top-bar action returns early when shouldLoginFirst returns true, so logged-out taps
        // never reach the navigation.
        binding.topBar.layoutSearch.setOnClickListener {
            if (mActivity.shouldLoginFirst()) return@setOnClickListener
            ClickRecordUtil.homeClickRecord("searchInput", "Y")
            ClickRecordUtil.crowdBury("searchIndexClick")
            mActivity.goToWeb("${UrlPath.BASEURL_H5}#/customBack/fullscreen/withoutLogin/noAppHead/TenThousandSearchSubmit")
        }
        binding.topBar.ivStrategy.setImageResource(R.mipmap.ic_web_withdraw_in)
        binding.topBar.ivStrategy.setOnClickListener {
            if (mActivity.shouldLoginFirst()) return@setOnClickListener
            mActivity.goToWeb("${UrlPath.BASEURL_H5}#/customBack/withoutLogin/withdraw")
        }
        binding.topBar.ivFastCash.setOnClickListener {
            if (mActivity.shouldLoginFirst()) return@setOnClickListener
            jumpToFastCash()
        }
    }

    /**
     * The adInRedOpen flag travels with a single launch only, because it is reset to 0 right after
     * startActivity.
     */
    private fun jumpToFastCash() {
        mActivity?.let {
            it.startActivity(Intent(it, WithdrawalActivity2::class.java).apply {
                putExtra("withdrawalType", 1)
                putExtra("homeDialogEnter", adInRedOpen)
            })
            adInRedOpen = 0
        }
    }

    /**
     * Parsed from the top data colour in bindTopData and reused by the app bar offset listener
     * whenever the bar is not fully collapsed.
     */
    private var topBarColor = Color.WHITE

    private fun refreshListener() {
        binding.homeRefreshLayout.setOnMultiListener(object : SimpleMultiListener() {
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
                // The head fades twice as fast as the pull: percent 0 gives alpha 1, 0.25 gives
                // 0.5, and 0.5 or more gives 0.
                binding.topBar.llHomeHead.alpha = 1 - (percent * 2).coerceAtMost(1f)
                // The second floor image moves down with the pull but never past the refresh
                // layout's height. For example, offset 200, floor height 1000 and head height 150
                // give -650.
                binding.secondFloor.translationY = min(offset - binding.secondFloor.height + binding.topBar.llHomeHead.height, binding.homeRefreshLayout.layout.height).toFloat()

            }

            // When the second level closes, its content is hidden instantly so the next pull
            // starts transparent.
            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                if (oldState == RefreshState.TwoLevel) {
                    binding.secondFloorContent.animate()?.alpha(0f)?.duration = 0
                }
            }
        })
        // Default handler until bindTopData installs one that also jumps; returning true lets the
        // header open the second level.
        binding.homeTwoLevelHeader.setOnTwoLevelListener {
            binding.secondFloorContent.animate()?.alpha(1f)?.duration = 0
            true
        }
        // Without a network the spinner is stopped at once; with one, the loadStatus observer
        // stops it when loading completes.
        binding.homeRefreshLayout.setOnRefreshListener {
            if (NetUtils.isNetworkAvailable(context)) {
                viewModel.initData()
            } else {
                binding.homeRefreshLayout.finishRefresh()
            }
        }
    }

    /**
     * Runs each time the page becomes visible. GUIDE_TASK is a one-shot flag, cleared before
     * DialogManager reopens its queue.
     */
    override fun onVisible() {
        super.onVisible()
        ClickRecordUtil.bottomGuideRecord(mActivity, "homePage")
        if (mActivity.isLogged()) {
            checkVipStatus()
        }
        if (BaseApplication.GUIDE_TASK) {
            BaseApplication.GUIDE_TASK = false
            DialogManager.getInstance().reOpen()
        }
        LogUtils.e("首页onVisible")
    }

    /**
     * The cache list is read up front but used only when offline. onVisible is called explicitly
     * here, and search hints are requested whether or not a network is available.
     */
    override fun lazyLoadV2() {
        LogUtils.e("首页lazyLoadV2")
        val list = LitePal.findAll(LocalCacheBean::class.java) as ArrayList<LocalCacheBean>
        if (NetUtils.isNetworkAvailable(context)) {
            binding.multiView.showLoadingView()
            viewModel.initData()
        } else {
            if (CollectionUtils.isEmpty(list)) {
                binding.multiView.showErrorView()
            } else {
                loadCacheData()
            }
        }
        onVisible()
        viewModel.getSearchHint()
    }

    /**
     * Only these four sections have cached copies; spike and zero-purchase sections are not
     * restored offline.
     */
    private fun loadCacheData() {
        topDataFailed()
        topAdvFailed()
        recommendFailed()
        goodsTabFailed()
    }

    /**
     * The binding does not happen here: the payload is saved and then bound on a later Handler
     * pass on the main looper.
     */
    private fun setTopsData(topData: HomeTopDataBean?) {
        saveCacheData("home_top_data", topData)
        val bundle = Bundle()
        bundle.putSerializable(BUNDLE_DATA, topData)
        sendMessage(MESSAGE_TOP_DATA, bundle)
    }

    private fun bindTopData(topData: HomeTopDataBean?) {
        // A null colour falls back to "#ffffff", and an unparsable string is caught and also gives
        // white.
        topBarColor = try {
            Color.parseColor(topData?.color ?: "#ffffff")
        } catch (e: Exception) {
            Color.WHITE
        }
        binding.topBar.llHomeHead.setBackgroundColor(topBarColor)
        try {
            // If sizing from the cover image fails, the image is collapsed to 0×0 with
            // LinearLayout params.
            binding.imgHomeTop.setImageHeight(mActivity, topData?.topBanner?.coverPic ?: "")
        } catch (e: Exception) {
            binding.imgHomeTop.layoutParams = LinearLayout.LayoutParams(0, 0)
        }
        ImageLoader.load(Glide.with(this), topData?.topBanner?.coverPic, binding.imgHomeTop)
        binding.imgHomeTop.setOnClickListener {
            if (AntiShakeUtils.isInvalidClick(it)) return@setOnClickListener
            val topBanner = topData?.topBanner
            // A login check applies only when a top banner exists and either its linkType is not 2
            // or its URL needs login. A linkType 2 banner whose URL needs no login jumps straight
            // away.
            if (topBanner != null && (topBanner.linkType != 2 || webIsNeedLogin(topBanner.linkUrl))
                && mActivity.shouldLoginFirst()) return@setOnClickListener
            mActivity.bannerJump(topData?.topBanner)
        }
        val secondFloorBean = topData?.secondFloorBanner
        // The second level is enabled only with a secondFloorBanner; without one, both floor
        // images are cleared so a previous banner does not linger.
        binding.homeTwoLevelHeader.setEnableTwoLevel(secondFloorBean != null)
        binding.homeRefreshHeader.setHasSecondLevel(secondFloorBean != null)
        if (secondFloorBean == null) {
            binding.ivSecondBg.setImageResource(0)
            binding.secondFloor.setImageResource(0)
        }

        if (secondFloorBean != null) {
            ImageLoader.loadImage(Glide.with(mActivity), secondFloorBean.coverPic, binding.ivSecondBg)
            ImageLoader.loadImage(Glide.with(mActivity), secondFloorBean.coverPic, binding.secondFloor)

            //第二楼层点击
            binding.homeTwoLevelHeader.setOnTwoLevelListener {
                binding.secondFloorContent.animate()?.alpha(1f)?.duration = 0
                // After opening, the jump runs 2 s later and the level closes 1 s after that, 3 s
                // in total. The close is scheduled before the login check, so it runs even when
                // the jump is blocked.
                Handler(Looper.getMainLooper()).postDelayed({
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.homeTwoLevelHeader.finishTwoLevel()
                    }, 1000)
                    if (mActivity.shouldLoginFirst()) return@postDelayed
                    mActivity.bannerJump(secondFloorBean)
                }, 2000)

                true
            }
        }
    }

    private fun topDataFailed() {
        val topData = getCacheData("home_top_data", HomeTopDataBean::class.java)
        bindTopData(topData)
    }


    private fun setTopAdvData(topAdvData: ArrayList<HomeTopAdvBean>?) {
        // A null or empty list is ignored, so the tabs already shown stay. Otherwise the first tab
        // is pre-checked before caching, so cached copies restore with tab 0 selected.
        if (CollectionUtils.isNotEmpty(topAdvData)) {
            topAdvData?.get(0)?.isChecked = true
            saveCacheData("home_top_nav", topAdvData)
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_DATA, topAdvData)
            sendMessage(MESSAGE_ADV, bundle)
        }
    }

    /**
     * Rebuilds titles and fragments in parallel and records an exposure for the first tab's id (0
     * when missing).
     */
    private fun bindTopNavData(topAdvData: ArrayList<HomeTopAdvBean>?) {
        mTitles.clear()
        advFragments.clear()
        topAdvData?.forEach {
            mTitles.add(it.title ?: "")
            advFragments.add(AdvFragment(it, topAdvData.indexOf(it)))
        }
        topAdvData?.let {
            if (it.size > 0) {
                val id = it[0].id
                ClickRecordUtil.homeAdvEventRecord(mActivity, id ?: 0, -1)
            }
        }
        advTabAdapter.setNewData(topAdvData)

        // A new adapter is created on each bind, so the pager reloads its pages from the rebuilt
        // advFragments list.
        val vp2PagerAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = advFragments.size

            override fun createFragment(position: Int): Fragment = advFragments[position]
        }
        binding.vpAdvert.adapter = vp2PagerAdapter
        // ViewPager2 rejects a limit of 0, so max keeps it at least 1 when there are no titles;
        // otherwise every tab stays loaded.
        binding.vpAdvert.offscreenPageLimit = max(1, mTitles.size)
        binding.indicatorAdvert.refresh(mTitles.size)
        binding.rvAdvertTab.smoothScrollToPosition(0)
        binding.indicatorAdvert.isVisible = mTitles.isNotEmpty()
    }

    private fun topAdvFailed() {
        val topAdvData = getCacheListData("home_top_nav", HomeTopAdvBean::class.java)
        bindTopNavData(topAdvData)
    }

    private fun setRecommendData(recommendBean: HomeRecommendBean?) {
        saveCacheData("home_operative", recommendBean)
        val bundle = Bundle()
        bundle.putSerializable(BUNDLE_DATA, recommendBean)
        sendMessage(MESSAGE_BANNER, bundle)
    }

    private fun bindRecommendData(recommendBean: HomeRecommendBean?) {
        // The list is rebuilt in a fixed order: centre banner, product recommendations, then
        // bottom banner. A missing banner is skipped, and missing products add an empty list.
        recommendAdapter.clear()
        recommendBean?.home_center_banner?.let {
            recommendAdapter.addItem(it, 1, 4)
        }
        recommendAdapter.addItems(
            recommendBean?.product_recommend ?: arrayListOf(),
            2,
            1
        )
        recommendBean?.home_center_bottom?.let {
            recommendAdapter.addItem(it, 1, 4)
        }
    }

    private fun recommendFailed() {
        val recommendBean = getCacheData("home_operative", HomeRecommendBean::class.java)
        bindRecommendData(recommendBean)
    }

    private fun setSpikeData(spikesBeans: ArrayList<HomeSpikeBean>?) {
        // Unlike the other sections, spike data is not cached before posting.
        val bundle = Bundle().apply {
            putSerializable(BUNDLE_DATA, spikesBeans)
        }
        sendMessage(MESSAGE_SPIKES, bundle)
    }

    private fun bindSpikeData(spikesBeans: ArrayList<HomeSpikeBean>) {
        // Inflating before the empty check means the stub is replaced by its layout even when
        // there are no sessions, which are then hidden.
        if (spikeView == null) spikeView = binding.stubSpike.inflate()
        if (CollectionUtils.isEmpty(spikesBeans)) {
            spikeView?.visibility = View.GONE
            return
        }
        spikesList.clear()
        spikesList.addAll(spikesBeans)
        spikeView?.visibility = View.VISIBLE
        val rvSession = spikeView?.findViewById<RecyclerView>(R.id.rv_session)
        setSpikeViewData(spikeView?.findViewById<RecyclerView>(R.id.rv_spike_goods), rvSession)
        val bean: HomeSpikeBean = spikesBeans[0]
        bean.isSelected = true
        currentPos = 0
        // The end time is now plus the countdown in seconds; a countdown of 90 at time T gives T +
        // 90000 ms, and a null countdown gives an end of now.
        bean.endTimeNew = System.currentTimeMillis() + (bean.countdown ?: 0L) * 1000
        val clSpikeOne: View? = spikeView?.findViewById(R.id.cl_spike_template)
        val llSpikeTwo: View? = spikeView?.findViewById(R.id.ll_spike_template)
        val spikeTitle: TextView? = spikeView?.findViewById(R.id.tv_spike_session)
        // One session uses the single-session layout and its countdown view; several sessions use
        // the strip layout with cv_countdown2. spikeCountDownView is whichever one the ticker must
        // update.
        if (spikesBeans.size == 1) {
            spikeGoodsAdapter.setUiOne(true)
            clSpikeOne?.visibility = View.VISIBLE
            llSpikeTwo?.visibility = View.GONE
            spikeTitle?.text = String.format("%s场", bean.title)
            spikeCountDownView = spikeView?.findViewById(com.zendelia.funlife.qhm.R.id.cv_countdown)
            spikeView?.findViewById<View>(R.id.tv_more)
                ?.setOnClickListener { showSpikeList() }
        } else {
            spikeGoodsAdapter.setUiOne(false)
            clSpikeOne?.visibility = View.GONE
            llSpikeTwo?.visibility = View.VISIBLE
            spikeCountDownView = spikeView?.findViewById(R.id.cv_countdown2)
        }
        // Shutting down first leaves one ticker running; the new one fires immediately with the
        // new end time.
        cancelRefreshTime()
        startRefreshTime()
        spikesAdapter.setNewData(spikesList)
        spikeGoodsAdapter.setNewData(bean.goodsEntrances)
        addSpikeFooter(bean.goodsEntrances)
    }

    private fun addSpikeFooter(currentGoodsList: java.util.ArrayList<GoodsBean>?) {
        // The "more" footer is attached only when the session has goods, and removed otherwise.
        if (CollectionUtils.isNotEmpty(currentGoodsList)) {
            spikeGoodsAdapter.setFooterView(footerView, 0, 0)
        } else {
            spikeGoodsAdapter.removeAllFooterView()
        }
    }

    private fun setSpikeViewData(rvSpikeGoods: RecyclerView?, rvSession: RecyclerView?) {
        rvSpikeGoods?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val itemDecoration = GridItemDecoration.Builder(BaseApplication.getInstance().applicationContext)
            .setVerticalSpan(5f)
            .setHorizontalSpan(R.dimen.dp_0)
            .setColor(Color.TRANSPARENT)
            .setShowLastLine(false)
            .build()
        // Elvis binds tighter than <=, so a missing view counts as 0. The decoration is added only
        // if none exists, so rebinding does not stack spacing.
        if (rvSpikeGoods?.itemDecorationCount ?: 0 <= 0) {
            rvSpikeGoods?.addItemDecoration(itemDecoration)
        }
        rvSpikeGoods?.adapter = spikeGoodsAdapter

        rvSession?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvSession?.adapter = spikesAdapter
    }

    private fun showSpikeList() {

        // A logged-out user gets the login flow instead of the spike page.
        if (mActivity.shouldLoginFirst()) return
        mActivity.jumpToWebContentActivity("限时秒杀", UrlPath.URL_SPIKE_GOODS) //秒杀模块
    }

    private fun setGoodsTabs(tabs: ArrayList<HomeGoodsTabsBean>?) {
        // Same rule as setTopAdvData: empty input is dropped, and the first tab is pre-checked
        // before caching.
        if (CollectionUtils.isNotEmpty(tabs)) {
            tabs?.get(0)?.isChecked = true
            saveCacheData("home_goods_tab", tabs)
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_DATA, tabs)
            sendMessage(MESSAGE_TABS, bundle)
        }
    }

    private fun bindGoodsTabData(tabs: ArrayList<HomeGoodsTabsBean>) {
        bindGoodsTabDataOnce(tabs)
    }

    /**
     * disposeType 1000, 2000 and 5 each map to their own fragment class, and any other value gets
     * a HomeGoodsListFragment with its index. Every page gets homeScrollListener so its scrolling
     * can fade the floats.
     */
    private fun bindGoodsTabDataOnce(tabs: ArrayList<HomeGoodsTabsBean>) {
        goodsTitles.clear()
        goodsFragments.clear()
        tabs.forEach {
            goodsTitles.add(it.title ?: "")
            when (it.disposeType) {
                1000 -> {
                    val fragment = BiZhongFragment(it)
                    fragment.homeScrollListener = homeScrollListener
                    goodsFragments.add(fragment)
                }
                2000 -> {
                    val fragment = WanRenPinFragment(it)
                    fragment.homeScrollListener = homeScrollListener
                    goodsFragments.add(fragment)
                }
                5 -> {
                    val fragment = MeituanFragment()
                    fragment.homeScrollListener = homeScrollListener
                    goodsFragments.add(fragment)
                }
                else -> {
                    val fragment = HomeGoodsListFragment(it, tabs.indexOf(it))
                    fragment.homeScrollListener = homeScrollListener
                    goodsFragments.add(fragment)
                }
            }
        }
        goodsTabAdapter.setNewData(tabs)
        binding.viewPagerHome.adapter = MyPageAdapter(childFragmentManager, goodsFragments as ArrayList<Fragment?>, goodsTitles)
        // A limit equal to the tab count keeps every goods page alive while the user switches
        // tabs.
        binding.viewPagerHome.offscreenPageLimit = goodsTitles.size
        binding.rvHomeTab.smoothScrollToPosition(0)
    }

    private fun goodsTabFailed() {
        val tabs = getCacheListData("home_goods_tab", HomeGoodsTabsBean::class.java)
        bindGoodsTabData(tabs)
    }

    private fun showSignDialog(signBean: GoldBeanAccountBean?) {
        // Stored in a field because the double-reward flow and the logout event read or clear it
        // later.
        this.signBean = signBean
        handleSignDialog()
    }

    private fun handleSignDialog() {
        LogUtils.e("签到弹窗")
        // A dialog is created only when the sign data carries a non-empty amount. The red_flag
        // value is reset to 0, the activity gets message 10027, and the dialog is added to
        // DialogManager with 51.
        if (!StringUtils.isEmpty(signBean?.amount)) {
            LogUtils.e("签到弹窗添加成功")
            addSignDialog = true
            ConfigUtils.saveIntValue(mActivity, "red_flag", 0)
            mActivity.sendMessage(10027)
            signDialog = SignDialog(mActivity, signBean, infoAd) { }
            DialogManager.getInstance().addDialog(signDialog, 51)
        }
    }

    /**
     * 获取签到双倍金币数
     */
    private fun getDoubleSignSuccess(data: String?) {
        // The text is used as is unless it parses to zero or does not parse: "12.5" stays "12.5",
        // while "0.00" and "abc" both become "0".
        if (!TextUtils.isEmpty(data) && signDialog != null) {
            val number = data?.toDoubleOrNull() ?: 0.0
            signDialog?.setDoubleGoldBean(if (number == 0.0) "0" else data)
            mActivity.sendMessage(10035)
        }
    }

    /**
     * 浮窗数据更新
     */
    private fun setFastIn(data: InterceptBean?) {
        // The fast-cash icon is hidden on every intercept update. A positive surPlusTime replaces
        // the generic float with the zero-purchase countdown.
        binding.topBar.ivFastCash.visibility = View.GONE
        bindFloatWindowsData(data?.suspendedWindow)
        if ((data?.surPlusTime ?: 0) > 0) {
            closeOtherFloat()
            showZeroFloat(data?.surPlusTime ?: 0)
        }
    }

    private fun setZeroInData(zeroInBean: ZeroInBean?) {
        val bundle = Bundle().apply {
            putSerializable(BUNDLE_DATA, zeroInBean)
        }
        sendMessage(MESSAGE_ZERO, bundle)
    }

     fun bindZeroInData(zeroInBean: ZeroInBean?) {
        // Null data or an empty goods list hides the section and stops here, before any inflate.
        if (zeroInBean == null || zeroInBean.goodsList.isNullOrEmpty()) {
            zeroView?.visibility = View.GONE
            return
        }
        if (zeroView == null) zeroView = binding.stubZero.inflate()
        zeroView?.visibility = View.VISIBLE
        val rvZero = zeroView?.findViewById<RecyclerView>(R.id.rv_zero)
        rvZero?.adapter = zeroAdapter
        zeroAdapter.setNewData(zeroInBean.goodsList)
        zeroView?.findViewById<View>(R.id.tv_more)?.setOnClickListener { zeroDialogOpen() }
        val countView = zeroView?.findViewById<com.zendelia.funlife.ui.widget.countdown.CountdownView?>(R.id.cv_zero)
        // The countdown is hidden for logged-out users but still started; the seconds are
        // converted to milliseconds on the UI thread.
        countView?.visibility = if (mActivity.isLogged()) View.VISIBLE else View.GONE
        mActivity.runOnUiThread {
            countView?.start((zeroInBean.countdown ?: 0) * 1000)
        }
    }


    private fun setZeroAndFirst(dialogBean: AppDialogBean?) {
        try {
            // AD_LOGIN is consumed once: it sets adInRedOpen to 1 for the next fast-cash launch
            // and is cleared.
            if (BaseApplication.AD_LOGIN) {
                LogUtils.e("看广告登录")
                adInRedOpen = 1
                BaseApplication.AD_LOGIN = false
            }
            // The count observer is attached only if nothing observes it yet, so repeated dialog
            // data does not add duplicate observers.
            if (!DialogManager.getInstance().count.hasObservers()) {
                DialogManager.getInstance().count.observe(this, dialogObserver())
            }
            AppDialogUtils.setDialogBean(mActivity, "home_dialog", dialogBean)
        } catch (e: Exception) {
            LogUtils.e(e.toString())
        }
    }

    /**
     * When the dialog queue count reaches 0 while the current page is home_dialog, sign data is
     * requested, so the sign dialog follows the home dialogs.
     */
    private fun dialogObserver(): (Int) -> Unit = {
        if (it == 0 && AppDialogUtils.currentDialogPage == "home_dialog") {
            LogUtils.e("首页弹窗个数$it")
            viewModel.requestSign()
        }
    }

    private fun bindFloatWindowsData(data: BannerDataBean.DataBean?) {
        // Null data while a float is shown closes it. Null data with no float shown inflates the
        // stub and leaves it hidden.
        if (data == null && isFloatVisible) {
            closeOtherFloat()
            return
        }
        if (viewFloat == null) viewFloat = binding.stubFloat.inflate()
        viewFloat?.visibility = if (data != null) View.VISIBLE else View.GONE
        if (data == null) return
        isFloatVisible = true
        val ivFloat = viewFloat?.findViewById<ImageView>(R.id.iv_float)
        // Close hides the float through closeOtherFloat, which also clears isFloatVisible so later
        // animations skip it.
        viewFloat?.findViewById<View>(R.id.btn_close_float)?.setOnClickListener { closeOtherFloat() }
        ImageLoader.load(Glide.with(mActivity), data.coverPic, ivFloat)
        ivFloat?.setOnClickListener {
            if (mActivity.shouldLoginFirst()) return@setOnClickListener
            mActivity.bannerJump(data)
        }
    }

    private fun closeOtherFloat() {
        isFloatVisible = false
        removeScrollListener()
        viewFloat?.clearAnimation()
        viewFloat?.visibility = View.GONE
    }

    private fun removeScrollListener() {

    }

    /**
     * 新人0元购
     */
    private fun zeroDialogOpen() {
        // Opening the zero-purchase page requires login and records the click before navigating.
        if (mActivity.shouldLoginFirst()) return
        ClickRecordUtil.freeGoodsClickRecord(0, 2)
        mActivity.jumpToWebContentActivity("新人0元购", UrlPath.URL_FREE_GOODS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.e("新人0元购返回homeNewFragment")
        super.onActivityResult(requestCode, resultCode, data)
    }



    /**
     * 新人福利浮窗倒计时
     */
    private fun showZeroFloat(time: Long) {
        // Any earlier timer is cancelled first, so two countdowns never write into tvCountDown at
        // once.
        if (viewZeroFloat == null) viewZeroFloat = binding.stubFloatZero.inflate()
        viewZeroFloat?.visibility = View.VISIBLE
        tvCountDown = viewZeroFloat?.findViewById(R.id.tv_countDown)
        zeroNeedShow = true
        downTimer?.cancel()
        downTimer = object : CountDownTimer(time * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Remaining seconds are shown as elapsed time: 3725 s appears as "1:02:05" and 125
                // s as "02:05".
                tvCountDown?.text = DateUtils.formatElapsedTime(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                hideZeroFloat()
            }
        }
        downTimer?.start()
        viewZeroFloat?.setOnClickListener {
            ClickRecordUtil.freeGoodsRecord(mActivity, "windowClick", 0)
            zeroDialogOpen()
        }
    }

    private var downTimer: CountDownTimer? = null

     /**
      * Hides the zero float, clears zeroNeedShow so showOrHideFloat falls back to the generic
      * float, and stops the countdown.
      */
     fun hideZeroFloat() {
        removeScrollListener()
        viewZeroFloat?.clearAnimation()
        viewZeroFloat?.visibility = View.GONE
        zeroNeedShow = false
        downTimer?.cancel()
    }

    private var executorService: ScheduledExecutorService? = null

    /**
     * 打开页面刷新秒杀列表
     */
    @Synchronized
    private fun startRefreshTime() {
        if (executorService == null) executorService = ScheduledThreadPoolExecutor(1)
        executorService?.scheduleAtFixedRate(mRefreshTimeRunnable, 0, 1000, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    private fun cancelRefreshTime() {
        // shutdown stops periodic tasks from running again, and nulling the field makes the next
        // start build a fresh executor.
        if (executorService != null && !executorService!!.isShutdown) {
            executorService!!.shutdown()
            executorService = null
        }
    }

    /**
     * Runs on the executor thread. Once the first session's end time passes, it requests new spike
     * data and stops itself; otherwise it posts the remaining milliseconds to the UI. With end
     * T+90000 and now T+30000, the display gets 60000.
     */
    private val mRefreshTimeRunnable = Runnable {
        try {
            if (CollectionUtils.isEmpty(spikesList)) {
                return@Runnable
            }
            val nowTime = System.currentTimeMillis()
            val endTime = spikesList[0].endTimeNew ?: 0
            if (nowTime >= endTime) {
                //当前秒杀轮次结束了，调用秒杀接口刷新秒杀数据
                viewModel.getSpike()
                cancelRefreshTime() //停止倒计时
            } else {
                mActivity.runOnUiThread {
                    if (spikeCountDownView != null) {
                        spikeCountDownView?.updateShow(endTime - nowTime);
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // The ticker runs only between onResume and onPause.
        startRefreshTime()
        LogUtils.e("homeFragment onResume")

        ClickRecordUtil.crowdBury("homeExposure")
    }

    override fun onPause() {
        super.onPause()
        cancelRefreshTime()
        LogUtils.e("homeFragment onPause")
    }

    override fun onDestroy() {
        // Unregistering here matches the registration in initDatas, so no events arrive after
        // destruction.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        spikeCountDownView?.stop()
        downTimer?.cancel()
        LogUtils.e("首页onDestroy")
        super.onDestroy()
    }

    private val handler: MyHandler = MyHandler(this)

    /**
     * Scroll start hides the active float at once; scroll stop brings it back after 600 ms.
     */
    private val homeScrollListener = object : HomeScrollListener {
        override fun scrollY(y: Int) {
        }

        override fun scrollStart() {
            isScroll = true
            showOrHideFloat(false)
        }

        override fun scrollStop() {
            isScroll = false
            Handler(Looper.getMainLooper()).postDelayed({
                showOrHideFloat(true)
            },600)
        }

        override fun scrolling() {
            isScroll = true
        }

    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive. A
     * cleared reference drops the message, and any exception while binding is swallowed.
     */
    private class MyHandler(fragment: HomeFragment) : Handler(Looper.getMainLooper()) {

        var weakReference: WeakReference<HomeFragment>

        init {
            weakReference = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                val fragment: HomeFragment? = weakReference.get()
                val payload: Any? = msg.data[BUNDLE_DATA]
                fragment?.apply {
                    when (msg.what) {
                        MESSAGE_TOP_DATA -> bindTopData(payload as? HomeTopDataBean)
                        MESSAGE_ADV -> bindTopNavData(payload as? ArrayList<HomeTopAdvBean>)
                        MESSAGE_BANNER -> bindRecommendData(payload as? HomeRecommendBean)
                        MESSAGE_TABS -> bindGoodsTabData(payload as ArrayList<HomeGoodsTabsBean>)
                        MESSAGE_SPIKES -> bindSpikeData(payload as ArrayList<HomeSpikeBean>)
                        MESSAGE_ZERO -> bindZeroInData(payload as? ZeroInBean)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun showBottomDsp() {
        viewModel.getBottomDspData()
    }

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        // Code 10021 clears per-user sign, float and dialog state, then reloads everything. Code
        // 10022 restores the logged-out overlay, hides both floats and the DSP block, and reloads
        // the data.
        when (event.mCode) {
            10002 -> scrollToFirstPage()
            10018 -> isVip = true
            10032 -> {
                // Both checks cast mData to Int. Data 101 asks for the doubled sign reward only
                // while a sign dialog exists; data 110 marks the fast-cash ad as watched.
                if (101 == event.mData as Int && signDialog != null) {
                    viewModel.requestDoubleSign()
                }
                if (110 == event.mData as Int) {
                    //引导极速提现 看广告完成
                    LogUtils.e("引导极速提现看广告完成")
                    adInRedOpen = 2
                    AppDialogUtils.bindRedOpen(mActivity, null)
                }
            }
            10026 -> {
                viewModel.getInterceptInfo()
            }
            10025 -> {
                hideZeroFloat()
                viewModel.getInterceptInfo()
            }
            10021 -> {
                signBean = null
                addSignDialog = false
                zeroAdd = false
                adInRedOpen = 0

                viewNotLogin?.visibility = View.GONE
                checkVipStatus()
                viewModel.getHomeDialog()

                viewModel.initData()

                isVip = ConfigUtils.getVipLevel(mActivity) == 2
                OpenInstall.reportRegister()
                showBottomDsp()
            }
            10022 -> {
                viewNotLogin?.findViewById<View>(R.id.tv_login)?.setOnClickListener { mActivity.shouldLoginFirst() }
                viewNotLogin?.visibility = View.VISIBLE
                hideZeroFloat()
                closeOtherFloat()

                viewModel.initData()
                openVipIsClose = false
                isVip = ConfigUtils.getVipLevel(mActivity) == 2
                signBean = null
                dspView?.isVisible = false
            }
        }
    }

    private fun checkVipStatus() {

    }

    /**
     * Returns both pagers to their first page and, if the app bar is offset, resets the offset and
     * expands it with animation.
     */
    private fun scrollToFirstPage() {
        binding.vpAdvert.setCurrentItem(0, true)
        binding.viewPagerHome.setCurrentItem(0, true)
        val params = binding.layoutAppBar.layoutParams as CoordinatorLayout.LayoutParams?
        (params?.behavior as? AppBarLayout.Behavior)?.let { toolbarLayoutBehavior ->
            if (toolbarLayoutBehavior.topAndBottomOffset != 0) {
                toolbarLayoutBehavior.topAndBottomOffset = 0
                binding.layoutAppBar.setExpanded(true, true)
            }
        }
    }

    /**
     * Delivery is asynchronous on the main looper, so the matching bind runs after the current
     * observer callback has returned.
     */
    private fun sendMessage(msgWhat: Int, bundle: Bundle) {
        val message = Message()
        message.what = msgWhat
        message.data = bundle
        handler.sendMessage(message)
    }

    companion object {

        /**
         * The set* methods put their payload under this key and handleMessage reads it from there.
         */
        private const val BUNDLE_DATA = "bundle_data"

        /**
         * What codes read by MyHandler.handleMessage to pick the bind method; each value must stay
         * distinct.
         */
        private const val MESSAGE_TOP_DATA = 1

        private const val MESSAGE_ADV = 2

        private const val MESSAGE_BANNER = 3

        private const val MESSAGE_TABS = 4

        private const val MESSAGE_SPIKES = 5

        private const val MESSAGE_ZERO = 6

    }
}
