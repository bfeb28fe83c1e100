/*
 * Hosts a web page in a JS-bridge WebView, loading the URL from the "url" extra and exposing named
 * native handlers the page can call. onCreate picks the status-bar font from the URL and shows an
 * interstitial. It then runs initView, initData and toWebView, which set up the client, register
 * the handlers and only then load the page. When offline, an empty view is shown, and tapping it
 * or a reconnect reruns initData. The page's openAd call stores taskType and messageId; the
 * reward-video listener reads them on close to request the double award, and the result is pushed
 * back to the page through onShowWebView.
 */
package com.solbevex.idiom.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.ad.data.AdType
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.R
import com.solbevex.idiom.service.IdiomService
import com.solbevex.task.api.TaskApi
import com.solbevex.task.model.AwardList
import com.solbevex.task.model.ShareInfo

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class H5Activity : AppCompatActivity(), NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * Tag passed to every LogUtils call in this activity, so changing it changes how all of this
     * screen's log lines can be filtered.
     */
    var TAG = "H5Activity"

    /**
     * Set from the "url" extra. loadWebView force-unwraps it, so a connected load with no extra
     * throws instead of showing a blank page.
     */
    var mUrl: String? = null
    lateinit var emptyBack: ImageView
    lateinit var emptyView: ConstraintLayout
    /**
     * Holds the awardCount of the first entry of the latest double-award response; it is forwarded
     * to the page as "awardTotal".
     */
    var gold : Int = 0
    /**
     * The lowercased "type" from the last accepted openAd payload, or "limit_type" when that key
     * is absent; it is echoed back as "type" in onShowWebView.
     */
    var taskType: String? = null
    /**
     * Taken from openAd's "messageId" key and sent as the id in rewardTask. A later openAd call
     * without the key leaves the previous value in place.
     */
    var messageId: String? = null
    /**
     * True unless the URL contains "target=1"; it chooses both the status-bar font colour and the
     * interstitial key used in onCreate.
     */
    var isDarkFont :Boolean = false

    var mWebView: BridgeWebView? = null
    var mEditText: EditText? = null
    var mButton: Button? = null
    var adContainer: FrameLayout? = null

    /**
     * Time in milliseconds of the last openAd call that passed the throttle; zero lets the first
     * call through.
     */
    var openAdTime: Long = 0

    companion object {
        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra("url", url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)

        // Called right after setContentView so the content resizes when the soft keyboard opens,
        // which the full-screen status bar setup below would otherwise prevent.
        KeyboardUtils.fixAndroidBug5497(this)
        if (intent.hasExtra("url")) {
            this.mUrl = intent.getStringExtra("url")
        }

        this.isDarkFont = (mUrl==null || !mUrl!!.contains("target=1"))

        ImmersionBar.with(this).apply {
            statusBarDarkFont(isDarkFont)
            fitsSystemWindows(false)
        }.init()

        initView()
        // An interstitial is requested on every creation, before the page has finished loading.
        showInterstitial(if(isDarkFont) "inter2" else "inter3")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the URL is replaced and reloaded in the existing WebView; the client and bridge
        // handlers set up in toWebView are kept.
        if (intent != null && intent.hasExtra("url")) {
            this.mUrl = intent.getStringExtra("url")
            loadWebView()
        }
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // The page is replaced with empty content and its history cleared before destroy, so
            // its scripts stop before the WebView is released.
            mWebView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView?.clearHistory();
            mWebView?.destroy();
        }
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
        mWebView?.resumeTimers()
        // The network listener is held only between onResume and onPause, so onConnected retries
        // only while the screen is in the foreground.
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    override fun onPause() {
        super.onPause();
        mWebView?.onPause()
        mWebView?.pauseTimers()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history; once there is no page to return to, the
            // default handling closes the activity.
            if (mWebView != null && mWebView!!.canGoBack()) {
                Log.e("99999999", "返回:${mWebView?.canGoBack()}")
                mWebView?.goBack(); //goBack()表示返回WebView的上一页面
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    fun initView() {
        emptyBack = findViewById(R.id.task_empty_btn_back)
        emptyView = findViewById(R.id.task_empty_view)
        mWebView = findViewById(R.id.webview)
        adContainer = findViewById(R.id.adContainer)
        mEditText=findViewById(R.id.input)
        mButton=findViewById(R.id.button)

        // Whatever the user typed is loaded as a URL as-is; an empty field does nothing.
        mButton?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val keyWord=mEditText?.text.toString()
                if (keyWord.isNotEmpty()){
                    mWebView!!.loadUrl(keyWord)
                }
            }
        })

        //emptyView
        emptyView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A retry needs both a connection and a visible empty view. initData then rebuilds
                // the client and handlers before reloading mUrl.
                if (NetworkUtils.isConnected()) {
                    if (emptyView.visibility == View.VISIBLE) {
                        emptyView.visibility = View.GONE
                        initData()
                    }
                } else {
                    ToastUtils.showShort("网络不可用")
                }
            }
        })

        emptyBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // initData runs last so every listener above is attached before the first load starts.
        initData()
    }

    fun initData() {
        toWebView()
    }

    fun toWebView() {
        initWebView()
        registerBridgeHandler()
        loadWebView()
    }

    fun loadWebView() {
        // When offline, nothing is loaded and the empty view is shown; onConnected or a tap on
        // that view hides it and retries.
        if (NetworkUtils.isConnected()) {
            LogUtils.i(TAG, "加载任务：" + mUrl)
            mWebView!!.loadUrl(mUrl!!)
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }

    private fun initWebView() {
        mWebView?.setWebViewClient(object : BridgeWebViewClient(mWebView) {
            // Every resource URL the page requests passes through here, and only those containing
            // "/blade-inspire/" change the ad container.
            override fun onLoadResource(view: WebView?, url: String?) {

                url?.let {
                    if (url.contains("/blade-inspire/")) {
                        LogUtils.i(TAG, "adapter:$url")
                        // Example: ".../blade-inspire/friend/list" hides the container, while
                        // ".../blade-inspire/task/x" shows it. showBannerAd runs only on the
                        // hidden-to-visible change, so repeated resources do not request it again.
                        var excludeUrl = url.contains("/blade-inspire/friend/base/info") || url.contains("/blade-inspire/friend/list")
                        if(excludeUrl) {
                            //好友页面隐藏banner广告，其它页面显示
                            if (adContainer!!.visibility != View.GONE) {
                                adContainer!!.visibility = View.GONE
                                LogUtils.i(TAG, "adapter:$url")
                            }
                        }else if (adContainer!!.visibility != View.VISIBLE) {
                            adContainer!!.visibility = View.VISIBLE
                            showBannerAd()
                            LogUtils.i(TAG, "adapter:$url")
                        }
                    }
                }
                // The base client's handling still runs after the ad check.
                super.onLoadResource(view, url)
            }
        })

        val settings: WebSettings = mWebView!!.settings
        //设置可以访问文件和支持JS代码通信
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        //设置是否支持缩放
        settings.builtInZoomControls = true
        // The version checks keep each setter off API levels that lack it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.pluginState = WebSettings.PluginState.ON
            settings.displayZoomControls = false;
        }
        settings.setSupportZoom(true);//支持缩放功能
        //开启DOM存储API权限
        settings.domStorageEnabled = true
        //提高网页绘制的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        //设置WebView的布局方式为单列显示
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
        //不阻止加载网络图片
        settings.setBlockNetworkImage(false)
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        //不允许混合内容（HTTPS页面不加载HTTP资源）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an HTTPS page is never allowed to load HTTP subresources.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        //文字的默认尺寸
        settings.setTextZoom(100)

        //添加对插件的支持
        settings.setPluginState(WebSettings.PluginState.ON)
        settings.setAllowFileAccess(true) // 允许访问文件

        //使用WebChromeClient处理JS端的console信息
        mWebView!!.setWebChromeClient(object : WebChromeClient() {
            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {

                // Warnings and errors are logged at error level, and every message, these
                // included, is logged again at debug level below.
                if (cm?.messageLevel() == ConsoleMessage.MessageLevel.WARNING || cm?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    LogUtils.e(
                        TAG, "==" + cm?.message() + " -- From line " + cm?.lineNumber() + " of " + cm?.sourceId()
                    )
                }
                LogUtils.d(TAG, "" + cm?.message() + " -- From line " + cm?.lineNumber() + " of " + cm?.sourceId());
                return super.onConsoleMessage(cm)
            }
        });

    }


    /**
     * Each name is the string the page passes to callHandler. toWebView registers them before
     * loadWebView, so they exist when the page's scripts start.
     */
    private fun registerBridgeHandler() {
        //JS调用APP【JS发送信息给APP】
        //shareTo/openInformationPage/openAd/openGame/closeWebView/getUserInfo/getSecretKey/getSystemInfo
        mWebView?.registerHandler("getSecretKey", getSecretKey)
        mWebView?.registerHandler("getSystemInfo", getSystemInfo)
        mWebView?.registerHandler("getUserInfo", getUserInfo)
        mWebView?.registerHandler("shareTo", shareTo)
        mWebView?.registerHandler("closeWebView", closeWebView)
        mWebView?.registerHandler("openInformationPage", openInformationPage)
        mWebView?.registerHandler("openAd", openAd)
        mWebView?.registerHandler("openGame", openGame)
        mWebView?.registerHandler("updateAd", updateAd)
    }

    /**
     * Reads the default display's current metrics in pixels; getSystemInfo reports sizes through
     * ScreenUtils instead.
     */
    fun getScreenWidth(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun getScreenHeight(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * Sends a text line to the page's "toConsole" handler; the page's reply is only logged.
     */
    private fun console(log: String) {
        mWebView?.callHandler("toConsole", log, object : CallBackFunction {
            override fun onCallBack(data: String?) {
                LogUtils.d(TAG, "console" + data)
            }

        })
    }

    private fun onShowWebView(
        gold: Int,
        tips: Boolean
    ) {
        // Example: taskType "ad_award_video", gold 50 and tips true give
        // {"type":"ad_award_video","awardTotal":50,"title":…,"event":"TOAST"}; with tips false the
        // "event" key is left out.
        val json = JSONObject()
        json.put("type", taskType)
        json.put("awardTotal", gold)
        json.put("title", "看视频奖励金币")
        if (tips) {
            json.put("event", "TOAST")
        }
        mWebView?.callHandler("onShowWebView", json.toString(), object : CallBackFunction {
            override fun onCallBack(data: String?) {
                LogUtils.d(TAG, "console：onShowWebView==>" + data)
            }
        })
    }

    var getSecretKey: BridgeHandler = BridgeHandler { _, _ -> }

    /**
     * The reply is the Gson JSON of Base.user. When no user is stored, the callback is never
     * invoked, so the page's callback gets no answer.
     */
    var getUserInfo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "获取用户信息:")
        var user = Base.user
        if (user != null) {
            function.onCallBack(Base.gson.toJson(user))
        } else {
            LogUtils.e(TAG, "用户未登录")
        }
    }

    var getSystemInfo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "获取系统信息:")
        var json = JSONObject()
        // A JSONException is caught around all the puts, so the fields added before the failure
        // are still sent, and the callback below runs in every case.
        try {
            json.put("operator", PhoneUtils.getSimOperatorByMnc())
            json.put("channel", Base.getChannel())
            json.put("version", AppUtils.getAppVersionName())
            json.put("networkType", NetworkUtils.getNetworkType().name)
            json.put("appCode", Base.appCode)
            json.put("platform", "android")
            json.put("system", Build.VERSION.RELEASE)
            json.put("statusBarHeight", BarUtils.getStatusBarHeight())
            json.put("brand", Build.BRAND)
            json.put("model", Build.MODEL)
            json.put("screenWidth", ScreenUtils.getScreenWidth())
            json.put("screenHeight", ScreenUtils.getScreenHeight())
            json.put("UUID", DeviceUtils.getUniqueDeviceId())
        } catch (e: JSONException) {
            LogUtils.e(TAG, "系统信息:${e.message}")
        }

        LogUtils.i(TAG, "获取系统信息:" + json.toString())
        function.onCallBack(json.toString())
    }

    var shareTo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "分享" + data)
        // Empty or null data is ignored without a reply. Otherwise a provider of "weixin" takes
        // the first share route and any other value, null included, takes the second.
        if (!data.isNullOrEmpty()) {
            var share = Base.gson.fromJson(data, ShareInfo::class.java)
            if ("weixin" == share.provider) {
                shareToWeChat(share.content)
            } else {
                shareToQQ(share.content)
            }
        }
    }

    var closeWebView: BridgeHandler = object : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            // The payload is parsed only when present, and finish runs afterwards in every case.
            // Malformed JSON throws from JSONObject before finish is reached.
            if (data != null) {
                var json = JSONObject(data)
                if (json.has("type")) {
                    var type = json.getString("type")
                    if("DESTROY_ACCOUNT"==type){

                    }
                }
            }
            finish()
        }
    }

    var openInformationPage: BridgeHandler = object : BridgeHandler {
        // The page's data is ignored: every TaskApi listener receives a fixed {"type":"news"}
        // object and a freshly created View that is not attached to any layout.
        override fun handler(data: String?, function: CallBackFunction?) {
            LogUtils.i(TAG, "openInformationPage" + data)
            val json = JSONObject()
            json.put("type", "news")
            val tempView = View(this@H5Activity)
            for (listener in TaskApi.listeners) {
                listener.onTaskClick(tempView, json)
            }
        }
    }

    var openAd: BridgeHandler = object : BridgeHandler {
        override fun handler(data: String?, callBackFunction: CallBackFunction?) {
            Log.e(TAG, "openAd" + data)
            // Calls within 3000 ms of the last accepted one are dropped whole. Example: accepted
            // at t=10000, a call at 12500 is ignored and one at 13001 passes. The timestamp is set
            // before the payload is checked, so even an empty payload uses up the window.
            if (System.currentTimeMillis() - openAdTime > 3000) {
                openAdTime = System.currentTimeMillis()
                if (!data.isNullOrEmpty()) {
                    var json = JSONObject(data)
                    if (json.has("type")) {
                        var type = json.getString("type")
                        taskType = type.toLowerCase()
                    } else {
                        // "limit_type" matches neither branch below, so a payload without "type"
                        // shows no ad but still updates messageId.
                        taskType = "limit_type"
                    }
                    if (json.has("messageId")) {
                        messageId = json.getString("messageId")
                    }
                    taskType = taskType?.toLowerCase()
                    // "ad_award_video" starts the reward video whose close handler calls
                    // rewardTask; "ad_award_inter" shows an interstitial with the key "inter".
                    if ("ad_award_video" == taskType) {
                        loadRewardAd()
                    }

                    if("ad_award_inter" == taskType){
                        showInterstitial("inter")
                    }
                }
            }
        }
    }

    private fun showInterstitial(key:String){
        // The CSJ check switches between a full-screen video and an interstitial for the same key.
        // Only errors are handled, so closing or failing changes nothing on the page.
        if(AdHelper.isAd(AdType.CSJ)){
            AdHelper.showFullVideo(this@H5Activity,key,object:Listener{
                override fun onError(code: Int, msg: String) {
                    LogUtils.e("[H5Activity->showInterstitial]",msg)
                }

            })
        }else{
            AdHelper.showInter(this,key,object : Listener{
                override fun onError(code: Int, msg: String) {
                    LogUtils.e("[H5Activity->showInterstitial]",msg)
                }

            })

        }
    }

    var openGame: BridgeHandler = object : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            LogUtils.i(TAG, "openGame" + data)
        }
    }


    var updateAd: BridgeHandler = object : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            LogUtils.i(TAG, "updateAd$data" )
            if (!data.isNullOrEmpty()) {
                // "x" and "y" must both be integers, because getInt throws when either is missing.
                // Example: {"x":0,"y":300} makes the container visible at left margin 0 and top
                // margin 300 px.
                var jsonObject = JSONObject(data)
                var x = jsonObject.getInt("x")
                var y = jsonObject.getInt("y")
                adContainer?.apply {
                    visibility = View.VISIBLE
                    updateLayout(this, x, y)
                }
            }
        }
    }

    fun getBoolean(): Boolean {
        return boolean_;
    }

    fun setBoolean(boolean_: Boolean) {
        this.boolean_ = boolean_
    }

    private var boolean_: Boolean = false

    private fun loadFullVideoAd() {
        // Unlike loadRewardAd, this asks for the reward as soon as onRewardVerify fires, whatever
        // the verify flag, and passes taskType as the id, which becomes "null" when taskType is
        // unset.
        AdHelper.showFullVideo(this, "full-video", object : Listener {
            override fun onLoaded() {
                LogUtils.i(TAG, "onLoaded")
            }

            override fun onClicked() {
                ToastUtils.showShort("点击了广告")
                LogUtils.i(TAG, "onClicked")
            }

            override fun onRewardVerify(verify: Boolean) {
                LogUtils.i(TAG, "onRewardVerify")
                rewardTask(taskType.toString())
            }

            override fun onError(code: Int, msg: String) {
                ToastUtils.showShort("广告加载失败")
                LogUtils.e(TAG, "全屏广告加载失败$msg")
            }
        })
    }


    private fun loadRewardAd() {

        AdHelper.showReward(this, "award-video", object : Listener {
            // Each showReward call gets its own listener object, so this flag belongs only to the
            // ad being shown now.
            var verified = false

            override fun onLoaded() {
                LogUtils.i(TAG, "loadRewardAdonLoaded")
            }

            override fun onClicked() {
                LogUtils.i(TAG, "loadRewardAdonClicked")
            }

            override fun onExposed() {}

            override fun onRewardVerify(verify: Boolean) {
                // Only the flag is recorded here; the award is requested in onClosed, which relies
                // on this callback arriving before the close.
                verified = verify
                LogUtils.e("fldy99999999", "===>:${verify}")
                LogUtils.i(TAG, "loadRewardAdonRewardVerify")
            }

            override fun onError(code: Int, msg: String) {
                ToastUtils.showShort("广告加载失败")
                LogUtils.e(TAG, "loadRewardAd广告加载失败$msg" )
            }

            override fun onClosed() {
                // The award is requested only when the ad verified the reward and openAd supplied
                // a messageId; otherwise a failure toast is shown.
                if (verified && !messageId.isNullOrEmpty()) {
                    rewardTask(messageId!!)
                } else {
                    ToastUtils.showShort("翻倍失败")
                }
                LogUtils.i(TAG, "loadRewardAdonClosed")
            }
        })
    }

    /* 奖励任务 */
    fun rewardTask(id: String) {
        // Without a login no request is sent; only a toast appears.
        if (!Base.isLogin()) {
            ToastUtils.showShort("未登录无法获得金币奖励")
            return
        }
        // initAuth runs before the service is built, so the request goes out with current
        // credentials.
        Base.initAuth()
        val params = mapOf("sign" to "sign", "messageId" to id)

        HttpInstance.taskService(IdiomService::class.java).doubleAward(params).enqueue(object : Callback<HttpResult<AwardList>> {
            override fun onResponse(call: Call<HttpResult<AwardList>>, response: Response<HttpResult<AwardList>>) {
                LogUtils.i(TAG, "readNewsTask:" + response.body())
                // Only an HTTP 200 with a non-empty awardList updates gold and notifies the page
                // with the toast flag. Other codes, empty lists and network failures are only
                // logged.
                if (response.code() == 200) {
                    val awardList = response.body()?.data
                    if (awardList?.awardList != null) {
                        if (awardList.awardList.size > 0) {
                            val award = awardList.awardList[0]
                            gold = award.awardCount
                            onShowWebView(gold, true)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<HttpResult<AwardList>>, t: Throwable) {
                LogUtils.e(TAG, "ask:" + t.message)
            }
        })
    }

    private fun shareToQQ(content: String) {
        // The share text goes to the clipboard before the app opens, because the launch intent
        // carries no content; the user pastes it there.
        if (!AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            ToastUtils.showShort("尚未安装QQ")
            return
        }
        val manager = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        var clip = ClipData.newPlainText("Label", content)
        manager.setPrimaryClip(clip)
        ToastUtils.showShort("复制成功")

        val intent = Intent()
        // An explicit component with MAIN and LAUNCHER opens that app's entry screen. NEW_TASK
        // puts it in its own task.
        val cmp = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity")
        intent.setAction(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setComponent(cmp)
        startActivity(intent)

    }


    //分享到微信
    private fun shareToWeChat(content: String) {
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showShort("尚未安装微信")
            return
        }

        val manager = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        var clip = ClipData.newPlainText("Label", content)
        manager.setPrimaryClip(clip)
        ToastUtils.showShort("复制成功")

        val intent = Intent()
        // Same clipboard-then-launch sequence as shareToQQ, with a different package and launcher
        // class.
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.setAction(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setComponent(cmp)
        startActivity(intent)
    }

    private fun tips(gold: Int) {
        val tipsLayout = layoutInflater.inflate(R.layout.task_custom_toast, null)

        val toastText = tipsLayout.findViewById<TextView>(R.id.h5ToastText)

        toastText.text = "看视频奖励金币\n金币+$gold"
        ToastUtils.showShort(R.layout.task_custom_toast)
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        // Reloads only while the empty view is up, meaning the last load attempt found no
        // connection.
        if (emptyView.visibility == View.VISIBLE) {
            emptyView.visibility = View.GONE
            initData()
        }
    }

    override fun onDisconnected() {
    }

    fun updateLayout(view: View, x: Int, y: Int) {
        // The current params are copied so width and height stay the same, and x and y become the
        // left and top margins. The final FrameLayout.LayoutParams means the view's parent must be
        // a FrameLayout.
        val layoutParams = ViewGroup.MarginLayoutParams(view.layoutParams)
        layoutParams.setMargins(x, y, 0, 0)
        view.layoutParams = FrameLayout.LayoutParams(layoutParams)
    }

    private fun showBannerAd(){
    }

}
