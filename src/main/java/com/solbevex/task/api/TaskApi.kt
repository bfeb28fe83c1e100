/*
 * Holds the task listeners and opens the task page, Base.host plus "task", in H5Activity.
 */
package com.solbevex.task.api

import com.blankj.utilcode.util.Utils
import com.solbevex.base.Base
import com.solbevex.idiom.ui.H5Activity

object TaskApi {

    val listeners = mutableListOf<TaskListener>()

    /** Opens the task page. */
    fun open() {
        H5Activity.start(Utils.getApp(), Base.host + "task")
    }
}
