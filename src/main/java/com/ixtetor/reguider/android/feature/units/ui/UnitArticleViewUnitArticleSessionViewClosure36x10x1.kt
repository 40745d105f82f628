/*
 * Wraps the given demo video resource in a new page state and stores it in the shared
 * MutableState, replacing any earlier value so readers recompose with it.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.ResourceFile

internal class UnitArticleViewUnitArticleSessionViewClosure36x10x1(
    private val teachingDemoVideoPageState: MutableState<TeachingDemoVideoPageState?>
) : Function1<ResourceFile, Unit> {
    override operator fun invoke(resource: ResourceFile) {
        teachingDemoVideoPageState.value = TeachingDemoVideoPageState(resource)
    }
}
