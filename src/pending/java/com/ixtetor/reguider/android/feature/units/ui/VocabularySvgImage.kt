package com.ixtetor.reguider.android.feature.units.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.media.VocabularyResourceCache
import java.io.IOException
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
    val owner = remember(sessionState.user?.id, sessionState.token) {
        VocabularyResourceCache.ownerId()
    }
    var retryToken by remember(resourceKey) { mutableIntStateOf(0) }
    var bitmap by remember(resourceKey, owner, retryToken) { mutableStateOf<Bitmap?>(null) }
    var failed by remember(resourceKey, owner, retryToken) { mutableStateOf(resourceKey.isBlank()) }

    LaunchedEffect(resourceKey, owner, retryToken) {
        if (resourceKey.isBlank()) return@LaunchedEffect
        try {
            bitmap = if (loadImage != null) {
                loadImage(resourceKey, owner)
            } else {
                val file = VocabularyResourceCache.load(
                    context = context,
                    resourceKey = resourceKey,
                    extension = "svg",
                    ownerId = owner,
                    loadIfMissing = { ApiClient.gateway.getMobileVocabularyResource(resourceKey).bytes() },
                    validate = { it.readText(Charsets.UTF_8).contains("<svg") }
                )
                withContext(Dispatchers.IO) {
                    BitmapFactory.decodeFile(file.absolutePath)
                        ?: throw IOException("Vocabulary illustration is not a decodable SVG")
                }
            }
        } catch (error: CancellationException) {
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
                    style = com.ixtetor.reguider.android.feature.units.ui.VocabularyTypography.exampleCN,
                    color = vocabularyGray
                )
                if (resourceKey.isNotBlank()) {
                    TextButton(onClick = { retryToken += 1 }) {
                        Text(if (bilingual) "重试" else "Retry")
                    }
                }
            }
            else -> CircularProgressIndicator()
        }
    }
}
