/*
 * Retrofit POST endpoints taking string maps; user/info answers with UserInfo, the other two with
 * an AwardList of granted awards.
 */
package com.solbevex.idiom.service

import com.solbevex.base.HttpResult
import com.solbevex.model.UserInfo
import com.solbevex.task.model.AwardList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IdiomService {

    @POST("user/info")
    fun getUser(@Body map: Map<String, String>): Call<HttpResult<UserInfo>>

    @POST("task/double")
    fun doubleAward(@Body params: Map<String, String>): Call<HttpResult<AwardList>>

    @POST("news/read")
    fun readNews(@Body params: Map<String, String>): Call<HttpResult<AwardList>>
}
