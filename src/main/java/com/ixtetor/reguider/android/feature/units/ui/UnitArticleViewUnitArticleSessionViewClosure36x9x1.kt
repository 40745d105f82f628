/*
 * Pairs the card title with the chosen PDF resource in a new page state and stores it in the
 * shared MutableState, replacing any earlier value.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.ResourceFile

internal class UnitArticleViewUnitArticleSessionViewClosure36x9x1(
    private val resourcePdfPageState: MutableState<ResourcePdfPageState?>
) : Function2<String, ResourceFile, Unit> {
    override operator fun invoke(cardTitle: String, resource: ResourceFile) {
        resourcePdfPageState.value = ResourcePdfPageState(cardTitle, resource)
    }
}
