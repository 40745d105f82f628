/*
 * Downloads remoteUrl with a blocking GET on the shared BinaryResourceCacheManager client and
 * streams the body into tempFile. It then returns the response's ETag and Last-Modified as a
 * BinaryResourceVersion, or null when neither is usable.
 */
package com.ixtetor.reguider.android.core.media

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request

internal class BinaryResourceCacheManagerDownloadToTempFileClosure2(
    private val remoteUrl: String,
    private val tempFile: File
) : suspend (CoroutineScope) -> BinaryResourceVersion? {
    override suspend fun invoke(scope: CoroutineScope): BinaryResourceVersion? =
        BinaryResourceCacheManager.client.newCall(
            Request.Builder()
                .url(remoteUrl)
                .get()
                .build()
        ).execute().use { response ->
            if (!response.isSuccessful) {
                // A response outside 200..299 throws before tempFile is opened, so an error page
                // is never written to it.
                throw IOException("资源下载失败：HTTP ${response.code}")
            }
            val body = response.body ?: throw IOException("资源下载失败：响应体为空")
            body.byteStream().use { inputStream ->
                FileOutputStream(tempFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                    // Forces the written bytes to the storage device before closing, so the file
                    // is fully on disk when the version is returned.
                    outputStream.fd.sync()
                }
            }
            BinaryResourceVersion(
                eTag = response.header("ETag")?.trim()?.takeUnless { it.isBlank() },
                lastModified = response.header("Last-Modified")?.trim()?.takeUnless { it.isBlank() }
            ).takeIf { version -> version.isComparable() }
        }
}
