package com.solbevex.idiom

import android.os.Looper.getMainLooper
import com.blankj.utilcode.util.SPUtils
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.Base
import com.solbevex.server.StubServer
import com.solbevex.task.api.TaskApi
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs each test against a fresh StubServer, with the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    lateinit var server: StubServer

    val account get() = server.accounts.values.single()

    @Before
    fun startServer() {
        server = StubServer()
        Base.host = server.url
        // utilcode keeps its SharedPreferences across tests: start logged out with nothing saved.
        SPUtils.getInstance().clear()
        Base.user = null
    }

    @After
    fun stopServer() {
        server.close()
        TaskApi.listeners.clear()
        App.closeTask = false
    }

    fun idle() = shadowOf(getMainLooper()).idle()

    /** Idles the main looper until the condition holds: answers come from OkHttp's thread. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    /** Idles long enough for a request, had one been sent, to be answered. */
    fun settle() {
        repeat(30) { idle(); Thread.sleep(10) }
    }

    fun login() {
        AuthApi.login()
        await { AuthApi.isLogin() }
    }
}
