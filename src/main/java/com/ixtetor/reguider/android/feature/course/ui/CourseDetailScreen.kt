/*
 * Shows a course stage's article in a WebView, under a header with a back link plus the stage
 * label and title. The loading and error flags live in this screen and are set through callbacks
 * handed to the WebView's client. When an error is set, an overlay with a reload button covers the
 * web content; otherwise a spinner shows while loading. Reloading works by incrementing an int
 * token; the WebView's update block calls loadUrl whenever the token differs from the one stored
 * in the view's tag.
 */
package com.ixtetor.reguider.android.feature.course.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.ixtetor.reguider.android.feature.course.model.Course

/** 课程阶段详情：以 WebView 展示该阶段的文章。 */
@Composable
fun CourseDetailScreen(
    course: Course,
    modifier: Modifier = Modifier,
    onBackToCourses: () -> Unit
) {
    // Remembered int state (read through intValue) that survives recomposition; each increment
    // requests a reload.
    val reloadToken = remember(calculation = CourseDetailScreenCourseDetailScreenReloadTokenClosure2)
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.clickable(onClick = onBackToCourses),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = Color(0xFF007AFF)
                )
                Spacer(Modifier.width(4.dp))
                Text("返回", color = Color(0xFF007AFF), style = MaterialTheme.typography.bodyLarge)
            }
            Spacer(Modifier.width(12.dp))
            Text(
                text = "${course.stepLabel} · ${course.title}",
                color = course.accentColor,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
        }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // The WebView stays composed under the overlay, so a reload reuses the same view
            // instance.
            CourseArticleWebView(
                url = course.articleUrl,
                reloadToken = reloadToken.intValue,
                onLoadingChange = { isLoading = it },
                onErrorChange = { errorMessage = it }
            )
            val error = errorMessage
            // An error takes precedence over the loading spinner while both flags are set.
            if (error != null) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("加载失败：$error", color = Color(0xFF6D6D72))
                    // Incrementing the token recomposes CourseArticleWebView with a new
                    // reloadToken, and its update block then calls loadUrl again.
                    Button(onClick = { reloadToken.intValue++ }) { Text("重新加载") }
                }
            } else if (isLoading) {
                CircularProgressIndicator()
            }
        }
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun CourseArticleWebView(
    url: String,
    reloadToken: Int,
    onLoadingChange: (Boolean) -> Unit,
    onErrorChange: (String?) -> Unit
) {
    val context = LocalContext.current
    // The factory runs once when the view is created, wiring the client with both callbacks, the
    // host parsed from the URL, and the composition's context.
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = {
            WebView(it).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = CourseDetailScreenCourseArticleWebViewClosure1x1x1(
                    onLoadingChange,
                    onErrorChange,
                    Uri.parse(url).host,
                    context
                )
            }
        },
        update = { webView ->
            // Load once, and again each time the reload token changes.
            if (webView.tag != reloadToken) {
                // On the first update the tag is null, so it never equals the token and the page
                // loads. Later updates load again only after the token has changed.
                webView.tag = reloadToken
                webView.loadUrl(url)
            }
        }
    )
}

/**
 * Opens the uri with ACTION_VIEW in a new task, which startActivity needs when the context is not
 * an Activity. If no app can handle it, ActivityNotFoundException is caught and nothing happens.
 */
internal fun openExternalUrl(context: Context, uri: Uri) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: ActivityNotFoundException) {
    }
}
