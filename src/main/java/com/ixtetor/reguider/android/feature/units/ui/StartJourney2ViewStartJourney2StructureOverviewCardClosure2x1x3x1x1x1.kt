package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState

/** Toggles the active detail: selecting the already active key clears it. */
internal class StartJourney2ViewStartJourney2StructureOverviewCardClosure2x1x3x1x1x1(
    private val index: Int,
    private val activeDetailKey: MutableState<Pair<Int, Int>?>,
) : (Int) -> Unit {
    override fun invoke(detailIndex: Int) {
        // Key pairs card index with detail index, so one detail is active across all cards.
        val pair = index to detailIndex
        activeDetailKey.value = if (activeDetailKey.value == pair) null else pair
    }
}
