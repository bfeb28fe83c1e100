/*
 * Receives AuthApi login results; errors are toasted unless onAuthError is overridden.
 */
package com.solbevex.auth.api

import com.blankj.utilcode.util.ToastUtils
import com.solbevex.model.User

interface AuthListener {

    fun onAuth(user: User)

    fun onAuthError(code: Int, msg: String) {
        ToastUtils.showShort(msg)
    }
}
