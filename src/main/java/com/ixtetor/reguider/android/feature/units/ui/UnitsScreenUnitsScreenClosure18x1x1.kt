/*
 * Callback that hides the product offer by writing false into the shared showProductOffer state,
 * so Compose readers of that state recompose.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState

internal class UnitsScreenUnitsScreenClosure18x1x1(
    private val showProductOffer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showProductOffer.value = false
    }
}
