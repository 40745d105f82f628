// Stand-in for the REGuider backend: the real server can't be had here.
// It answers every endpoint of the app's data/remote/service/*.kt from the content files in
// stubs/data (system property reguider.stubData) and keeps users, sessions, SMS codes, orders,
// purchases, feedback and presence heartbeats in memory. Tests drive it through plain members
// (smsCode, markOrderPaid, endSession, feedbacks, heartbeats, setVersionConfig, ...).
package com.ixtetor.reguider.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.security.SecureRandom
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

data class StubUser(
    val id: String,
    val phoneNumber: String,
    val nickname: String,
    val level: Int = 1,
    val levelName: String = "普通用户",
    val admin: Boolean = false,
)

data class StubOrder(
    val id: String,
    val outTradeNo: String,
    val userId: String,
    val bookKey: String,
    val productName: String,
    val productDesc: String,
    val amountFen: Int,
    val createTime: LocalDateTime,
    val clientRequestId: String?,
    val prepayId: String,
    var status: String = "PENDING",
    var entitled: Boolean = false,
)

data class StubFeedbackImage(val fileName: String, val contentType: String, val size: Int)

data class StubFeedback(val description: String, val contact: String, val images: List<StubFeedbackImage>)

data class StubHeartbeat(val installationId: String, val platform: String, val token: String?)

private class StubSession(val token: String, val userId: String, var ended: Boolean = false)

/** Who is calling: no token, a live session's user, or an error envelope for a bad token. */
private class Caller(val token: String?, val user: StubUser?, val error: JsonObject?)

class StubBackend(val dataDir: File = File(System.getProperty("reguider.stubData", "stubs/data"))) {
    private val lock = Any()
    private val random = SecureRandom()
    private val userMap = LinkedHashMap<String, StubUser>()
    private val sessions = HashMap<String, StubSession>()
    private val pendingSmsCodes = HashMap<String, String>()
    private val sentSmsCodes = HashMap<String, String>()
    private val orders = ArrayList<StubOrder>()
    private val purchases = HashSet<Pair<String, String>>() // userId to bookKey
    private val feedbackList = ArrayList<StubFeedback>()
    private val heartbeatList = ArrayList<StubHeartbeat>()
    private var versionOverride: JsonObject? = null
    private var nextUserNumber = 10001
    private var nextOrderNumber = 1
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: error("StubBackend is not started")

    /** The app's Retrofit base URL for this server, e.g. "http://127.0.0.1:8080/". */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(port: Int = 0): StubBackend {
        require(File(dataDir, "books.json").isFile) {
            "Stub data not found in ${dataDir.absolutePath} (set -Dreguider.stubData=<dir>)"
        }
        val pool = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "stub-backend").apply { isDaemon = true }
        }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ---------------------------------------------------------------- test hooks

    /** The last SMS code sent to [phone] (still returned after it was used to log in). */
    fun smsCode(phone: String): String? = synchronized(lock) { sentSmsCodes[phone] }

    /** Marks an order as paid: status SUCCESS, entitled, and its book purchased for its user. */
    fun markOrderPaid(outTradeNo: String): Unit = synchronized(lock) {
        val order = orders.firstOrNull { it.outTradeNo == outTradeNo }
            ?: throw IllegalArgumentException("Unknown order $outTradeNo")
        order.status = "SUCCESS"
        order.entitled = true
        purchases += order.userId to order.bookKey
    }

    /** Marks an order REFUNDED and takes the book back. */
    fun markOrderRefunded(outTradeNo: String): Unit = synchronized(lock) {
        val order = orders.firstOrNull { it.outTradeNo == outTradeNo }
            ?: throw IllegalArgumentException("Unknown order $outTradeNo")
        order.status = "REFUNDED"
        order.entitled = false
        purchases -= order.userId to order.bookKey
    }

    /** The server forgets the session: later requests with [token] answer TOKEN_EXPIRED. */
    fun endSession(token: String): Unit = synchronized(lock) {
        sessions[stripBearer(token)]?.ended = true
    }

    /** Gives [userId] the book [bookKey] without an order. */
    fun grantPurchase(userId: String, bookKey: String): Unit = synchronized(lock) {
        purchases += userId to bookKey
    }

    fun hasPurchased(userId: String, bookKey: String): Boolean = synchronized(lock) { (userId to bookKey) in purchases }

    val feedbacks: List<StubFeedback> get() = synchronized(lock) { feedbackList.toList() }

    val heartbeats: List<StubHeartbeat> get() = synchronized(lock) { heartbeatList.toList() }

    val users: List<StubUser> get() = synchronized(lock) { userMap.values.toList() }

    fun userByPhone(phone: String): StubUser? = synchronized(lock) { userMap.values.firstOrNull { it.phoneNumber == phone } }

    /** The user of a live session, or null. */
    fun userOfToken(token: String): StubUser? = synchronized(lock) {
        sessions[stripBearer(token)]?.takeUnless { it.ended }?.let { userMap[it.userId] }
    }

    /** Copies of [userId]'s orders, oldest first. */
    fun ordersOf(userId: String): List<StubOrder> = synchronized(lock) {
        orders.filter { it.userId == userId }.map { it.copy() }
    }

    /** Overrides version.json for GET api/config/version (releaseNote stays the file's unless given). */
    fun setVersionConfig(
        latestVersion: String,
        minSupportedVersion: String,
        forceUpdate: Boolean,
        updateUrl: String,
        releaseNote: String? = null,
    ): Unit = synchronized(lock) {
        val base = loadJson("version.json") as? JsonObject ?: JsonObject(emptyMap())
        versionOverride = JsonObject(
            base + mapOf(
                "latestVersion" to JsonPrimitive(latestVersion),
                "minSupportedVersion" to JsonPrimitive(minSupportedVersion),
                "forceUpdate" to JsonPrimitive(forceUpdate),
                "updateUrl" to JsonPrimitive(updateUrl),
            ) + (if (releaseNote != null) mapOf("releaseNote" to JsonPrimitive(releaseNote)) else emptyMap()),
        )
    }

    fun clearVersionConfig(): Unit = synchronized(lock) { versionOverride = null }

    // ---------------------------------------------------------------- routing

    private fun handle(exchange: HttpExchange) {
        try {
            route(exchange)
        } catch (e: BadRequest) {
            sendJson(exchange, 200, failure("BAD_REQUEST", e.message ?: "请求格式不正确"))
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { sendJson(exchange, 200, failure("INTERNAL_ERROR", "服务器内部错误")) }
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange) {
        val method = exchange.requestMethod.uppercase()
        val path = exchange.requestURI.path.removePrefix("/")
        val query = parseQuery(exchange.requestURI.rawQuery)
        val get = method == "GET" || method == "HEAD"
        val post = method == "POST"
        val delete = method == "DELETE"

        // Raw (non-envelope) answers first: files, legal markdown, presence heartbeat.
        if (get && path.startsWith("files/")) return serveResource(exchange, path.removePrefix("files/"))
        if (get && (path == "privacy-policy.md" || path == "user-agreement.md")) return serveLegal(exchange, path)
        if (post && path == "api/presence/heartbeat") return heartbeat(exchange)
        if (post && path == "api/auth/send-sms") return sendJson(exchange, 200, sendSms(readJsonObject(exchange)))
        if (post && path == "api/auth/login") return sendJson(exchange, 200, login(readJsonObject(exchange)))

        val caller = caller(exchange)
        if (caller.error != null) return sendJson(exchange, 200, caller.error)
        val user = caller.user
        val lastSegment = path.substringAfterLast('/')
        val answer: JsonObject? = when {
            get && path == "api/config/version" -> versionConfig(query["platform"])
            get && path == "api/user/me" -> needUser(user) { ok(userJson(it)) }
            get && path == "api/user/me/orders" -> needUser(user) { orderList(it) }
            delete && path == "api/auth/logout" -> needUser(user) { logout(caller.token!!) }
            delete && path == "api/auth/delete-user" -> needUser(user) { deleteUser(it, query["confirm"]) }
            get && path == "api/books" -> books(user)
            get && path.matches(Regex("api/books/[^/]+/audios")) -> bookAudios(path.split('/')[2])
            get && path == "api/units" -> units(query["bookId"])
            get && path.matches(Regex("api/units/[^/]+")) -> unitDetail(lastSegment)
            get && path.matches(Regex("api/subtitles/[^/]+")) -> subtitles(lastSegment)
            get && path.startsWith("api/resources/") && path.endsWith("/url") ->
                resourceUrl(exchange, path.removePrefix("api/resources/").removeSuffix("/url"))
            post && path == "api/feedback" -> feedback(exchange)
            get && path.matches(Regex("api/payment/products/[^/]+")) -> paymentProduct(lastSegment, user)
            post && path == "api/payment/orders" -> needUser(user) { createOrder(it, readJsonObject(exchange)) }
            get && path.matches(Regex("api/payment/orders/[^/]+")) -> needUser(user) { orderStatus(it, lastSegment) }
            else -> null
        }
        if (answer == null) {
            sendJson(exchange, 404, failure("NOT_FOUND", "接口不存在: $method /$path"))
        } else {
            sendJson(exchange, 200, answer)
        }
    }

    private fun stripBearer(header: String): String {
        val value = header.trim()
        return if (value.startsWith("Bearer ", ignoreCase = true)) value.substring(7).trim() else value
    }

    private fun caller(exchange: HttpExchange): Caller {
        val header = exchange.requestHeaders.getFirst("Authorization")
        val token = header?.let { stripBearer(it) }?.takeIf { it.isNotEmpty() } ?: return Caller(null, null, null)
        synchronized(lock) {
            val session = sessions[token]
                ?: return Caller(token, null, failure("INVALID_TOKEN", "登录凭证无效，请重新登录"))
            val user = userMap[session.userId]
            if (session.ended || user == null) {
                return Caller(token, null, failure("TOKEN_EXPIRED", "登录已过期，请重新登录"))
            }
            return Caller(token, user, null)
        }
    }

    private fun needUser(user: StubUser?, block: (StubUser) -> JsonObject): JsonObject =
        if (user == null) failure("UNAUTHORIZED", "请先登录") else block(user)

    private fun loadJson(relativePath: String): JsonElement? {
        val file = File(dataDir, relativePath)
        return if (file.isFile) Json.parseToJsonElement(file.readText()) else null
    }

    /** Ids used in data file names: letters, digits, '_' and '-' only. */
    private fun isSafeId(id: String?): Boolean = id != null && id.matches(Regex("[A-Za-z0-9_-]+"))

    private fun newToken(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    // ---------------------------------------------------------------- auth and user

    private val phonePattern = Regex("^1[3-9]\\d{9}$")

    private fun sendSms(body: JsonObject): JsonObject {
        val phone = body.string("phoneNumber")?.trim().orEmpty()
        if (!phonePattern.matches(phone)) return failure("INVALID_PHONE", "手机号格式不正确")
        val code = (random.nextInt(900000) + 100000).toString()
        synchronized(lock) {
            pendingSmsCodes[phone] = code
            sentSmsCodes[phone] = code
        }
        println("[stub-backend] SMS code for $phone (${body.string("type") ?: "LOGIN"}): $code")
        return okText("验证码已发送")
    }

    private fun login(body: JsonObject): JsonObject {
        val phone = body.string("phoneNumber")?.trim().orEmpty()
        val code = body.string("code")?.trim().orEmpty()
        if (!phonePattern.matches(phone)) return failure("INVALID_PHONE", "手机号格式不正确")
        synchronized(lock) {
            if (code.isEmpty() || pendingSmsCodes[phone] != code) return failure("INVALID_SMS_CODE", "验证码错误")
            pendingSmsCodes.remove(phone)
            var user = userMap.values.firstOrNull { it.phoneNumber == phone }
            val isNewUser = user == null
            if (user == null) {
                user = StubUser(id = "u${nextUserNumber++}", phoneNumber = phone, nickname = "读者" + phone.takeLast(4))
                userMap[user.id] = user
            }
            val token = newToken(24)
            sessions[token] = StubSession(token, user.id)
            return ok(buildJsonObject {
                put("token", token)
                put("userInfo", userJson(user))
                put("isNewUser", isNewUser)
            })
        }
    }

    private fun userJson(user: StubUser): JsonObject = buildJsonObject {
        put("id", user.id)
        put("nickname", user.nickname)
        put("avatar", JsonNull)
        put("phoneNumber", user.phoneNumber)
        put("level", user.level)
        put("levelName", user.levelName)
        put("admin", user.admin)
    }

    private fun logout(token: String): JsonObject {
        synchronized(lock) { sessions[token]?.ended = true }
        return okText("已退出登录")
    }

    private fun deleteUser(user: StubUser, confirm: String?): JsonObject {
        if (confirm != "DELETE") return failure("CONFIRM_REQUIRED", "请输入 DELETE 确认注销账号")
        synchronized(lock) {
            userMap.remove(user.id)
            orders.removeAll { it.userId == user.id }
            purchases.removeAll { it.first == user.id }
            sessions.values.filter { it.userId == user.id }.forEach { it.ended = true }
            pendingSmsCodes.remove(user.phoneNumber)
        }
        return okText("账号已注销")
    }

    private val createTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

    private fun orderList(user: StubUser): JsonObject {
        val list = synchronized(lock) { orders.filter { it.userId == user.id }.map { it.copy() } }
        return ok(JsonArray(list.reversed().map { order ->
            buildJsonObject {
                put("id", order.id)
                put("orderNo", order.outTradeNo)
                put("createTime", order.createTime.format(createTimeFormat))
                put("amount", order.amountFen / 100.0)
                put("currency", "CNY")
                put("status", order.status)
                put("productName", order.productName)
                put("productDesc", order.productDesc)
                put("bookKey", order.bookKey)
                put("productImageUrl", JsonNull)
            }
        }))
    }

    // ---------------------------------------------------------------- content

    private fun versionConfig(platform: String?): JsonObject {
        val config = synchronized(lock) { versionOverride } ?: loadJson("version.json") as? JsonObject
            ?: return failure("NOT_FOUND", "版本配置不存在")
        return ok(JsonObject(config + ("platform" to JsonPrimitive(platform ?: "android"))))
    }

    private fun bookList(): List<JsonObject> =
        (loadJson("books.json") as JsonObject)["books"]!!.jsonArray.map { it.jsonObject }

    private fun books(user: StubUser?): JsonObject {
        val books = bookList().map { book ->
            val purchased = user?.let { hasPurchased(it.id, book.string("key").orEmpty()) }
            JsonObject(book + ("purchased" to JsonPrimitive(purchased)))
        }
        return ok(buildJsonObject { put("books", JsonArray(books)) })
    }

    private fun bookAudios(bookId: String): JsonObject {
        if (bookList().none { it.string("id") == bookId } || !isSafeId(bookId)) return failure("NOT_FOUND", "书籍不存在")
        return ok(loadJson("audios/$bookId.json") ?: buildJsonObject { put("units", JsonArray(emptyList())) })
    }

    private fun units(bookId: String?): JsonObject {
        if (bookId.isNullOrBlank()) return failure("BAD_REQUEST", "缺少 bookId")
        if (bookList().none { it.string("id") == bookId } || !isSafeId(bookId)) return failure("NOT_FOUND", "书籍不存在")
        return ok(loadJson("units/$bookId.json") ?: buildJsonObject { put("units", JsonArray(emptyList())) })
    }

    private fun unitDetail(unitId: String): JsonObject {
        val detail = if (isSafeId(unitId)) loadJson("unit/$unitId.json") else null
        return if (detail == null) failure("NOT_FOUND", "单元不存在") else ok(detail)
    }

    private fun subtitles(subtitleId: String): JsonObject {
        val payload = if (isSafeId(subtitleId)) loadJson("subtitles/$subtitleId.json") else null
        return if (payload == null) failure("NOT_FOUND", "字幕不存在") else ok(payload)
    }

    /** The file behind resource key [key], or null when the key is unknown or leaves files/. */
    private fun resourceFile(key: String): File? {
        if (key.isBlank() || key.startsWith("/") || key.split('/').any { it == ".." || it.isEmpty() }) return null
        val root = File(dataDir, "files").canonicalFile
        val file = File(root, key).canonicalFile
        return if (file.isFile && file.path.startsWith(root.path + File.separator)) file else null
    }

    private fun resourceUrl(exchange: HttpExchange, key: String): JsonObject {
        resourceFile(key) ?: return failure("NOT_FOUND", "资源不存在: $key")
        // Answer with the host the client used, so an emulator reaching us as 10.0.2.2 gets a reachable URL.
        val host = exchange.requestHeaders.getFirst("Host")
        val base = if (host.isNullOrBlank()) baseUrl else "http://$host/"
        val encodedKey = key.split('/').joinToString("/") { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
        return ok(buildJsonObject { put("url", "${base}files/$encodedKey") })
    }

    private fun serveResource(exchange: HttpExchange, key: String) {
        val file = resourceFile(key)
        if (file == null) {
            sendBytes(exchange, 404, "text/plain; charset=utf-8", "Not found: $key".toByteArray())
        } else {
            serveFile(exchange, file)
        }
    }

    private fun serveLegal(exchange: HttpExchange, name: String) {
        val file = File(dataDir, "legal/$name")
        if (!file.isFile) return sendBytes(exchange, 404, "text/plain; charset=utf-8", "Not found".toByteArray())
        sendBytes(exchange, 200, "text/markdown; charset=utf-8", file.readBytes())
    }

    // ---------------------------------------------------------------- feedback and presence

    private fun feedback(exchange: HttpExchange): JsonObject {
        val parts = parseMultipart(exchange.requestHeaders.getFirst("Content-Type"), exchange.requestBody.readBytes())
        val description = parts.firstOrNull { it.name == "description" && it.fileName == null }?.text?.trim().orEmpty()
        val contact = parts.firstOrNull { it.name == "contact" && it.fileName == null }?.text?.trim().orEmpty()
        if (description.isEmpty()) return failure("BAD_REQUEST", "请填写问题描述")
        val images = parts.filter { it.fileName != null }.map { part ->
            StubFeedbackImage(part.fileName!!, part.contentType ?: "application/octet-stream", part.body.size)
        }
        synchronized(lock) { feedbackList += StubFeedback(description, contact, images) }
        println("[stub-backend] feedback: ${description.take(60)} (${images.size} image(s))")
        return okText("反馈已提交，感谢您的建议")
    }

    private fun heartbeat(exchange: HttpExchange) {
        val body = try {
            readJsonObject(exchange)
        } catch (e: BadRequest) {
            null
        }
        val installationId = body?.string("installationId")?.trim().orEmpty()
        val platform = body?.string("platform")?.trim().orEmpty()
        if (installationId.isEmpty() || platform.isEmpty()) {
            val error = buildJsonObject {
                put("message", "installationId and platform are required")
                put("code", "BAD_REQUEST")
            }
            return sendJson(exchange, 400, error)
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.let { stripBearer(it) }?.takeIf { it.isNotEmpty() }
        synchronized(lock) { heartbeatList += StubHeartbeat(installationId, platform, token) }
        sendJson(exchange, 200, buildJsonObject { put("message", "success") })
    }

    // ---------------------------------------------------------------- payment (WeChat Pay stand-in, never paid by itself)

    private fun paymentConfig(): JsonObject = loadJson("products.json") as JsonObject

    private fun product(bookKey: String): JsonObject? =
        paymentConfig()["products"]!!.jsonArray.map { it.jsonObject }.firstOrNull { it.string("bookKey") == bookKey }

    private fun paymentProduct(bookKey: String, user: StubUser?): JsonObject {
        val product = product(bookKey) ?: return failure("NOT_FOUND", "商品不存在")
        val purchased = user != null && hasPurchased(user.id, bookKey)
        return ok(JsonObject(product + ("purchased" to JsonPrimitive(purchased))))
    }

    private fun createOrder(user: StubUser, body: JsonObject): JsonObject {
        val channel = body.string("channel").orEmpty()
        val bookKey = body.string("bookKey").orEmpty()
        val clientRequestId = body.string("clientRequestId")
        if (!channel.equals("WECHAT", ignoreCase = true)) return failure("UNSUPPORTED_CHANNEL", "暂不支持该支付方式")
        val product = product(bookKey) ?: return failure("NOT_FOUND", "商品不存在")
        if (product.boolean("payEnabled") != true) return failure("PAY_DISABLED", "该商品暂未开放购买")
        val order = synchronized(lock) {
            if ((user.id to bookKey) in purchases) {
                return ok(buildJsonObject {
                    put("alreadyPurchased", true)
                    put("outTradeNo", JsonNull)
                    put("status", "SUCCESS")
                })
            }
            // A retry with the same clientRequestId gets the same pending order back.
            orders.firstOrNull {
                it.userId == user.id && clientRequestId != null && it.clientRequestId == clientRequestId && it.status == "PENDING"
            } ?: run {
                val now = LocalDateTime.now(ZoneId.of("Asia/Shanghai"))
                val stamp = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                StubOrder(
                    id = "ord_${nextOrderNumber++}",
                    outTradeNo = "RG$stamp" + (random.nextInt(900000) + 100000),
                    userId = user.id,
                    bookKey = bookKey,
                    productName = product.string("productName").orEmpty(),
                    productDesc = product.string("productDesc").orEmpty(),
                    amountFen = product.int("priceFen") ?: 0,
                    createTime = now,
                    clientRequestId = clientRequestId,
                    prepayId = "wx$stamp" + newToken(8),
                ).also { orders += it }
            }
        }
        val wechat = paymentConfig()["wechat"]?.jsonObject ?: JsonObject(emptyMap())
        val appId = wechat.string("appId").orEmpty()
        val nonce = newToken(16)
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        return ok(buildJsonObject {
            put("alreadyPurchased", false)
            put("outTradeNo", order.outTradeNo)
            put("status", order.status)
            put("appId", appId)
            put("partnerId", wechat.string("partnerId").orEmpty())
            put("prepayId", order.prepayId)
            put("packageValue", "Sign=WXPay")
            put("nonceStr", nonce)
            put("timeStamp", timeStamp)
            // Not a real WeChat signature: a hash of the fields a real one would cover.
            put("sign", sha256Hex("$appId\n$timeStamp\n$nonce\n${order.prepayId}\n".toByteArray()).uppercase())
        })
    }

    private fun orderStatus(user: StubUser, outTradeNo: String): JsonObject {
        val order = synchronized(lock) { orders.firstOrNull { it.outTradeNo == outTradeNo && it.userId == user.id }?.copy() }
            ?: return failure("NOT_FOUND", "订单不存在")
        return ok(buildJsonObject {
            put("channel", "WECHAT")
            put("outTradeNo", order.outTradeNo)
            put("status", order.status)
            put("entitled", order.entitled)
            put("productType", "BOOK")
            put("productId", order.bookKey)
            put("productName", order.productName)
            put("amountFen", order.amountFen)
            put("currency", "CNY")
        })
    }
}

/** Runs the stand-in alone: port from args[0] (default 8080), data from -Dreguider.stubData (default stubs/data). */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8080
    val backend = StubBackend().start(port)
    println("REGuider stand-in backend at ${backend.baseUrl} (data: ${backend.dataDir.absolutePath})")
    Thread.currentThread().join()
}
