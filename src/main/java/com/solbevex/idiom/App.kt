package com.solbevex.idiom

import android.app.Application
import android.view.View
import com.blankj.utilcode.util.Utils
import com.solbevex.base.Base
import com.solbevex.idiom.ui.MainActivity
import com.solbevex.task.api.TaskApi
import com.solbevex.task.api.TaskListener
import org.json.JSONObject

class App : Application() {

    companion object {
        /** Hides the 福利 (task) tab. */
        var closeTask = false

        /** Hides the 看看 (news) tab. */
        var closeNews = false
    }

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        Base.initAuth()
        // A task page asks for a tab of the main screen, e.g. {"type": "news"}.
        TaskApi.listeners.add(object : TaskListener {
            override fun onTaskClick(view: View, json: JSONObject) {
                MainActivity.start(this@App, json.getString("type"))
            }
        })
    }
}
