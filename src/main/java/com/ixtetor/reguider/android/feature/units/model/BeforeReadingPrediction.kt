/*
 * Bundles a localized title and explore message with prediction questions.
 */
package com.ixtetor.reguider.android.feature.units.model

data class BeforeReadingPrediction(
    val title: LocalizedText,
    val exploreMessage: LocalizedText,
    val questions: List<PredictionQuestion>,
)
