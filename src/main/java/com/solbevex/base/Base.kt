package com.solbevex.base

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.solbevex.model.User

object Base {

    /** The server's base url, set with -Didiom.host=http://host:port/ (localhost when unset). */
    var host: String = System.getProperty("idiom.host", "http://localhost:8080/")

    var user: User? = null

    val gson = Gson()

    const val appCode = "idiom"

    fun getChannel(): String = "official"

    fun isLogin(): Boolean = user != null

    /** Restores the user that the last login saved. */
    fun initAuth() {
        user = gson.fromJson(SPUtils.getInstance().getString("user"), User::class.java)
    }
}
