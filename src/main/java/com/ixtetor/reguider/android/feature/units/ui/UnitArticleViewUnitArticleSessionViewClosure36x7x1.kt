/*
 * Wraps the given critical-thinking exercise in a new page state and stores it in the shared
 * MutableState, replacing any earlier value so readers recompose with it.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingExercise

internal class UnitArticleViewUnitArticleSessionViewClosure36x7x1(
    private val criticalPageState: MutableState<CriticalPageState?>
) : Function1<CriticalThinkingExercise, Unit> {
    override operator fun invoke(exercise: CriticalThinkingExercise) {
        criticalPageState.value = CriticalPageState(exercise)
    }
}
