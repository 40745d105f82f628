/*
 * Shows a PDF resource on a Compose screen. ResourcePdfView loads a local copy of the file, either
 * through VocabularyResourceCache under a session-derived owner or through a repository URL and
 * PdfCacheManager, and tracks the loading, error and ready phases in a ResourcePdfUiState. Once a
 * file exists, PdfDocumentViewer gets a PdfDocumentState off the main thread whose success carries
 * a page count. It lays the pages out in a LazyColumn, and each PdfPageItem renders its own bitmap
 * on Dispatchers.IO. The share action copies the file into a cache subfolder and hands it out as a
 * FileProvider URI. loadPdfPageCount and renderPdfPageBitmap each open the file read-only with
 * their own PdfRenderer and close it before returning, so no renderer is held between calls.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.auth.SessionCacheScope
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.media.PdfCacheManager
import com.ixtetor.reguider.android.core.media.VocabularyResourceCache
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Entry composable whose immutableResource flag chooses both the loading path and the owner key.
 * When the flag is false, the owner is the fixed "legacy" string, so a sign-in change does not
 * restart the load. When it is true, the owner comes from the current token and user id, so a
 * session change produces a new owner, resets the state and reloads.
 */
@Composable
fun ResourcePdfView(
        title: String,
        resource: ResourceFile,
        immutableResource: Boolean = false,
        modifier: Modifier = Modifier,
        onBack: () -> Unit
) {
    val context = LocalContext.current
    // Collected as state so that a token or user change recomposes this function and recomputes
    // resourceOwner.
    val sessionState by TokenManager.sessionState.collectAsState()
    val resourceOwner =
        if (immutableResource) {
            SessionCacheScope.resourceOwner(sessionState.token, sessionState.user?.id)
        } else {
            "legacy"
        }
    val resourceKey = resource.key
    // Keyed by the resource key alone, so it resets to 0 for a new resource. Bumping it is the
    // only way to rerun the effect for the same resource and owner.
    var retrySignal by remember(resourceKey) { mutableIntStateOf(0) }
    // Keyed on both key and owner so that switching resource or session starts from a loading
    // state instead of briefly showing the previous file.
    var uiState by
        remember(resource.key, resourceOwner) {
            mutableStateOf(ResourcePdfUiState(isLoading = true))
        }
    // Reruns whenever the resource, owner or retry counter changes; Compose cancels the previous
    // run before starting the next.
    LaunchedEffect(resource.key, resourceOwner, retrySignal) {
        // The state is reset to loading first so that a retry after an error shows the spinner
        // rather than the old message.
        uiState = ResourcePdfUiState(isLoading = true)
        runCatching {
                if (immutableResource) {
                    VocabularyResourceCache.load(
                        context = context,
                        resourceKey = resource.key,
                        extension = "pdf",
                        owner = resourceOwner,
                        resolveUrl = ResourcePdfViewResourcePdfViewClosure1x1x1(resource),
                        isUsable = ResourcePdfViewResourcePdfViewClosure1x1x2
                    )
                } else {
                    // The URL is requested again on every run, retries included, before the cache
                    // manager is asked for the file.
                    val url = AppContainer.unitContentRepository.getResourceUrl(resource.key)
                    PdfCacheManager.getOrDownload(context, resource.key, url)
                }
            }
            .onSuccess { localFile ->
                uiState = ResourcePdfUiState(localFile = localFile)
            }
            .onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                // Cancellation is rethrown above so that a superseded run cannot overwrite newer
                // state with an error. Any other failure becomes the error state, using a fixed
                // fallback text when the exception has no message.
                uiState =
                    ResourcePdfUiState(
                        isLoading = false,
                        errorMessage = throwable.message ?: "PDF 加载失败，请稍后重试"
                    )
            }
    }
    // The file is only offered for sharing while it still exists on disk; a null or deleted file
    // makes the share action show a toast instead.
    val localFile = uiState.localFile?.takeIf { it.exists() }

    Column(modifier = modifier.fillMaxSize().background(Color.White)) {
        ResourceTopBar(
            title = title,
            onBack = onBack,
            icon = Icons.Default.Share,
            hasResource = localFile != null,
            onAction = {
                if (localFile == null) {
                    Toast.makeText(context, "PDF 尚未准备完成", Toast.LENGTH_SHORT).show()
                } else {
                    sharePdfFile(context = context, file = localFile, resourceKey = resource.key)
                }
            }
        )

        // The branches are checked in order: loading first, then error, then file. A state
        // matching none of them shows only the top bar.
        when {
            uiState.isLoading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator()
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(
                            text = "正在准备 PDF...",
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            uiState.errorMessage != null -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "加载失败",
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = uiState.errorMessage ?: "PDF 加载失败",
                            color = Color(0xFF6D6D72),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // The value of the counter is never read; only its change matters, because
                        // it restarts the load effect.
                        Button(onClick = { retrySignal += 1 }) { Text("重试") }
                    }
                }
            }
            uiState.localFile != null -> {
                PdfDocumentViewer(
                    file = uiState.localFile!!,
                    modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp, vertical = 8.dp)
                )
            }
        }
    }
}

/**
 * Any failure while copying the file, building the URI or starting the chooser is caught and shown
 * as a toast with the exception message. FileProvider.getUriForFile throws if no provider with
 * this authority is configured for the cache path.
 */
private fun sharePdfFile(context: Context, file: File, resourceKey: String) {
    runCatching {
        val shareFile = createShareFile(context, file, resourceKey)
        val uri =
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", shareFile)
        val intent =
            Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, shareFileName(resourceKey))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Attaching the URI as clipData puts it where FLAG_GRANT_READ_URI_PERMISSION
                // applies, so the receiving app can read it.
                clipData = ClipData.newUri(context.contentResolver, "pdf", uri)
            }
        val chooser = Intent.createChooser(intent, "分享 PDF")
        // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }.onFailure { throwable ->
        Toast.makeText(context, throwable.message ?: "分享失败，请稍后重试", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Copies the source into cacheDir/pdf_share under the name from shareFileName, removing any
 * earlier copy first. Two keys with the same last segment map to the same file, and the later
 * share replaces the earlier one. Throws IOException if the copy is missing or empty, so a
 * zero-byte file is never handed out.
 */
@Throws(IOException::class)
private fun createShareFile(context: Context, sourceFile: File, resourceKey: String): File {
    val shareDir = File(context.cacheDir, "pdf_share").apply { if (!exists()) mkdirs() }
    val shareFile = File(shareDir, shareFileName(resourceKey))
    if (shareFile.exists()) shareFile.delete()
    sourceFile.copyTo(shareFile, overwrite = true)
    if (!shareFile.exists() || shareFile.length() == 0L) throw IOException("分享文件准备失败")
    return shareFile
}

/**
 * Takes the trimmed last path segment of the key and makes sure it ends in .pdf. For example,
 * "units/3/Lesson Notes" gives "Lesson Notes.pdf", "docs/a.PDF" stays unchanged, and "docs/" gives
 * an empty segment that falls back to "pdf_resource.pdf".
 */
private fun shareFileName(resourceKey: String): String {
    val fallbackName = resourceKey.substringAfterLast('/').trim().ifEmpty { "pdf_resource.pdf" }
    return if (fallbackName.endsWith(".pdf", ignoreCase = true)) fallbackName else "$fallbackName.pdf"
}

/**
 * Shows a spinner, an error text or a lazily rendered page list, depending on the document state
 * produced for the file.
 */
@Composable
private fun PdfDocumentViewer(file: File, modifier: Modifier = Modifier) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Sets the render width in pixels to the screen width minus 28 dp, which matches the caller's
    // 14 dp horizontal padding on each side, with a floor of 720. For a 360 dp screen at density
    // 3, 332 dp gives 996 px. At density 1.5 it gives 498 px, which is raised to 720.
    val targetWidthPx = remember(configuration.screenWidthDp, density) {
        with(density) {
            (configuration.screenWidthDp - 28).dp
                .roundToPx()
                .coerceAtLeast(720)
        }
    }
    // Keyed by absolute path, so a different file restarts production, and leaving composition
    // cancels it.
    val documentState by produceState<PdfDocumentState>(
        initialValue = PdfDocumentState.Loading,
        key1 = file.absolutePath
    ) {
        value = PdfDocumentState.Loading
        // The work runs on Dispatchers.IO. A thrown exception becomes an Error state, with fixed
        // fallback text when it has no message.
        value = runCatching {
            withContext(Dispatchers.IO, ResourcePdfViewPdfDocumentViewerDocumentStateClosure2x1x1(file))
        }.getOrElse { throwable ->
            PdfDocumentState.Error(throwable.message ?: "PDF 渲染失败")
        }
    }

    Box(
        modifier = modifier.fillMaxSize().background(Color(0xFFF2F2F7)),
        contentAlignment = Alignment.TopStart
    ) {
        when (val state = documentState) {
            is PdfDocumentState.Loading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            is PdfDocumentState.Error -> {
                Text(
                    text = state.message,
                    modifier = Modifier.align(Alignment.Center).padding(horizontal = 20.dp),
                    color = Color(0xFF6D6D72),
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            is PdfDocumentState.Success -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 12.dp)
                ) {
                    // Item keys and content come from objects built from the file and target
                    // width. Only rows near the viewport are composed, so pages render as they
                    // scroll into view.
                    items(
                        count = state.pageCount,
                        key = ResourcePdfViewPdfDocumentViewerClosure1x1x1(file),
                        itemContent = ResourcePdfViewPdfDocumentViewerClosure1x1x2(file, targetWidthPx)
                    )
                }
            }
        }
    }
}

/**
 * Renders one page independently of the others. The second key combines index and width, so a
 * width change renders the page again. Loading and error placeholders both use a fixed 220 dp
 * white box until the bitmap arrives.
 */
@Composable
internal fun PdfPageItem(file: File, pageIndex: Int, targetWidthPx: Int) {
    val pageState by produceState<RenderedPdfPageState>(
        initialValue = RenderedPdfPageState.Loading,
        key1 = file.absolutePath,
        key2 = "$pageIndex-$targetWidthPx"
    ) {
        value = RenderedPdfPageState.Loading
        value = runCatching {
            withContext(
                Dispatchers.IO,
                ResourcePdfViewPdfPageItemPageStateClosure2x1x1(file, pageIndex, targetWidthPx)
            )
        }.fold(
            onSuccess = RenderedPdfPageState::Success,
            onFailure = { throwable ->
                RenderedPdfPageState.Error(throwable.message ?: "第 ${pageIndex + 1} 页渲染失败")
            }
        )
    }

    when (val state = pageState) {
        is RenderedPdfPageState.Loading -> {
            Box(
                modifier =
                    Modifier.fillMaxWidth().height(220.dp).background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }

        is RenderedPdfPageState.Error -> {
            Box(
                modifier =
                    Modifier.fillMaxWidth().height(220.dp).background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = state.message,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = Color(0xFF6D6D72),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        is RenderedPdfPageState.Success -> {
            val bitmap = state.bitmap
            // Keyed by the bitmap, so the dispose handling built from it runs when the page gets a
            // new bitmap or the row leaves composition.
            DisposableEffect(bitmap) { ResourcePdfViewPdfPageItemInvokeInlinedOnDisposeClosure3x1(bitmap) }
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "PDF page ${pageIndex + 1}",
                modifier = Modifier.fillMaxWidth().background(Color.White)
            )
        }
    }
}

/**
 * Opens a fresh descriptor and renderer and closes both through use, even when it throws. A
 * document with zero pages throws instead of returning 0, so it surfaces as an error rather than
 * an empty list.
 */
internal fun loadPdfPageCount(file: File): Int {
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
        PdfRenderer(descriptor).use { renderer ->
            renderer.pageCount.also { pageCount ->
                if (pageCount <= 0) {
                    throw IllegalStateException("PDF 页数为 0")
                }
            }
        }
    }
}

/**
 * Reopens the whole document for every page call, so concurrent page renders never share a
 * renderer.
 */
internal fun renderPdfPageBitmap(file: File, pageIndex: Int, targetWidthPx: Int): Bitmap {
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
        PdfRenderer(descriptor).use { renderer ->
            if (renderer.pageCount <= 0) {
                throw IllegalStateException("PDF 页数为 0")
            }
            // Out-of-range indexes are clamped rather than rejected. In a 4-page document, -1
            // renders page 0 and 10 renders page 3.
            val safeIndex =
                pageIndex.coerceIn(
                    minimumValue = 0,
                    maximumValue = renderer.pageCount - 1
                )
            renderer.openPage(safeIndex).use { page ->
                val pageWidth = page.width.coerceAtLeast(1)
                val pageHeight = page.height.coerceAtLeast(1)
                val scaledWidth = targetWidthPx.coerceAtLeast(1)
                // The height keeps the page's aspect ratio. A 612 x 792 page at width 996 gives
                // 996 x 1.2941 = 1288.9, which rounds to 1289. The floor of 1 guards against a
                // zero size.
                val scaledHeight =
                    (scaledWidth * (pageHeight.toFloat() / pageWidth.toFloat()))
                        .roundToInt()
                        .coerceAtLeast(1)
                // ARGB_8888 uses 4 bytes per pixel, so a 996 x 1289 page takes about 5.1 MB.
                Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
                    .apply {
                        // A new bitmap starts transparent, so it is filled with white first to
                        // give pages without their own background a white backing.
                        eraseColor(Color.White.toArgb())
                        // With a null clip and a null transform, the page is scaled to fill the
                        // whole bitmap.
                        page.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
            }
        }
    }
}
