/*
 * Caches downloaded PDF or SVG resources on disk, one file per owner and key pair. load hashes the
 * pair into a file name and serializes work on that name through a per-name Mutex. On the IO
 * dispatcher it returns the existing file if the caller's isUsable check accepts it. Otherwise it
 * asks resolveUrl for an address, downloads into a temporary file, validates that file and moves
 * it into place.
 */
package com.ixtetor.reguider.android.core.media

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class VocabularyResourceStore(
    private val directory: File,
) {
    private val client = OkHttpClient.Builder()
        .callTimeout(60, TimeUnit.SECONDS)
        .build()
    private val locks = ConcurrentHashMap<String, Mutex>()

    suspend fun load(
        resourceKey: String,
        extension: String,
        owner: String,
        resolveUrl: suspend () -> String,
        isUsable: (File) -> Boolean,
    ): File {
        // A blank key or any extension other than pdf and svg fails with IllegalArgumentException
        // before any lock or file work.
        require(resourceKey.isNotBlank())
        require(extension == "pdf" || extension == "svg")
        // Hashing owner and key together keeps each owner's copy separate and gives a fixed
        // 64-character hex name whatever the key contains.
        val name = hash("$owner|$resourceKey")
        val target = File(directory, "$name.$extension")
        // One lock per cached file so concurrent loads of the same resource download it only once
        val lock = locks.getOrPut(name) { Mutex() }
        return lock.withLock {
            withContext(Dispatchers.IO) {
                if (!directory.isDirectory && !directory.mkdirs()) {
                    throw IllegalStateException("Resource cache directory unavailable")
                }
                currentCoroutineContext().ensureActive()
                // An empty file, or an isUsable check that throws, counts as a miss, so the
                // resource is downloaded again instead of failing.
                if (target.isFile && target.length() > 0 && runCatching { isUsable(target) }.getOrDefault(false)) {
                    currentCoroutineContext().ensureActive()
                    return@withContext target
                }
                val url = resolveUrl()
                currentCoroutineContext().ensureActive()
                // Download into a temporary file first so a partial download never replaces the cached copy
                val temporary = File.createTempFile(name, ".$extension.part", directory)
                try {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) {
                            throw IOException("Resource download failed (${response.code})")
                        }
                        val body = response.body ?: throw IOException("Empty resource")
                        body.byteStream().use { input ->
                            temporary.outputStream().use { output -> input.copyTo(output) }
                        }
                    }
                    currentCoroutineContext().ensureActive()
                    // Unlike the cache check, an exception from isUsable propagates here, and the
                    // finally block still deletes the temporary file.
                    if (temporary.length() == 0L || !isUsable(temporary)) {
                        throw IOException("Invalid resource")
                    }
                    // If the rename fails, the file is copied over the target instead; the delete
                    // below then only removes the leftover temporary file.
                    if (!temporary.renameTo(target)) {
                        temporary.copyTo(target, overwrite = true)
                    }
                } finally {
                    temporary.delete()
                }
                target
            }
        }
    }

    private fun hash(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        // Masking with 0xff makes negative bytes print as two hex digits, for example byte -1
        // becomes ff.
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
