/*
 * Login payload: the user's id and the token sent with task requests.
 */
package com.solbevex.model

data class User(val user_id: String? = null, val token: String? = null)
