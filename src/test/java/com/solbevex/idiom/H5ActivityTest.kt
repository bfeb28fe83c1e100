/*
 * Robolectric tests of H5Activity against ServerTest's StubServer. Each test opens the activity on
 * the server's task url and drives it with bridge handler calls, as a page script would. They then
 * check the JavaScript the activity evaluates back, the gold on the server, toasts, started
 * activities and the clipboard. BridgeWebView.send posts to the main looper, so page() idles
 * before any check. The After hook pauses the activity and sets AdHelper.watchedToEnd back to true
 * after the test that clears it.
 */
package com.solbevex.idiom

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.webkit.WebSettings
import com.blankj.utilcode.util.Utils
import com.solbevex.ad.AdHelper
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.idiom.service.IdiomService
import com.solbevex.idiom.ui.H5Activity
import com.solbevex.idiom.ui.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class H5ActivityTest : ServerTest() {

    private lateinit var controller: ActivityController<H5Activity>

    /**
     * Kept in controller for the After hook, which reads this lateinit, so every test must call
     * open.
     */
    private fun open(): H5Activity {
        controller = Robolectric.buildActivity(H5Activity::class.java, Intent().putExtra("url", server.url + "task")).setup()
        return controller.get()
    }

    /** Pausing unregisters the network listener, which utilcode keeps across tests. */
    @After
    fun pause() {
        controller.pause()
        AdHelper.watchedToEnd = true
    }

    /** The page calls a handler through the bridge, as its script would. */
    private fun H5Activity.page(handler: String, data: String) {
        mWebView!!.send(handler, data, "page_1")
        idle()
    }

    /**
     * The last script the activity evaluated, as recorded by Robolectric's WebView shadow.
     */
    private val H5Activity.script: String get() = shadowOf(mWebView).lastEvaluatedJavascript

    @Test
    fun loadsUrlAndAnswersPageCalls() {
        login()
        val activity = open()
        assertEquals(server.url + "task", shadowOf(activity.mWebView).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.mWebView!!.settings.mixedContentMode)
        // getUserInfo is expected to answer under the page's callback id page_1, with the
        // logged-in user as JSON quoted as a string.
        activity.page("getUserInfo", "")
        assertEquals("appBridge.answer(\"page_1\"," + JSONObject.quote(Base.gson.toJson(Base.user)) + ")", activity.script)
        activity.page("getSystemInfo", "")
        // The getSystemInfo answer is only checked for its version field, 1.0.0.
        assertTrue(activity.script, activity.script.contains("""\"version\":\"1.0.0\""""))
    }

    @Test
    fun rewardVideoDoublesAwardAtServerAndTellsPage() {
        login()
        val tasks = HttpInstance.taskService(IdiomService::class.java)
        // Two read reports give the server two award entries; their sorted keys serve as the
        // message ids of the ad calls.
        repeat(2) { tasks.readNews(mapOf()).execute() }
        val (first, second) = server.awards.keys.sorted()
        val activity = open()
        activity.page("openAd", """{"type":"AD_AWARD_VIDEO","messageId":"$first"}""")
        await { shadowOf(activity.mWebView).lastEvaluatedJavascript != null }
        // Worked numbers: two reads at 10 gold each give 20, and doubling the first award adds 10,
        // giving 30 and an awardTotal of 10 in the onShowWebView call.
        assertEquals(30, account.gold)
        val call = activity.script
        assertTrue(call, call.startsWith("appBridge.call(\"onShowWebView\""))
        assertTrue(call, call.contains("""\"awardTotal\":10"""))
        // The type is sent in lower case here and in upper case above, and both are expected to
        // work. A second openAd right after the first pays nothing.
        activity.page("openAd", """{"type":"ad_award_video","messageId":"$second"}""")
        settle()
        assertEquals(30, account.gold)
        // Closed before the end: no reward.
        activity.openAdTime = 0
        AdHelper.watchedToEnd = false
        activity.page("openAd", """{"type":"ad_award_video","messageId":"$second"}""")
        settle()
        assertEquals(30, account.gold)
    }

    @Test
    fun rewardWithoutLoginOnlyToasts() {
        // Without login, the test expects one toast and no account created on the server.
        val activity = open()
        activity.page("openAd", """{"type":"ad_award_video","messageId":"m1"}""")
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(0, server.accounts.size)
    }

    @Test
    fun shareCopiesAndLaunchesOnlyInstalledApp() {
        val activity = open()
        val share = """{"provider":"weixin","content":"一起来猜成语"}"""
        activity.page("shareTo", share)
        // While the target app is not installed, sharing only toasts and starts nothing.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(null, shadowOf(Utils.getApp()).nextStartedActivity)
        // After the target package is registered with the package manager shadow, sharing copies
        // the content to the clipboard and launches that package.
        shadowOf(Utils.getApp().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        activity.page("shareTo", share)
        val clipboard = Utils.getApp().getSystemService(ClipboardManager::class.java)
        assertEquals("一起来猜成语", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("com.tencent.mm", shadowOf(Utils.getApp()).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun openInformationPageOpensNewsTab() {
        val activity = open()
        // openInformationPage is expected to start MainActivity with type news.
        activity.page("openInformationPage", "{}")
        val intent = shadowOf(Utils.getApp()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("news", intent.getStringExtra("type"))
    }

    @Test
    fun offlineShowsEmptyViewUntilReconnected() {
        val connectivity = shadowOf(Utils.getApp().getSystemService(ConnectivityManager::class.java))
        // With no active network, the activity opens on its empty view, and tapping it only
        // toasts.
        connectivity.setActiveNetworkInfo(null)
        val activity = open()
        assertEquals(View.VISIBLE, activity.emptyView.visibility)
        activity.emptyView.performClick()
        assertEquals(1, ShadowToast.shownToastCount())
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // After Wi-Fi is restored, a connectivity broadcast plus 2 s of idling lets delayed
        // handling run. The empty view should then hide and the task url load again.
        Utils.getApp().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, activity.emptyView.visibility)
        assertEquals(server.url + "task", shadowOf(activity.mWebView).lastLoadedUrl)
    }
}
