package com.ixtetor.reguider.android.feature.units.model

/**
 * Evidence reason note.
 */
data class StartJourney2EvidenceNote(
    val evidenceId: String,
    val reason: String,
)
