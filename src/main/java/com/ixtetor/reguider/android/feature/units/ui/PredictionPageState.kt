/*
 * Holds the before-reading prediction that the article hub's prediction page displays.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.BeforeReadingPrediction

internal data class PredictionPageState(
    val prediction: BeforeReadingPrediction,
)
