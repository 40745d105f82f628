/*
 * Holds a paragraph's id, text, path and process cues; only cn and pathCn may be null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2Paragraph(
    val id: String,
    val en: String,
    val cn: String?,
    val path: List<String>,
    val pathCn: String?,
    val processCues: List<ReadingSkills2ProcessCue>
)
