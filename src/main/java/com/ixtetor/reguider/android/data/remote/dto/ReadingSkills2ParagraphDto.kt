/*
 * A paragraph with en text, optional cn, a path list with optional pathCn, and its process cues.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2ParagraphDto(
    val id: String = "",
    val en: String = "",
    val cn: String? = null,
    val path: List<String> = emptyList(),
    val pathCn: String? = null,
    val processCues: List<ReadingSkills2ProcessCueDto> = emptyList(),
)
