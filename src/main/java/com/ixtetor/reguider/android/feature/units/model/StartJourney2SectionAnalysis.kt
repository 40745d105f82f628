/*
 * Section analysis: optional summary, role and takeaway, plus evidence notes.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2SectionAnalysis(
    val summary: String?,
    val role: String?,
    val takeaway: String?,
    val evidenceNotes: List<StartJourney2EvidenceNote>
)
