package com.ixtetor.reguider.android.feature.units.model

/**
 * Audio content for journey #2, with optional start and end positions.
 */
data class StartJourney2Audio(
    val title: String?,
    val key: String?,
    val type: ResourceFileType,
    val src: String?,
    val start: Double?,
    val end: Double?,
)
