/*
 * Shows the library as a list of books, with loading, error and pull-to-refresh states driven by
 * BooksViewModel's UI state. A refresh signal string from the caller goes to the view model
 * whenever it changes. The retry button reloads, and the pull gesture calls refreshBooks. Each
 * book is drawn as a card. The cover comes from a local resource when offerCoverResId returns one;
 * otherwise it is downloaded from the thumbnail URL on the IO dispatcher. If neither gives an
 * image, a coloured box shows the book's key.
 */
package com.ixtetor.reguider.android.feature.books.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.feature.books.model.Book
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/** 书库：书籍列表，支持下拉刷新与失败重试。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BooksScreen(
    refreshSignal: String,
    modifier: Modifier = Modifier,
    onBookClick: (Book) -> Unit
) {
    // No key is given, so every call under the same store owner shares one BooksViewModel.
    val viewModel: BooksViewModel = viewModel(factory = BooksViewModelFactory(AppContainer.booksRepository))
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Runs on first composition and again each time the signal string changes. Passing an equal
    // string does not run it again.
    LaunchedEffect(refreshSignal) {
        viewModel.onRefreshSignal(refreshSignal)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7))
    ) {
        Text(
            text = "Library",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF1B1730),
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp)
        )
        // First load shows a spinner, and the full-screen error appears only when there are no
        // books. Otherwise the list shows, with any error as an inline line above it, so a failed
        // refresh keeps the old books visible.
        when {
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }

            state.books.isEmpty() && state.errorMessage != null -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(state.errorMessage.orEmpty(), color = Color(0xFF6D6D72))
                // Retry calls loadBooks, not refreshBooks, so it goes through the full loading
                // path.
                Button(onClick = viewModel::loadBooks) { Text("重试") }
            }

            else -> PullToRefreshBox(
                isRefreshing = state.isRefreshing,
                onRefresh = viewModel::refreshBooks,
                modifier = Modifier.fillMaxSize()
            ) {
                Column {
                    state.errorMessage?.let {
                        Text(
                            text = it,
                            color = Color(0xFFE45757),
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.padding(horizontal = 16.dp)
                        )
                    }
                    BooksList(books = state.books, onBookClick = onBookClick)
                }
            }
        }
    }
}

/**
 * One lazy item per book index. The key, contentType and item content are each built from function
 * objects over the same books list. The unchecked cast adapts the key object to the (Int) -> Any
 * type that items expects.
 */
@Suppress("UNCHECKED_CAST")
@Composable
private fun BooksList(
    books: List<Book>,
    onBookClick: (Book) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        items(
            count = books.size,
            key = BooksScreenBooksListInvokeInlinedItemsDefaultClosure1x2(
                BooksScreenBooksListClosure1x1 as (Any?) -> Any?,
                books
            ) as (Int) -> Any,
            contentType = BooksScreenBooksListInvokeInlinedItemsDefaultClosure1x3(
                BooksScreenBooksListInvokeInlinedItemsDefaultClosure1x1,
                books
            )
        ) { index ->
            BooksScreenBooksListInvokeInlinedItemsDefaultClosure1x4(books, onBookClick)(this, index)
        }
    }
}

/**
 * A card that is clickable as a whole, showing cover, title, Lexile, progress as a raw number
 * followed by "%", and a purchase badge.
 */
@Composable
internal fun BookCard(
    book: Book,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            BookCover(book)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    text = book.title,
                    color = Color(0xFF111111),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
                Text("Lexile: ${book.lexile}", color = Color(0xFF8E8E93), style = MaterialTheme.typography.bodySmall)
                Text("学习进度 ${book.progress}%", color = Color(0xFF8E8E93), style = MaterialTheme.typography.bodySmall)
                // The badge shows only for true. If the field is nullable, both false and null
                // hide it.
                if (book.purchased == true) {
                    Text("已购买", color = Color(0xFF2E7D32), style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}

@Composable
private fun BookCover(book: Book) {
    val coverModifier = Modifier
        .size(width = 64.dp, height = 88.dp)
        .clip(RoundedCornerShape(8.dp))
    // A local resource takes priority, and the early return skips the network fetch entirely.
    val coverRes = offerCoverResId(book)
    if (coverRes != null) {
        Image(
            painter = painterResource(id = coverRes),
            contentDescription = "${book.title} cover",
            modifier = coverModifier,
            contentScale = ContentScale.Crop
        )
        return
    }
    // Starts as null and restarts the download when thumbnailUrl changes. A null URL leaves the
    // value null, so the placeholder box is shown.
    val thumbnail by produceState<ImageBitmap?>(null, book.thumbnailUrl) {
        val url = book.thumbnailUrl ?: return@produceState
        value = withContext(Dispatchers.IO) {
            // runCatching turns any failure, such as a malformed URL or an IO error, into null.
            // decodeStream also returns null for undecodable data, and use closes the stream
            // either way.
            runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it)?.asImageBitmap() } }.getOrNull()
        }
    }
    // Copied into a local so the null check can smart-cast; a delegated property cannot be
    // smart-cast directly.
    val bitmap = thumbnail
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = "${book.title} cover",
            modifier = coverModifier,
            contentScale = ContentScale.Crop
        )
    } else {
        Box(
            modifier = coverModifier.background(Color(0xFF6FA8FF)),
            contentAlignment = Alignment.Center
        ) {
            Text(book.key, color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}
