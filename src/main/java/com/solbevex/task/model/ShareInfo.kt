/*
 * Share request from a page: optional provider plus text content.
 */
package com.solbevex.task.model

class ShareInfo(val provider: String?, val content: String)
