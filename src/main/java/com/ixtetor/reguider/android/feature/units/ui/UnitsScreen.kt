/*
 * Acts as a small in-screen navigator for one book: remembered state holders choose which
 * full-screen child (product offer, unit video, article, PDF page, book audio) replaces the unit
 * list. Each child's back callback clears its own holder to return. When no child is open, the
 * list area is driven by UnitsViewModel state: a spinner, an error with retry when there are no
 * units, or UnitsContent. UnitsContent builds a lazy list with an optional trial banner, a book
 * resources card, one UnitSection per unit and a trailing item. Locking depends on isPurchased
 * together with the unit's index, which UnitSection turns into disabled rows.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.books.ui.BookAudioListScreen
import com.ixtetor.reguider.android.feature.books.ui.ProductOfferScreen
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.UnitListItem

@Composable
fun UnitsScreen(
    book: Book,
    refreshSignal: String,
    modifier: Modifier = Modifier,
    onBackToBooks: () -> Unit
) {
    // The ViewModel is keyed by book id and the factory only sees the Book from the first
    // composition for that key, so the screen reads the book from uiState rather than from the
    // parameter.
    val viewModel: UnitsViewModel = viewModel(
        key = "units-${book.id}",
        factory = UnitsViewModelFactory(AppContainer.unitsRepository, AppContainer.booksRepository, book)
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Unlike the other flags, this one is kept as the MutableState holder itself because that
    // holder is passed to UnitsScreenUnitsScreenClosure18x1x1 and set through .value further down.
    val showProductOffer = remember(book.id) { mutableStateOf(false) }
    // Each holder is remembered with book.id as key, so switching to another book drops any open
    // video, article, PDF page or audio and shows the list again.
    var selectedVideoUnit by remember(book.id) { mutableStateOf<UnitListItem?>(null) }
    var selectedArticle by remember(book.id) { mutableStateOf<SelectedArticleTarget?>(null) }
    var bookPdfPage by remember(book.id) { mutableStateOf<BookPdfPageState?>(null) }
    var showBookAudio by remember(book.id) { mutableStateOf(false) }

    // Runs on first composition and again only when the refreshSignal string changes; passing the
    // same string again does not trigger another call.
    LaunchedEffect(refreshSignal) {
        viewModel.onRefreshSignal(refreshSignal)
    }

    // Delegated vars cannot be smart-cast, so they are copied to locals before the null checks
    // below.
    val videoUnit = selectedVideoUnit
    val article = selectedArticle
    val pdfPage = bookPdfPage
    // Only the first true branch is drawn, so if several holders are set at once the product offer
    // wins, then video, article, PDF page and audio; the rest keep their values and reappear when
    // the one in front is closed.
    when {
        // Gets uiState.book, the ViewModel's current copy, instead of the book parameter.
        showProductOffer.value -> ProductOfferScreen(
            book = uiState.book,
            modifier = modifier,
            onBack = UnitsScreenUnitsScreenClosure18x1x1(showProductOffer)
        )
        // Only the unit id and its video title are passed, and the child screen loads the rest
        // itself.
        videoUnit != null -> UnitVideoView(
            unitId = videoUnit.id,
            title = videoUnit.videoTitle,
            modifier = modifier,
            onBack = { selectedVideoUnit = null }
        )
        article != null -> UnitArticleView(
            target = article,
            modifier = modifier,
            onBack = { selectedArticle = null }
        )
        // Opened from the answer-key row, which stores the resource together with its own title as
        // the page title.
        pdfPage != null -> ResourcePdfView(
            title = pdfPage.title,
            resource = pdfPage.resource,
            modifier = modifier,
            onBack = { bookPdfPage = null }
        )
        showBookAudio -> BookAudioListScreen(
            book = uiState.book,
            modifier = modifier,
            onBack = { showBookAudio = false }
        )
        else -> Column(
            modifier = modifier
                .fillMaxSize()
                .background(Color(0xFFF2F2F7))
        ) {
            ResourceTopBar(title = uiState.book.title, onBack = onBackToBooks)
            // The thin bar is drawn above whichever of the three states follows, so a refresh can
            // run while the unit list stays visible.
            if (uiState.isRefreshing) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            when {
                // isLoading is checked first, so while it is true the spinner replaces both the
                // error and any units already held.
                uiState.isLoading -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                // An error only takes over the screen when there are no units; with units already
                // loaded the list stays and the error is not shown here.
                uiState.errorMessage != null && uiState.units.isEmpty() -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // errorMessage is read again through the delegate, so the fallback is only
                        // there to make the type non-null.
                        Text(
                            text = uiState.errorMessage ?: "加载失败，请稍后重试",
                            color = Color(0xFF6D6D72),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // Retry calls loadUnits, which goes through the ViewModel rather than the
                        // refreshSignal effect.
                        Button(
                            onClick = { viewModel.loadUnits() },
                            content = ComposableSingletonsUnitsScreenKt.lambda_2
                        )
                    }
                }
                else -> UnitsContent(
                    book = uiState.book,
                    units = uiState.units,
                    onOpenProductOffer = { showProductOffer.value = true },
                    onOpenBookKey = { bookPdfPage = BookPdfPageState(it.title, it) },
                    onOpenBookAudio = { showBookAudio = true },
                    onOpenVideo = { selectedVideoUnit = it },
                    onOpenArticle = { selectedArticle = it }
                )
            }
        }
    }
}

@Composable
private fun UnitsContent(
    book: Book,
    units: List<UnitListItem>,
    onOpenProductOffer: () -> Unit,
    onOpenBookKey: (ResourceFile) -> Unit,
    onOpenBookAudio: () -> Unit,
    onOpenVideo: (UnitListItem) -> Unit,
    onOpenArticle: (SelectedArticleTarget) -> Unit
) {
    // Items are laid out in a fixed order: trial banner (when unpurchased), book resources, the
    // units in list order, then one trailing item.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // With the book unpurchased the banner comes first and every unit after the first is shown
        // locked.
        if (!isPurchased(book)) {
            item { UnitsScreenUnitsContentClosure1x1x1x1(onOpenProductOffer)(this) }
        }
        item { UnitsScreenUnitsContentClosure1x1x1x2(book, onOpenBookKey, onOpenBookAudio)(this) }
        // One item per unit; the key and content type functions get the units list, so keys come
        // from the units rather than from positions.
        items(
            count = units.size,
            key = UnitsScreenUnitsContentInvokeInlinedItemsIndexedDefaultClosure1x1x1x1(UnitsScreenUnitsContentClosure1x1x1x3, units),
            contentType = UnitsScreenUnitsContentInvokeInlinedItemsIndexedDefaultClosure1x1x1x2(units)
        ) { index ->
            UnitsScreenUnitsContentInvokeInlinedItemsIndexedDefaultClosure1x1x1x3(units, book, onOpenVideo, onOpenArticle)(this, index)
        }
        item(content = ComposableSingletonsUnitsScreenKt.lambda_1)
    }
}

/** One unit: its guide video and articles A and B. Without a purchase only the first unit (the trial) opens. */
@Composable
internal fun UnitSection(
    unit: UnitListItem,
    index: Int,
    isPurchased: Boolean,
    onOpenVideo: (UnitListItem) -> Unit,
    onOpenArticle: (SelectedArticleTarget) -> Unit
) {
    // Example: an unpurchased book with three units gives index 0 unlocked and indexes 1 and 2
    // locked; a purchased book gives no locks at all.
    val locked = !isPurchased && index > 0
    UnitsCard {
        Text(
            text = unit.title,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(6.dp))
        // The video row and both article rows share the same locked flag, so a unit opens either
        // fully or not at all.
        UnitsEntryRow(
            icon = Icons.Default.PlayCircleOutline,
            title = unit.videoTitle,
            locked = locked,
            onClick = UnitsScreenUnitSectionClosure1x1x1x1(onOpenVideo, unit)
        )
        // ifBlank also covers an empty string, so a missing article title still shows a readable
        // label.
        UnitsEntryRow(
            icon = Icons.Default.Description,
            title = unit.articleATitle.ifBlank { "Article A" },
            locked = locked,
            onClick = UnitsScreenUnitSectionClosure1x1x2x1(onOpenArticle, unit)
        )
        UnitsEntryRow(
            icon = Icons.Default.Description,
            title = unit.articleBTitle.ifBlank { "Article B" },
            locked = locked,
            onClick = UnitsScreenUnitSectionClosure1x1x3x1(onOpenArticle, unit)
        )
    }
}

/**
 * Lists book-wide resources; its rows are always unlocked, whatever the purchase state.
 */
@Composable
internal fun BookResourcesSection(
    book: Book,
    onOpenKey: (ResourceFile) -> Unit,
    onOpenAudio: () -> Unit
) {
    UnitsCard {
        Text(
            text = "Book Resources",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(6.dp))
        // With no keyPdf the answer-key row is left out and only the audio row stays.
        if (book.keyPdf != null) {
            UnitsEntryRow(
                icon = Icons.Default.Description,
                title = "Answer Key",
                locked = false,
                onClick = UnitsScreenBookResourcesSectionClosure1x1x1x1x1(book, onOpenKey)
            )
        }
        UnitsEntryRow(
            icon = Icons.Default.Headphones,
            title = "Book Audio",
            locked = false,
            onClick = onOpenAudio
        )
    }
}

/**
 * The whole card is clickable and opens the product offer; the orange text at the end is only a
 * visual cue.
 */
@Composable
internal fun TrialBanner(onOpenProductOffer: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpenProductOffer),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF4E5))
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left over, which keeps the unlock
            // label pinned to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = "试用中", fontWeight = FontWeight.Bold, color = Color(0xFF1D1D1F))
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "可免费学习第一单元，解锁后学习本册全部单元",
                    color = Color(0xFF6D6D72),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Text(text = "去解锁 →", color = Color(0xFFFF9500), fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Comparing with true makes a null purchased value count as not purchased, so the book is treated
 * as a trial.
 */
internal fun isPurchased(book: Book): Boolean = book.purchased == true

/**
 * Shared white card used by the unit and resource sections; content is placed in a padded Column,
 * so callers just emit their rows in order.
 */
@Composable
private fun UnitsCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            content()
        }
    }
}

/**
 * A locked row turns off clickable, so onClick can never fire; it is drawn in gray and shows a
 * lock in place of the arrow.
 */
@Composable
private fun UnitsEntryRow(icon: ImageVector, title: String, locked: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !locked, onClick = onClick)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading icon has no content description, since the title text next to it already
        // says what the row is.
        Icon(imageVector = icon, contentDescription = null, tint = if (locked) Color(0xFFAEAEB2) else Color(0xFF007AFF))
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = if (locked) Color(0xFFAEAEB2) else Color(0xFF1D1D1F),
            style = MaterialTheme.typography.bodyLarge
        )
        // Only the lock gets a content description, so accessibility services announce the locked
        // state while the plain arrow stays silent.
        Icon(
            imageVector = if (locked) Icons.Default.Lock else Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = if (locked) "未解锁" else null,
            tint = Color(0xFFAEAEB2)
        )
    }
}
