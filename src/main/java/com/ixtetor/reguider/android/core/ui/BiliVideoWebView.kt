/*
 * Turns a source string into an embedded player URL and shows it in a WebView, reporting load
 * problems and fullscreen changes to the caller. BiliVideoWebView derives the player URL with
 * buildBiliEmbeddedPlayerUrl and shows invalidContent when there is none. Otherwise
 * EmbeddedBiliWebView builds a WebView whose WebViewClient marks the page ready and reports
 * main-frame errors. Its WebChromeClient puts the player's fullscreen view on the activity decor
 * and reports the change back, which drives ImmersiveVideoModeEffect. The pageReady and
 * issueReported states are shared by the timeout effect, the client and the update block, and
 * reportIssue lets only the first issue through for each load.
 */
package com.ixtetor.reguider.android.core.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlinx.coroutines.delay

@Composable
fun BiliVideoWebView(
    sourceUrl: String?,
    modifier: Modifier = Modifier,
    immersiveFullscreen: Boolean = true,
    onPlaybackIssueChanged: (String?) -> Unit = {},
    onFullscreenChanged: (Boolean) -> Unit = {},
    invalidContent: @Composable BoxScope.() -> Unit = { DefaultBiliVideoInvalidContent() }
) {
    val context = LocalContext.current
    val activity = context.findActivity()
    // The URL is recomputed only when sourceUrl changes, and the fullscreen flag is recreated as
    // false for each new source.
    val playerUrl = remember(sourceUrl) { buildBiliEmbeddedPlayerUrl(sourceUrl) }
    val isNativeFullscreen = remember(sourceUrl) { mutableStateOf(false) }

    // Reruns per source and also clears a previous issue by passing null. Only a non-blank source
    // that yields no player URL reports the invalid-link message; for example "abc" has no BV id
    // and no http(s) prefix, so it reports.
    LaunchedEffect(sourceUrl, playerUrl) {
        onPlaybackIssueChanged(
            when {
                sourceUrl.isNullOrBlank() -> null
                playerUrl == null -> "视频链接无效"
                else -> null
            }
        )
    }

    // The effect follows only the fullscreen state reported by the chrome client. With
    // immersiveFullscreen false the caller still gets onFullscreenChanged, but the window is left
    // alone.
    if (immersiveFullscreen) {
        ImmersiveVideoModeEffect(activity = activity, enabled = isNativeFullscreen.value)
    }

    Box(
        modifier = modifier.background(Color.Black)
    ) {
        if (playerUrl != null) {
            EmbeddedBiliWebView(
                url = playerUrl,
                modifier = Modifier.fillMaxSize(),
                onIssue = onPlaybackIssueChanged,
                onFullscreenChanged = { fullscreen ->
                    isNativeFullscreen.value = fullscreen
                    onFullscreenChanged(fullscreen)
                }
            )
        } else {
            invalidContent()
        }
    }
}

fun buildBiliEmbeddedPlayerUrl(sourceUrl: String?): String? {
    val source = sourceUrl.orEmpty()
    if (source.isBlank()) return null

    val bvid = BVID_REGEX.find(source)?.value

    return when {
        !bvid.isNullOrBlank() -> {
            "https://www.bilibili.com/blackboard/webplayer/mbplayer.html?bvid=$bvid&p=1&autoplay=false&danmakuClosed=true&highQn=true&noHistory=true"
        }

        source.startsWith("https://") || source.startsWith("http://") -> {
            if (isEmbeddedBiliPlayerUrl(source)) source else null
        }

        else -> null
    }
}

/**
 * Same id extraction, but it yields the normal video page, and any other http(s) URL is returned
 * unchanged without the embedded-player check.
 */
fun buildBiliVideoPageUrl(sourceUrl: String?): String? {
    val source = sourceUrl.orEmpty()
    if (source.isBlank()) return null

    val bvid = BVID_REGEX.find(source)?.value
    return when {
        !bvid.isNullOrBlank() -> "https://www.bilibili.com/video/$bvid"
        source.startsWith("https://") || source.startsWith("http://") -> source
        else -> null
    }
}

@Composable
private fun DefaultBiliVideoInvalidContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Text("视频链接无效", color = Color.White, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The effect is keyed on activity and enabled, so turning enabled off or leaving composition runs
 * onDispose and undoes the window changes. The disabled path returns an empty dispose, so nothing
 * is restored that was not changed.
 */
@Composable
private fun ImmersiveVideoModeEffect(activity: Activity?, enabled: Boolean) {
    DisposableEffect(activity, enabled) {
        if (activity == null || !enabled) {
            return@DisposableEffect onDispose { }
        }

        val window = activity.window
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        // Captured before any change so that onDispose can put it back.
        val originalOrientation = activity.requestedOrientation

        WindowCompat.setDecorFitsSystemWindows(window, false)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Sensor landscape is requested only when the screen is not already landscape.
        if (activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        onDispose {
            activity.requestedOrientation = originalOrientation
            WindowCompat.setDecorFitsSystemWindows(window, true)
            insetsController.show(WindowInsetsCompat.Type.systemBars())
        }
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun EmbeddedBiliWebView(
    url: String,
    modifier: Modifier = Modifier,
    onIssue: (String) -> Unit,
    onFullscreenChanged: (Boolean) -> Unit
) {
    // Remembered once and sent with every loadUrl in the update block.
    val headers = remember {
        mapOf("Referer" to BILI_REFERER)
    }
    // Keyed on url so a new URL starts with fresh false states. The update block also resets them
    // before each load.
    val pageReady = remember(url) { mutableStateOf(false) }
    val issueReported = remember(url) { mutableStateOf(false) }

    // The effect restarts whenever pageReady changes. When onPageFinished sets it true, the
    // pending delay is cancelled. If the page has not finished within 8 seconds, the timeout is
    // reported, at most once per load.
    LaunchedEffect(url, pageReady.value) {
        if (!pageReady.value) {
            delay(8_000)
            if (!pageReady.value) {
                reportIssue(onIssue, issueReported, "播放器加载超时")
            }
        }
    }

    AndroidView(
        modifier = modifier,
        factory = { context ->
            val activity = context.findActivity()
            WebView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus(View.FOCUS_DOWN)

                // Third-party cookies are accepted for this WebView only.
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                cookieManager.setAcceptThirdPartyCookies(this, true)

                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.databaseEnabled = true
                // The gesture requirement is dropped, but the built player URL still passes
                // autoplay=false.
                settings.mediaPlaybackRequiresUserGesture = false
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.setSupportMultipleWindows(true)
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                settings.cacheMode = WebSettings.LOAD_DEFAULT
                settings.loadsImagesAutomatically = true
                settings.blockNetworkImage = false
                // Removes the WebView markers from the agent the page sees; see
                // buildEmbeddedPlayerUserAgent.
                settings.userAgentString = buildEmbeddedPlayerUserAgent(settings.userAgentString)
                overScrollMode = View.OVER_SCROLL_NEVER
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                setBackgroundColor(android.graphics.Color.BLACK)

                // 确保 touch 事件正确传递到 WebView
                setOnTouchListener { view, event ->
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            // 通知 parent 不拦截触摸事件，确保 WebView 接收 tap 事件
                            parent?.requestDisallowInterceptTouchEvent(true)
                            if (!view.hasFocus()) {
                                view.requestFocus()
                                view.requestFocusFromTouch()
                            }
                        }

                        // Releasing on UP or CANCEL lets the parent intercept later gestures
                        // again.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            parent?.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                    false // 返回 false，让事件继续传递到 WebView 的内部处理器
                }

                // Both clients share the state objects and callbacks of this composable, so the
                // timeout effect and the update block see their changes.
                webViewClient = EmbeddedBiliWebViewClient(
                    onIssue = onIssue,
                    issueReported = issueReported,
                    pageReady = pageReady
                )
                webChromeClient = EmbeddedBiliWebChromeClient(
                    activity = activity,
                    onFullscreenChanged = onFullscreenChanged
                )
            }
        },
        update = { webView ->
            if (webView.url != url) {
                // Update also runs right after factory, when the new WebView has no url, so the
                // first load happens here. Later it reloads only when the current url differs from
                // the requested one.
                pageReady.value = false
                issueReported.value = false
                webView.loadUrl(url, headers)
            }
        }
    )
}

/**
 * First call wins: if a main-frame error is reported, a later timeout for the same load is
 * dropped. Resetting issueReported in the update block re-arms it for the next load.
 */
private fun reportIssue(
    onIssue: (String) -> Unit,
    issueReported: MutableState<Boolean>,
    message: String
) {
    if (issueReported.value) return
    issueReported.value = true
    onIssue(message)
}

/**
 * Unwraps the ContextWrapper chain until it finds an Activity. It returns null if the chain ends
 * in a context that is neither.
 */
private tailrec fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

/**
 * Removes "; wv" in any case and with any spacing, plus " Version/4.0". "(Linux; Android 13; X;
 * wv) AppleWebKit/537.36 Version/4.0 Chrome/1" becomes "(Linux; Android 13; X) AppleWebKit/537.36
 * Chrome/1". A blank agent falls back to the fixed mobile one.
 */
private fun buildEmbeddedPlayerUserAgent(original: String): String {
    if (original.isBlank()) return DEFAULT_MOBILE_CHROME_UA
    return original
        .replace(WEBVIEW_UA_WV_REGEX, "")
        .replace(" Version/4.0", "")
        .trim()
}

/**
 * Plain substring test, so either path may appear anywhere in the string.
 */
internal fun isEmbeddedBiliPlayerUrl(url: String): Boolean {
    return url.contains("player.bilibili.com/player.html") ||
        url.contains("blackboard/webplayer")
}

/**
 * "BV" in upper case followed by one or more ASCII letters or digits. Callers take the first
 * match.
 */
private val BVID_REGEX = Regex("BV[a-zA-Z0-9]+")
private val WEBVIEW_UA_WV_REGEX = Regex(";\\s*wv", RegexOption.IGNORE_CASE)
private const val DEFAULT_MOBILE_CHROME_UA =
    "Mozilla/5.0 (Linux; Android 14; Pixel 8 Pro) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Mobile Safari/537.36"
private const val BILI_REFERER = "https://www.bilibili.com/"

/**
 * onPageFinished ends the timeout by setting pageReady. Errors are reported only for the main
 * frame, so failed subresources are ignored, and a missing description falls back to the
 * unknown-error text.
 */
private class EmbeddedBiliWebViewClient(
    private val onIssue: (String) -> Unit,
    private val issueReported: MutableState<Boolean>,
    private val pageReady: MutableState<Boolean>
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        pageReady.value = true
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (request?.isForMainFrame == true) {
            reportIssue(onIssue, issueReported, "播放器加载失败：${error?.description ?: "未知错误"}")
        }
    }
}

/** Shows the player's own fullscreen view over the activity's content. */
private class EmbeddedBiliWebChromeClient(
    private val activity: Activity?,
    private val onFullscreenChanged: (Boolean) -> Unit
) : WebChromeClient() {
    /**
     * A non-null value means a fullscreen view is showing, and further show requests are refused
     * until it is hidden.
     */
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    /**
     * A refused request still calls onCustomViewHidden at once, so the player is not left waiting.
     * Refusal happens when there is no view, no FrameLayout decor, or a view already showing. On
     * success the view covers the activity content, and reporting true turns on the immersive
     * effect.
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        val decor = activity?.window?.decorView as? FrameLayout
        if (view == null || decor == null || customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        decor.addView(
            view,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        onFullscreenChanged(true)
    }

    /**
     * Does nothing if no view is showing. State is cleared before the player callback runs.
     * Reporting false disposes the immersive effect, which restores bars and orientation.
     */
    override fun onHideCustomView() {
        val view = customView ?: return
        (activity?.window?.decorView as? FrameLayout)?.removeView(view)
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        onFullscreenChanged(false)
    }
}
