/*
 * Keeps downloaded binary resources in a folder under the app cache directory, each named by the
 * SHA-256 of its resource key, next to a JSON sidecar that records the remote version seen at
 * download time. getOrDownload works out both paths. It reuses the cached copy when the remote
 * version cannot be fetched or matches the stored metadata, and otherwise downloads, under a
 * per-file Mutex, into a temporary file that then replaces the cache entry. The check is repeated
 * inside the lock, so callers waiting on the same file reuse the copy the first one wrote instead
 * of downloading again.
 */
package com.ixtetor.reguider.android.core.media

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import org.json.JSONObject

object BinaryResourceCacheManager {

    private const val TAG = "BinaryResourceCache"
    private const val CACHE_DIR_NAME = "binary_resource_cache"
    /**
     * Built on first access and reused by every later access of this property.
     */
    internal val client by lazy { OkHttpClient() }
    /**
     * getOrPut on this concurrent map hands every caller the same Mutex for a given file name.
     * Entries are created on demand and stay in the map.
     */
    private val keyLocks = ConcurrentHashMap<String, Mutex>()

    /**
     * Returns a non-empty local file for resourceKey. It throws IOException when the file is
     * missing or empty after the download, and it does not catch exceptions from
     * downloadToTempFile.
     */
    suspend fun getOrDownload(
        context: Context,
        resourceKey: String,
        remoteUrl: String,
        preferredExtension: String? = null
    ): File {
        val cacheFile = getCacheFile(context, resourceKey, preferredExtension)
        val metadataFile = getMetadataFile(context, resourceKey)
        Log.d(TAG, "resolve cache start: key=$resourceKey, cache=${cacheFile.absolutePath}")

        // Fast path without locking; a zero-length cache file counts as absent. A failed version
        // lookup becomes null, which shouldUseCachedFile treats as permission to use the cache, so
        // an offline device still gets the cached copy.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            val remoteVersion = runCatching { fetchRemoteVersion(remoteUrl) }.getOrNull()
            val localMetadata = readMetadata(metadataFile)
            if (shouldUseCachedFile(localMetadata, remoteVersion)) {
                Log.d(
                    TAG,
                    "cache hit before lock: key=$resourceKey, remote=${remoteVersion?.describe() ?: "unavailable"}, local=${localMetadata?.describe() ?: "none"}"
                )
                return cacheFile
            }
            Log.d(
                TAG,
                "cache stale before lock: key=$resourceKey, remote=${remoteVersion?.describe() ?: "unavailable"}, local=${localMetadata?.describe() ?: "none"}"
            )
        }

        // 同一缓存文件共用一把锁，避免并发重复下载
        val lock = keyLocks.getOrPut(cacheFile.name) { Mutex() }
        // The lock is keyed by cacheFile.name, which includes the extension, so the same key
        // requested with different extensions gets different locks.
        return lock.withLock {
            // Version and metadata are read again inside the lock because another caller may have
            // finished a download while this one waited.
            val remoteVersion = runCatching { fetchRemoteVersion(remoteUrl) }.getOrNull()
            val localMetadata = readMetadata(metadataFile)

            if (cacheFile.exists() && cacheFile.length() > 0) {
                if (shouldUseCachedFile(localMetadata, remoteVersion)) {
                    Log.d(
                        TAG,
                        "cache hit after lock: key=$resourceKey, remote=${remoteVersion?.describe() ?: "unavailable"}, local=${localMetadata?.describe() ?: "none"}"
                    )
                    return@withLock cacheFile
                }
                Log.d(
                    TAG,
                    "cache invalidated: key=$resourceKey, remote=${remoteVersion?.describe() ?: "unavailable"}, local=${localMetadata?.describe() ?: "none"}"
                )
            }

            // The download goes to a sibling .tmp file so the cache file is replaced only after
            // downloadToTempFile returns. A temp file left by an earlier attempt is removed first.
            val tempFile = File(cacheFile.parentFile, cacheFile.name + ".tmp")
            if (tempFile.exists()) {
                tempFile.delete()
            }

            downloadToTempFile(remoteUrl, tempFile).also {
                if (cacheFile.exists()) {
                    cacheFile.delete()
                }
                // renameTo reports failure by returning false rather than throwing; copying and
                // then deleting the temp file is the fallback.
                if (!tempFile.renameTo(cacheFile)) {
                    tempFile.copyTo(cacheFile, overwrite = true)
                    tempFile.delete()
                }
                if (!cacheFile.exists() || cacheFile.length() == 0L) {
                    throw IOException("二进制资源缓存写入失败")
                }

                // Prefers the version fetched before downloading and falls back to the one
                // returned by the download. If neither is known, old metadata is deleted, so a
                // later check with a reachable remote finds no metadata and downloads again.
                val versionToPersist = remoteVersion ?: it
                if (versionToPersist != null) {
                    writeMetadata(
                        metadataFile,
                        BinaryResourceCacheMetadata(
                            eTag = versionToPersist.eTag,
                            lastModified = versionToPersist.lastModified,
                            validatedAtMillis = System.currentTimeMillis()
                        )
                    )
                    Log.d(
                        TAG,
                        "cache metadata updated: key=$resourceKey, version=${versionToPersist.describe()}, metadata=${metadataFile.absolutePath}"
                    )
                } else if (metadataFile.exists()) {
                    metadataFile.delete()
                    Log.d(
                        TAG,
                        "cache metadata removed: key=$resourceKey, metadata=${metadataFile.absolutePath}"
                    )
                }
                Log.d(
                    TAG,
                    "cache refreshed: key=$resourceKey, file=${cacheFile.absolutePath}, version=${versionToPersist?.describe() ?: "unavailable"}"
                )
            }

            cacheFile
        }
    }

    /**
     * 在 IO 线程获取远程资源的版本信息。
     */
    internal suspend fun fetchRemoteVersion(remoteUrl: String): BinaryResourceVersion? =
        withContext(Dispatchers.IO, BinaryResourceCacheManagerFetchRemoteVersionClosure2(remoteUrl))

    /**
     * 判断本地缓存文件是否可以直接使用。
     */
    private fun shouldUseCachedFile(
        localMetadata: BinaryResourceCacheMetadata?,
        remoteVersion: BinaryResourceVersion?
    ): Boolean {
        // 无法获取远程版本 → 保守起见使用缓存
        if (remoteVersion == null) return true
        // 本地无 metadata → 重新下载以获取版本信息
        val local = localMetadata ?: return false
        // 与远程版本比较
        return local.matches(remoteVersion)
    }

    /**
     * Runs the download on Dispatchers.IO. getOrDownload uses the returned version only when its
     * own version lookup gave null.
     */
    internal suspend fun downloadToTempFile(
        remoteUrl: String,
        tempFile: File
    ): BinaryResourceVersion? {
        return withContext(Dispatchers.IO, BinaryResourceCacheManagerDownloadToTempFileClosure2(remoteUrl, tempFile))
    }

    private fun getCacheFile(
        context: Context,
        resourceKey: String,
        preferredExtension: String?
    ): File {
        val cacheDir = File(context.cacheDir, CACHE_DIR_NAME).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        // Example: key "media/intro.MP4" with no preferred extension yields 64 hex characters
        // followed by ".mp4"; a key without an extension yields the bare hash.
        val extension = resolveExtension(resourceKey, preferredExtension)
        val suffix = extension?.let { ".$it" }.orEmpty()
        return File(cacheDir, sha256(resourceKey) + suffix)
    }

    /**
     * The sidecar uses the same hash as the cache file but always ends in .json, whatever the
     * resource extension is.
     */
    private fun getMetadataFile(context: Context, resourceKey: String): File {
        val cacheDir = File(context.cacheDir, CACHE_DIR_NAME).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        return File(cacheDir, sha256(resourceKey) + ".json")
    }

    /**
     * Returns null when the file is missing or its text is not valid JSON. Blank or absent eTag
     * and lastModified become null, and a missing validatedAtMillis reads as 0.
     */
    private fun readMetadata(metadataFile: File): BinaryResourceCacheMetadata? {
        if (!metadataFile.exists()) return null
        return runCatching {
            JSONObject(metadataFile.readText()).let {
                BinaryResourceCacheMetadata(
                    eTag = it.optString("eTag").takeIf { value -> value.isNotBlank() },
                    lastModified = it.optString("lastModified").takeIf { value -> value.isNotBlank() },
                    validatedAtMillis = it.optLong("validatedAtMillis")
                )
            }
        }.getOrNull()
    }

    /**
     * org.json removes a key when put is given null, so a null eTag or lastModified is simply
     * absent from the file and reads back as null.
     */
    private fun writeMetadata(
        metadataFile: File,
        metadata: BinaryResourceCacheMetadata
    ) {
        metadataFile.writeText(
            JSONObject()
                .put("eTag", metadata.eTag)
                .put("lastModified", metadata.lastModified)
                .put("validatedAtMillis", metadata.validatedAtMillis)
                .toString()
        )
    }

    /**
     * A non-blank preferredExtension wins after trimming, stripping one leading dot and
     * lowercasing, so " .MP4" gives "mp4". Otherwise the text after the last dot of the key's last
     * path segment is used, so "a/b/Clip.WebM" gives "webm", while "a/b/readme" or "a/b/file."
     * give null.
     */
    private fun resolveExtension(
        resourceKey: String,
        preferredExtension: String?
    ): String? {
        val normalizedPreferred = preferredExtension
            ?.trim()
            ?.removePrefix(".")
            ?.lowercase()
            ?.takeIf { it.isNotEmpty() }
        if (normalizedPreferred != null) {
            return normalizedPreferred
        }

        val lastSegment = resourceKey.substringAfterLast('/').trim()

        return lastSegment.substringAfterLast('.', "")
            .trim()
            .lowercase()
            .takeIf { it.isNotEmpty() && it != lastSegment.lowercase() }
    }

    /**
     * Hashes the UTF-8 bytes of value and prints each digest byte as two lowercase hex digits, 64
     * characters in all. Masking with 0xff turns a negative byte such as -1 into 255, which prints
     * as ff.
     */
    private fun sha256(value: String): String {
        return MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray())
            .joinToString(separator = "") { byte ->
                "%02x".format(byte.toInt() and 0xff)
            }
    }
}
