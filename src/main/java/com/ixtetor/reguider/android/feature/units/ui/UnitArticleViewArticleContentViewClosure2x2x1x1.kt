/*
 * Resets the shared coming-soon state to null, the value it holds when no feature name is stored.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState

internal class UnitArticleViewArticleContentViewClosure2x2x1x1(
    private val comingSoonFeatureState: MutableState<String?>
) : Function0<Unit> {
    override operator fun invoke() {
        comingSoonFeatureState.value = null
    }
}
