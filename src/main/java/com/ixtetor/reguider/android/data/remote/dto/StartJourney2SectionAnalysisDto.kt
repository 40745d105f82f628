/*
 * Carries one section's analysis text and evidence notes as a serializable data class.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any key still decodes.
 */
@Serializable
data class StartJourney2SectionAnalysisDto(
    val summary: String? = null,
    val role: String? = null,
    val takeaway: String? = null,
    val evidenceNotes: List<StartJourney2EvidenceNoteDto> = emptyList(),
)
