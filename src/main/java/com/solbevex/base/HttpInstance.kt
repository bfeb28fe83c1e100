package com.solbevex.base

import com.blankj.utilcode.util.ThreadUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HttpInstance {

    private val client = OkHttpClient()

    /** Callbacks run on the main thread, as on a device. */
    fun <T> service(url: String, cls: Class<T>, client: OkHttpClient = this.client): T =
        Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .callbackExecutor { ThreadUtils.runOnUiThread(it) }
            .addConverterFactory(GsonConverterFactory.create(Base.gson))
            .build()
            .create(cls)

    /** The task server at Base.host; each request carries the logged-in user's token. */
    fun <T> taskService(cls: Class<T>): T = service(Base.host, cls, client.newBuilder()
        .addInterceptor { it.proceed(it.request().newBuilder().header("token", Base.user?.token ?: "").build()) }
        .build())
}
