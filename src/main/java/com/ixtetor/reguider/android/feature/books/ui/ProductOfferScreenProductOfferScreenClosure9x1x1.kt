/*
 * Hides the login prompt by setting its shared flag to false and leaves all other state unchanged.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.runtime.MutableState

internal class ProductOfferScreenProductOfferScreenClosure9x1x1(
    private val showLoginPrompt: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLoginPrompt.value = false
    }
}
