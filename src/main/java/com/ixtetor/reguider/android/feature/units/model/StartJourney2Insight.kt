package com.ixtetor.reguider.android.feature.units.model

/**
 * Meaning insight entry (meaning + role).
 */
data class StartJourney2Insight(
    val meaning: String?,
    val role: String?,
)
