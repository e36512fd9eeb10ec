/*
 * Hosts an H5 page in a WebView and connects it to the native app through a JavaScript bridge,
 * payment and login flows, rewarded and banner ads, downloads, and the settings and contacts
 * screens. The page URL, title and back-button flag are kept in the fragment arguments, and
 * initData builds the WebView clients before the first load. Navigation goes through
 * setJsInterface, so the "android" bridge object is attached only while an own URL is loading.
 * Results come back in three ways: onActivityResult by request code, EventBus events in
 * onMessageEvent and onPayEvent, and network callbacks. Each one is passed back to the page by
 * loading a "javascript:" URL. Shared mutable fields such as callBackId, adType, adExtra and
 * advertBean carry state from a bridge call to the later result, so a new call overwrites the
 * state of any call still in progress.
 */
package com.zendelia.funlife.ui.fragment.web

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.ContactsContract
import android.provider.Settings
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf

import com.ali.auth.third.core.context.KernelContext
import com.amap.api.location.AMapLocationClient
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.JsonParser
import com.hi.dhl.binding.viewbind.FragmentViewBinding
import com.hjq.gson.factory.GsonFactory
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zendelia.funlife.R
import com.zendelia.funlife.application.BaseApplication
import com.zendelia.funlife.base.BaseActivity
import com.zendelia.funlife.base.BaseFragment
import com.zendelia.funlife.bean.AdvertCodeBean
import com.zendelia.funlife.bean.GoodsDataBean
import com.zendelia.funlife.bean.LoginDataBean
import com.zendelia.funlife.bean.LotteryOneBean
import com.zendelia.funlife.bean.PayParamBean
import com.zendelia.funlife.bean.ShareBean
import com.zendelia.funlife.bean.seckill.SeckillBean
import com.zendelia.funlife.constant.AppConstant
import com.zendelia.funlife.constant.MessageEvent
import com.zendelia.funlife.databinding.ActivityWebContentBinding
import com.zendelia.funlife.net.ClickRecordUtil
import com.zendelia.funlife.net.RequestAgent
import com.zendelia.funlife.net.UrlPath
import com.zendelia.funlife.qhm.wxapi.WxPayEvent
import com.zendelia.funlife.receiver.DownloadCompleteReceiver
import com.zendelia.funlife.ui.activity.EquityActivity
import com.zendelia.funlife.ui.activity.MainActivity
import com.zendelia.funlife.ui.activity.user.MyEarningsActivity
import com.zendelia.funlife.ui.activity.web.BaseWebActivity
import com.zendelia.funlife.ui.activity.web.LoginBury
import com.zendelia.funlife.ui.activity.web.LoginParam
import com.zendelia.funlife.ui.activity.web.NonVipWebActivity
import com.zendelia.funlife.ui.activity.web.OneKeyStyleBean
import com.zendelia.funlife.ui.activity.web.PrizeBean
import com.zendelia.funlife.ui.activity.web.WebOneKeyLoginCustom
import com.zendelia.funlife.ui.activity.web.WebOneKeyLoginDialog
import com.zendelia.funlife.ui.activity.web.WebOneKeyLoginPhoneBillDialog
import com.zendelia.funlife.ui.activity.web.WebOneKeyLoginPhoneBillDialog2
import com.zendelia.funlife.ui.activity.web.WebOneKeyLoginPrizeDialog
import com.zendelia.funlife.ui.activity.web.WebOneKeyLoginPrizeDialog2
import com.zendelia.funlife.ui.widget.dialog.LotteryLoadingDialog
import com.zendelia.funlife.ui.widget.dialog.VideoLoadingDialog2
import com.zendelia.funlife.ui.widget.dialog.spike.SpikeLoadingDialog
import com.zendelia.funlife.ui.widget.view.LollipopFixedWebView
import com.zendelia.funlife.utils.ActivityUtil
import com.zendelia.funlife.utils.CalendarReminderUtils
import com.zendelia.funlife.utils.ConfigUtils
import com.zendelia.funlife.utils.DeviceUtils
import com.zendelia.funlife.utils.DoTaskUtils
import com.zendelia.funlife.utils.JumpUtils
import com.zendelia.funlife.utils.MyCallBack
import com.zendelia.funlife.utils.PermissionHelper
import com.zendelia.funlife.utils.ShareUtils
import com.zendelia.funlife.utils.StatusBarUtil
import com.zendelia.funlife.utils.StringUtils
import com.zendelia.funlife.utils.ToastUtils
import com.zendelia.funlife.utils.UploadHelper
import com.zendelia.funlife.utils.WXPayUtil
import com.zendelia.funlife.utils.WebUtils
import com.zendelia.funlife.utils.advert.tableplaque.AdConstant
import com.zendelia.funlife.utils.alibc.AlibcFlagshipUtils
import com.zendelia.funlife.utils.ext.aliAuth
import com.zendelia.funlife.utils.ext.aliPayment
import com.zendelia.funlife.utils.ext.copyTextToWx
import com.zendelia.funlife.utils.ext.getTableAd
import com.zendelia.funlife.utils.ext.hasPermission
import com.zendelia.funlife.utils.ext.loadAd
import com.zendelia.funlife.utils.ext.openWxApp
import com.zendelia.funlife.utils.ext.preLoadInfoAd
import com.zendelia.funlife.utils.ext.saveUserInfo
import com.zendelia.funlife.utils.ext.sendMessage
import com.zendelia.funlife.utils.ext.sendMessageWithData
import com.zendelia.funlife.utils.ext.showToast
import com.zendelia.funlife.utils.getCacheData
import com.zendelia.funlife.utils.getRequestBody
import com.zendelia.funlife.utils.jdsdk.KeplerUtils
import com.zendelia.funlife.utils.saveAndShareImg
import com.zendelia.funlife.utils.saveCacheData
import com.zendelia.funlife.utils.switchStatus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The constructor parameters are not kept as fields. init copies them into the arguments Bundle,
 * and the getters below read that Bundle on every access, so the values stay available after the
 * fragment is recreated.
 */
class BaseWebFragment(
    mContext: BaseActivity?,
    mUrl: String,
    mTitle: String = "",
    showBack: Boolean = true
) : BaseFragment() {
    /**
     * Delegates to the primary constructor with an empty URL, so a fragment built this way has an
     * empty mUrl until different arguments are set.
     */
    constructor() : this(null, "")

    // 系统重建页面时只调用无参构造：地址、标题和返回键从 arguments 取回，mContext 是所在的页面
    init {
        // These keys must match the getters below. If one side is renamed without the other, the
        // getter silently returns its default: "" for url and title, true for showBack.
        arguments = bundleOf("url" to mUrl, "title" to mTitle, "showBack" to showBack)
    }
    /**
     * Null when the fragment is detached or the host is not a BaseActivity, so every call through
     * mContext is written null-safe.
     */
    val mContext get() = activity as? BaseActivity
    /**
     * requireArguments() throws if arguments are missing. Every constructor path runs init, which
     * sets them.
     */
    val mUrl: String get() = requireArguments().getString("url", "")
    val mTitle: String get() = requireArguments().getString("title", "")
    val showBack get() = requireArguments().getBoolean("showBack", true)

    /**
     * The binding is only valid between view creation and view destruction, so the many posted and
     * asynchronous callbacks below touch it after load has already started.
     */
    private val binding: ActivityWebContentBinding by FragmentViewBinding(ActivityWebContentBinding::class.java, this)
    protected lateinit var webView: LollipopFixedWebView

    /**
     * Holds the WebView file-chooser callback from onShowFileChooser until a result arrives. It
     * must be answered exactly once and then cleared, or the page's file input stops responding.
     */
    internal var mUploadCallbackAbove: ValueCallback<Array<Uri>>? = null

    /**
     * Stays null until the user has agreed to the protocol, and every later use goes through ?.,
     * so those uses are then no-ops.
     */
    private var locationClient: AMapLocationClient? = null

    /**
     * Stored so that hideCustomView can tell the WebView that fullscreen has ended.
     */
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    private var mCustomView: View? = null // 进入全屏时，WebView隐藏显示自定义View

    /**
     * Passed to DoTaskUtils.requestCheckTask when the browse countdown in startTask completes.
     */
    protected var recordId = 0

    /**
     * Countdown length in seconds for startTask. A value of 0 or below skips the countdown and the
     * task report.
     */
    protected var visitTime = 0

    /**
     * Set after a weixin pay intent is launched. While it is true, shouldOverrideUrlLoading
     * swallows every navigation and records the URL, and onActivityResult for code 111 later loads
     * it and clears the flag.
     */
    private var isOpenWeChat = false
    /**
     * Set by loadNewUrl. The next doUpdateVisitedHistory then wipes the back stack, so back from
     * the new page closes the screen instead of returning.
     */
    private var isNeedClear = false

    /**
     * True only in the fullscreenLottery header style. setHeaderColor then switches the title
     * between white and black instead of fading its alpha.
     */
    private var showSubTitle = false

    /**
     * Epoch value parsed in getCalenderPermission and read later by requestPermissionLauncher when
     * the permission answer arrives.
     */
    var startTime: Long = 0

    /**
     * Written by setScheduleReminder and sent later to spikeUpRate when an adType 1000 video
     * finishes.
     */
    var spikeId = 0 // 秒杀id

    /**
     * The browse countdown subscription from startTask. It is disposed in onStop.
     */
    private var disposable: Disposable? = null

    /**
     * Decides whether back() leaves fullscreen video or navigates.
     */
    private var isCustomViewShow = false

    /**
     * Set only for main-frame load errors. Once set, close() finishes the activity instead of
     * trying in-page back handling.
     */
    private var isLoadError = false

    var needUpdateWeb = false // 登录后web页面是否需要增加参数刷新

    /**
     * Link saved by internalJump. Event 10021 replays redirectJump with it after login when
     * needUpdateWeb is false. linkType 0 or an empty linkUrl means nothing to replay.
     */
    private var linkUrl: String? = null
    private var linkType: Int = 0
    private var needLocation: Int = 0
    private var shopType: Int = 0

    /**
     * URL captured while isOpenWeChat was set, loaded after returning from the weixin pay
     * activity.
     */
    private var urlPayResult = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        // Returns the binding root, so the view comes from the binding delegate and not from
        // getLayoutResId.
        return binding.root
    }

    /**
     * Runs initData before initListener, so the listeners attached later can rely on webView
     * already being assigned.
     */
    override fun initStatusView() {
        super.initStatusView()
        initData()
        initListener()
    }

    override fun initData() {
        // Must come first: every later step, including the location client and the clients, uses
        // the lateinit webView.
        webView = binding.webView

        // Paired with unregister in onDestroy. Without it, onMessageEvent and onPayEvent never
        // fire.
        EventBus.getDefault().register(this)
        activity?.let { KeyboardUtils.fixAndroidBug5497(it) }
        // The location client is created only after protocol agreement, and it is attached to the
        // WebView right after through startAssistantLocation.
        if (ConfigUtils.haveAgreeProtocol(context)) {
            locationClient = AMapLocationClient(mContext)
        }
        locationClient?.startAssistantLocation(webView)
        // The retry button on the no-network layout reruns the same check-and-load step used at
        // startup.
        binding.includeNoNet.tvRetry.setOnClickListener {
            switchNetWork()
        }

        binding.includeWeb.btnQuestion.setOnClickListener {
            // Calls a page function by name, so it only works if the loaded page defines
            // gotoProblemList.
            webView.loadUrl("javascript:gotoProblemList()")
        }

        // Both question icons, the one in the normal title bar and the one in the fullscreen
        // header, run the same page function goLotteryRule.
        binding.includeWeb.ivQuestion.setOnClickListener { questionClick() }
        binding.ivQuestion1.setOnClickListener { questionClick() }

        //设置状态栏字体颜色为黑色
        StatusBarUtil.setLightMode(mContext)
        // Turns on hardware acceleration for the host window, which WebView video and the custom
        // fullscreen view draw through.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // Applies the header style for the starting URL before anything loads. onPageFinished
        // applies it again for each finished page.
        setHeaderStyle(mUrl)

        setHeaderColor(0f)

        LogUtils.e("WebContentActivity初始url：$mUrl")
        // Settings and both clients are installed before switchNetWork starts the first load, so
        // the first page already gets the bridge rules, the URL interception and the download
        // handling.
        WebUtils.setDefaultWebSettings(webView)
        // checkUrl is the URL actually loaded. It is derived once from mUrl here, and
        // switchNetWork loads it on retry too.
        checkUrl = ConfigUtils.checkUrl(mContext, mUrl)
        setWebChromeClient()
        setWebViewClient()
        setDownloadListener()
        switchNetWork()
    }

    /**
     * Shared by both question icons.
     */
    private fun questionClick() {
        webView.loadUrl("javascript:goLotteryRule()")
    }

    /** 原生接口只给自己的页面：打开一个页面之前按它的地址加上或去掉 */
    private fun setJsInterface(url: String?) {
        // addJavascriptInterface takes effect from the next page load, so every path that loads or
        // returns to a URL calls this first with the target URL. A non-own URL removes the bridge,
        // so that page cannot call JsIntegration.
        if (ConfigUtils.isOwnUrl(url)) webView.addJavascriptInterface(JsIntegration(), "android")
        else webView.removeJavascriptInterface("android")
    }

    private fun setScrollChangeListener() {
        // The header height is passed so the WebView can turn scroll into a fraction. The listener
        // feeds that fraction into setHeaderColor to fade the fullscreen header in.
        webView.setHeaderHeight(binding.layoutWebTitle.measuredHeight)
        webView.setOnScrollChangedColorListener { percentage -> setHeaderColor(percentage) }
    }

    /**
     * Maps scroll fraction to header alpha. For example, 0.5 gives 255*0.5 = 127.5, truncated to
     * 127, a half-opaque white bar. Anything above 0.9 jumps to the full 255.
     */
    private fun setHeaderColor(percentage: Float) {
        binding.layoutWebTitle.background =
            ColorDrawable(Color.argb((255 * if (percentage > 0.9f) 1f else percentage).toInt(), 255, 255, 255))
        if (showSubTitle) {
            // In subtitle mode the title color flips at 0.4 instead of fading: white up to 0.4,
            // black above it.
            binding.tvTitle1.setTextColor(resources.getColor(if (percentage > 0.4f) R.color.black else R.color.white))
        } else {
            binding.tvTitle1.setTextColor(
                Color.argb(
                    (255 * if (percentage > 0.9f) 1f else percentage).toInt(),
                    51,
                    51,
                    51
                )
            )
        }
        // The dark back icon fades in while the white one fades out with 1 - percentage. At 0.5
        // both are 127. Above 0.9 the white one is 0.
        binding.btnBack1.imageAlpha = (255 * if (percentage > 0.9f) 1f else percentage).toInt()
        binding.btnBackWhite.imageAlpha = (255 * if (percentage > 0.9f) 0f else 1 - percentage).toInt()
        // The white back button's background view shows at 0.4 alpha up to a fraction of 0.4 and
        // is fully hidden above it.
        binding.btnBackWhite.alpha = if (percentage > 0.4f) 0f else 0.4f
    }

    private fun setDownloadListener() {
        // The WebView hands every download link here instead of navigating. The values are kept in
        // the apk fields and passed to DownloadManager, and any exception from enqueueing turns
        // into a "download failed" toast.
        webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
            Log.e("DownloadListener", url ?: "")
            apkUrl = url ?: ""
            apkContentDisposition = contentDisposition ?: ""
            apkMimetype = mimeType ?: ""
            showToast("开始下载")
            try {
                downloadBySystem(apkUrl, apkContentDisposition, apkMimetype)
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("下载失败")
            }
        }
    }

    /**
     * Passes two actions to switchStatus. The first attaches the bridge for mUrl and loads
     * checkUrl. The second shows the host's loading window for a moment and cancels the fragment's
     * own one.
     */
    private fun switchNetWork() {
        requireContext().switchStatus(webView, binding.includeNoNet.layoutNoNet,
            { setJsInterface(mUrl); webView.loadUrl(checkUrl) },
            {
                mContext?.showLoadingWindowForSecond()
                getLoadingWindow()?.cancel()
            })
    }

    private fun setWebChromeClient() {
        webView.webChromeClient = object : WebChromeClient() {

            // Returning true means the app owns the chooser, so mUploadCallbackAbove must later be
            // answered from onActivityResult or the trailing lambda.
            override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                mUploadCallbackAbove = filePathCallback
                // A null params object counts as mode 0. UploadHelper gets 1 for MODE_OPEN and 6
                // for any other mode.
                val chooserMode = fileChooserParams?.mode ?: 0
                UploadHelper.chooseImageFromAlbum(
                    mActivity,
                    if (chooserMode == FileChooserParams.MODE_OPEN) 1 else 6
                ) {
                    // The trailing lambda answers the page with null and clears the field, so the
                    // input element can be used again.
                    mUploadCallbackAbove?.onReceiveValue(null)
                    mUploadCallbackAbove = null
                }
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 percent the page counts as loaded, and the loading UI, image blocking,
                // task start and payMoney injection are all settled here. Every other progress
                // value only shows the loading UI.
                if (100 == newProgress) {
                    // showLoadingText is a companion flag: it selects the spike loading dialog for
                    // the first page and is cleared after one use, so later pages use the host's
                    // loading window.
                    if (showLoadingText) {
                        firstOneLoading.cancel()
                        showLoadingText = false
                    } else {
                        getLoadingWindow()?.cancel()
                    }
                    LogUtils.e("progress$newProgress")
                    // Lets network images load once the page has reached 100.
                    webView.settings.blockNetworkImage = false
                    // needStartTask makes this block run once per fragment even though progress
                    // reaches 100 again on every later page.
                    if (needStartTask) {
                        // Order of precedence: a preset taskTarget wins, then a free-goods URL
                        // sets taskTarget to "ZERO" before the countdown, then a strategy URL
                        // reports task 100 straight away without a countdown.
                        if (!StringUtils.isEmpty(taskTarget)) {
                            startTask()
                        } else if (!StringUtils.isEmpty(mUrl) && mUrl.contains(UrlPath.URL_FREE_GOODS)) {
                            taskTarget = "ZERO"
                            startTask()
                        } else if (!StringUtils.isEmpty(mUrl) && mUrl.contains(UrlPath.URL_STRATEGY)) {
                            DoTaskUtils.requestStartTask(mContext, 100, null, 0)
                        }
                        needStartTask = false
                    }
                    // needPayMoney is cleared before the call, so only the first fully loaded page
                    // of a one-pay URL gets payMoney.
                    if (mUrl.startsWith(UrlPath.ONE_PAY_URL) && needPayMoney) {
                        needPayMoney = false
                        ThreadUtils.runOnUiThread {
                            // Only payType is quoted. onePayUrl and currentGoods are pasted as raw
                            // JavaScript, so they must already be valid literals such as JSON or
                            // quoted strings.
                            val method = "javascript:payMoney($onePayUrl,\"$payType\",$currentGoods)"
                            LogUtils.e("支付方法--->$method")
                            webView.loadUrl(method)
                        }
                    }
                } else {
                    // Skips showing dialogs when the host is destroying, since showing a dialog on
                    // a dead window throws.
                    if (!ActivityUtil.isDestroy(activity)) {
                        if (showLoadingText) {
                            firstOneLoading.show()
                        } else {
                            getLoadingWindow()?.show()
                        }
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtils.e("网页标题-----》$title")
                // An empty or null title keeps the previous text in both title views.
                if (!TextUtils.isEmpty(title)) {
                    binding.includeWeb.tvTitle.text = title
                    binding.tvTitle1.text = title
                }
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?, callback: GeolocationPermissions.Callback?
            ) {
                // Grants geolocation only to own-origin pages and passes retain = false, so the
                // decision is not stored and the prompt is answered again on the next request.
                callback?.invoke(origin, ConfigUtils.isOwnUrl(origin), false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // Calls the base implementation first, then swaps in the fullscreen view.
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                // hideCustomView returns true when no custom view is showing, and then the base
                // class is not called.
                if (hideCustomView()) return
                super.onHideCustomView()
            }
        }
    }

    /**
     * 退出全屏
     */
    private fun hideCustomView(): Boolean {
        // The WebView is made visible again before the null check, so it reappears even if no
        // custom view was stored.
        webView.visibility = View.VISIBLE
        if (mCustomView == null) {
            return true
        }
        mCustomView!!.visibility = View.GONE
        binding.layoutParent.removeView(mCustomView)
        // Tells the WebView fullscreen has ended, so the video element leaves its fullscreen state
        // in the page as well.
        mCustomViewCallback?.onCustomViewHidden() // 回调退出全屏
        mCustomView = null
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        isCustomViewShow = false
        return false
    }

    /**
     * 全屏播放处理
     */
    private fun showCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // 如果view 已经存在，则隐藏
        if (mCustomView != null) {
            // When a fullscreen view is already showing, the new request is refused by reporting
            // it hidden at once, and the existing view stays.
            callback?.onCustomViewHidden()
            return
        }
        // The view is placed in layoutParent over the hidden WebView, and hideCustomView removes
        // it from there.
        mCustomView = view
        binding.layoutParent.addView(mCustomView)
        mCustomViewCallback = callback
        webView.visibility = View.GONE
        // Orientation is left unspecified on entering and leaving fullscreen, so rotation follows
        // the device and is not forced.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        isCustomViewShow = true
    }

    private fun setWebViewClient() {
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.e("shouldOverrideUrlLoading--->：$url")
                // While a weixin pay round-trip is pending, each navigation is blocked and only
                // its URL is kept in urlPayResult, so the result page loads after the user
                // returns.
                if (isOpenWeChat) {
                    urlPayResult = url ?: ""
                    LogUtils.e("urlPayResult--->$urlPayResult")
                    return true
                }
                // Uses request code 111, which onActivityResult matches to reload the captured
                // result URL. isOpenWeChat is set only if the launch did not throw.
                if (url?.startsWith("weixin://wap/pay?") == true) { //handle weixin pay
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivityForResult(intent, 111)
                        isOpenWeChat = true
                    } catch (e: Exception) {
                        ToastUtils.showMessage(mContext, "调起微信支付失败")
                    }
                    return true
                } else if (url?.startsWith("alipays:") == true ||
                    url?.startsWith("alipay") == true
                ) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        // Global flag read outside this class after the signing app is opened.
                        AppConstant.openAlipaySigningRequest = true
                    } catch (e: Exception) {
                        ToastUtils.showMessage(mContext, "未检测到支付宝客户端，请安装后重试")
                    }
                    return true
                } else {
                    // Any other non-http scheme is opened by an external app only if at least one
                    // activity resolves it. For example, a size of 0 gives false and nothing
                    // starts. The load is consumed in both cases.
                    if (url != null && !url.startsWith("http")) {
                        try {
                            Log.e("test", "非http开头..url:$url")
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            // The elvis binds tighter than ">", so a null package manager or a
                            // null result counts as 0 matches.
                            val haveInstalledApp = activity?.packageManager?.queryIntentActivities(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )?.size ?: 0 > 0
                            //是否安装了能处理的app 才去打开
                            Log.e("test", "是否安装要跳转的app:$haveInstalledApp")
                            if (haveInstalledApp) {
                                startActivity(intent)
                            }
                        } catch (e: Exception) {
                        }
                        return true
                    } else {
                        // http and https URLs stay in the WebView, with the bridge set for the
                        // page about to load.
                        setJsInterface(url)
                        return false
                    }
                }
            }

            override fun onReceivedSslError(
                webView: WebView?, sslErrorHandler: SslErrorHandler?,
                sslError: SslError?,
            ) {
                // Any TLS certificate error cancels the load, so the page is not shown.
                sslErrorHandler?.cancel()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Subresource errors are ignored. Only a failed main document marks the page as
                // failed for close().
                if (request?.isForMainFrame == true) isLoadError = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // onPageFinished can fire before progress completes, so header style and back
                // button are only updated when progress is 100.
                if (view?.progress == 100) {
                    LogUtils.e("onPageFinished---->$url")
                    setHeaderStyle(url)
                    // The per-URL value from backBtnShow (true if never set) is ANDed with the
                    // showBack argument, so a false showBack hides the button on every page.
                    showBackBtn((backShownByUrl[url] ?: true) && showBack)
                }
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // Clearing here, after the new entry is recorded, leaves the page loaded by
                // loadNewUrl as the only history item.
                if (isNeedClear) {
                    view?.clearHistory()
                    isNeedClear = false
                }
            }
        }
    }

    /**
     * Chooses one of four header layouts by URL substring. The first match wins, so a URL with
     * both "noAppHead" and "/fullscreen/" hides both headers.
     */
    private fun setHeaderStyle(url: String?) {
        try {
            if (url?.contains("noAppHead") == true) {
                binding.includeWeb.titleLayout.visibility = View.GONE
                binding.layoutWebTitle.visibility = View.GONE
            } else if (url?.contains("/fullscreen/") == true) {
                setHeaderColor(0f)
                binding.includeWeb.titleLayout.visibility = View.GONE
                binding.layoutWebTitle.visibility = View.VISIBLE
                setScrollChangeListener()
                binding.includeWeb.ivQuestion.visibility = View.GONE
                binding.ivQuestion1.visibility = View.GONE
                showSubTitle = false
            } else if (url?.contains("fullscreenLottery") == true) {
                setHeaderColor(0f)
                binding.includeWeb.titleLayout.visibility = View.GONE
                binding.layoutWebTitle.visibility = View.VISIBLE
                setScrollChangeListener()
                binding.includeWeb.ivQuestion.visibility = View.VISIBLE
                binding.ivQuestion1.visibility = View.VISIBLE
                showSubTitle = true
                // Starts the lottery title in white. setHeaderColor with subtitle mode then turns
                // it black past 0.4.
                binding.tvTitle1.setTextColor(resources.getColor(R.color.white))
            } else {
                binding.includeWeb.titleLayout.visibility = View.VISIBLE
                binding.includeWeb.titleBarLayout.visibility =
                    if (url == null || url.startsWith("https://mclient.alipay.com")) View.GONE else View.VISIBLE
                binding.layoutWebTitle.visibility = View.GONE
                binding.includeWeb.ivQuestion.visibility = View.GONE
                binding.ivQuestion1.visibility = View.GONE
                showSubTitle = false
                // Detaches the scroll listener so a normal page does not keep fading a header that
                // is hidden.
                webView.setOnScrollChangedColorListener(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initListener() {
        // All three back buttons share close(). The close button skips page history and ends the
        // activity directly.
        binding.includeWeb.btnBack.setOnClickListener { close() }
        binding.btnBack1.setOnClickListener { close() }
        binding.btnBackWhite.setOnClickListener { close() }
        binding.includeWeb.btnClose.setOnClickListener { activity?.finish() }
    }

    /**
     * Resolution order: close the banner ad, leave fullscreen video, let a listed page handle back
     * in JavaScript, go back in WebView history, and as a last resort finish the activity.
     */
    private fun back() {
        binding.frameAdvert.close()
        val url = webView.url ?: ""
        if (isCustomViewShow) {
            hideCustomView()
        } else {
            if (!StringUtils.isEmpty(url)) {
                // Pages matching any of these substrings handle back themselves through
                // webViewBack(), unless the URL contains the excluded host checked below, which
                // falls through to normal history.
                if (url.contains(UrlPath.URL_FREE_GOODS) ||
                    url.contains(UrlPath.URL_FIRST_ACTIVE) ||
                    url.contains("/fullscreen/activitydailyVideoTask") ||
                    url.contains("/fullscreen/firstActiveMore") ||
                    url.contains("/payOrderResult") ||
                    url.contains("/payAffirm") ||
                    url.contains("/paySuccess") ||
                    url.contains("/spike") ||
                    url.contains("/phoneCharge/payOrderTele") ||
                    url.contains("/phoneCharge/rechargeTele") ||
                    url.contains("/phoneCharge/mainTelephone") ||
                    url.contains("/operation/doubleElevenMain") ||
                    url.contains("customBack")
                ) {
                    if (!url.contains("wx.tenpay.com")) {
                        LogUtils.e("backPressed")
                        webView.loadUrl("javascript:webViewBack()")
                        return
                    }
                }
            }

            // Member-center pages never go back in history and close the screen instead.
            if (webView.canGoBack() && !url.contains(UrlPath.URL_MEMBER_CENTER)) {
                // Reads the previous history entry before goBack, so the bridge matches the page
                // being returned to. At index 0, getItemAtIndex(-1) returns null and the bridge is
                // removed.
                webView.copyBackForwardList().let { setJsInterface(it.getItemAtIndex(it.currentIndex - 1)?.url) }
                webView.goBack()
            } else {
                // Leaving a first-order-bag page is reported before the activity finishes.
                if (!StringUtils.isEmpty(url) && url.contains(UrlPath.URL_FIRST_ORDER_BAG)) {
                    ClickRecordUtil.firstOrderBackRecord()
                }
                activity?.finish()
            }
        }
    }

    /**
     * After a main-frame load error, in-page back handling is skipped, since the page's
     * webViewBack() may not exist.
     */
    fun close() {
        if (isLoadError) {
            activity?.finish()
        } else {
            back()
        }
    }

    override fun onStop() {
        // Stopping cancels the browse countdown, so an interrupted countdown never reports its
        // task.
        disposable?.dispose()
        binding.tvTimeDown.visibility = View.GONE
        super.onStop()
    }

    override fun onDestroy() {
        // Unregistering first stops events from reaching a WebView that is being torn down.
        EventBus.getDefault().unregister(this)
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        webView.clearDisappearingChildren()
        webView.clearFormData()
        webView.clearHistory()
        // Loading about:blank before destroy() stops the old page's scripts and media.
        webView.loadUrl("about:blank")
        webView.destroy()
        // Deletes the app-wide WebView databases, so data from other WebViews in the app is lost
        // too.
        activity?.applicationContext?.deleteDatabase("webview.db")
        activity?.applicationContext?.deleteDatabase("webviewCache.db")
        getLoadingWindow()?.cancel()
        locationClient?.stopAssistantLocation()
        binding.frameAdvert.destroy()
        super.onDestroy()
    }

    /**
     * 登录弹窗中的操作回传给H5
     */
    private fun LoginBury.bury() {
        // Each hook reads callBackId when it fires, not when it is set, so a later handleOauth
        // call redirects the events to the newer callback id.
        oneKeyClick = { callWeb(callBackId, "oneKeyClick") }
        phoneInput = { callWeb(callBackId, "phoneInput") }
        getCode = { callWeb(callBackId, "getCode") }
        codeLogin = { callWeb(callBackId, "codeLogin") }
    }

    private fun showBackBtn(isShow: Boolean) {
        // Both back icons toggle together. Their alpha in the fullscreen header is managed
        // separately by setHeaderColor.
        binding.btnBackWhite.visibility = if (isShow) View.VISIBLE else View.GONE
        binding.btnBack1.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    @Subscribe
    fun onPayEvent(event: WxPayEvent) {
        // The trade number comes from the latest evokeAlipay call, so only the result of the most
        // recent order reaches the page, as callWeb(callBackId, result).
        if (event.outTradeNo == outTradeNo) {
            webView.loadUrl("javascript:callWeb($callBackId,${event.result})")
        }
    }

    internal fun openContacts() {
        // Request code 115 is read back in onActivityResult, which resolves the picked contact to
        // a phone number.
        startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 115)
    }

    private fun openLocServiceSettings() {
        // Posted to the UI thread because bridge calls arrive on a WebView background thread. The
        // result comes back as request 114.
        ThreadUtils.runOnUiThread {
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            // Android O and later read the package from EXTRA_APP_PACKAGE. Older versions get it
            // through the "app_package" and "app_uid" extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, KernelContext.packageName)
            } else {
                intent.putExtra("app_package", KernelContext.packageName)
                intent.putExtra("app_uid", activity?.applicationInfo?.uid)
            }
            startActivityForResult(intent, 114)
        }
    }

    private fun openDetailsSettings() {
        ThreadUtils.runOnUiThread {
            // Opens this app's details screen. The return is request 113, which reports the
            // location permission state to the page.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + KernelContext.packageName)
            startActivityForResult(intent, 113)
        }
    }

    /**
     * Open hook. By default it reports task 106, sets VIP level 2 and broadcasts 10018.
     */
    protected open fun showVipEquityPage() {
        LogUtils.e("购卡成功返回会员中心")
        upgradeSucceed()
    }

    /**
     * Stores the jump so that event 10021 can replay it after login, whether or not it runs now.
     */
    private fun internalJump(linkType: Int, linkUrl: String?, needLocation: Int) {
        this.linkType = linkType
        this.linkUrl = linkUrl
        this.needLocation = needLocation
        // Runs only when shouldLoginFirst() returns false. A true result or a null host leaves the
        // stored link for replay.
        if (mContext?.shouldLoginFirst() == false) {
            // The "privatePower" link with type 1 opens EquityActivity directly. Every other link
            // goes through the host's redirectJump.
            if (linkType == 1 && "privatePower" == linkUrl) {
                if (isAdded) startActivityForResult(Intent(context, EquityActivity::class.java), -1, null)
            } else {
                mContext?.redirectJump(linkType, "", linkUrl, needLocation, 0)
            }
        }
    }

    private fun jumpToEquityFragment() {
        ThreadUtils.runOnUiThread {
            // VIP level 2 opens MainActivity with JumpPage 4. Any other level opens
            // EquityActivity.
            if (2 == ConfigUtils.getVipLevel(context)) {
                val bundle = Bundle()
                    .apply {
                        putInt("JumpPage", 4)
                    }
                // isAdded guards startActivityForResult, which throws on a detached fragment.
                // Request code -1 means no result comes back here.
                if (isAdded) startActivityForResult(Intent(context, MainActivity::class.java).apply { putExtras(bundle) }, -1, null)
            } else {
                if (isAdded) startActivityForResult(Intent(context, EquityActivity::class.java), -1, null)
            }
        }
    }

    private fun upgradeSucceed() {
        ThreadUtils.runOnUiThread {
            // Reports task 106, stores VIP level 2, then sends 10018, which this fragment receives
            // and forwards to eventCodeUpgradeSucceed.
            DoTaskUtils.requestCheckTask(activity, 106, null, 0)
            ConfigUtils.setVipLevel(mContext, 2)
            sendMessage(10018)
        }
    }

    fun jumpToGoodsDetailActivity(goodsBean: GoodsDataBean?) {
        // shopType comes from the host intent, with 0 when the extra or the host is missing.
        shopType = activity?.intent?.getIntExtra("shopType", 0) ?: 0
        // Sets goodsFrom to 1000 before JumpUtils.start on every path into the goods detail page.
        goodsBean?.goodsFrom = 1000
        JumpUtils.start(activity, goodsBean, shopType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.e("onActivityResult" + data)
        // The share library gets every result before the request-code checks below, so share
        // callbacks complete even for codes handled here.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
        // Only handled while a weixin pay launch is pending. If the page never navigated during
        // payment and this is a one-pay page, the fixed result URL is loaded instead.
        if (requestCode == 111 && isOpenWeChat) {
            // 支付结束的回调逻辑
            if (urlPayResult.isEmpty() && mUrl.startsWith(UrlPath.ONE_PAY_URL)) {
                urlPayResult = UrlPath.URL_PAY_RESULT
                setJsInterface(urlPayResult)
                webView.loadUrl(urlPayResult)
            } else if (urlPayResult.isNotEmpty()) {
                setJsInterface(urlPayResult)
                webView.loadUrl(urlPayResult)
            }
            // Cleared after the result is handled, so shouldOverrideUrlLoading stops swallowing
            // navigations.
            isOpenWeChat = false
        } else if (requestCode == 113) { //返回位置权限状态
            // The boolean is formatted straight into the call, giving getLocationPermission(true)
            // or getLocationPermission(false).
            webView.loadUrl(String.format("javascript:getLocationPermission(%s)", PermissionHelper.checkLocation()))
        } else if (requestCode == 114) { //返回设置-位置服务状态
            LogUtils.e("定位服务设置回调：" + PermissionHelper.isLocServiceEnable(requireContext()))
            webView.loadUrl(String.format("javascript:setLocServiceBack(%s)", PermissionHelper.isLocServiceEnable(requireContext())))
        } else if (requestCode == 999) { //打开通讯录
            // After returning from elsewhere with code 999, the contacts picker opens only if
            // READ_CONTACTS is now granted. Otherwise the explanation toast is shown.
            if (requireContext().hasPermission(Manifest.permission.READ_CONTACTS)) {
                openContacts()
            } else {
                showToast("庚好买需要访问您的通讯录，以便您正常通过通讯录拨打电话")
            }
        } else if (requestCode == 115 && data != null) {
            try {
                val phoneContacts = getPhoneContacts(data.data)
                if (!TextUtils.isEmpty(phoneContacts)) {
                    // Removes dashes and spaces. For example, "12-34 56" becomes "12 34 56" and
                    // then "123456". Gson then wraps the result as a quoted JS string.
                    val phoneNumber = phoneContacts?.replace("-".toRegex(), " ")
                        ?.replace(" ".toRegex(), "")?.trim { it <= ' ' }
                    LogUtils.e("phoneNumber:$phoneNumber")
                    webView.loadUrl(String.format("javascript:getPhoneNumber(%s)", GsonFactory.getSingletonGson().toJson(phoneNumber)))
                } else {
                    showToast("庚好买需要访问您的通讯录，以便您正常通过通讯录拨打电话")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // UploadHelper decides whether this request code is its own. It hands back file paths,
        // which are turned into URIs for the pending chooser callback.
        UploadHelper.onActivityResult(requestCode, data) {
            val uris: MutableList<Uri> = ArrayList()
            for (path in it) {
                // On Android N and later, the paths are exposed through the ".luckProvider"
                // FileProvider authority. Older versions use file URIs.
                uris.add(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(mActivity, KernelContext.packageName + ".luckProvider", File(path))
                } else {
                    Uri.fromFile(File(path))
                })
            }
            // Answers the chooser once and clears the field, matching the lambda in
            // onShowFileChooser.
            if (mUploadCallbackAbove != null) {
                mUploadCallbackAbove?.onReceiveValue(uris.toTypedArray())
                mUploadCallbackAbove = null
            }
        }
    }

    /**
     * Two queries: the picked contact URI gives the contact _ID, then the phone table filtered by
     * that CONTACT_ID gives the first number. Returns null when the URI is null, a cursor is null
     * or no phone row exists.
     */
    private fun getPhoneContacts(uri: Uri?): String? {
        var contactPhone: String? = null
        val resolver = context?.contentResolver
        val contentCursor = uri?.let { resolver?.query(it, null, null, null, null) }
        if (contentCursor != null) {
            // The moveToFirst result is not checked, so an empty contact cursor makes getString
            // throw, which the caller's try block catches.
            contentCursor.moveToFirst()
            val contactId = contentCursor.getString(contentCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
            val phoneCursor =
                resolver?.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null
                )
            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                contactPhone = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
            }
            phoneCursor?.close()
            contentCursor.close()
        }
        return contactPhone
    }

    /**
     * Open hook run on event 10018. Empty here.
     */
    protected open fun eventCodeUpgradeSucceed() {}

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        // Dispatches app-wide codes to page functions. Codes not listed are ignored.
        when (event.mCode) {
            10011 -> switchNetWork()
            10018 -> eventCodeUpgradeSucceed()
            10024 -> {
                LogUtils.e("复制淘宝商品成功")
                webView.loadUrl("javascript:refreshPage()")
            }
            100010 -> {
                LogUtils.e("分享成功")
                webView.loadUrl("javascript:shareCallBack()")
            }
            // mData is pasted as raw JavaScript, so the sender must provide a valid literal. The
            // same holds for 10036, 10030 and 10031.
            10050 -> webView.loadUrl("javascript:miniprogramBack(${event.mData})")
            10036 -> {
                LogUtils.e("updateWechatUserInfo")
                webView.loadUrl(
                    String.format(
                        "javascript:updateWechatUserInfo(%s)",
                        event.mData
                    )
                )
            }

            10034 -> {
                webView.loadUrl(String.format("javascript:showVideoAdCallBack(%s)", "'failed'"))
            }
            10039 -> {
                // Only a fragment whose start URL contains "codeLotteryHome" closes on 10039.
                if (mUrl.contains("codeLotteryHome")) {
                    activity?.finish()
                }
            }
            10030 -> {
                LogUtils.e("秒杀预约成功")
                // Posted to the WebView's queue, so the call runs on its thread after any pending
                // work.
                webView.post { webView.loadUrl("javascript:appointmentSuccess(${event.mData})") }
            }
            10031 -> {
                LogUtils.e("活动预约成功")
                webView.loadUrl("javascript:scheduleCallBack(${event.mData})")
            }
            10032 -> {
                LogUtils.e("H5看视频任务完成--->${event.mData}H5 adType--->$adType")
                // Only the fragment whose pending adType matches the finished video reacts.
                // handleAdCallback then resets adType to 0, so a repeated event is ignored.
                if (adType == event.mData as Int) {
                    handleAdCallback()
                }
            }
            10020 -> {
                // Tells the page's waiting login callback that login was cancelled.
                val loginParam = LoginParam("cancel")
                val url = "javascript:callWeb($callBackId,${GsonFactory.getSingletonGson().toJson(loginParam)})"
                Log.e("web", "dispatch: $url")
                webView.loadUrl(url)
            }
            10021 -> {
                // After goLogin the page only needs its token refreshed through updateUser.
                // Otherwise a link saved by internalJump is replayed.
                if (needUpdateWeb) {
                    val method = "javascript:updateUser(\"${ConfigUtils.getUserToken(context)}\")"
                    webView.loadUrl(method)
                    LogUtils.e("执行方法--->updateUser")
                } else if (linkType != 0 && !TextUtils.isEmpty(linkUrl)) {
                    mContext?.redirectJump(linkType, "", linkUrl, needLocation, 0)
                }
                // mData becomes the last field. For example, loginSuccess posts 1, which goes
                // through toString() and toInt() back to 1.
                val loginParam = LoginParam(
                    "success",
                    ConfigUtils.getUserToken(context),
                    ConfigUtils.getMobileNo(context),
                    ConfigUtils.getVipLevel(context),
                    event.mData.toString().toInt()
                )
                // A page that never started a login flow has an empty callBackId, so no callWeb is
                // sent.
                if (callBackId.isNotEmpty()) {
                    val url = "javascript:callWeb($callBackId,${GsonFactory.getSingletonGson().toJson(loginParam)})"
                    Log.e("web", "dispatch: callWeb($callBackId)")
                    webView.loadUrl(url)
                }
            }
        }
    }

    private fun handleAdCallback() {
        // Routes a finished rewarded video by adType. adType is reset to 0 right after dispatch,
        // before the asynchronous requests below complete, while adExtra and advertBean keep their
        // values.
        when(adType){
            // Raises the rate for the spike saved by setScheduleReminder and returns the result as
            // JSON.
            1000 -> //秒杀预约看完视频成功
                RequestAgent.getRetrofit().create(UrlPath.Spike::class.java)
                    .spikeUpRate(spikeId).enqueue(object : MyCallBack<SeckillBean?>() {
                        public override fun onSuccess(data: SeckillBean?) {
                            LogUtils.e("秒杀预约看视频完成")
                            loadWebAdCallback(GsonFactory.getSingletonGson().toJson(data))
                        }

                        public override fun onFail(code: Int, message: String, errorData: String?) {
                            ToastUtils.shortToast(message)
                        }
                    })
            // For type 1001, adExtra selects the request: "0" checks the video first, "100" draws
            // once, and any other value asks for another draw with that value.
            1001 ->
                if (adExtra == "0") {
                    RequestAgent.getRetrofit().create(UrlPath.EarnCash::class.java).checkVideo()
                        .enqueue(object : MyCallBack<String?>() {
                            public override fun onSuccess(data: String?) {
                                LogUtils.e("特权看视频完成")
                                // A check result of "0" triggers a draw. onFinish then sends
                                // adExtra to the page whether the draw succeeded or failed. Any
                                // other result is sent back unchanged.
                                if (data == "0") {
                                    RequestAgent.getRetrofit().create(UrlPath.EarnCash::class.java)
                                        .getLotteryOne(adExtra)
                                        .enqueue(object : MyCallBack<LotteryOneBean?>() {
                                            public override fun onSuccess(lotteryOneBean: LotteryOneBean?) {
                                                DoTaskUtils.handleOnlineLotteryResult(
                                                    context, lotteryOneBean,
                                                    binding.frameAdvert
                                                )
                                            }

                                            public override fun onFail(
                                                code: Int,
                                                message: String,
                                                errorData: String?,
                                            ) {
                                                ToastUtils.shortToast(message)
                                            }

                                            // onFinish reads adExtra when it fires, so a newer
                                            // loadVideoAd in between changes what the page
                                            // receives.
                                            public override fun onFinish() {
                                                loadWebAdCallback(adExtra)
                                            }
                                        })
                                } else {
                                    loadWebAdCallback(data)
                                }
                            }

                            public override fun onFail(code: Int, message: String, errorData: String?) {
                                LogUtils.e("转盘看视频完成  " + message)
                            }
                        })
                } else if (adExtra == "100") {
                    RequestAgent.getRetrofit().create(UrlPath.EarnCash::class.java).getLotteryOne(adExtra)
                        .enqueue(object : MyCallBack<LotteryOneBean?>() {
                            public override fun onSuccess(lotteryOneBean: LotteryOneBean?) {
                                LogUtils.e("转盘看视频完成")
                                loadWebAdCallback(GsonFactory.getSingletonGson().toJson(lotteryOneBean))
                            }

                            public override fun onFail(code: Int, message: String, errorData: String?) {
                                LogUtils.e("转盘看视频完成  " + message)
                            }
                        })
                } else {
                    // Failures are dropped without a message, so the page gets no callback.
                    RequestAgent.getRetrofit().create(UrlPath.EarnCash::class.java).getLotteryAgain(adExtra)
                        .enqueue(object : MyCallBack<LotteryOneBean?>() {
                            public override fun onSuccess(lotteryOneBean: LotteryOneBean?) {
                                LogUtils.e("转盘弹窗看视频完成")
                                // 回调网页当前奖品
                                loadWebAdCallback(GsonFactory.getSingletonGson().toJson(lotteryOneBean))
                            }

                            public override fun onFail(code: Int, message: String, errorData: String?) {
                            }
                        })
                }
            // Passes the server's reward string straight to the page.
            1002 -> RequestAgent.getRetrofit().create(UrlPath.EarnCash::class.java).getVideoReward()
                .enqueue(object : MyCallBack<String?>() {
                    public override fun onSuccess(data: String?) {
                        LogUtils.e("打电话看视频完成")
                        // 回调网页当前奖品
                        loadWebAdCallback(data)
                    }

                    public override fun onFail(code: Int, message: String, errorData: String?) {
                        ToastUtils.shortToast(message)
                    }
                })
            // No request: adExtra from the ad config is echoed back.
            1003, 1004 -> {
                LogUtils.e("整点看视频完成")
                loadWebAdCallback(adExtra)
            }
            1005 -> {
                // When advertBean is null, the lottery map stays empty and is sent as it is.
                val lotteryMap = HashMap<String, Any?>()
                if (advertBean != null) {
                    lotteryMap["goodsId"] = advertBean!!.goodsId
                    lotteryMap["issueNumber"] = advertBean!!.issueNumber
                    lotteryMap["deviceId"] = advertBean!!.deviceId
                    lotteryMap["channelCode"] = advertBean!!.channelCode
                    lotteryMap["codeSeatNum"] = advertBean!!.codeSeatNum
                }
                LogUtils.e("抽奖看视频完成--->$advertBean")
                // Logged-in users post the lottery first and the page gets advertBean only on
                // success. Logged-out users get advertBean at once.
                if (mContext?.isLogged() == true) {
                    RequestAgent.getRetrofit().create(UrlPath.EarnCash::class.java).lottery(lotteryMap.getRequestBody())
                        .enqueue(object : MyCallBack<String?>() {
                            public override fun onSuccess(data: String?) {
                                loadWebAdCallback(GsonFactory.getSingletonGson().toJson(advertBean))
                            }

                            public override fun onFail(code: Int, message: String, errorData: String?) {
                                ToastUtils.shortToast(message)
                            }
                        })
                } else {
                    loadWebAdCallback(GsonFactory.getSingletonGson().toJson(advertBean))
                }
            }
            else -> loadWebAdCallback(adExtra)
        }
        // Reset synchronously, so a second 10032 event for the same type no longer matches.
        adType = 0
    }

    internal fun  loadWebAdCallback(data: String?) {
        // data is inserted unquoted, so JSON objects arrive as object literals and a null becomes
        // the JS literal null.
        webView.loadUrl(String.format("javascript:showVideoAdCallBack(%s)", data))
    }

    override fun onPause() {
        super.onPause()
        // Undoes the registration from onResume.
        if (receiver != null) activity?.unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume")
        // A new receiver is registered on every resume and unregistered on every pause, so
        // completion broadcasts are only received while the fragment is in the foreground.
        receiver = DownloadCompleteReceiver()
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        activity?.registerReceiver(receiver, filter)
        // The flag is set elsewhere when an external shopping app was opened. The page gets
        // displayFindOrder() once and the flag is cleared.
        if (BaseApplication.getInstance().isOpenAliOrKepler()) {
            LogUtils.e("跳转淘宝回来")
            webView.loadUrl("javascript:displayFindOrder()")
            BaseApplication.getInstance().setOpenAliOrKepler(false)
        }
        // When an ad has just been shown, this resume is not reported to the page and the flag is
        // reset. Any other resume calls pageOnShow().
        if (AdConstant.hasShow) AdConstant.hasShow = false
        else webView.loadUrl("javascript:pageOnShow()")
    }

    private fun downloadBySystem(url: String, contentDisposition: String, mimeType: String) {
        // The system DownloadManager performs the download and shows a notification during the
        // download and after it completes.
        val request = DownloadManager.Request(Uri.parse(url))
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle(mTitle)
        request.setDescription("正在下载...")
        request.setAllowedOverMetered(true)
        request.setVisibleInDownloadsUi(true)
        request.setAllowedOverRoaming(true)
        // The file name is derived from the URL, Content-Disposition and MIME type, and the file
        // is saved in the public Downloads folder.
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        // The cast is unchecked against null, so a detached fragment makes this throw, which the
        // download listener's catch turns into a failure toast.
        val downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
        val filter = IntentFilter()
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        activity?.registerReceiver(receiver, filter)
    }

    /**
     * 浏览倒计时，结束后上报任务
     */
    private fun startTask() {
        try {
            if (visitTime > 0) {
                binding.tvTimeDown.visibility = View.VISIBLE
                // interval(0, 1s).take(visitTime + 1) emits visitTime + 1 ticks mapped to a
                // countdown. For example, visitTime 5 shows 5, 4, 3, 2, 1, 0 over five seconds,
                // then the completion handler runs.
                disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take((visitTime + 1).toLong())
                    .map { visitTime - it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        binding.tvTimeDown.text = String.format("%ss", it)
                    }, {
                        it.printStackTrace()
                    }, {
                        binding.tvTimeDown.visibility = View.GONE
                        // Completion hides the counter and reports task 104 with the current
                        // taskTarget and recordId. A disposed or failed stream never reports.
                        DoTaskUtils.requestCheckTask(activity, 104, taskTarget, recordId)
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isLottery(): Boolean {
        // Type 1005 marks a lottery video. loadingDialog uses this to pick the lottery dialog.
        return adType == 1005
    }

    private fun callWeb(id: String, behavior: String) {
        // Wraps the behavior label in a "bury" LoginParam JSON object and calls the page's callWeb
        // with the given id.
        val method = "javascript:callWeb($id,${
            GsonFactory.getSingletonGson().toJson(LoginParam("bury", behavior = behavior))
        })"
        LogUtils.e(method)
        webView.loadUrl(method)
    }

    /**
     * Not used for inflation: onCreateView returns the binding root.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_web_content
    }

    /**
     * Exposed as "android" only to own URLs. Its methods are called on a WebView background
     * thread, so UI work inside is posted with runOnUiThread or post.
     */
    inner class JsIntegration {
        /**
         * Empty URLs are ignored. Others open in a new web content screen with no title.
         */
        @JavascriptInterface
        fun jumpUrl(url: String) {
            LogUtils.e("跳转url:$url")
            if (!StringUtils.isEmpty(url)) {
                mContext?.jumpToWebContentActivity("", url)
            }
        }

        /**
         * Clears the login, closes every activity, then opens login on the UI thread.
         */
        @JavascriptInterface
        fun logOut() {
            ConfigUtils.logout(mContext)
            ActivityUtils.finishAllActivities()
            ThreadUtils.runOnUiThread { mContext?.showLoginActivity() }
            activity?.finish()
        }

        /**
         * Starts MainActivity, then finishes the host.
         */
        @JavascriptInterface
        fun backToHome() {
            LogUtils.e("backToHome")
            ActivityUtils.startActivity(MainActivity::class.java)
            activity?.finish()
        }

        /**
         * Hands the raw URL to KeplerUtils without checking it.
         */
        @JavascriptInterface
        fun jumpJingdong(url: String) {
            LogUtils.e("jumpJingdong", "url>>>>>$url")
            KeplerUtils.getInstance().openAppByUrl(context, url)
        }

        /**
         * Hands the raw URL to AlibcFlagshipUtils without checking it.
         */
        @JavascriptInterface
        fun jumpTaobao(url: String) {
            LogUtils.e("jumpTaobao", "url>>>>>$url")
            AlibcFlagshipUtils.getInstance().openAlibcByUrl(context, url)
        }

        @JavascriptInterface
        fun taobaoAuth() {
            AlibcFlagshipUtils.getInstance().memberAuth(activity, "goodsDetail")
        }

        @JavascriptInterface
        fun showFreeGoods() {
            LogUtils.e("showFreeGoods")
            mContext?.jumpToWebContentActivity("新人0元购", UrlPath.URL_FREE_GOODS)
        }

        /**
         * Goes through the open hook, so a subclass can replace what a successful card purchase
         * does.
         */
        @JavascriptInterface
        fun showVipEquity() {
            showVipEquityPage()
        }

        @JavascriptInterface
        fun upgradeSuccess() {
            upgradeSucceed()
        }

        /**
         * The page chooses the rule id that is reported.
         */
        @JavascriptInterface
        fun checkTask(ruleId: Int) {
            LogUtils.e("权益任务完成$ruleId")
            DoTaskUtils.requestCheckTask(activity, ruleId, null, 0)
        }

        @JavascriptInterface
        fun showUpgradeDialog() {
            mContext?.showUpgradeVipLevelDialog(false)
        }

        /**
         * For the free-goods page, RESULT_OK is set before finishing, so the opener can tell the
         * page closed itself.
         */
        @JavascriptInterface
        fun closeWeb() {
            LogUtils.e("closeWeb")
            if (mUrl.contains(UrlPath.URL_FREE_GOODS)) {
                activity?.setResult(Activity.RESULT_OK)
            }
            activity?.finish()
        }

        /**
         * Builds a minimal GoodsDataBean with source, item id and an activity id, then takes the
         * same path as the JSON overload.
         */
        @JavascriptInterface
        fun showGoodsDetail(source: Int, goodsId: String, sgId: Int) {
            LogUtils.e("source--->$source--->sourceId-->$goodsId--->sgId--->$sgId")
            jumpToGoodsDetailActivity(GoodsDataBean().apply {
                goodsSource = source
                itemId = goodsId
                activity = GoodsDataBean.ActivityBean().apply {
                    id = sgId
                }
            })
        }

        @JavascriptInterface
        fun showRebateOrderList(tabType: Int) {
            val bundle = Bundle()
            bundle.putInt("earningType", tabType)
            // Same isAdded guard and -1 request code as the equity jumps.
            if (isAdded) startActivityForResult(Intent(context, MyEarningsActivity::class.java).apply { putExtras(bundle) }, -1, null)
        }

        /**
         * shareType 1 shares to the moments timeline. Any other value shares to a chat.
         */
        @JavascriptInterface
        fun share(shareTitle: String, shareDesc: String, sharePic: String, shareLinkUrl: String, shareType: Int) {
            LogUtils.e("share：$shareDesc")
            ShareUtils.getInstance().shareByPlatform(
                mContext,
                if (1 == shareType) SHARE_MEDIA.WEIXIN_CIRCLE else SHARE_MEDIA.WEIXIN,
                ShareBean(shareTitle, shareDesc, sharePic, shareLinkUrl)
            )
        }

        @JavascriptInterface
        fun shareOnlyImg(imageUrl: String) {
            LogUtils.e("imageUrl：$imageUrl")
            imageUrl.saveAndShareImg { LogUtils.e("saveAndShareImg:$it") }
        }

        @JavascriptInterface
        fun shareCopyText(text: String?) {
            ShareUtils.getInstance().shareTextToWeChat(mContext, text)
        }

        @JavascriptInterface
        fun openWechat(text: String?) {
            mContext.copyTextToWx(text ?: "")
        }

        /**
         * A null string is ignored. Malformed JSON throws from Gson into the bridge call.
         */
        @JavascriptInterface
        fun showGoodsDetail(goodsDataBean: String?) {
            LogUtils.e("source>>>>>$goodsDataBean")
            if (goodsDataBean != null) {
                jumpToGoodsDetailActivity(GsonFactory.getSingletonGson().fromJson(goodsDataBean, GoodsDataBean::class.java))
            }
        }

        /**
         * Opens the member center with scenes=3 in a separate activity, so this page stays in
         * history.
         */
        @JavascriptInterface
        fun buyVipCard() {
            startActivity(Intent(context, NonVipWebActivity::class.java).apply {
                putExtra("linkUrl", UrlPath.URL_MEMBER_CENTER + "?scenes=3")
            })
        }

        /**
         * spikeId is stored before the reminder so that a later adType 1000 video can raise the
         * rate for it. Times are epoch strings, and a parse failure is only printed.
         */
        @JavascriptInterface
        fun setScheduleReminder(itemId: String, seckillId: Int, startTime: String, endTime: String) {
            LogUtils.e("预约抢购：$seckillId")
            spikeId = seckillId
            ThreadUtils.runOnUiThread {
                try {
                    mContext?.addScheduleReminder(
                        itemId, seckillId,
                        startTime.toLong(), endTime.toLong(), getString(R.string.calender_notice), 3, true
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The start time is used as both start and end of the reminder, and previousMinutes is
         * passed as the advance notice.
         */
        @JavascriptInterface
        fun setNewScheduleReminder(startTime: String, previousMinutes: Int, appointTitle: String, eventId: String,) {
            LogUtils.e("活动预约：$appointTitle")
            ThreadUtils.runOnUiThread {
                try {
                    mContext?.addScheduleReminder(eventId, 0, startTime.toLong(), startTime.toLong(),
                        appointTitle, previousMinutes, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * context!! throws if the bridge is called after the fragment detaches.
         */
        @JavascriptInterface
        fun hasCalenderPermission(): Boolean {
            return context!!.hasPermission(Manifest.permission.WRITE_CALENDAR)
        }

        /**
         * Stores the reminder fields before launching the permission request, because the
         * launcher's callback reads them from the fragment.
         */
        @JavascriptInterface
        fun getCalenderPermission(startTime: String, appointTitle: String, content: String) {
            LogUtils.e("整点提醒：$appointTitle")
            this@BaseWebFragment.startTime = startTime.toLong()
            this@BaseWebFragment.appointTitle = appointTitle
            this@BaseWebFragment.content = content
            ThreadUtils.runOnUiThread {
                requestPermissionLauncher.launch(arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR))
            }
        }

        @JavascriptInterface
        fun showEquityPage() {
            Log.e("webFragment", "跳转权益页")
            jumpToEquityFragment()
        }

        @JavascriptInterface
        fun contactUs() {
            mContext?.contactKefu()
        }

        /**
         * Clears needUpdateWeb, so a login that follows replays this link instead of refreshing
         * the page.
         */
        @JavascriptInterface
        fun internalLinkJump(linkType: Int, linkUrl: String, needLocation: Int) {
            LogUtils.e("内链跳转：$linkType>>>${linkUrl}")
            needUpdateWeb = false
            ThreadUtils.runOnUiThread { internalJump(linkType, linkUrl, needLocation) }
        }

        /**
         * Preloading marks advertBean with isPreLoadAd = true, so a later showRewardVideoAdvert
         * shows it without loading again.
         */
        @JavascriptInterface
        fun preloadAd(videoAdvertBean: String) {
            LogUtils.e("预加载激励视频广告:$videoAdvertBean")
            loadVideoAd(videoAdvertBean, true)
        }

        /**
         * Parses the ad config and fills the shared adExtra, adType and advertBean before handing
         * off to loadAd. Empty input or parse failure leaves the old values in place.
         */
        private fun loadVideoAd(videoAdvertBean: String?, isPreLoad: Boolean) {
            if (!TextUtils.isEmpty(videoAdvertBean)) {
                try {
                    advertBean = GsonFactory.getSingletonGson().fromJson(videoAdvertBean, AdvertCodeBean::class.java)
                    adExtra = advertBean?.extra
                    adType = advertBean?.videoType
                    ThreadUtils.runOnUiThread {
                        // A missing adId falls back to advProvider.
                        if (advertBean?.adId == null) {
                            advertBean?.adId = advertBean?.advProvider
                        }
                        advertBean?.isPreLoadAd = isPreLoad
                        // Both load-state and show hooks close whichever loading dialog
                        // loadingDialog picks for the current adType.
                        advertBean?.adLoadState = { loadingDialog.dismiss() }
                        advertBean?.adShow = { loadingDialog.dismiss() }
                        activity.loadAd(advertBean, adType ?: 0, advertBean?.extra)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * A preloaded bean is shown at once with the scene and prize image from this call.
         * isPreLoadAd being null counts as preloaded. Otherwise the ad loads and shows in one
         * step.
         */
        @JavascriptInterface
        fun showRewardVideoAdvert(videoAdvertBean: String) {
            LogUtils.e("观看激励视频广告:$videoAdvertBean")
            val adTempBean = GsonFactory.getSingletonGson().fromJson(videoAdvertBean, AdvertCodeBean::class.java)
            if (advertBean != null && advertBean?.isPreLoadAd != false) {
                ThreadUtils.runOnUiThread { loadingDialog.show() }
                advertBean?.scene = adTempBean.scene
                advertBean?.prizeImageUrl = adTempBean.prizeImageUrl
                advertBean?.adPreShow?.invoke()
                // Marks the preload as used, so the next request loads a new ad.
                advertBean?.isPreLoadAd = false
            } else {
                loadVideoAd(videoAdvertBean, false)
            }
        }

        /**
         * Types 1 and 2 load the banner. Any other value closes it.
         */
        @JavascriptInterface
        fun showBannerAdvert(advertType: Int) {
            LogUtils.e("banner广告：$advertType")
            ThreadUtils.runOnUiThread {
                if (advertType == 1 || advertType == 2) {
                    binding.frameAdvert.load(activity)
                } else {
                    binding.frameAdvert.close()
                }
            }
        }

        /**
         * The width is a fraction of screen width. For example, 0.9 on a 1080 px screen gives 972
         * px. The loaded view replaces any earlier one.
         */
        @JavascriptInterface
        fun showFlowAdvert(show: Int, adWidthScale: Float) {
            LogUtils.e("加载信息流广告：" + show + "----->adWidth=" + adWidthScale)
            ThreadUtils.runOnUiThread {
                if (show == 1) {
                    val adWidth = (adWidthScale * ScreenUtils.getScreenWidth()).toInt()
                    binding.flFlowAd.apply {
                        visibility = View.VISIBLE
                        layoutParams = layoutParams.apply {
                            width = adWidth
                        }
                        context.preLoadInfoAd(adWidth) {
                            removeAllViews()
                            addView(it)
                        }
                    }
                } else {
                    binding.flFlowAd.removeAllViews()
                    binding.flFlowAd.visibility = View.GONE
                }
            }
        }

        /**
         * Only shows the interstitial when this host is the top activity, so a page in the
         * background cannot show one over another screen.
         */
        @JavascriptInterface
        fun showTableAdvertNext(scene: Int) {
            LogUtils.e("加载插屏------>$scene")
            ThreadUtils.runOnUiThread {
                if (ActivityUtils.getTopActivity() == activity) {
                    mContext!!.getTableAd(scene) { LogUtils.e("showTableAdvertNext:$scene") }
                }
            }
        }

        @JavascriptInterface
        fun haveLocationPermission(): Boolean {
            return PermissionHelper.checkLocation()
        }

        /**
         * context!! throws once the fragment is detached.
         */
        @JavascriptInterface
        fun isLocServiceEnable(): Boolean {
            return PermissionHelper.isLocServiceEnable(context!!)
        }

        /**
         * The result returns as request 113, which reports the location permission to the page.
         */
        @JavascriptInterface
        fun setAppPermission() {
            LogUtils.e("跳转应用权限页")
            openDetailsSettings()
        }

        @JavascriptInterface
        fun setAppLocService() {
            openLocServiceSettings()
        }

        /**
         * Shortcut for showNavRightButton with the fixed "常见问题" label.
         */
        @JavascriptInterface
        fun showQuestionButton(show: Boolean) {
            LogUtils.e("showQuestionButton:$show")
            showNavRightButton("常见问题", show)
        }

        @JavascriptInterface
        fun showNavRightButton(title: String, show: Boolean) {
            LogUtils.e("showNavRightButton:${title}___show:$show")
            ThreadUtils.runOnUiThread {
                binding.includeWeb.btnQuestion.text = title
                binding.includeWeb.btnQuestion.visibility = if (show) View.VISIBLE else View.GONE
            }
        }

        @JavascriptInterface
        fun showTextRightButton(show: Boolean) {
            LogUtils.e("显示标题右侧按钮")
            ThreadUtils.runOnUiThread {
                binding.includeWeb.ivQuestion.visibility = if (show) View.VISIBLE else View.GONE
            }
        }

        /**
         * Reports the header height in dp, so the page can offset its content. It is 0 before the
         * header is measured or while it is GONE.
         */
        @JavascriptInterface
        fun getNavHeight(): Int {
            return DeviceUtils.pxToDp(context, binding.layoutWebTitle.measuredHeight)
        }

        @JavascriptInterface
        fun getStatusBarHeight(): Int {
            return DeviceUtils.pxToDp(context, StatusBarUtil.getStatusBarHeight(context))
        }

        /**
         * Marks history for clearing, so the page loaded here becomes the only entry, and runs the
         * URL through checkUrl like the start page.
         */
        @JavascriptInterface
        fun loadNewUrl(url: String) {
            LogUtils.e("loadNewUrl:$url")
            ThreadUtils.runOnUiThread {
                isNeedClear = true
                setJsInterface(url)
                webView.loadUrl(ConfigUtils.checkUrl(mContext, url))
            }
        }

        /**
         * Granted permission opens the picker, whose result is request 115.
         */
        @JavascriptInterface
        fun getContacts() {
            PermissionHelper.request(
                PermissionHelper.OnPermissionGrantedListener { openContacts() },
                ContactsPermissionDeniedListener(),
                "CONTACTS"
            )
        }

        @JavascriptInterface
        fun authWechat() {
            ShareUtils.getInstance().sendSendAuth()
        }

        /**
         * Draws with "0" and returns the result through showVideoAdCallBack, the same channel as
         * video rewards.
         */
        @JavascriptInterface
        fun lottery() {
            RequestAgent.getRetrofit().create(UrlPath.EarnCash::class.java).getLotteryOne("0")
                .enqueue(object : MyCallBack<LotteryOneBean?>() {
                    public override fun onSuccess(data: LotteryOneBean?) {
                        loadWebAdCallback(GsonFactory.getSingletonGson().toJson(data))
                    }

                    public override fun onFail(code: Int, message: String, errorData: String?) {
                        ToastUtils.shortToast(message)
                    }
                })
        }

        @JavascriptInterface
        fun openWxApplets(userName: String, path: String) {
            userName.openWxApp(path)
        }

        /**
         * Write errors are swallowed, so the page gets no signal that saving failed.
         */
        @JavascriptInterface
        fun saveAppCache(key: String, value: String) {
            try {
                key.saveCacheData(value)
            } catch (e: Exception) {
            }
        }

        /**
         * Returns null for a missing key or any read failure.
         */
        @JavascriptInterface
        fun getAppCache(key: String): String? {
            return try {
                key.getCacheData(String::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * This overload clears the companion isPoint and sets needUpdateWeb, so event 10021
         * refreshes the page token.
         */
        @JavascriptInterface
        fun goLogin() {
            isPoint = false
            needUpdateWeb = true
            ThreadUtils.runOnUiThread { mContext?.showLoginActivity() }
        }

        /**
         * Writes BaseWebActivity.isPoint, not this fragment's companion field, and also sets
         * needUpdateWeb.
         */
        @JavascriptInterface
        fun goLogin(isPoint: Boolean = false) {
            BaseWebActivity.isPoint = isPoint
            needUpdateWeb = true
            ThreadUtils.runOnUiThread { mContext?.showLoginActivity() }
        }

        /**
         * tradeType 1 pays in-app and reports through the first and third lambdas, while the
         * second lambda only logs. tradeType 2 reports later through onPayEvent, matched by
         * outTradeNo.
         */
        @JavascriptInterface
        fun evokeAlipay(id: String?, payParam: String?) {
            val bean = GsonFactory.getSingletonGson().fromJson(
                payParam, PayParamBean::class.java
            )
            if (bean != null) {
                // callBackId and outTradeNo are stored only when the params parse, so onPayEvent
                // can match the result and answer the right callback.
                callBackId = id ?: ""
                outTradeNo = bean.outTradeNo ?: ""
                when (bean.tradeType) { //1支付宝  2微信
                    1 -> aliPayment(activity, bean.orderInfo ?: "",
                        { webView.loadUrl("javascript:callWeb($id,$it)") },
                        { LogUtils.e("aliPayment cancel:$id") },
                        { webView.loadUrl("javascript:callWeb($id,$it)") })
                    2 -> WXPayUtil.pay(bean)
                    else -> showToast("未知支付类型")
                }
            } else {
                showToast("支付参数为空")
            }
        }

        /**
         * callBackId lets event 10020 or 10021 answer this page. Unlike the variants below,
         * isPoint is left unchanged.
         */
        @JavascriptInterface
        fun handleOauth(id: String?) {
            callBackId = id ?: ""
            ThreadUtils.runOnUiThread {
                WebOneKeyLoginDialog().oneKeyLogin(activity!!)
            }
        }

        /**
         * A null or unparsable prizeData still opens the dialog, with an empty title and image.
         */
        @JavascriptInterface
        fun handleOauth2(id: String?, prizeData: String?) {//奖品页登录
            isPoint = true
            val prizeBean =
                GsonFactory.getSingletonGson().fromJson(prizeData, PrizeBean::class.java)
            callBackId = id ?: ""
            ThreadUtils.runOnUiThread {
                WebOneKeyLoginPrizeDialog().oneKeyLogin(
                    requireActivity(), prizeBean?.goodsTitle ?: "",
                    prizeBean?.goodsUrl ?: ""
                )
            }
        }

        @JavascriptInterface
        fun handleOauth3(id: String?) {//话费登录
            isPoint = true
            callBackId = id ?: ""
            ThreadUtils.runOnUiThread {
                WebOneKeyLoginPhoneBillDialog().oneKeyLogin(
                    requireActivity()
                )
            }
        }

        /**
         * goodsType 0 opens the prize login dialog. Any other type, including a null bean, opens
         * the phone-bill dialog with goodsPrice as text. Both dialogs report interactions through
         * bury().
         */
        @JavascriptInterface
        fun handleOauth4(id: String?, phoneData: String?) {//奖品页登录
            val prizeBean =
                GsonFactory.getSingletonGson().fromJson(phoneData, PrizeBean::class.java)
            isPoint = true
            callBackId = id ?: ""
            ThreadUtils.runOnUiThread {
                if (prizeBean?.goodsType == 0) {//实体 奖品页登录
                    val loginDialog = WebOneKeyLoginPrizeDialog2()
                    loginDialog.bury()
                    loginDialog.oneKeyLogin(
                        requireActivity(), prizeBean?.goodsTitle ?: "",
                        prizeBean?.goodsUrl ?: ""
                    )
                } else {//话费登录
                    val loginDialog = WebOneKeyLoginPhoneBillDialog2()
                    loginDialog.bury()
                    loginDialog.oneKeyLogin(
                        requireActivity(), prizeBean?.goodsPrice.toString()
                    )
                }
            }
        }

        /**
         * bury() connects the dialog's interaction hooks to callWeb before it opens.
         */
        @JavascriptInterface
        fun oneKeyLoginCustom(id: String?, data: String?) {//新版活动专属页登录
            val bean = GsonFactory.getSingletonGson().fromJson(data, OneKeyStyleBean::class.java)
            isPoint = true
            callBackId = id ?: ""
            ThreadUtils.runOnUiThread {
                val oneKeyLoginCustom = WebOneKeyLoginCustom()
                oneKeyLoginCustom.bury()
                oneKeyLoginCustom.oneKeyLogin(
                    requireActivity(), bean
                ) { LogUtils.e("oneKeyLoginCustom:$it") }
            }
        }

        /**
         * Reads the "authParam" string from the JSON. A missing key throws before aliAuth runs.
         * Both callbacks pass the result to the page unquoted.
         */
        @JavascriptInterface
        fun oauthAlipay(id: String?, aliParams: String) {
            val authParam = JsonParser.parseString(aliParams).asJsonObject["authParam"].asString
            aliAuth(authParam,
                { webView.loadUrl("javascript:callWeb($id,$it)") },
                { webView.loadUrl("javascript:callWeb($id,$it)") })
        }

        /**
         * The value is kept per current URL, so onPageFinished restores it when that page finishes
         * loading again.
         */
        @JavascriptInterface
        fun backBtnShow(isShow: Boolean = true) {//h5是否显示返回按钮
            ThreadUtils.runOnUiThread {
                backShownByUrl[webView.url] = isShow
                showBackBtn(isShow)
            }
        }

        /**
         * True only when the host class is exactly MainActivity, not a subclass.
         */
        @JavascriptInterface
        fun getPageInTabbar(): Boolean {
            return activity?.javaClass == MainActivity::class.java
        }

        /**
         * Saves the user, then posts 10021 with 1, which reaches onMessageEvent here and in any
         * other registered subscriber.
         */
        @JavascriptInterface
        fun loginSuccess(data: String?) {
            val dataBean =
                GsonFactory.getSingletonGson().fromJson(data, LoginDataBean.DataBean::class.java)
            saveUserInfo(dataBean)
            ThreadUtils.runOnUiThread { sendMessageWithData(10021, 1) }
        }

        /**
         * PhoneUtils.dial runs on the UI thread and only when a number was given.
         */
        @JavascriptInterface
        fun callPhone(phone: String?) {
            ThreadUtils.runOnUiThread { phone?.let { PhoneUtils.dial(it) } }
        }
    }

    /**
     * Evaluated on each access, so the dialog follows the current adType: lotteryLoading for 1005
     * and videoLoading otherwise.
     */
    val loadingDialog: Dialog
        /**
         * 根据type判断类型
         */
        get() = if (isLottery()) lotteryLoading else videoLoading
    /**
     * Created on first use with requireActivity(), so first access must happen while the fragment
     * is attached.
     */
    private val videoLoading by lazy { VideoLoadingDialog2(requireActivity()) }
    private val lotteryLoading by lazy { LotteryLoadingDialog(requireActivity()) }

    /**
     * One-shot flag for the payMoney injection in onProgressChanged.
     */
    var needPayMoney = true

    /**
     * Shown and cancelled by onProgressChanged while the companion showLoadingText is true.
     */
    private val firstOneLoading by lazy { SpikeLoadingDialog(requireActivity()) }

    /**
     * Set once in initData from mUrl and loaded by switchNetWork.
     */
    private var checkUrl = ""

    /**
     * Keyed by exact URL string, so the same page with a different query string starts again from
     * the default true.
     */
    private val backShownByUrl = ArrayMap<String, Boolean>()


    /**
     * Written by evokeAlipay and compared by onPayEvent.
     */
    var outTradeNo = ""

    /**
     * The page's callback id for the current login or payment. A newer call replaces it, so only
     * the latest flow gets a reply.
     */
    var callBackId = ""

    /**
     * Set from the ad config in loadVideoAd, matched in event 10032 and reset to 0 by
     * handleAdCallback.
     */
    var adType: Int? = 0

    /**
     * The ad's extra value. It is echoed to the page or used as a lottery argument, depending on
     * adType.
     */
    var adExtra: String? = null

    /**
     * The last parsed ad config. It is reused by showRewardVideoAdvert and sent back for lottery
     * videos.
     */
    var advertBean: AdvertCodeBean? = null


    /**
     * Static, so both flags are shared by every instance of this fragment in the process.
     */
    companion object {
        var isPoint = false
        var showLoadingText = false
    }
    /**
     * Created in onResume and unregistered in onPause.
     */
    private var receiver: DownloadCompleteReceiver? = null
    /**
     * Last download request from the WebView, kept between the listener and downloadBySystem.
     */
    private var apkUrl = ""
    private var apkContentDisposition = ""
    private var apkMimetype = ""

    /**
     * Task target sent with the countdown report. It is set to "ZERO" for free-goods pages when
     * nothing was preset.
     */
    protected var taskTarget = ""

    /**
     * 进入界面时只需要调用一次开始任务接口
     */
    private var needStartTask = true
    // 获取一口价所需的数据
    protected var onePayUrl = ""
    /**
     * Quoted as a string in payMoney, while onePayUrl and currentGoods are inserted raw.
     * Protected, so subclasses can fill all three.
     */
    protected var payType = 1
    protected var currentGoods = ""

    /**
     * Single-file pick: RESULT_OK with a URI passes a one-element array, a cancel passes null. The
     * callback is cleared in every case.
     */
    private val singlePick = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val uri = it.data?.data
            LogUtils.e(uri)
            if (uri != null) {
                mUploadCallbackAbove?.onReceiveValue(arrayOf(uri))
            }
        } else {
            mUploadCallbackAbove?.onReceiveValue(null)
        }
        mUploadCallbackAbove = null
    }

    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { grantResults ->
        var hasPermission = grantResults.isNotEmpty()
        // Every requested permission must be granted. An empty result map counts as denied.
        for (granted in grantResults.values) {
            hasPermission = hasPermission && granted
        }
        // Uses the fields stored by getCalenderPermission for the calendar event.
        if (hasPermission) {
            CalendarReminderUtils.addCalendarEvent(mContext, appointTitle, content, startTime, 3, 0, "", true)
        } else {
            showToast("日历权限拒绝，无法开启提醒")
        }
    }
    /**
     * Title and body for the calendar event. Written by getCalenderPermission before the
     * permission request starts.
     */
    var appointTitle = ""
    var content = ""
}
