/*
 * Passes WebView page events on to a loading callback and an error callback. A load start shows
 * loading and clears the error. A finish hides loading. A main-frame error hides loading and
 * reports a message.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WritingMindMapViewWriteAndImproveGuideWebViewClosure1x1x1x1(
    private val onLoadingChange: (Boolean) -> Unit,
    private val onErrorChange: (String?) -> Unit,
) : WebViewClient() { // WebViewClient 在页面开始和结束时用于触发 loading UI。
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { // 页面开始加载 通知显示 loading
        onLoadingChange(true)
        onErrorChange(null) // 是清空错误文本
    }

    override fun onPageFinished(view: WebView?, url: String?) { // 页面加载完成 通知关闭 loading
        onLoadingChange(false)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Sub-frame and subresource failures are ignored, so they change neither loading nor the
        // error text.
        if (request?.isForMainFrame == true) { // 是否正在加载主框架
            onLoadingChange(false)
            onErrorChange(error?.description?.toString() ?: "Unknown error") // 上报主框架的错误描述
        }
    }
}
