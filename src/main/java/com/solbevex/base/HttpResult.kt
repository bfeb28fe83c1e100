/*
 * Server reply envelope: status code, optional message and optional payload.
 */
package com.solbevex.base

class HttpResult<T>(val code: Int, val msg: String?, val data: T?)
