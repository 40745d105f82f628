/*
 * Shows a legal document of the given type as a full-screen page: a back row, the type's title,
 * then either a spinner or the document body. The screen asks a view model for the document
 * through load and redraws from its uiState flow. Loaded Markdown is converted to HTML by the
 * shared commonmark parser and renderer, then drawn by a classic TextView hosted in Compose. That
 * way HtmlCompat does the styling and links stay tappable.
 */
package com.ixtetor.reguider.android.feature.legal.ui

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.feature.legal.model.LegalDocumentType
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

/**
 * Built once at file level, so every conversion reuses the same parser and renderer instead of
 * building new ones per call.
 */
private val MARKDOWN_PARSER = Parser.builder().build()
private val MARKDOWN_RENDERER = HtmlRenderer.builder().build()

@Composable
fun LegalDocumentScreen(
    modifier: Modifier = Modifier,
    type: LegalDocumentType,
    onClose: () -> Unit
) {
    // The factory hands the shared repository to the view model. The instance is kept by the
    // current view-model owner, so it survives recomposition.
    val viewModel: LegalDocumentViewModel = viewModel(
        factory = LegalDocumentViewModelFactory(AppContainer.legalDocumentRepository)
    )
    // State is only collected while the lifecycle is at least STARTED, so nothing is gathered
    // while the screen is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Runs on first composition and again whenever type changes, so switching documents reloads
    // without building a new view model.
    LaunchedEffect(type) { viewModel.load(type) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(horizontal = 16.dp)
    ) {
        // The click area covers both the arrow and the label.
        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .clickable(onClick = onClose),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The description is null because the label next to it already says what the row does.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color(0xFF007AFF)
            )
            Spacer(Modifier.width(4.dp))
            Text("返回", color = Color(0xFF007AFF), style = MaterialTheme.typography.bodyLarge)
        }
        Text(
            text = type.title,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 12.dp, bottom = 10.dp)
        )

        if (state.isLoading) {
            LoadingState(Modifier.fillMaxSize())
        } else {
            // The conversion reruns only when the content string changes, not on every
            // recomposition.
            val html = remember(state.content) { markdownToHtml(state.content) }
            // weight(1f) gives this column the height left under the header. verticalScroll needs
            // that bounded height to scroll the body.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 16.dp)
            ) {
                MarkdownBlockText(
                    html = html,
                    fontSizeSp = 16f,
                    textColor = 0xFF1C1C1E.toInt()
                )
            }
        }
    }
}

@Composable
private fun LoadingState(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            CircularProgressIndicator()
            Spacer(Modifier.height(10.dp))
            Text("加载中...", color = Color(0xFF6D6D72), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** 以 HTML 块级渲染 Markdown 生成的内容 */
@Composable
private fun MarkdownBlockText(html: String, fontSizeSp: Float, textColor: Int) {
    val context = LocalContext.current
    // factory builds and styles the TextView once. update runs again whenever html changes and
    // swaps in only the text.
    AndroidView(
        factory = {
            TextView(context).apply {
                // A bare float here is read as sp.
                setTextSize(fontSizeSp)
                setTextColor(textColor)
                // Without a movement method, links in the parsed HTML would draw but not respond
                // to taps.
                movementMethod = LinkMovementMethod.getInstance()
                // Adds nothing to line spacing and multiplies it by 1.35.
                setLineSpacing(0f, 1.35f)
            }
        },
        update = { tv ->
            tv.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    )
}

private fun markdownToHtml(markdown: String): String {
    // Blank or whitespace-only input skips parsing and gives an empty string, which the TextView
    // shows as no text.
    if (markdown.isBlank()) return ""
    return MARKDOWN_RENDERER.render(MARKDOWN_PARSER.parse(markdown))
}
