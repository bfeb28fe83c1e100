/*
 * Robolectric tests of MainActivity against ServerTest's StubServer. They cover tab switching, tab
 * intents, login from the Mine tab, the user-info cache, update offers and news reading rewards.
 * Helpers find the NavigateTabBar, click a cell by position, read the one fragment shown in the
 * main container and get a tab icon's resource id. The After hook removes the activity from
 * AuthApi, whose listener list lives for the whole process and would otherwise keep finished
 * activities across tests.
 */
package com.solbevex.idiom

import android.app.AlertDialog
import android.content.Intent
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.Base
import com.solbevex.idiom.ui.H5Activity
import com.solbevex.idiom.ui.IdiomFragment
import com.solbevex.idiom.ui.MainActivity
import com.solbevex.idiom.ui.MineFragment
import com.solbevex.idiom.ui.widget.NavigateTabBar
import com.solbevex.model.User
import com.solbevex.model.UserInfo
import com.solbevex.news.NewsMainFragment
import com.solbevex.update.api.UpdateApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : ServerTest() {

    private lateinit var controller: ActivityController<MainActivity>

    /**
     * A null intent gives a plain launch.
     */
    private fun start(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller.get()
    }

    @After
    fun forgetActivity() {
        // The guard covers a test that fails before start assigns controller.
        if (::controller.isInitialized) AuthApi.remove(controller.get())
    }

    private val MainActivity.bar get() = findViewById<NavigateTabBar>(R.id.main_navigate_tab_bar)

    private fun MainActivity.tab(position: Int) {
        bar.getChildAt(position).performClick()
        idle()
    }

    /**
     * single fails unless exactly one visible fragment sits in the main container.
     */
    private val MainActivity.shown: Fragment get() = supportFragmentManager.fragments.single { it.id == R.id.main_container && !it.isHidden }

    /**
     * Child 0 of each tab cell is the icon ImageView, as NavigateTabBar.addTab adds it.
     */
    private fun MainActivity.icon(position: Int) =
        shadowOf(((bar.getChildAt(position) as ViewGroup).getChildAt(0) as ImageView).drawable).createdFromResId

    private fun lastStarted() = shadowOf(Utils.getApp()).nextStartedActivity

    @Test
    fun startsOnHomeTabAndAsksForStorage() {
        val activity = start()
        assertTrue(activity.shown is IdiomFragment)
        assertEquals(4, activity.bar.childCount)
        // Tab 0 starts with its selected icon, and tab 2 with its plain one.
        assertEquals(R.mipmap.ic_tab1_1, activity.icon(0))
        assertEquals(R.mipmap.ic_tab3, activity.icon(2))
        // The first started activity is expected to be utilcode's permission request.
        assertTrue(lastStarted().component!!.className.startsWith("com.blankj.utilcode"))
    }

    @Test
    fun newsTabAndBackHome() {
        val activity = start()
        activity.tab(2)
        assertTrue(activity.shown is NewsMainFragment)
        assertEquals(R.mipmap.ic_tab3_3, activity.icon(2))
        activity.tab(0)
        assertTrue(activity.shown is IdiomFragment)
        // Both fragments stay in the container, hidden rather than replaced.
        assertEquals(2, activity.supportFragmentManager.fragments.count { it.id == R.id.main_container })
    }

    @Test
    fun mineTabLogsInFirstThenOpens() {
        val activity = start()
        // The Mine tab leaves home in place until login completes, then switches.
        activity.tab(3)
        assertTrue(activity.shown is IdiomFragment)
        await { activity.shown is MineFragment }
        val user = AuthApi.getUser()!!
        assertEquals(account.token, user.token)
        // Clearing the user and calling initAuth restores it from the saved JSON, which shows that
        // login persisted it.
        Base.user = null
        Base.initAuth()
        assertEquals(user, Base.user)
    }

    @Test
    fun failedLoginShowsMessageAndStays() {
        val activity = start()
        // With an unreachable host, login fails: one toast, no tab change and no user.
        Base.host = "http://localhost:1/"
        activity.tab(3)
        await { ShadowToast.shownToastCount() == 1 }
        assertTrue(activity.shown is IdiomFragment)
        assertFalse(AuthApi.isLogin())
    }

    @Test
    fun welfareTabOpensTaskPageWhenLoggedIn() {
        // When logged in, tab 1 starts H5Activity on the task url instead of switching fragments.
        login()
        val activity = start()
        activity.tab(1)
        val intent = lastStarted()
        assertEquals(H5Activity::class.java.name, intent.component!!.className)
        assertEquals(server.url + "task", intent.getStringExtra("url"))
    }

    @Test
    fun closedTaskTabShiftsIndices() {
        // With the task tab closed, three tabs remain and positions 1 and 2 map to news and Mine.
        // An intent with type task leaves the shown tab unchanged. ServerTest resets closeTask
        // after each test.
        App.closeTask = true
        login()
        val activity = start()
        assertEquals(3, activity.bar.childCount)
        activity.tab(1)
        assertTrue(activity.shown is NewsMainFragment)
        activity.tab(2)
        assertTrue(activity.shown is MineFragment)
        controller.newIntent(Intent().putExtra("type", "task"))
        idle()
        assertTrue(activity.shown is MineFragment)
        controller.newIntent(Intent().putExtra("type", "news"))
        idle()
        assertTrue(activity.shown is NewsMainFragment)
    }

    @Test
    fun typeExtraAndStartSwitchTab() {
        val activity = start(Intent().putExtra("type", "news"))
        assertTrue(activity.shown is NewsMainFragment)
        MainActivity.start(activity, "idiom")
        val intent = lastStarted()
        // MainActivity.start is expected to set FLAG_ACTIVITY_NEW_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        controller.newIntent(intent)
        idle()
        assertTrue(activity.shown is IdiomFragment)
    }

    @Test
    fun loggedInStartCachesUserInfoForMinePage() {
        login()
        // Gold is set on the server account before start, so the user info fetched at launch
        // carries 30.
        account.gold = 30
        val activity = start()
        await { SPUtils.getInstance().getString("user-info").isNotEmpty() }
        val info = GsonUtils.fromJson(SPUtils.getInstance().getString("user-info"), UserInfo::class.java)
        assertEquals(UserInfo(account.user_id, account.nick_name, 30), info)
        activity.tab(3)
        assertEquals("${account.nick_name}\n金币：30", (activity.shown.view as TextView).text.toString())
    }

    @Test
    fun unknownUserToastsAndKeepsCache() {
        // A cached user info plus a user the server does not know: the fetch toasts and leaves the
        // cache as it was.
        SPUtils.getInstance().put("user-info", "{\"gold\":5}")
        Base.user = User("nobody", "none")
        start()
        await { ShadowToast.shownToastCount() == 1 }
        assertEquals("{\"gold\":5}", SPUtils.getInstance().getString("user-info"))
    }

    @Test
    fun newerVersionOffersFullInstall() {
        // 1.0.10 is newer than the app's 1.0.0, so launch offers the update, and the button opens
        // the server's apk url.
        server.version = "1.0.10"
        start()
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val intent = lastStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(server.url + "idiom-1.0.10.apk", intent.dataString)
    }

    @Test
    fun sameVersionOffersNothing() {
        val activity = start()
        // The server's version matches the app's, so an explicit check only toasts.
        UpdateApi.check(activity, true)
        await { ShadowToast.shownToastCount() == 1 }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(UpdateApi.isNewer("1.0.10", "1.0.9"))
        assertFalse(UpdateApi.isNewer("1.0", "1.0.0"))
    }

    /**
     * Sends an ACTION_UP touch through the activity, which the news tab is expected to count as
     * reading.
     */
    private fun MainActivity.lift() = dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))

    @Test
    fun readingShownNewsEarnsGoldOncePer30s() {
        login()
        val activity = start()
        activity.tab(2)
        activity.lift()
        await { account.gold == 10 }
        // The first lift earns 10 gold; a second within 30 s sends nothing, so gold stays 10.
        activity.lift()
        settle()
        assertEquals(10, account.gold)
    }

    @Test
    fun touchOnHiddenNewsSendsNothing() {
        login()
        val activity = start()
        activity.tab(2)
        // News is still added but hidden after the return to home, so the touch is ignored.
        activity.tab(0)
        activity.lift()
        settle()
        assertEquals(0, account.gold)
    }
}
