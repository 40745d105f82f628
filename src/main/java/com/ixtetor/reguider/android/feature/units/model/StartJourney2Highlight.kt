package com.ixtetor.reguider.android.feature.units.model

/**
 * Highlighted source text with its translation.
 */
data class StartJourney2Highlight(
    val source: String?,
    val translation: String?,
)
