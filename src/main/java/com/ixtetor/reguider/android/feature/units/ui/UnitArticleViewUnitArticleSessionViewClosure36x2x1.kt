/*
 * Wraps the given before-reading prediction in a new page state and stores it in the shared
 * MutableState, replacing any earlier value so readers recompose with it.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.BeforeReadingPrediction

internal class UnitArticleViewUnitArticleSessionViewClosure36x2x1(
    private val predictionPageState: MutableState<PredictionPageState?>
) : Function1<BeforeReadingPrediction, Unit> {
    override operator fun invoke(prediction: BeforeReadingPrediction) {
        predictionPageState.value = PredictionPageState(prediction)
    }
}
