/*
 * Wraps a single CriticalThinkingExercise as the only field of this page state.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingExercise

internal data class CriticalPageState(
    val exercise: CriticalThinkingExercise,
)
