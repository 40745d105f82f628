/*
 * Reports a WebView's loading state and main-frame errors to the screen through two callbacks, and
 * hands cross-host main-frame links to openExternalUrl. A page start sets loading and clears any
 * earlier error. A page finish clears loading. A main-frame error clears loading and stores a
 * message.
 */
package com.ixtetor.reguider.android.feature.course.ui

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class CourseDetailScreenCourseArticleWebViewClosure1x1x1 internal constructor(
    private val onLoadingChange: (Boolean) -> Unit,
    private val onErrorChange: (String?) -> Unit,
    private val host: String?,
    private val context: Context,
) : WebViewClient() {
    override fun onPageStarted(view: WebView?, loadingUrl: String?, favicon: Bitmap?) {
        onLoadingChange(true)
        // This clears the previous error message as soon as a new load begins.
        onErrorChange(null)
    }

    override fun onPageFinished(view: WebView?, finishedUrl: String?) {
        onLoadingChange(false)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        // Failures of subframe requests are ignored, so they never replace the page with an error.
        if (request?.isForMainFrame == true) {
            onLoadingChange(false)
            onErrorChange(error?.description?.toString() ?: "未知错误")
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        val targetUrl = request?.url ?: return false
        // Main-frame links to another host are opened outside the WebView.
        if (request.isForMainFrame && host != null && targetUrl.host != null && targetUrl.host != host) {
            openExternalUrl(context, targetUrl)
            return true
        }
        // Same-host links, subframe loads and any case with a null host on either side stay inside
        // the WebView.
        return false
    }
}
