/*
 * Holds the ETag and Last-Modified validators a server reported, and isComparable tells whether at
 * least one is non-blank.
 */
package com.ixtetor.reguider.android.core.media

internal data class BinaryResourceVersion(
    val eTag: String?,
    val lastModified: String?
) {
    fun isComparable(): Boolean {
        return !eTag.isNullOrBlank() || !lastModified.isNullOrBlank()
    }

    fun describe(): String {
        return "etag=${eTag ?: "-"}, lastModified=${lastModified ?: "-"}"
    }
}
