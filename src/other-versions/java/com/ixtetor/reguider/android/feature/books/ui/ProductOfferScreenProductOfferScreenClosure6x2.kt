/*
 * Lays out the scrolling body of the book offer screen as a LazyColumn. The items are a top bar, a
 * header, a benefits block and, when inlineNotice returns a value, a notice card. Vertical padding
 * comes from the insets passed in as innerPadding, so the content clears them, and horizontal
 * padding is zero. The offer state is read from uiState during composition, so a change to that
 * state recomposes the list.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ixtetor.reguider.android.feature.books.model.Book

internal class ProductOfferScreenProductOfferScreenClosure6x2(
    private val onBack: () -> Unit,
    private val book: Book,
    private val accentColor: Color,
    private val uiState: State<ProductOfferUiState>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            contentPadding = PaddingValues(
                start = 0.dp,
                top = innerPadding.calculateTopPadding(),
                end = 0.dp,
                bottom = innerPadding.calculateBottomPadding() + 12.dp
            ),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            item {
                ProductOfferTopBar(onBack)
            }
            item {
                ProductOfferHeader(book, accentColor)
            }
            item {
                ProductOfferBenefits()
            }
            val notice = inlineNotice(
                uiState.value.isLoading,
                uiState.value.errorMessage,
                uiState.value.createOrderErrorMessage,
                uiState.value.isCreatingOrder,
                // Owned if the book, the loaded product or the latest order says so
                (book.purchased == true) || (uiState.value.product?.purchased == true) || (uiState.value.latestOrder?.alreadyPurchased == true)
            )
            // When the notice is null, no item is added, so neither an empty card nor an extra 14
            // dp gap appears.
            if (notice != null) {
                item {
                    InlineNoticeCard(
                        notice.message,
                        notice.isError,
                        Modifier.padding(horizontal = 20.dp),
                    )
                }
            }
        }
    }
}
