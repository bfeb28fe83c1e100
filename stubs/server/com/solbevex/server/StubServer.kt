// Stand-in for the app's server, which is not to be had here: login, user info, the task awards
// (news reading, doubling by a reward ad) and the update check. Small and stateful: the users and
// their gold live in memory. Tests start it on a free port of this machine and point Base.host at it.
package com.solbevex.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.solbevex.update.model.AppVersion
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class StubServer : AutoCloseable {

    class Account(val user_id: String, val token: String, val nick_name: String, var gold: Int = 0)

    private class Failure(val code: Int, val msg: String) : Exception(msg)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The accounts by device id. */
    val accounts = mutableMapOf<String, Account>()

    /** The awards not yet doubled: message id to gold. */
    val awards = mutableMapOf<String, Int>()

    /** The latest version that the update check offers. */
    var version = "1.0.0"

    val url: String get() = "http://localhost:${server.address.port}/"

    init {
        route("login") { body, _ ->
            val device = body["deviceId"] ?: throw Failure(400, "缺少设备号")
            val account = accounts.getOrPut(device) {
                Account("u${accounts.size + 1}", UUID.randomUUID().toString(), "用户${accounts.size + 1}")
            }
            mapOf("user_id" to account.user_id, "token" to account.token)
        }
        route("user/info") { body, _ ->
            val account = accounts.values.find { it.user_id == body["userId"] } ?: throw Failure(404, "用户不存在")
            mapOf("user_id" to account.user_id, "nick_name" to account.nick_name, "gold" to account.gold)
        }
        route("news/read") { _, token -> award(account(token), 10, "m${awards.size + 1}") }
        route("task/double") { body, token ->
            val count = awards.remove(body["messageId"]) ?: throw Failure(404, "奖励不存在")
            award(account(token), count, null)
        }
        server.createContext("/update") { exchange ->
            val update = AppVersion.Update().apply {
                version = this@StubServer.version
                fullInstall = url + "idiom-$version.apk"
                changelog = listOf("版本 $version")
            }
            reply(exchange, AppVersion().apply { data = AppVersion.Verdata().apply { this.update = update } })
        }
        server.start()
    }

    private fun account(token: String?) = accounts.values.find { it.token == token } ?: throw Failure(401, "未登录")

    private fun award(account: Account, count: Int, messageId: String?): Any {
        account.gold += count
        messageId?.let { awards[it] = count }
        return mapOf("awardList" to listOf(mapOf("awardCount" to count, "messageId" to messageId)))
    }

    /** A POST with a JSON body, answered as HttpResult: code 200 and the data, or the failure's code and msg. */
    private fun route(path: String, answer: (Map<String, String>, String?) -> Any) {
        server.createContext("/$path") { exchange ->
            val body = exchange.requestBody.reader().readText()
            val params = gson.fromJson<Map<String, String>>(body, Map::class.java) ?: emptyMap()
            val result = try {
                mapOf("code" to 200, "msg" to "ok", "data" to synchronized(this) {
                    answer(params, exchange.requestHeaders.getFirst("token"))
                })
            } catch (e: Failure) {
                mapOf("code" to e.code, "msg" to e.msg)
            }
            reply(exchange, result)
        }
    }

    private fun reply(exchange: HttpExchange, answer: Any) {
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
