/*
 * Profile shown on the Mine page: id, nickname and gold, default 0.
 */
package com.solbevex.model

data class UserInfo(val user_id: String? = null, val nick_name: String? = null, val gold: Int = 0)
