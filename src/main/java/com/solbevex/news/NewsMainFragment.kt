/*
 * Shows the news web page and reports reading to the task server. A report needs a lifted finger
 * while the fragment is added, not hidden and signed in, and at most one is sent per 30 s. The
 * first award count in the reply is toasted. Touches reach it only through an outside call to
 * dispatchTouchEvent. The request goes through taskService, so it carries the user's token header.
 */
package com.solbevex.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.service.IdiomService
import com.solbevex.idiom.ui.webPage
import com.solbevex.task.model.AwardList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The news page; reading it (touches while shown) is reported to the task server for gold. */
class NewsMainFragment : Fragment() {

    /**
     * Time of the last report in ms; the starting 0 lets the first qualifying touch through.
     */
    private var lastReport: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        webPage(requireContext(), Base.host + "news")

    /** A lifted finger on the shown page, more than 30 s after the last report, reports reading. */
    fun dispatchTouchEvent(ev: MotionEvent?) {
        if (ev?.action != MotionEvent.ACTION_UP || !isAdded || isHidden || !Base.isLogin()) return
        // Example: a report at t=100000 blocks touches through t=130000, and one at 130001 sends
        // again. The stamp is set before any reply, so a failed request also starts the wait.
        if (System.currentTimeMillis() - lastReport <= 30000) return
        lastReport = System.currentTimeMillis()
        val params = mapOf("sign" to "sign")
        HttpInstance.taskService(IdiomService::class.java).readNews(params).enqueue(object : Callback<HttpResult<AwardList>> {
            override fun onResponse(call: Call<HttpResult<AwardList>>, response: Response<HttpResult<AwardList>>) {
                // A reply with no body, data or awards ends quietly; only the first award is
                // shown.
                val award = response.body()?.data?.awardList?.firstOrNull() ?: return
                ToastUtils.showShort("阅读奖励金币+${award.awardCount}")
            }

            override fun onFailure(call: Call<HttpResult<AwardList>>, t: Throwable) {
                LogUtils.e("NewsMainFragment", "readNews:" + t.message)
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance() = NewsMainFragment()
    }
}
