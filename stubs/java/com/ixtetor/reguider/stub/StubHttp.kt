// Stand-in for the REGuider backend: the real server can't be had here.
// HTTP helpers for StubBackend: response envelopes, JSON bodies, query strings,
// static files with Range/ETag support and a small multipart/form-data parser.
package com.ixtetor.reguider.stub

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put
import java.io.File
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** Thrown by handlers for a malformed request; answered as a BAD_REQUEST envelope. */
internal class BadRequest(message: String) : Exception(message)

internal fun ok(data: JsonElement?): JsonObject = buildJsonObject {
    put("message", "success")
    put("data", data ?: JsonNull)
    put("code", JsonNull)
}

internal fun okText(text: String): JsonObject = ok(JsonPrimitive(text))

internal fun failure(code: String, message: String): JsonObject = buildJsonObject {
    put("message", message)
    put("data", JsonNull)
    put("code", code)
}

internal fun sendBytes(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
    exchange.responseHeaders.set("Content-Type", contentType)
    if (exchange.requestMethod.equals("HEAD", ignoreCase = true)) {
        exchange.responseHeaders.set("Content-Length", bytes.size.toString())
        exchange.sendResponseHeaders(status, -1)
        return
    }
    exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    exchange.responseBody.write(bytes)
}

internal fun sendJson(exchange: HttpExchange, status: Int, json: JsonElement) =
    sendBytes(exchange, status, "application/json; charset=utf-8", json.toString().toByteArray(Charsets.UTF_8))

/** String value of [key], or null when absent, JSON null or not a primitive. */
internal fun JsonObject.string(key: String): String? {
    val value = this[key]
    return if (value is JsonPrimitive && value !is JsonNull) value.content else null
}

internal fun JsonObject.boolean(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull

internal fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull

internal fun readJsonObject(exchange: HttpExchange): JsonObject {
    val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
    val parsed = try {
        Json.parseToJsonElement(text)
    } catch (e: Exception) {
        null
    }
    return parsed as? JsonObject ?: throw BadRequest("请求格式不正确")
}

internal fun parseQuery(rawQuery: String?): Map<String, String> {
    if (rawQuery.isNullOrEmpty()) return emptyMap()
    return rawQuery.split('&').filter { it.isNotEmpty() }.associate { pair ->
        val name = pair.substringBefore('=')
        val value = if ('=' in pair) pair.substringAfter('=') else ""
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }
}

internal fun sha256Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

private fun contentTypeOf(name: String): String = when (name.substringAfterLast('.').lowercase()) {
    "pdf" -> "application/pdf"
    "mp4" -> "video/mp4"
    "mp3" -> "audio/mpeg"
    "wav" -> "audio/wav"
    "svg" -> "image/svg+xml"
    "png" -> "image/png"
    "jpg", "jpeg" -> "image/jpeg"
    "md" -> "text/markdown; charset=utf-8"
    "json" -> "application/json; charset=utf-8"
    else -> "application/octet-stream"
}

/**
 * Serves [file] with Content-Type, Content-Length, ETag and Last-Modified.
 * Honours `Range: bytes=a-b`, `bytes=a-` and `bytes=-n` (first range only) with 206 + Content-Range.
 */
internal fun serveFile(exchange: HttpExchange, file: File) {
    val bytes = file.readBytes()
    val headers = exchange.responseHeaders
    headers.set("Content-Type", contentTypeOf(file.name))
    headers.set("Accept-Ranges", "bytes")
    headers.set("ETag", "\"" + sha256Hex(bytes).take(32) + "\"")
    headers.set(
        "Last-Modified",
        DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(file.lastModified()).atZone(ZoneOffset.UTC)),
    )
    var status = 200
    var from = 0
    var to = bytes.size - 1
    val rangeHeader = exchange.requestHeaders.getFirst("Range")
    if (rangeHeader != null) {
        val range = parseRange(rangeHeader, bytes.size)
        if (range == null) {
            headers.set("Content-Range", "bytes */${bytes.size}")
            exchange.sendResponseHeaders(416, -1)
            return
        }
        if (range != IntRange.EMPTY) {
            status = 206
            from = range.first
            to = range.last
            headers.set("Content-Range", "bytes $from-$to/${bytes.size}")
        }
    }
    val length = to - from + 1
    if (exchange.requestMethod.equals("HEAD", ignoreCase = true)) {
        headers.set("Content-Length", length.toString())
        exchange.sendResponseHeaders(status, -1)
        return
    }
    exchange.sendResponseHeaders(status, if (length == 0) -1 else length.toLong())
    exchange.responseBody.write(bytes, from, length)
}

/** The byte range asked for; IntRange.EMPTY when the header is malformed (serve it all); null when unsatisfiable. */
private fun parseRange(header: String, size: Int): IntRange? {
    val match = Regex("""bytes=(\d*)-(\d*)""").find(header.trim()) ?: return IntRange.EMPTY
    val (startText, endText) = match.destructured
    if (startText.isEmpty() && endText.isEmpty()) return IntRange.EMPTY
    if (startText.isEmpty()) {
        val suffix = endText.toLongOrNull() ?: return IntRange.EMPTY
        if (suffix == 0L || size == 0) return null
        return (size - minOf(suffix, size.toLong()).toInt()) until size
    }
    val start = startText.toLongOrNull() ?: return IntRange.EMPTY
    if (start >= size) return null
    val end = endText.toLongOrNull()?.coerceAtMost(size - 1L) ?: (size - 1L)
    if (end < start) return IntRange.EMPTY
    return start.toInt()..end.toInt()
}

internal class MultipartPart(val name: String, val fileName: String?, val contentType: String?, val body: ByteArray) {
    val text: String get() = body.toString(Charsets.UTF_8)
}

/** Splits a multipart/form-data body into its parts. */
internal fun parseMultipart(contentType: String?, body: ByteArray): List<MultipartPart> {
    val boundary = contentType?.split(';')?.map { it.trim() }
        ?.firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
        ?.substringAfter('=')?.trim('"')
        ?: throw BadRequest("请使用 multipart/form-data 提交")
    val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    val nextDelimiter = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
    val headerEndMark = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
    val parts = mutableListOf<MultipartPart>()
    var pos = indexOf(body, delimiter, 0)
    if (pos < 0) throw BadRequest("表单格式不正确")
    while (true) {
        pos += delimiter.size
        if (pos + 1 < body.size && body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte()) break
        if (pos + 1 < body.size && body[pos] == '\r'.code.toByte() && body[pos + 1] == '\n'.code.toByte()) pos += 2
        val headerEnd = indexOf(body, headerEndMark, pos)
        if (headerEnd < 0) throw BadRequest("表单格式不正确")
        val headerLines = String(body, pos, headerEnd - pos, Charsets.UTF_8).split("\r\n")
        val start = headerEnd + headerEndMark.size
        val end = indexOf(body, nextDelimiter, start)
        if (end < 0) throw BadRequest("表单格式不正确")
        var name = ""
        var fileName: String? = null
        var partType: String? = null
        for (line in headerLines) {
            val headerName = line.substringBefore(':').trim().lowercase()
            val value = line.substringAfter(':', "").trim()
            if (headerName == "content-disposition") {
                name = Regex("""\bname="([^"]*)"""").find(value)?.groupValues?.get(1) ?: ""
                fileName = Regex("""\bfilename="([^"]*)"""").find(value)?.groupValues?.get(1)
            } else if (headerName == "content-type") {
                partType = value
            }
        }
        parts += MultipartPart(name, fileName, partType, body.copyOfRange(start, end))
        pos = end + 2
    }
    return parts
}

private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
    var i = from
    while (i <= haystack.size - needle.size) {
        var j = 0
        while (j < needle.size && haystack[i + j] == needle[j]) j++
        if (j == needle.size) return i
        i++
    }
    return -1
}
