/*
 * Supplies the composable content for the book offer's purchase bar, passing the current offer
 * state, the book and the login status to PurchaseBottomBar. The bar's action hands the same
 * inputs plus the view model to onPrimaryAction, whose fallback raises the login prompt.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.feature.books.model.Book

internal class ProductOfferScreenProductOfferScreenClosure6x1(
    private val book: Book,
    private val uiState: State<ProductOfferUiState>,
    private val session: State<TokenManager.SessionState>,
    private val vm: ProductOfferViewModel,
    private val showLoginPrompt: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PurchaseBottomBar(
            uiState.value,
            book,
            session.value.isLoggedIn,
        ) {
            // The state is read again inside the action, so a tap uses the values current at click
            // time rather than those from the last composition.
            onPrimaryAction(
                uiState.value,
                book,
                session.value.isLoggedIn,
                vm,
            ) {
                showLoginPrompt.value = true
            }
        }
    }
}
