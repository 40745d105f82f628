/*
 * Loads a vocabulary SVG by resource key, renders it to a bitmap and shows it in a fixed-ratio
 * box, with a spinner while loading and a message with a retry button on failure. The key, the
 * owner id and a retry counter key both the loading effect and the bitmap and failure state, so a
 * change to any of them clears the state and starts a new load. A supplied loadImage replaces the
 * path through the cache and the SVG renderer.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.caverock.androidsvg.SVG
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.media.VocabularyResourceCache
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun VocabularySvgImage(
    resourceKey: String,
    description: String,
    bilingual: Boolean,
    loadImage: (suspend (String, String) -> Bitmap)? = null
) {
    val context = LocalContext.current
    val sessionState by TokenManager.sessionState.collectAsState()
    // The owner id is read again only when the session's user id or token changes, which in turn
    // restarts the load.
    val owner = remember(sessionState.user?.id, sessionState.token) {
        VocabularyResourceCache.ownerId()
    }
    // The retry counter goes back to zero whenever the resource key changes.
    var retryToken by remember(resourceKey) { mutableIntStateOf(0) }
    var bitmap by remember(resourceKey, owner, retryToken) { mutableStateOf<Bitmap?>(null) }
    // A blank key starts out failed, so the spinner never shows and the effect below returns at
    // once.
    var failed by remember(resourceKey, owner, retryToken) { mutableStateOf(resourceKey.isBlank()) }

    LaunchedEffect(resourceKey, owner, retryToken) {
        if (resourceKey.isBlank()) return@LaunchedEffect
        try {
            bitmap = if (loadImage != null) {
                loadImage(resourceKey, owner)
            } else {
                // A cached or downloaded file counts as usable only if its UTF-8 text contains
                // "<svg"; the URL lambda is handed to the cache to resolve the key.
                val file = VocabularyResourceCache.load(
                    context = context,
                    resourceKey = resourceKey,
                    extension = "svg",
                    owner = owner,
                    resolveUrl = { AppContainer.unitContentRepository.getResourceUrl(resourceKey) },
                    isUsable = { it.readText(Charsets.UTF_8).contains("<svg") }
                )
                // Parsing and rasterizing run on the IO dispatcher, off the composition thread.
                withContext(Dispatchers.IO) {
                    val svg = file.inputStream().use { SVG.getFromInputStream(it) }
                    // A non-positive document size falls back to 720 by 290, the same 72:29 ratio
                    // as the box below.
                    val width = svg.documentWidth.takeIf { it > 0 }?.toInt() ?: 720
                    val height = svg.documentHeight.takeIf { it > 0 }?.toInt() ?: 290
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { svg.renderToCanvas(Canvas(it)) }
                }
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so that a restarted or abandoned load is not shown as a
            // failure.
            throw error
        } catch (_: Exception) {
            failed = true
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(72f / 29f),
        contentAlignment = Alignment.Center
    ) {
        // A loaded bitmap wins over the failed flag; with neither, the spinner shows.
        when {
            bitmap != null -> Image(
                bitmap = bitmap!!.asImageBitmap(),
                contentDescription = description,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
            failed -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = if (bilingual) "图解暂不可用" else "Illustration unavailable",
                    style = VocabularyTypography.exampleCN,
                    color = vocabularyGray
                )
                if (resourceKey.isNotBlank()) {
                    // Raising the counter changes the remember keys, which resets bitmap and
                    // failed and relaunches the effect.
                    TextButton(onClick = { retryToken += 1 }) {
                        Text(if (bilingual) "重试" else "Retry")
                    }
                }
            }
            else -> CircularProgressIndicator()
        }
    }
}
