/*
 * Holds one decoded section of a journey response; every property has a default, so a missing JSON
 * key decodes without failing.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only letter and sentences are non-nullable, so missing keys give them fallback values rather
 * than null.
 */
@Serializable
data class StartJourney2SectionDto(
    val letter: String = "",
    val groupTitle: String? = null,
    val heading: String? = null,
    val inlineTitle: String? = null,
    val inlineTitleZh: String? = null,
    val paragraphRole: StartJourney2TextPairDto? = null,
    val sentences: List<StartJourney2SentenceDto> = emptyList(),
    val audio: StartJourney2AudioDto? = null,
)
