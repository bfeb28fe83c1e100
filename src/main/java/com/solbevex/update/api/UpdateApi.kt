/*
 * Asks the server's update endpoint for the latest version. When that version is numerically newer
 * than the installed version name, a dialog lists the changelog and its update button opens the
 * fullInstall link as a view intent. Otherwise it can toast that the app is current. The reply
 * arrives on the main thread through HttpInstance's callback executor, so the dialog is built
 * there.
 */
package com.solbevex.update.api

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.update.model.AppVersion
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET

object UpdateApi {

    interface UpdateService {
        @GET("update")
        fun check(): Call<AppVersion>
    }

    /** Offers the server's newer version; showTip also tells when this one is the latest. */
    fun check(activity: Activity, showTip: Boolean) {
        // Uses Base.host as it is at call time.
        HttpInstance.service(Base.host, UpdateService::class.java).check().enqueue(object : Callback<AppVersion> {
            override fun onResponse(call: Call<AppVersion>, response: Response<AppVersion>) {
                val update = response.body()?.data?.update
                if (update != null && isNewer(update.version, AppUtils.getAppVersionName())) {
                    AlertDialog.Builder(activity)
                        .setTitle("发现新版本 ${update.version}")
                        .setMessage(update.changelog?.joinToString("\n"))
                        .setPositiveButton("更新") { _, _ ->
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.fullInstall)))
                        }
                        .setNegativeButton("取消", null)
                        .show()
                } else if (showTip) {
                    ToastUtils.showShort("已是最新版本")
                }
            }

            // A failed request is only logged, even with showTip set.
            override fun onFailure(call: Call<AppVersion>, t: Throwable) {
                LogUtils.e("UpdateApi", t.message)
            }
        })
    }

    /** Compares part by part as numbers, so 1.0.10 is newer than 1.0.9. */
    fun isNewer(version: String?, current: String): Boolean {
        // A null version is never newer; a part that is not a number counts as 0.
        val new = version?.split(".")?.map { it.toIntOrNull() ?: 0 } ?: return false
        val old = current.split(".").map { it.toIntOrNull() ?: 0 }
        // Example: 2.1 vs 2.0.9 gives [2,1] and [2,0,9]; at i=1 the diff is 1, so true before the
        // third part matters. 1.0 vs 1.0.0 pads the shorter list with 0, every diff is 0, and the
        // result is false.
        for (i in 0 until maxOf(new.size, old.size)) {
            val diff = new.getOrElse(i) { 0 } - old.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
