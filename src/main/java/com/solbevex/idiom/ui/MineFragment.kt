/*
 * Shows who is signed in as centered text, with the nickname and gold from the cached "user-info"
 * JSON when there is one. The text is built when the view is created and rebuilt each time the
 * fragment is shown again.
 */
package com.solbevex.idiom.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.solbevex.auth.api.AuthApi
import com.solbevex.model.UserInfo

/** The 我的 page: the user info that MainActivity.initUser cached under "user-info". */
class MineFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            textSize = 18f
            text = userText()
        }

    /**
     * Tabs switched by show and hide are not recreated, so the cache is read again here when
     * shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) (view as TextView?)?.text = userText()
    }

    /**
     * Three outcomes: with no user, the signed-out text; with a user but no cached object, the
     * user_id; otherwise the nickname with the gold on a second line, e.g. gold 30.
     */
    private fun userText(): String {
        val user = AuthApi.getUser() ?: return "未登录"
        val info = GsonUtils.fromJson(SPUtils.getInstance().getString("user-info"), UserInfo::class.java)
            ?: return "用户 ${user.user_id}"
        return "${info.nick_name}\n金币：${info.gold}"
    }

    companion object {
        @JvmStatic
        fun newInstance() = MineFragment()
    }
}
