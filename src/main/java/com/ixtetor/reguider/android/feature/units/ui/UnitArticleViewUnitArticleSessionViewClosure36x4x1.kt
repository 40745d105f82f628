/*
 * Wraps the given external videos in a page state titled "Background" and stores it in the shared
 * MutableState. An empty list is stored as it is.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.ExtVideo

internal class UnitArticleViewUnitArticleSessionViewClosure36x4x1(
    private val backgroundPageState: MutableState<BackgroundPageState?>
) : Function1<List<ExtVideo>, Unit> {
    override operator fun invoke(videos: List<ExtVideo>) {
        backgroundPageState.value = BackgroundPageState("Background", videos)
    }
}
