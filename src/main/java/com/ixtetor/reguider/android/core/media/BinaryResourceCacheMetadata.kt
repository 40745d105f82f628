/*
 * Holds a cached resource's validators and last check time, for comparison with a fetched remote
 * version.
 */
package com.ixtetor.reguider.android.core.media

internal data class BinaryResourceCacheMetadata(
    val eTag: String?,
    val lastModified: String?,
    val validatedAtMillis: Long
) {
    fun matches(remoteVersion: BinaryResourceVersion): Boolean {
        return when {
            // A remote ETag takes precedence, and Last-Modified is compared only when the ETag is
            // absent. If neither is present, there is no match.
            !remoteVersion.eTag.isNullOrBlank() -> remoteVersion.eTag == eTag
            !remoteVersion.lastModified.isNullOrBlank() -> remoteVersion.lastModified == lastModified
            else -> false
        }
    }

    fun describe(): String {
        return "etag=${eTag ?: "-"}, lastModified=${lastModified ?: "-"}, validatedAt=$validatedAtMillis"
    }
}
