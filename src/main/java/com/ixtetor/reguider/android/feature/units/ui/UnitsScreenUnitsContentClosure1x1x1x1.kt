/*
 * Composable lazy-list item content that shows the trial banner and wires the banner's action to
 * onOpenProductOffer; the LazyItemScope argument is not used.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class UnitsScreenUnitsContentClosure1x1x1x1(
    private val onOpenProductOffer: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        TrialBanner(onOpenProductOffer)
    }
}
