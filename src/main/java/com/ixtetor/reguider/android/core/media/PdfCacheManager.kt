/*
 * Fetches a PDF through the shared binary resource cache, passing "pdf" as the file extension.
 */
package com.ixtetor.reguider.android.core.media

import android.content.Context
import java.io.File

object PdfCacheManager {
    suspend fun getOrDownload(context: Context, resourceKey: String, remoteUrl: String): File =
        BinaryResourceCacheManager.getOrDownload(context, resourceKey, remoteUrl, "pdf")
}
