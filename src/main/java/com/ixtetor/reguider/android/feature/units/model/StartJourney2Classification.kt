package com.ixtetor.reguider.android.feature.units.model

/**
 * Classification label with its feature.
 */
data class StartJourney2Classification(
    val label: String?,
    val feature: String?,
)
