/*
 * Signs the device in against the server at Base.host and shares the outcome with registered
 * AuthListener objects. A successful reply is saved to SPUtils under "user" for Base.initAuth and
 * set as Base.user, then each listener's onAuth runs. Any other result goes to each listener's
 * onAuthError. Replies come through HttpInstance's main-thread callback executor.
 */
package com.solbevex.auth.api

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.model.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

object AuthApi {

    interface AuthService {
        @POST("login")
        fun login(@Body params: Map<String, String>): Call<HttpResult<User>>
    }

    /**
     * Read on each call, so a change to Base.host takes effect on the next login.
     */
    val url: String get() = Base.host

    private val listeners = mutableListOf<AuthListener>()

    fun add(listener: AuthListener) {
        // A listener already in the list is not added twice, so it hears each result once.
        if (listener !in listeners) listeners.add(listener)
    }

    fun remove(listener: AuthListener) {
        listeners.remove(listener)
    }

    fun isLogin(): Boolean = Base.isLogin()

    fun getUser(): User? = Base.user

    /** Signs this device in; the user is saved for Base.initAuth and handed to the listeners. */
    fun login() {
        val params = mapOf("deviceId" to DeviceUtils.getUniqueDeviceId())
        HttpInstance.service(url, AuthService::class.java).login(params).enqueue(object : Callback<HttpResult<User>> {
            override fun onResponse(call: Call<HttpResult<User>>, response: Response<HttpResult<User>>) {
                val body = response.body()
                val user = body?.data
                // Example: a reply with code 200 but null data still fails, reporting code 200. A
                // reply with no body reports the HTTP status code and the default message.
                if (body?.code != 200 || user == null) {
                    notifyError(body?.code ?: response.code(), body?.msg ?: "登录失败")
                    return
                }
                SPUtils.getInstance().put("user", Base.gson.toJson(user))
                Base.user = user
                // Iterating a copy lets a listener remove itself from within its callback.
                listeners.toList().forEach { it.onAuth(user) }
            }

            override fun onFailure(call: Call<HttpResult<User>>, t: Throwable) {
                // Network or parse failures report code -1.
                notifyError(-1, "登录失败：${t.message}")
            }
        })
    }

    private fun notifyError(code: Int, msg: String) = listeners.toList().forEach { it.onAuthError(code, msg) }
}
