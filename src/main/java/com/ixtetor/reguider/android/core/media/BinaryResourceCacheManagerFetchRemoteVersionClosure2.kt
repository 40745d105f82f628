/*
 * Reads the current ETag and Last-Modified of remoteUrl with a one-byte ranged GET on the shared
 * client instead of downloading the body. Failures throw IOException, and a response without
 * usable validators yields null.
 */
package com.ixtetor.reguider.android.core.media

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request

internal class BinaryResourceCacheManagerFetchRemoteVersionClosure2(
    private val remoteUrl: String
) : suspend (CoroutineScope) -> BinaryResourceVersion? {
    override suspend fun invoke(scope: CoroutineScope): BinaryResourceVersion? =
        BinaryResourceCacheManager.client.newCall(
            Request.Builder()
                .url(remoteUrl)
                .get()
                // Ask for a single byte so only the response headers matter
                .header("Range", "bytes=0-0")
                .build()
        ).execute().use { response ->
            if (!response.isSuccessful) {
                // A 206 partial response counts as successful here, as does a 200 from a server
                // that ignores Range.
                throw IOException("资源元信息获取失败：HTTP ${response.code}")
            }
            BinaryResourceVersion(
                eTag = response.header("ETag")?.trim()?.takeUnless { it.isBlank() },
                lastModified = response.header("Last-Modified")?.trim()?.takeUnless { it.isBlank() }
            ).takeIf { version -> version.isComparable() }
        }
}
