/*
 * Hosts the app's home screen: a NavigateTabBar whose tabs lead to an idiom fragment, a task
 * screen opened through TaskApi, a news fragment and a mine fragment, with the task and news tabs
 * left out when App.closeTask or App.closeNews are set. Tab taps, the "type" extra of a launching
 * intent and finished logins all go through toTab(index), which creates fragments on first use and
 * swaps them with selectFragment. Tapping a tab that needs login while logged out stores its index
 * in goto, registers the activity with AuthApi and starts login; onAuth then opens that tab. On
 * create the activity also caches the user's profile from the server and asks for storage
 * permissions.
 */
package com.solbevex.idiom.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.AuthListener
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.App
import com.solbevex.idiom.R
import com.solbevex.idiom.service.IdiomService
import com.solbevex.idiom.ui.widget.NavigateTabBar
import com.solbevex.model.User
import com.solbevex.model.UserInfo
import com.solbevex.news.NewsMainFragment
import com.solbevex.task.api.TaskApi
import com.solbevex.update.api.UpdateApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity(), AuthListener {

    /**
     * fragment1 holds the idiom screen, fragment3 news and fragment4 mine; toTab creates each on
     * first use and reuses it afterwards.
     */
    var fragment1: Fragment? = null

    var fragment2: Fragment? = null

    var fragment3: Fragment? = null

    var fragment4: Fragment? = null

    /**
     * The fragment selectFragment last showed; it is hidden when another tab is selected.
     */
    var mCurrentFragment: Fragment? = null

    var mFragmentManager: FragmentManager? = null

    var mNavigateTabBar: NavigateTabBar? = null

    var currentIndex: Int = 0

    val TAG = "MainActivity"

    /**
     * Tab labels, also passed to selectFragment as the fragment tags.
     */
    var tab1Text = "首页"
    var tab2Text = "福利"
    var tab3Text = "看看"
    var tab4Text = "我的"

    /**
     * Logical index of a tab waiting for login, or -1 when none; set in onTabSelected, used by
     * onAuth and cleared by onAuthError.
     */
    var goto = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        // initView must run before initTab, which dereferences mNavigateTabBar with !!, and
        // initTab must run before toTab(intent) so the fragment manager is set and the idiom tab
        // is already shown.
        initView()
        initTab(savedInstanceState)
        initUser()
        toTab(intent)
        permission()
        UpdateApi.check(this, false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            toTab(this)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()

        // While a login started by toAuth is pending, the login screen pauses this activity;
        // keeping the listener registered lets onAuth still open the requested tab.
        if (goto < 0) {
            AuthApi.remove(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal here is unconditional, covering a login still pending when the activity is
        // destroyed.
        AuthApi.remove(this)
    }

    fun toTab(intent: Intent) {

        // Maps the "type" extra to a logical index: "idiom" goes to 0, "task" to 1 only while
        // tasks are open, and "news" to 1 when tasks are closed or 2 otherwise, matching the
        // indexes initTab gives the tabs. Unknown or null values change nothing.
        if (intent.hasExtra("type")) {
            when (intent.getStringExtra("type")) {
                "idiom" -> {
                    toTab(0)
                }

                "task" -> {
                    if (!App.closeTask) {
                        toTab(1)
                    }
                }

                "news" -> {
                    if (!App.closeNews) {
                        toTab(if (App.closeTask) 1 else 2)
                    }
                }
            }
        }
    }

    /**
     * The index is the tab's logical number from initTab, so it maps to different screens
     * depending on App.closeTask and App.closeNews. For example, with tasks closed, 1 is news and
     * 2 is the "mine" page. currentIndex records the index of the shown tab; opening the task
     * screen leaves it as it was.
     */
    fun toTab(index: Int) {
        if (index != 1 || App.closeTask) {
            currentIndex = index
        }
        if (index == 0) {
            if (fragment1 == null) {
                fragment1 = IdiomFragment.newInstance()
            }
            selectFragment(fragment1, tab1Text)
        } else if (index == 1) {
            if (App.closeTask) {
                if (!App.closeNews) {
                    if (fragment3 == null) {
                        fragment3 = NewsMainFragment.newInstance()
                    }
                    selectFragment(fragment3, tab3Text)
                }
            } else {
                // With tasks open, index 1 launches the task screen instead of a fragment, and the
                // return skips the status-bar and icon updates below, so the bar stays on the
                // shown tab.
                TaskApi.open()
            }
            return
        } else if (index == 2) {
            // Index 2 is the mine page when either tab is closed and news otherwise; for example
            // closeNews alone gives tabs 0 idiom, 1 task, 2 mine.
            if (App.closeNews || App.closeTask) {
                if (fragment4 == null) {
                    fragment4 = MineFragment.newInstance()
                }
                selectFragment(fragment4, tab4Text)
            } else {
                if (fragment3 == null) {
                    fragment3 = NewsMainFragment.newInstance()
                }
                selectFragment(fragment3, tab3Text)
            }
        } else if (index == 3) {
            if (fragment4 == null) {
                fragment4 = MineFragment.newInstance()
            }
            selectFragment(fragment4, tab4Text)
        }

        // Dark status-bar text for every index except 3.
        ImmersionBar.with(this)
            .statusBarDarkFont(index != 3)
            .init()

        mNavigateTabBar?.selectIcon(index)
    }

    fun initView() {
        mNavigateTabBar = findViewById(R.id.main_navigate_tab_bar)
    }

    fun initTab(savedInstanceState: Bundle?) {
        mFragmentManager = supportFragmentManager
        // The bar's saved state is restored before any tab is added.
        mNavigateTabBar!!.onRestoreInstanceState(savedInstanceState)
        mNavigateTabBar!!.addTab(
            NavigateTabBar.TabParam(R.mipmap.ic_tab1, R.mipmap.ic_tab1_1, tab1Text, 0)
        )
        // Each TabParam's last argument is the logical index toTab receives; with closeTask set
        // and closeNews clear the tabs get 0 idiom, 1 news and 2 mine.
        if (!App.closeTask) {
            mNavigateTabBar!!.addTab(
                NavigateTabBar.TabParam(R.mipmap.ic_tab2, R.mipmap.ic_tab2_2, tab2Text, 1))
        }
        if (!App.closeNews) {
            if (App.closeTask) {
                mNavigateTabBar!!.addTab(
                    NavigateTabBar.TabParam(R.mipmap.ic_tab3, R.mipmap.ic_tab3_3, tab3Text, 1))

            } else {
                mNavigateTabBar!!.addTab(
                    NavigateTabBar.TabParam(R.mipmap.ic_tab3, R.mipmap.ic_tab3_3, tab3Text, 2))
            }
        }
        if (App.closeTask || App.closeNews) {
            mNavigateTabBar!!.addTab(
                NavigateTabBar.TabParam(R.mipmap.ic_tab4, R.mipmap.ic_tab4_4, tab4Text, 2)
            )
        } else {
            mNavigateTabBar!!.addTab(
                NavigateTabBar.TabParam(R.mipmap.ic_tab4, R.mipmap.ic_tab4_4, tab4Text, 3)
            )
        }

        // The idiom tab is shown first; an intent extra handled later in onCreate may switch away
        // from it.
        fragment1 = IdiomFragment.newInstance()
        selectFragment(fragment1, tab1Text)

        mNavigateTabBar!!.setTabSelectListener(
            object : NavigateTabBar.OnTabSelectedListener {

                override fun onTabSelected(holder: NavigateTabBar.ViewHolder) {
                    // The task and mine tabs need a login: remember the target, stay on the current tab and log in
                    if ((holder.tabIndex == 1 && !App.closeTask) ||
                        holder.tabIndex == (if (App.closeTask || App.closeNews) 2 else 3)) {
                        if (!AuthApi.isLogin()) {
                            goto = holder.tabIndex
                            // Reselects the tab already on screen before login starts, while goto
                            // keeps the tapped index for onAuth.
                            toTab(currentIndex)
                            toAuth()
                            return
                        }
                    }
                    toTab(holder.tabIndex)
                }
            }
        )
    }

    fun toAuth() {
        AuthApi.add(this)
        AuthApi.login()
    }

    private fun selectFragment(fragment: Fragment?, tag: String) {
        val transaction = mFragmentManager!!.beginTransaction()
        // Reselecting the shown fragment commits nothing. Otherwise the fragment is added to the
        // container once, the previous one is hidden rather than removed so its state survives,
        // and commitAllowingStateLoss lets this run even after state is saved, such as from
        // onNewIntent or a login callback.
        if (fragment !== mCurrentFragment) {
            if (fragment != null && !fragment.isAdded) {
                transaction.add(R.id.main_container, fragment, tag)
            }
            if (mCurrentFragment != null) {
                transaction.hide(mCurrentFragment!!)
            }
            // fragment must be non-null here; each caller in toTab creates it first.
            transaction.show(fragment!!)
                .commitAllowingStateLoss()
        }
        mCurrentFragment = fragment
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch on the activity is passed to the news fragment once it exists, even while
        // another tab is shown, before normal dispatch.
        fragment3?.apply {
            (this as NewsMainFragment).dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    fun initUser() {
        // Does nothing when no user is stored or its user_id is null or empty; the return leaves
        // initUser because apply is inline.
        AuthApi.getUser()?.apply {
            if (user_id.isNullOrEmpty()) {
                return
            }

            val map = mapOf("userId" to user_id)
            val service = HttpInstance.service(AuthApi.url, IdiomService::class.java)
            service?.getUser(map)
                ?.let { call ->
                    call.enqueue(object : Callback<HttpResult<UserInfo>> {
                        override fun onResponse(
                            call: Call<HttpResult<UserInfo>>,
                            response: Response<HttpResult<UserInfo>>
                        ) {
                            LogUtils.d(this@MainActivity.TAG, " 1==>${response.body()}")
                            // Success needs both HTTP 200 and a body code of 200; for example HTTP
                            // 200 with body code 401 shows the body's msg and saves nothing, and
                            // any other HTTP status shows a generic network-error toast.
                            if (response.code() == 200) {
                                var code: Int? = response.body()?.code
                                var msg: String? = response.body()?.msg
                                if (code == null || code != 200) {
                                    ToastUtils.showShort(msg)
                                } else {
                                    var data = response.body()?.data
                                    data?.let {
                                        // Caches the profile as JSON under "user-info" in the
                                        // default SPUtils store, replacing any earlier value.
                                        SPUtils.getInstance()
                                            .put("user-info", GsonUtils.toJson(it))
                                    }
                                }
                            } else {
                                ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                            }
                        }

                        override fun onFailure(call: Call<HttpResult<UserInfo>>, t: Throwable) {
                            // Network failures are only logged; the user sees nothing.
                            LogUtils.e(this@MainActivity.TAG, " 1==>${t.message}")
                        }
                    })
                }
        }
    }

    override fun onAuth(user: User) {
        LogUtils.i("888888888", "onAuth")
        // Opens the tab that triggered the login, then clears goto so a later login from elsewhere
        // does not reopen it.
        if (goto >= 0) {
            toTab(goto)
        }
        goto = -1
    }

    override fun onAuthError(code: Int, msg: String) {
        // A failed login drops the pending tab.
        goto = -1
        super.onAuthError(code, msg)
    }


    fun permission() {
        // Only the two storage permissions are checked; if either is missing, location is
        // requested together with them, so location is not asked for once storage is granted.
        if (!PermissionUtils.isGranted(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            PermissionUtils.permissionGroup(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).request()
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }


        @JvmStatic
        fun start(context: Context, to: String) {
            var intent = Intent(context, MainActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context; the "type" extra
            // is read by toTab(intent).
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            intent.putExtra("type", to);
            context.startActivity(intent)
        }

    }
}
