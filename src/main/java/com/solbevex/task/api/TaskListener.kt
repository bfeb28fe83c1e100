/*
 * Callback for a click on a task page, with the view and its JSON.
 */
package com.solbevex.task.api

import android.view.View
import org.json.JSONObject

interface TaskListener {
    fun onTaskClick(view: View, json: JSONObject)
}
